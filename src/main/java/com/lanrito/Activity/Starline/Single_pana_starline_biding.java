/*
 * Lets the user build and submit a batch of single pana bids for one starline game.
 * get_single_pana_list fills the searchable spinner with pana numbers and reads the wallet
 * balance. Each accepted bid is appended at the same index to three parallel lists, shown through
 * Biding_Adapter, and deducted from a local running balance. Removing a row refunds that balance.
 * The submit button joins the ids and points into comma-separated strings for
 * insert_single_pana_bidding. Bids are only validated against the wallet once the list request has
 * set Wallet_amt, and only once a spinner selection has set str_digit_id.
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

public class Single_pana_starline_biding extends AppCompatActivity {
    RecyclerView recycler_view;
    SearchableSpinner spinner_digits;
    EditText edt_point;
    TextView txt_submit_game, txt_title, txt_date, txt_wallte_amt;
    SharedPreferences sp;
    SharedPreferences.Editor ed;

    /**
     * The pana number and id of the current spinner selection; only onItemSelected sets them, so
     * they stay null until something is selected.
     */
    String str_digit, str_digit_id;
    /**
     * Parallel lists where index i in each describes the same pending bid; every add and remove
     * must touch all three at the same index to keep them aligned.
     */
    ArrayList<String> str_digit_array, str_digit_id_array, str_point_array;
    /**
     * Wallet_amt is a local running balance: the server amount minus the points of bids still
     * pending, plus any removed ones. bid_price is the minimum points per bid.
     */
    Double Wallet_amt, bid_price;
    ProgressDialog dialog;
    ArrayList<String> digits_array;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_starline_digit_biding);

        sp = PreferenceManager.getDefaultSharedPreferences(Single_pana_starline_biding.this);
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
        dialog = new ProgressDialog(Single_pana_starline_biding.this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        txt_title.setText(getIntent().getStringExtra("title"));

        // The minimum arrives as a string extra, e.g. "10" becomes 10.0.
        bid_price = Double.valueOf(getIntent().getStringExtra("bid_price"));

        // The load is asynchronous, so the click listeners below are attached before the reply
        // arrives.
        get_single_pana_list();


        PushDownAnim.setPushDownAnimTo(findViewById(R.id.img_back))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_submit))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                if (str_digit_id == null || str_digit_id.equalsIgnoreCase("")) {
                    Toast.makeText(Single_pana_starline_biding.this, "Please select digits", Toast.LENGTH_SHORT).show();

                } else {
                    // Checks run in order: empty, below minimum, above balance. With bid_price 10
                    // and a wallet of 100, entering 5 fails the minimum and 150 fails the balance.
                    // Entering 40 is accepted and leaves 60.
                    if (edt_point.getText().toString().length() == 0) {
                        edt_point.setError("Please enter points");
                        edt_point.requestFocus();
                    } else if (bid_price > Double.valueOf(edt_point.getText().toString())) {
                        edt_point.setError("Minimum bid amount is " + bid_price);
                        edt_point.requestFocus();

                    } else if (Wallet_amt < Double.valueOf(edt_point.getText().toString())) {
                        edt_point.setError("Bid amount is greater than wallet amount");
                        edt_point.requestFocus();

                    } else {

                        // Deducting now means later bids are checked against what remains. With
                        // 100 in the wallet, a first bid of 60 passes, and a second bid of 60 is
                        // rejected since 40 is left.
                        Wallet_amt = Wallet_amt - Double.valueOf(edt_point.getText().toString());

                        str_digit_array.add(str_digit);
                        str_digit_id_array.add(str_digit_id);
                        str_point_array.add(edt_point.getText().toString());

                        // A fresh adapter is set on each add. It holds these same list objects
                        // rather than copies, so its removals change these fields directly.
                        recycler_view.setAdapter(new Biding_Adapter(str_digit_array, str_point_array));
                        txt_submit_game.setVisibility(View.VISIBLE);
                        // Only the points are cleared; the spinner selection stays, so the same
                        // number can be added again as a separate row.
                        edt_point.setText("");
                    }
                }

            }
        });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_submit_game))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                Gson gson = new Gson();
                // Gson writes a string list as ["10","20"]. Stripping the brackets and quotes
                // leaves 10,20.
                String json_point = gson.toJson(str_point_array);
                json_point = json_point.replaceAll("\\[", "").replaceAll("\\]", "").
                        replaceAll("\"", "");

                // Ids are joined the same way and in the same order as the points, so the n-th id
                // pairs with the n-th points value.
                String json_digits = gson.toJson(str_digit_id_array);
                json_digits = json_digits.replaceAll("\\[", "").replaceAll("\\]", "").
                        replaceAll("\"", "");


                // This button is only visible while at least one bid is pending, since adding
                // shows it and emptying the list hides it.
                insert_single_pana_bidding(json_digits, json_point);

            }
        });

    }

    /**
     * Loads the selectable pana numbers and the wallet balance. The amount is read before the
     * success check, so the balance is set even when success is not "1" (if the reply has one).
     */
    public void get_single_pana_list() {

        // A new list per call keeps labels from accumulating across loads.
        digits_array = new ArrayList<>();
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        // The user id comes from the default preferences key "id", or is empty if it was never
        // stored.
        Call<Comman_Model> call = api.get_single_pana("3", sp.getString("id", ""));
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, final Response<Comman_Model> response) {

                if (response.body() == null) {
                    dialog.dismiss();
                    return;
                }
                if (response.body().getAmount() != null) {
                    txt_wallte_amt.setText(response.body().getAmount());
                    Wallet_amt = Double.valueOf(response.body().getAmount());
                }

                if (response.body().getSuccess().equalsIgnoreCase("1")) {

                    // Labels are added in reply order, so a spinner position is also an index into
                    // getSingle_pana_array.
                    for (int i = 0; i < response.body().getSingle_pana_array().size(); i++) {

                        digits_array.add(response.body().getSingle_pana_array().get(i).getSingle_pana_no());
                    }

                    ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>
                            (Single_pana_starline_biding.this, R.layout.item_spinner, digits_array);
                    spinner_adapter.setDropDownViewResource(R.layout.item_spinner);
                    spinner_digits.setAdapter(spinner_adapter);

                    spinner_digits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The listener reads from the captured response, so the position
                            // indexes the same list that filled the spinner.
                            str_digit_id = response.body().getSingle_pana_array().get(position).getId();
                            str_digit = response.body().getSingle_pana_array().get(position).getSingle_pana_no();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }

                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {

                // A transport failure is not retried; the dialog closes.
                dialog.dismiss();
            }
        });
    }


    /**
     * Sends the stored user id, the bazaartime, bazzar_id and id intent extras, and the
     * comma-joined ids and points.
     */
    public void insert_single_pana_bidding(String bid_digit, String bid_points) {

        digits_array = new ArrayList<>();
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        Call<Comman_Model> call = api.insert_single_pana_bidding_starline(sp.getString("id", ""),
                getIntent().getStringExtra("bazaartime"), getIntent().getStringExtra("bazzar_id"),
                getIntent().getStringExtra("id"), bid_digit, bid_points);
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, final Response<Comman_Model> response) {

                // On success this opens the starline home screen and finishes, so the placed bids
                // cannot be submitted again from the back stack.
                if (response.body() != null && response.body().getSuccess().equalsIgnoreCase("1")) {

                    Toast.makeText(Single_pana_starline_biding.this, "Single Pana Biding Successfully", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(Single_pana_starline_biding.this, Startline_home.class));
                    finish();
                }

                // The dialog closes on every reply. When success is not "1", the pending bids stay
                // listed and can be submitted again.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {

                dialog.dismiss();
            }
        });
    }


    /**
     * Shows the pending bids, one row per index of the parallel lists, and removes a bid from all
     * three lists when its close icon is tapped.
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
            // All three lists have the same length, so the point list's size is the row count.
            return str_point_array.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            View mainGroup = mInflater.inflate(R.layout.item_biding, parent, false);
            Holder mainHolder = new Holder(mainGroup);
            return mainHolder;


        }

        @Override
        public void onBindViewHolder(final Holder holder, final int position) {

            holder.txt_digit.setText(str_digit_array.get(position));
            holder.txt_point.setText(str_point_array.get(position));
            holder.txt_open_close.setText("Open");

            PushDownAnim.setPushDownAnimTo(holder.img_close)
                    .setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    // The points are refunded before removal. The captured position stays valid
                    // because notifyDataSetChanged rebinds every row with its new index.
                    Wallet_amt = Wallet_amt + Double.valueOf(str_point_array.get(position));
                    str_digit_array.remove(position);
                    str_point_array.remove(position);
                    // This is the outer field, since the adapter keeps no id list of its own.
                    // Removing from it keeps the ids aligned with the digits and points.
                    str_digit_id_array.remove(position);
                    notifyDataSetChanged();

                    // Hiding the submit button when the list empties stops an empty batch from
                    // being sent.
                    if (str_digit_array.size() == 0) {

                        txt_submit_game.setVisibility(View.GONE);
                    } else {

                        txt_submit_game.setVisibility(View.VISIBLE);
                    }

                }
            });

        }

        class Holder extends RecyclerView.ViewHolder {
            TextView txt_open_close, txt_digit, txt_point;
            ImageView img_close;

            public Holder(View itemView) {
                super(itemView);

                txt_open_close = itemView.findViewById(R.id.txt_open_close);
                img_close = itemView.findViewById(R.id.img_close);
                txt_point = itemView.findViewById(R.id.txt_point);
                txt_digit = itemView.findViewById(R.id.txt_digit);
            }

        }
    }
}
