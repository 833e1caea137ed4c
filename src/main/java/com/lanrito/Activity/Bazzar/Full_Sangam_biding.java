/*
 * Lets the user place Full Sangam bids by choosing an open pana and a close pana from two
 * server-loaded spinners, entering points, and queuing each bid in a list shown in a RecyclerView.
 * Both loads start in onCreate, and the open load also supplies the wallet balance that every
 * queued bid is checked against and taken from locally. Five parallel lists hold the queued bids
 * and are always added to and removed from at the same index. Submitting sends the whole queue in
 * one request as comma-joined ids and points, then opens Home on success.
 */
package com.lanrito.Activity.Bazzar;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanrito.Activity.Home;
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

public class Full_Sangam_biding extends AppCompatActivity {
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    ArrayList<String> digits_array;
    ArrayList<String> pana_array;
    SearchableSpinner spinner_open_digits, spinner_close_pana;
    TextView txt_submit_game, txt_title, txt_date,txt_wallte_amt;
    RecyclerView recycler_view;
    EditText edt_point;
    ProgressDialog dialog;
    /**
     * Wallet_amt stays null until the open-list response sets it. It is then a running local
     * balance: it goes down as bids are queued and back up as they are removed, while
     * txt_wallte_amt keeps showing the amount the server returned.
     */
    Double Wallet_amt,bid_price;
    /**
     * Index i across these lists is one queued bid: open label and id, close label and id, and the
     * points as typed. The labels feed the rows and the ids feed the submit request.
     */
    ArrayList<String> str_open_id_array, str_open_array,str_point_array,str_close_id_array,str_close_array;
    /**
     * These hold the current spinner selections, written only by the spinner listeners. The submit
     * handler treats null or empty as nothing chosen.
     */
    String str_pana, str_pana_id,str_digit, str_digit_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_sangam_biding);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        ed = sp.edit();
        str_open_array = new ArrayList<>();
        str_open_id_array = new ArrayList<>();
        str_point_array = new ArrayList<>();
        str_close_array = new ArrayList<>();
        str_close_id_array = new ArrayList<>();
        recycler_view = findViewById(R.id.recycler_view);
        txt_submit_game = findViewById(R.id.txt_submit_game);
        edt_point = findViewById(R.id.edt_point);
        txt_title = findViewById(R.id.txt_title);
        txt_date = findViewById(R.id.txt_date);
        txt_wallte_amt = findViewById(R.id.txt_wallte_amt);
        spinner_close_pana = findViewById(R.id.spinner_close_pana);
        spinner_open_digits = findViewById(R.id.spinner_open_digits);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        txt_title.setText(getIntent().getStringExtra("title"));
        // bid_price is the minimum number of points a single bid may have, parsed from the
        // "bid_price" intent extra.
        bid_price = Double.valueOf(getIntent().getStringExtra("bid_price"));
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.img_back)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
        // Both loads show and dismiss the same dialog, so the first response to arrive hides it
        // while the other may still be running.
        get_full_sangam_open_list();
        get_full_sangam_close_list();
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_submit)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Checks run in a fixed order: open choice, close choice, empty points, minimum
                // points, then balance. Only the first failing check is reported.
                if(str_digit_id != null && !str_digit_id.equalsIgnoreCase("")){
                    if(str_pana_id != null && !str_pana_id.equalsIgnoreCase("")){
                        if(edt_point.getText().toString().length() == 0){
                            edt_point.setError("Please enter points");
                            edt_point.requestFocus();
                        }
                        else if(bid_price > Double.valueOf(edt_point.getText().toString())){
                            edt_point.setError("Minimum bid amount is " + bid_price);
                            edt_point.requestFocus();
                        }
                        else if(Wallet_amt < Double.valueOf(edt_point.getText().toString())){
                            edt_point.setError("Bid amount is greater than wallet amount");
                            edt_point.requestFocus();
                        }
                        else{
                            // The deduction happens before the request is sent, so each later bid
                            // is checked against what is left. With 100, queuing 40 leaves 60, and
                            // a following bid of 70 is rejected.
                            Wallet_amt = Wallet_amt - Double.valueOf(edt_point.getText().toString());
                            str_open_array.add(str_digit);
                            str_open_id_array.add(str_digit_id);
                            str_close_array.add(str_pana);
                            str_close_id_array.add(str_pana_id);
                            str_point_array.add(edt_point.getText().toString());
                            // A new adapter is built over the same shared lists each time, so the
                            // RecyclerView redraws the full queue.
                            recycler_view.setAdapter(new Biding_Adapter(str_open_array,str_point_array));
                            txt_submit_game.setVisibility(View.VISIBLE);
                            // Only the points field is cleared, so the same open and close pair
                            // can be queued again with other points.
                            edt_point.setText("");
                        }
                    }else{
                        Toast.makeText(Full_Sangam_biding.this, "Please select close pana", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(Full_Sangam_biding.this, "Please select open pana", Toast.LENGTH_SHORT).show();
                }
            }
        });
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_submit_game)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Gson gson = new Gson();
                // Gson turns ["10","20"] into ["10","20"] with no spaces, and stripping brackets
                // and quotes leaves 10,20. The three strings line up by position because the lists
                // are kept in step.
                String point = gson.toJson(str_point_array).replaceAll("\\[", "").
                        replaceAll("\\]", "")
                        .replaceAll("\"","");

                String digit = gson.toJson(str_open_id_array).replaceAll("\\[", "").
                        replaceAll("\\]", "")
                        .replaceAll("\"","");

                String close = gson.toJson(str_close_id_array).replaceAll("\\[", "").
                        replaceAll("\\]", "")
                        .replaceAll("\"","");
                // The parameters are (open, point, close), so the close ids travel as the third
                // argument here and are reordered when the API call is built.
                insert_full_sangam_bidding(digit,point,close);
            }
        });

    }
    /**
     * Loads the open-pana choices and the wallet balance. On a network failure or an error status
     * it only dismisses the dialog.
     */
    public void get_full_sangam_open_list() {
        // The list is rebuilt on every call, so a reload does not stack duplicate entries.
        digits_array = new ArrayList<>();
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        // Uses the game id from the "id" intent extra and the user id stored under "id" in default
        // preferences, or "" if none is stored.
        Call<Comman_Model> call = api.get_full_sangam_open(getIntent().getStringExtra("id"),sp.getString("id",""));
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, final Response<Comman_Model> response) {
                if (response.body() == null) {
                    dialog.dismiss();
                    return;
                }
                // The balance is read before the success flag is checked, so it is set whenever a
                // body arrives, even with an error status.
                txt_wallte_amt.setText(response.body().getAmount());
                Wallet_amt = Double.valueOf(response.body().getAmount());
                if (response.body().getSuccess().equalsIgnoreCase("1")) {
                    // Spinner items and getFull_sangam_array share indices, which lets a selected
                    // position map straight back to its id.
                    for (int i = 0; i < response.body().getFull_sangam_array().size(); i++) {
                        digits_array.add(response.body().getFull_sangam_array().get(i).getPana());
                    }
                    ArrayAdapter<String> spinner_adapter = new ArrayAdapter<>(Full_Sangam_biding.this, R.layout.item_spinner, digits_array);
                    spinner_adapter.setDropDownViewResource(R.layout.item_spinner);
                    spinner_open_digits.setAdapter(spinner_adapter);
                    spinner_open_digits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The listener reads from the captured response, so position i gives
                            // the id and pana of item i of that same array.
                            str_digit_id = response.body().getFull_sangam_array().get(position).getId();
                            str_digit = response.body().getFull_sangam_array().get(position).getPana();
                        }

                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Loads the close-pana choices. It mirrors the open load but does not touch the wallet, and it
     * also only dismisses the dialog on failure.
     */
    public void get_full_sangam_close_list() {
        pana_array = new ArrayList<>();
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<Comman_Model> call = api.get_full_sangam_close(getIntent().getStringExtra("id"),sp.getString("id",""));
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, final Response<Comman_Model> response) {
                // Here the null-body check and the success check are combined, so no wallet or
                // spinner state changes unless both pass.
                if (response.body() != null && response.body().getSuccess().equalsIgnoreCase("1")) {
                    for (int i = 0; i < response.body().getFull_sangam_array().size(); i++) {
                        pana_array.add(response.body().getFull_sangam_array().get(i).getPana());
                    }
                    ArrayAdapter<String> spinner_adapter = new ArrayAdapter<>(Full_Sangam_biding.this, R.layout.item_spinner, pana_array);
                    spinner_adapter.setDropDownViewResource(R.layout.item_spinner);
                    spinner_close_pana.setAdapter(spinner_adapter);
                    spinner_close_pana.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // These selections fill str_pana_id and str_pana, which the add
                            // handler queues as the close side of a bid.
                            str_pana_id = response.body().getFull_sangam_array().get(position).getId();
                            str_pana = response.body().getFull_sangam_array().get(position).getPana();
                        }

                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }
    public void insert_full_sangam_bidding(String open,String point,String close) {
        // This replaces the field with a new empty list. The open spinner's adapter keeps the list
        // it was built with.
        digits_array = new ArrayList<>();
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        // Arguments go out as user id, "bazzar_id" extra, game id, open ids, close ids, points.
        // Each list value is a comma-joined string.
        Call<Comman_Model> call = api.insert_full_sangam_bidding(sp.getString("id",""),getIntent().getStringExtra("bazzar_id"),getIntent().getStringExtra("id"),open,close,point);
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, final Response<Comman_Model> response) {
                if (response.body() != null && response.body().getSuccess().equalsIgnoreCase("1")) {
                    Toast.makeText(Full_Sangam_biding.this, "Full Sangam Biding Successfully", Toast.LENGTH_SHORT).show();
                    // On success the screen moves to Home and closes, so Back cannot bring its
                    // placed bids back for a second submit.
                    startActivity(new Intent(Full_Sangam_biding.this,Home.class));
                    finish();
                }
                // On an error status or a failure, the queue and the locally reduced Wallet_amt
                // are left as they are, so the user can submit again.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }
    public class Biding_Adapter extends RecyclerView.Adapter<Biding_Adapter.Holder> {

        ArrayList<String>  str_point_array,str_digit_array;

        public Biding_Adapter(ArrayList<String> str_digit_array,ArrayList<String> str_point_array) {
            this.str_point_array = str_point_array;
            this.str_digit_array = str_digit_array;
        }

        @Override
        public int getItemCount() {
            // The row count is the number of queued point entries, which matches the other four
            // lists because they grow and shrink together.
            return str_point_array.size();
        }

        @NonNull
        @Override
        public Biding_Adapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_biding_new,parent,false);
            return new Biding_Adapter.Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Biding_Adapter.Holder holder, final int position) {
            // The open and close labels are read from the outer lists by the same position as the
            // points.
            holder.txt_digit.setText(str_open_array.get(position));
            holder.txt_point.setText(str_point_array.get(position));
            holder.txt_open_close.setText(str_close_array.get(position));

            PushDownAnim.setPushDownAnimTo(holder.img_close).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Refunds the row's points before it is removed. With 60 left after a 40-point
                    // bid, removing that row brings the balance back to 100.
                    Wallet_amt = Wallet_amt + Double.valueOf(str_point_array.get(position));
                    // The same index is removed from all five lists to keep them aligned. Removing
                    // from only some would pair one bid's ids with another bid's points at submit
                    // time.
                    str_close_id_array.remove(position);
                    str_close_array.remove(position);
                    str_point_array.remove(position);
                    str_open_array.remove(position);
                    str_open_id_array.remove(position);
                    // A full refresh rebinds every row, so each click listener captures its row's
                    // new position after the shift.
                    notifyDataSetChanged();
                    // Because str_digit_array is str_open_array, removing the last bid empties it,
                    // which hides the submit button so an empty queue cannot be sent.
                    if(str_digit_array.size() == 0){
                        txt_submit_game.setVisibility(View.GONE);
                    }else{
                        txt_submit_game.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        /**
         * The holder looks up each row's views once at creation, so binding only sets text and the
         * remove listener.
         */
        class Holder extends RecyclerView.ViewHolder
        {
            TextView txt_open_close;
            ImageView img_close;
            TextView txt_point, txt_digit;
            public Holder(View itemView)
            {
                super(itemView);
                txt_open_close = itemView.findViewById(R.id.txt_open_close);
                img_close = itemView.findViewById(R.id.img_close);
                txt_point = itemView.findViewById(R.id.txt_point);
                txt_digit = itemView.findViewById(R.id.txt_digit);
            }
        }
    }
}
