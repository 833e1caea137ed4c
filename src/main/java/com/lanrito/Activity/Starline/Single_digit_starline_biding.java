/*
 * Runs a screen for placing single-digit starline bids: the user picks a digit from a
 * server-loaded list, enters points, queues several bids on the device, then sends them all in one
 * request. onCreate reads the title and minimum bid from the Intent and starts
 * get_single_digit_list, which fills the spinner and loads the wallet balance. The add button
 * checks the entry, appends it to three parallel lists and lowers the local balance; the row close
 * button undoes both. The submit-game button joins the id and point lists into comma-separated
 * strings for insert_single_digit_bidding, which opens Startline_home and closes this screen once
 * the server reports success.
 */
package com.lanrito.Activity.Starline;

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

public class Single_digit_starline_biding extends AppCompatActivity {
    /**
     * Parallel queues in which one index is one bid: the shown digit, its server id and the points
     * as typed. Each add appends to all three and each removal deletes the same index from all
     * three, so they keep the same length.
     */
    ArrayList<String> str_digit_array, str_digit_id_array, str_point_array;
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    RecyclerView recycler_view;
    TextView txt_title, txt_date, txt_submit_game;
    TextView txt_wallte_amt;
    /**
     * The current spinner choice, set in onItemSelected. It stays null until the digit list has
     * loaded and an item is selected, and the add button's first check relies on that.
     */
    String str_digit, str_digit_id;
    /**
     * Labels given to the spinner adapter, built in the same order as the server's
     * single_digit_array.
     */
    ArrayList<String> digits_array;
    EditText edt_point;
    ProgressDialog dialog;
    SearchableSpinner spinner_digits;
    /**
     * Wallet_amt is a running balance on the device: it starts from the server amount, drops with
     * each queued bid and rises when a row is removed. bid_price is the minimum points per bid.
     */
    Double Wallet_amt, bid_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_starline_digit_biding);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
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
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        txt_title.setText(getIntent().getStringExtra("title"));
        // The extra is parsed as a number, so "10" sets a minimum of 10.0.
        bid_price = Double.valueOf(getIntent().getStringExtra("bid_price"));

        // The request is asynchronous; the balance and the spinner are only filled in when the
        // reply arrives.
        get_single_digit_list();

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.img_back))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        onBackPressed();
                    }
                });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_submit))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The checks run in order: a digit is selected, points are entered, points
                        // are at least bid_price, and points are at most Wallet_amt. Example with
                        // bid_price 10 and wallet 100: "5" fails the minimum, "150" fails the
                        // wallet check, and "40" is queued, leaving 60.
                        if (str_digit_id == null || str_digit_id.equalsIgnoreCase("")) {
                            Toast.makeText(Single_digit_starline_biding.this, "Please select digits", Toast.LENGTH_SHORT).show();

                        } else if (edt_point.getText().toString().length() == 0) {
                            edt_point.setError("Please enter points");
                            edt_point.requestFocus();
                        } else if (bid_price > Double.valueOf(edt_point.getText().toString())) {
                            edt_point.setError("Minimum bid amount is " + bid_price);
                            edt_point.requestFocus();
                        } else if (Wallet_amt < Double.valueOf(edt_point.getText().toString())) {
                            edt_point.setError("Bid amount is greater than wallet amount");
                            edt_point.requestFocus();
                        } else {
                            // Subtracting here makes each later bid get checked against what is
                            // left, not against the full balance.
                            Wallet_amt = Wallet_amt - Double.valueOf(edt_point.getText().toString());
                            str_digit_array.add(str_digit);
                            str_digit_id_array.add(str_digit_id);
                            str_point_array.add(edt_point.getText().toString());
                            // A new adapter is made over the activity's own list objects, so the
                            // adapter's removals change the same lists that are submitted.
                            recycler_view.setAdapter(new Biding_Adapter(str_digit_array, str_point_array));
                            // The submit-all button is shown once at least one bid is queued.
                            txt_submit_game.setVisibility(View.VISIBLE);
                            edt_point.setText("");
                        }


                    }
                });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_submit_game))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Gson gson = new Gson();
                        // Turn the JSON arrays into plain comma-separated values
                        String point = gson.toJson(str_point_array).replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "");
                        String digit = gson.toJson(str_digit_id_array).replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "");
                        // The two strings come out in the same order, because the lists are always
                        // appended and removed together. For example, ids ["3","7"] become 3,7 and
                        // points ["20","40"] become 20,40.
                        insert_single_digit_bidding(digit, point);
                    }
                });
    }

    /**
     * Builds a Retrofit client on the comman_url string and asks get_single_digit for the list,
     * passing "1" and the stored user "id". The progress dialog stays up until the reply or the
     * failure callback.
     */
    public void get_single_digit_list() {
        digits_array = new ArrayList<>();
        dialog.show();
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        // If no "id" is stored, an empty string is sent.
        Call<Comman_Model> call = api.get_single_digit("1", sp.getString("id", ""));
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, final Response<Comman_Model> response) {
                // With no body nothing is filled in: the spinner stays empty and Wallet_amt keeps
                // its old value.
                if (response.body() == null) {
                    dialog.dismiss();
                    return;
                }
                // The wallet amount is shown and stored whether or not the request reports
                // success, when the reply has one.
                if (response.body().getAmount() != null) {
                    txt_wallte_amt.setText(response.body().getAmount());
                    Wallet_amt = Double.valueOf(response.body().getAmount());
                }


                // Only a success value of "1" fills the spinner and attaches the selection
                // listener.
                if (response.body().getSuccess().equalsIgnoreCase("1")) {
                    for (int i = 0; i < response.body().getSingle_digit_array().size(); i++) {
                        digits_array.add(response.body().getSingle_digit_array().get(i).getSingle_digit());
                    }

                    ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(Single_digit_starline_biding.this, R.layout.item_spinner, digits_array);
                    spinner_adapter.setDropDownViewResource(R.layout.item_spinner);
                    spinner_digits.setAdapter(spinner_adapter);
                    spinner_digits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The spinner position indexes the response list directly. This works
                            // because digits_array was copied from that list in the same order.
                            str_digit_id = response.body().getSingle_digit_array().get(position).getId();
                            str_digit = response.body().getSingle_digit_array().get(position).getSingle_digit();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }


                // Reached after both the success and non-success branches, so the dialog closes
                // either way.
                dialog.dismiss();
            }


            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Sends the stored user id, the bazaartime, bazzar_id and id extras from the launching Intent,
     * and the joined digit-id and point strings.
     */
    public void insert_single_digit_bidding(String digit, String point) {
        digits_array = new ArrayList<>();
        dialog.show();
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<Comman_Model> call = api.insert_single_digit_bidding_starline(sp.getString("id", ""), getIntent().getStringExtra("bazaartime"), getIntent().getStringExtra("bazzar_id"),
                getIntent().getStringExtra("id"), digit, point);
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, final Response<Comman_Model> response) {
                // On success the user is taken to Startline_home and this screen, with its placed
                // queue, closes; on any other result the queue is kept as it is.
                if (response.body() != null && response.body().getSuccess().equalsIgnoreCase("1")) {
                    Toast.makeText(Single_digit_starline_biding.this, "Single Digit Biding Successfully", Toast.LENGTH_SHORT).show();
                    // Startline_home is started before finish(), so the user lands there and not
                    // on the screen behind this one.
                    startActivity(new Intent(Single_digit_starline_biding.this, Startline_home.class));
                    finish();
                }

                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                // A network failure only closes the dialog and keeps the queued bids, so the user
                // can submit again.
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the queued bids, one row per index, reading the shown-digit and point lists handed in
     * by the activity.
     */
    public class Biding_Adapter extends RecyclerView.Adapter<Biding_Adapter.Holder> {
        ArrayList<String> str_digit_array, str_point_array;

        public Biding_Adapter(ArrayList<String> str_digit_array, ArrayList<String> str_point_array) {
            this.str_point_array = str_point_array;
            this.str_digit_array = str_digit_array;
        }

        @Override
        public int getItemCount() {
            // The count comes from the points list, which has the same length as the digit lists.
            return str_point_array.size();
        }

        @Override
        public Single_digit_starline_biding.Biding_Adapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_biding, parent, false);
            return new Single_digit_starline_biding.Biding_Adapter.Holder(view);
        }

        @Override
        public void onBindViewHolder(Single_digit_starline_biding.Biding_Adapter.Holder holder, final int position) {
            holder.txt_digit.setText(str_digit_array.get(position));
            holder.txt_point.setText(str_point_array.get(position));
            // Every row shows the fixed label "Open".
            holder.txt_open_close.setText("Open");

            PushDownAnim.setPushDownAnimTo(holder.img_close)
                    .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                    .setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // Refund the removed bid to the wallet
                            Wallet_amt = Wallet_amt + Double.valueOf(str_point_array.get(position));
                            // The refund above reads the points before they are removed. Removing
                            // the same index from all three lists keeps the digit, its id and its
                            // points paired.
                            str_digit_array.remove(position);
                            str_point_array.remove(position);
                            str_digit_id_array.remove(position);
                            // Every row is rebound, so each close listener picks up its new index
                            // after the shift. Rebinding only the removed row would leave later
                            // rows holding stale positions.
                            notifyDataSetChanged();


                            // The submit-all button is hidden once the last queued bid is removed.
                            if (str_digit_array.size() == 0) {
                                txt_submit_game.setVisibility(View.GONE);
                            } else {
                                txt_submit_game.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }

        /**
         * Holds the four views of one item_biding row so they are looked up once per row view.
         */
        class Holder extends RecyclerView.ViewHolder {
            ImageView img_close;
            TextView txt_digit, txt_point, txt_open_close;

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
