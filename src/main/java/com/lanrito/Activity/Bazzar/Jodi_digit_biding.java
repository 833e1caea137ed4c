/*
 * Runs a screen where the user picks jodi digits from a server list, enters points for each and
 * collects them as pending bids before sending them all in one request. onCreate reads the title
 * and minimum bid from the intent, then get_jodi_digit_list loads the spinner and the wallet
 * balance. The add button checks each entry against the minimum and the local balance and appends
 * it to three parallel lists, which Biding_Adapter shows and lets the user remove with a refund.
 * The submit button joins the ids and points into comma-separated strings for insert_jodi_bidding.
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

public class Jodi_digit_biding extends AppCompatActivity {
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    RecyclerView recycler_view;
    TextView txt_submit_game,txt_title,txt_wallte_amt,txt_date;

    EditText edt_point;
    /**
     * Index i of str_digit_array, str_digit_id_array and str_point_array describes the same
     * pending bid, so every add and remove touches all three at that index. digits_array holds
     * only the spinner labels.
     */
    ArrayList<String> str_digit_array,str_point_array,str_digit_id_array,digits_array;
    ProgressDialog dialog;
    /**
     * Set by the spinner's selection listener and null until something is selected, which the add
     * button checks first.
     */
    String str_digit,str_digit_id;
    SearchableSpinner spinner_digits;
    /**
     * Wallet_amt is a running local balance: the server amount minus the points of pending bids.
     * bid_price is the minimum points per bid.
     */
    Double Wallet_amt,bid_price;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jodi_digit_biding);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        ed = sp.edit();
        str_digit_array=new ArrayList<>();
        str_digit_id_array=new ArrayList<>();
        str_point_array=new ArrayList<>();

        recycler_view=findViewById(R.id.recycler_view);
        txt_submit_game=findViewById(R.id.txt_submit_game);
        txt_title=findViewById(R.id.txt_title);
        txt_date=findViewById(R.id.txt_date);
        txt_wallte_amt=findViewById(R.id.txt_wallte_amt);
        spinner_digits=findViewById(R.id.spinner_digits);

        edt_point=findViewById(R.id.edt_point);

        dialog=new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        txt_title.setText(getIntent().getStringExtra("title"));
        // The "bid_price" extra must be a numeric string, as Double.valueOf parses it here.
        bid_price= Double.valueOf(getIntent().getStringExtra("bid_price"));

        get_jodi_digit_list();

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.img_back)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onBackPressed();
            }
        });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_submit)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Checks run in order: a digit is chosen, points are entered, points are at least
                // bid_price, and points are at most Wallet_amt. With bid_price 10 and a balance of
                // 100, entering 5 fails the minimum, 150 fails the balance and 40 is accepted.
                if (str_digit_id!=null && !str_digit_id.equalsIgnoreCase("")) {
                    if (edt_point.getText().toString().length()==0) {
                        edt_point.setError("Please enter points");
                        edt_point.requestFocus();
                    } else if (bid_price > Double.valueOf(edt_point.getText().toString())) {
                        edt_point.setError("Minimum bid amount is " + bid_price);
                        edt_point.requestFocus();
                    } else if (Wallet_amt < Double.valueOf(edt_point.getText().toString())) {
                        edt_point.setError("Bid amount is greater than wallet amount");
                        edt_point.requestFocus();
                    } else {
                        // Deducting here makes later adds in the same session check against the
                        // reduced balance. With 100 and a 40 bid, the next check sees 60. The
                        // shown wallet text is not changed.
                        Wallet_amt -= Double.valueOf(edt_point.getText().toString());
                        str_digit_array.add(str_digit);
                        str_digit_id_array.add(str_digit_id);
                        str_point_array.add(edt_point.getText().toString());
                        // Each add builds a new adapter over the same list objects, so removals
                        // made inside the adapter change these activity lists too.
                        recycler_view.setAdapter(new Biding_Adapter(str_digit_array,str_point_array));

                        txt_submit_game.setVisibility(View.VISIBLE);
                        // Only the points field is cleared and the selected digit stays, so the
                        // same digit can be added again as a separate pending bid.
                        edt_point.setText("");
                    }
                }else {
                    Toast.makeText(Jodi_digit_biding.this, "Please select digits", Toast.LENGTH_SHORT).show();
                }
            }
        });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_submit_game)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Gson gson = new Gson();
                // Gson writes the list as a JSON array such as ["10","20"]. Stripping brackets and
                // quotes leaves "10,20", in the same order as the digit ids below.
                String point=gson.toJson(str_point_array).replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"","");
                String digit=gson.toJson(str_digit_id_array).replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"","");

                // Ids ["5","7"] with points ["10","20"] are sent as "5,7" and "10,20", paired by
                // position.
                insert_jodi_bidding(digit,point);
            }
        });
    }

    /**
     * Requests the digit list for the "id" extra and the stored user "id". The progress dialog
     * stays up until a response or failure arrives.
     */
    public void get_jodi_digit_list() {
        digits_array=new ArrayList<>();
        dialog.show();
        // A new Retrofit client is built on each call, with the base URL taken from a string
        // resource.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        final Call<Comman_Model> call = api.get_jodi_digit(getIntent().getStringExtra("id"),sp.getString("id",""));
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, final Response<Comman_Model> response) {
                if (response.body() == null) {
                    dialog.dismiss();
                    return;
                }
                // The balance is shown and stored before the success flag is checked, so it is
                // updated even when no digit list is returned (if the reply has an amount).
                if (response.body().getAmount() != null) {
                    txt_wallte_amt.setText(response.body().getAmount());
                    Wallet_amt= Double.valueOf(response.body().getAmount());
                }
                // Only a success value of "1" fills the spinner. Otherwise it stays empty and no
                // digit can be selected.
                if (response.body().getSuccess().equalsIgnoreCase("1")) {

                    for (int i = 0; i < response.body().getJodi_digit_array().size(); i++) {
                        digits_array.add(response.body().getJodi_digit_array().get(i).getJodi_digit());
                    }
                    // The labels are added in the same order as the response array, so a spinner
                    // position is also an index into that array, which onItemSelected depends on.
                    ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(Jodi_digit_biding.this, R.layout.item_spinner, digits_array);
                    spinner_adapter.setDropDownViewResource(R.layout.item_spinner);
                    spinner_digits.setAdapter(spinner_adapter);
                    spinner_digits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                            // The id and the label are both read from the captured response at the
                            // same index, so they always describe the same entry.
                            str_digit_id=response.body().getJodi_digit_array().get(i).getId();
                            str_digit=response.body().getJodi_digit_array().get(i).getJodi_digit();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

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
     * Sends the user id, the "bazzar_id" and "id" extras, and the comma-joined digit ids and
     * points as one request.
     */
    public void insert_jodi_bidding(final String digit, final String point) {
        digits_array=new ArrayList<>();
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        final Call<Comman_Model> call = api.insert_jodi_bidding(sp.getString("id",""),getIntent().getStringExtra("bazzar_id"),getIntent().getStringExtra("id"),digit,point);
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, final Response<Comman_Model> response) {

                if (response.body() != null && response.body().getSuccess().equalsIgnoreCase("1")) {
                    Toast.makeText(Jodi_digit_biding.this, "Jodi Digit Biding Successfully", Toast.LENGTH_SHORT).show();
                    // Only a success flag of "1" moves on to Home and closes this screen, so its
                    // sent bids cannot be sent again. Otherwise the pending list stays as it was.
                    startActivity(new Intent(Jodi_digit_biding.this,Home.class));
                    finish();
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
     * Displays the pending bids. It holds the activity's digit and point lists and removes entries
     * from them directly.
     */
    public class Biding_Adapter extends RecyclerView.Adapter<Biding_Adapter.Holder> {
        ArrayList<String> str_digit_array,str_point_array;
        public Biding_Adapter(ArrayList<String> str_digit_array, ArrayList<String> str_point_array) {
            this.str_point_array=str_point_array;
            this.str_digit_array=str_digit_array;
        }

        @Override
        public int getItemCount() {
            // The point list has the same length as the other two parallel lists, so any of them
            // gives the row count.
            return str_point_array.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_biding,parent,false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            holder.txt_digit.setText(str_digit_array.get(position));
            holder.txt_point.setText(str_point_array.get(position));

            // The listener captures the position at bind time. notifyDataSetChanged below rebinds
            // every row, so each row's captured position matches the shortened lists again after a
            // removal.
            PushDownAnim.setPushDownAnimTo(holder.img_close).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // The refund is read before the entry is removed. A balance of 60 after a 40
                    // bid goes back to 100.
                    Wallet_amt += Double.valueOf(str_point_array.get(position));
                    str_digit_array.remove(position);
                    str_point_array.remove(position);
                    // This is the activity's id list, which is not passed to the adapter. Removing
                    // the same index keeps all three lists aligned for submission.
                    str_digit_id_array.remove(position);
                    notifyDataSetChanged();

                    // Hides the submit button once no pending bids remain, so an empty list cannot
                    // be submitted from it.
                    if (str_digit_array.size()==0){
                        txt_submit_game.setVisibility(View.GONE);
                    }else {
                        txt_submit_game.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        /**
         * Caches the row's close icon, point text and digit text so binding does not look them up
         * again.
         */
        class Holder extends RecyclerView.ViewHolder {
            ImageView img_close;
            TextView txt_point,txt_digit;
            public Holder(View itemView) {
                super(itemView);
                img_close=itemView.findViewById(R.id.img_close);
                txt_point=itemView.findViewById(R.id.txt_point);
                txt_digit=itemView.findViewById(R.id.txt_digit);
            }
        }
    }

}
