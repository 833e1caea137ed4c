/*
 * Lets the user build a list of triple-pana starline bids and send them all in one request.
 * onCreate reads the title and the minimum bid from the intent, then get_Tripple_pana_list fills
 * the spinner and the wallet balance from the server. Each tap on txt_submit checks the entered
 * points, takes them off the local Wallet_amt and appends the bid to three parallel lists that
 * Biding_Adapter shows; removing a row gives the points back. txt_submit_game joins the lists into
 * comma-separated strings for insert_Tripple_pana_bidding, which on success opens Startline_home
 * and finishes.
 */
package com.lanrito.Activity.Starline;

import static com.thekhaeng.pushdownanim.PushDownAnim.MODE_SCALE;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanrito.Helper.Api;
import com.lanrito.Helper.OnSingleClickListener;
import com.lanrito.Model.Comman_Model;
import com.lanrito.R;
import com.thekhaeng.pushdownanim.PushDownAnim;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Tripple_pana_starline_biding extends AppCompatActivity {
    TextView txt_title, txt_date, txt_wallte_amt, txt_submit_game;
    RecyclerView recycler_view;
    SharedPreferences sp;
    ProgressDialog dialog;
    SharedPreferences.Editor ed;
    SearchableSpinner spinner_digits;
    EditText edt_point;
    /**
     * str_digit and str_digit_id hold the current spinner choice, set by the listener in
     * get_Tripple_pana_list; they stay null until the first selection, which the submit check
     * treats as nothing selected.
     */
    String str_digit, str_digit_id;
    /**
     * The three str_ lists are parallel: index i in each holds the label, server id and points of
     * the same pending bid, so every add and remove touches all three together; digits_array holds
     * only the spinner labels.
     */
    ArrayList<String> digits_array, str_digit_array, str_digit_id_array, str_point_array;
    /**
     * Wallet_amt is a running local balance: set from the server reply, lowered for each added bid
     * and raised when a row is removed; bid_price is the minimum points per bid, taken from the
     * intent.
     */
    Double Wallet_amt, bid_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_starline_digit_biding);
        sp = PreferenceManager.getDefaultSharedPreferences(Tripple_pana_starline_biding.this);
        ed = sp.edit();
        str_digit_array = new ArrayList<>();
        str_digit_id_array = new ArrayList<>();
        str_point_array = new ArrayList<>();

        recycler_view = findViewById(R.id.recycler_view);
        txt_submit_game = findViewById(R.id.txt_submit_game);
        txt_title = findViewById(R.id.txt_title);
        txt_date = findViewById(R.id.txt_date);
        txt_wallte_amt = findViewById(R.id.txt_wallte_amt);
        spinner_digits = findViewById(R.id.spinner_digits);
        edt_point = findViewById(R.id.edt_point);

        dialog = new ProgressDialog(Tripple_pana_starline_biding.this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        txt_title.setText(getIntent().getStringExtra("title"));
        // The extra arrives as a string, so Double.valueOf throws if it is absent or not numeric.
        bid_price = Double.valueOf(getIntent().getStringExtra("bid_price"));

        // The list loads before the listeners are attached; a tap before the reply arrives finds
        // str_digit_id null and shows the select-digits toast.
        get_Tripple_pana_list();
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.img_back)).setScale(MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_submit)).setScale(MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // An empty id is treated the same as no selection.
                if (str_digit_id != null && !str_digit_id.equalsIgnoreCase("")) {
                    if (edt_point.getText().toString().length() == 0) {
                        edt_point.setError("Please enter points");
                        edt_point.requestFocus();
                    } else if (bid_price > Double.valueOf(edt_point.getText().toString())) {
                        edt_point.setError("Minimum bid amount is " + bid_price);
                        edt_point.requestFocus();
                    } else if (Wallet_amt < Integer.valueOf(edt_point.getText().toString())) {
                        edt_point.setError("Bid amount is greater than wallet amount");
                        edt_point.requestFocus();
                    } else {
                        // Deducting now, before anything is sent, is what lets the balance check
                        // above account for earlier pending bids; txt_wallte_amt is not rewritten,
                        // so the figure on screen stays at the server value.
                        Wallet_amt = Wallet_amt - Double.valueOf(edt_point.getText().toString());

                        str_digit_array.add(str_digit);
                        str_digit_id_array.add(str_digit_id);
                        str_point_array.add(edt_point.getText().toString());
                        // Each add sets a new adapter over the same list objects, so removals made
                        // inside the adapter change these activity lists directly.
                        recycler_view.setAdapter(new Biding_Adapter(str_digit_array, str_point_array));

                        txt_submit_game.setVisibility(View.VISIBLE);

                        // Only the points are cleared; the spinner keeps its choice, so the same
                        // pana can be added again with other points.
                        edt_point.setText("");
                    }
                } else {
                    Toast.makeText(Tripple_pana_starline_biding.this, "Please select digits", Toast.LENGTH_SHORT).show();
                }
            }
        });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_submit_game)).setScale(MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Turn the lists into plain comma-separated values for the request
                Gson gson = new Gson();
                // Example: the list "10","20" becomes the JSON ["10","20"], and stripping brackets
                // and quotes leaves 10,20; the ids are joined in the same order, so the two
                // strings pair up by position.
                String point = gson.toJson(str_point_array).replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "");
                String digit = gson.toJson(str_digit_id_array).replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "");

                insert_Tripple_pana_bidding(digit, point);
            }
        });
    }

    /**
     * Builds a Retrofit client on each call from the comman_url resource, sends the user id stored
     * under "id" in shared preferences, and starts a fresh digits_array so a repeat call does not
     * stack labels.
     */
    public void get_Tripple_pana_list() {
        digits_array = new ArrayList<>();
        dialog.show();

        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        final Api api = retrofit.create(Api.class);
        Call<Comman_Model> call = api.get_tripple_pana("5", sp.getString("id", ""));
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(final Call<Comman_Model> call, final Response<Comman_Model> response) {

                // A null body comes from an error status or an empty reply; the spinner is then
                // left without items.
                if (response.body() == null) {
                    dialog.dismiss();
                    return;
                }
                // The amount, when the reply has one, is read before the success flag is checked.
                // It must be a numeric string for Double.valueOf.
                if (response.body().getAmount() != null) {
                    txt_wallte_amt.setText(response.body().getAmount());
                    Wallet_amt = Double.valueOf(response.body().getAmount());
                }

                if (response.body().getSuccess().equalsIgnoreCase("1")) {
                    // Labels are copied in server order, so spinner position i matches index i of
                    // getTripple_pana_array, which the selection listener relies on.
                    for (int i = 0; i < response.body().getTripple_pana_array().size(); i++) {
                        digits_array.add(response.body().getTripple_pana_array().get(i).getTripple_pana());
                    }
                    ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(Tripple_pana_starline_biding.this, R.layout.item_spinner, digits_array);
                    spinner_adapter.setDropDownViewResource(R.layout.item_spinner);
                    spinner_digits.setAdapter(spinner_adapter);

                    spinner_digits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The listener reads from the captured response rather than from
                            // digits_array, so it gets both the id and the label for the same
                            // position.
                            str_digit_id = response.body().getTripple_pana_array().get(position).getId();
                            str_digit = response.body().getTripple_pana_array().get(position).getTripple_pana();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(final Call<Comman_Model> call, Throwable t) {
                // A failed request is not sent again; the dialog closes.
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the user id, the bazaartime, bazzar_id and id intent extras, and the joined digit ids
     * and points in one request.
     */
    public void insert_Tripple_pana_bidding(String digit, String point) {
        digits_array = new ArrayList<>();
        dialog.show();

        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        final Api api = retrofit.create(Api.class);

        Call<Comman_Model> call = api.insert_Tripple_pana_bidding_starline(sp.getString("id", ""), getIntent().getStringExtra("bazaartime"),
                getIntent().getStringExtra("bazzar_id"), getIntent().getStringExtra("id"), digit, point);
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(final Call<Comman_Model> call, final Response<Comman_Model> response) {
                // The null check comes first, so getSuccess is never called on a missing body.
                if (response.body() != null && response.body().getSuccess().equalsIgnoreCase("1")) {
                    Toast.makeText(Tripple_pana_starline_biding.this, "Triple Pana Biding Successfully", Toast.LENGTH_SHORT).show();
                    // On success the app opens Startline_home and closes this screen with its
                    // placed list. Otherwise only the dialog closes and the list is kept for
                    // another attempt.
                    startActivity(new Intent(Tripple_pana_starline_biding.this, Startline_home.class));
                    finish();
                }

                dialog.dismiss();
            }

            @Override
            public void onFailure(final Call<Comman_Model> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Its two lists are the same objects as the activity's, and its delete handler also edits
     * str_digit_id_array, so all three stay aligned.
     */
    public class Biding_Adapter extends RecyclerView.Adapter<Biding_Adapter.Holder> {
        ArrayList<String> str_point_array;
        ArrayList<String> str_digit_array;

        public Biding_Adapter(ArrayList<String> str_digit_array, ArrayList<String> str_point_array) {
            this.str_point_array = str_point_array;
            this.str_digit_array = str_digit_array;
        }

        @Override
        public int getItemCount() {
            // The point list always has the same length as the digit list, since both are appended
            // and removed together.
            return str_point_array.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_biding, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {

            holder.txt_digit.setText(str_digit_array.get(position));
            holder.txt_point.setText(str_point_array.get(position));
            // The text is fixed; nothing stored with a bid records a session.
            holder.txt_open_close.setText("Open");
            PushDownAnim.setPushDownAnimTo(holder.img_close).setScale(MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The refund reads the points while the position still points at this row,
                    // before the three lists shift down.
                    Wallet_amt = Wallet_amt + Double.valueOf(str_point_array.get(position));

                    str_digit_array.remove(position);
                    str_point_array.remove(position);
                    str_digit_id_array.remove(position);

                    // A full rebind gives every remaining row a new listener bound to its current
                    // position, so later removals hit the right index.
                    notifyDataSetChanged();

                    // With no bids left, the send button is hidden so an empty request cannot be
                    // started from it.
                    if (str_digit_array.size() == 0) {
                        txt_submit_game.setVisibility(View.GONE);
                    } else {
                        txt_submit_game.setVisibility(View.VISIBLE);
                    }
                }
            });

        }

        /**
         * Caches the close button and the three text views of one item_biding row.
         */
        class Holder extends RecyclerView.ViewHolder {
            ImageView img_close;
            TextView txt_point, txt_digit, txt_open_close;

            public Holder(View itemView) {
                super(itemView);
                img_close = itemView.findViewById(R.id.img_close);
                txt_open_close = itemView.findViewById(R.id.txt_open_close);
                txt_point = itemView.findViewById(R.id.txt_point);
                txt_digit = itemView.findViewById(R.id.txt_digit);
            }
        }
    }
}
