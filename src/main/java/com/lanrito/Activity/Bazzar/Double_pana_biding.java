/*
 * Lets the user stage several double pana bids for one game and send them all in one request. On
 * start it fetches the game's numbers and the wallet balance, fills a searchable spinner and keeps
 * the balance in Wallet_amt. Each add validates the points, subtracts them from the local balance
 * and appends to four index-aligned lists (number, number id, session flag, points). The inner
 * adapter shows these lists and lets a row be removed with a refund. Submit joins the lists into
 * comma strings and posts them, and success moves to Home.
 */
package com.lanrito.Activity.Bazzar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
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

import static com.thekhaeng.pushdownanim.PushDownAnim.MODE_SCALE;

/**
 * Screen state lives in fields shared by the click listeners, the Retrofit callbacks and the inner
 * adapter, which reads str_digit_id_array and str_is_open_array straight from this outer instance.
 */
public class Double_pana_biding extends AppCompatActivity {
    SearchableSpinner spinner_digits;
    RecyclerView recycler_view;
    /**
     * The four str_*_array lists are parallel: entry i of each describes the same staged bid, so
     * every add and removal must touch all four at the same index.
     */
    ArrayList<String> str_digit_array;
    ArrayList<String> str_digit_id_array;
    ArrayList<String> str_point_array;
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    /**
     * Server id of the number chosen in the spinner. It stays null until the spinner listener
     * runs, and the add handler refuses to stage a bid while it is null or empty.
     */
    String str_digit_id;
    TextView txt_date, txt_submit_game, txt_title, txt_wallte_amt;
    EditText edt_point;
    String str_digit;
    ArrayList<String> digits_array;
    ProgressDialog dialog;
    /**
     * Local balance taken from the list reply, then lowered on each add and raised on each row
     * removal or session switch. No request is sent for these changes; only submit contacts the
     * server.
     */
    Double Wallet_amt;
    RadioButton radio_btn_open, radio_btn_close;
    /**
     * Session flag stored with each staged bid: "1" means open and "0" means close.
     */
    String is_open = "1";
    /**
     * Smallest number of points a single bid may carry.
     */
    Double bid_price;
    ArrayList<String> str_is_open_array;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_double_pana_biding);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        ed = sp.edit();
        str_digit_array = new ArrayList<>();
        str_digit_id_array = new ArrayList<>();
        str_point_array = new ArrayList<>();
        str_is_open_array = new ArrayList<>();
        recycler_view = findViewById(R.id.recycler_view);
        txt_submit_game = findViewById(R.id.txt_submit_game);
        txt_title = findViewById(R.id.txt_title);
        txt_date = findViewById(R.id.txt_date);
        edt_point = findViewById(R.id.edt_point);
        txt_wallte_amt = findViewById(R.id.txt_wallte_amt);
        spinner_digits = findViewById(R.id.spinner_digits);
        radio_btn_open = findViewById(R.id.radio_btn_open);
        radio_btn_close = findViewById(R.id.radio_btn_close);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        // When the is_open_game extra is "0", the open choice is greyed out and disabled and close
        // is checked, so bids start with the close flag.
        if (getIntent().getStringExtra("is_open_game").equalsIgnoreCase("0")) {
            is_open = "0";
            radio_btn_open.setEnabled(false);
            radio_btn_open.setTextColor(getResources().getColor(R.color.font_light_gray));
            radio_btn_open.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.font_light_gray)));
            radio_btn_close.setChecked(true);
        }
        txt_title.setText(getIntent().getStringExtra("title"));
        // The extra must be a numeric string, since Double.valueOf throws NumberFormatException on
        // anything else.
        bid_price = Double.valueOf(getIntent().getStringExtra("bid_price"));
        // Starts the async load; the non-cancelable dialog blocks input until the reply or the
        // failure callback dismisses it.
        get_double_pana_list();
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.img_back))
                .setScale(MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        onBackPressed();
                    }
                });
        PushDownAnim.setPushDownAnimTo(radio_btn_open)
                .setScale(MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        is_open = "1";
                        // Picking the open session drops every staged bid and gives its points back
                        // to the local balance. The adapter is rebuilt because the old one still
                        // holds the replaced lists.
                        for (String point : str_point_array) Wallet_amt = Wallet_amt + Double.valueOf(point);
                        str_digit_array = new ArrayList<>();
                        str_point_array = new ArrayList<>();
                        str_digit_id_array = new ArrayList<>();
                        str_is_open_array = new ArrayList<>();
                        recycler_view.setAdapter(new Biding_Adapter(str_digit_array, str_point_array));
                    }
                });
        PushDownAnim.setPushDownAnimTo(radio_btn_close)
                .setScale(MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        is_open = "0";
                        // Picking the close session drops every staged bid and refunds its points in
                        // the same way as the open button.
                        for (String point : str_point_array) Wallet_amt = Wallet_amt + Double.valueOf(point);
                        str_digit_array = new ArrayList<>();
                        str_point_array = new ArrayList<>();
                        str_digit_id_array = new ArrayList<>();
                        str_is_open_array = new ArrayList<>();
                        recycler_view.setAdapter(new Biding_Adapter(str_digit_array, str_point_array));
                    }
                });
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_submit))
                .setScale(MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        // Checks run in this order: a number chosen, points entered, points at
                        // least bid_price, points within the balance. Example: with bid_price 10
                        // and Wallet_amt 100, entering 5 fails the minimum, 150 fails the balance,
                        // and 40 is staged, leaving 60.
                        if (str_digit_id == null || str_digit_id.equalsIgnoreCase("")) {
                            Toast.makeText(Double_pana_biding.this, "Please select digits", Toast.LENGTH_SHORT).show();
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
                            // The same number may be added more than once, and each add becomes
                            // its own staged row.
                            Wallet_amt = Wallet_amt - Double.valueOf(edt_point.getText().toString());
                            str_digit_array.add(str_digit);
                            str_digit_id_array.add(str_digit_id);
                            str_is_open_array.add(is_open);
                            str_point_array.add(edt_point.getText().toString());
                            // A new adapter over the same lists makes the new row appear, and the
                            // submit button is shown because at least one bid now exists.
                            recycler_view.setAdapter(new Biding_Adapter(str_digit_array, str_point_array));
                            txt_submit_game.setVisibility(View.VISIBLE);
                            edt_point.setText("");
                        }
                    }
                });
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_submit_game))
                .setScale(MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        Gson gson = new Gson();
                        // Gson writes the list as a JSON array, and the brackets and quotes are
                        // then stripped to leave a comma list, e.g. ["100","250"] becomes 100,250.
                        // The server pairs the three strings by position.
                        String str_point = gson.toJson(str_point_array).replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "");
                        String st_digit_id = gson.toJson(str_digit_id_array).replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "");
                        String str_is_open = gson.toJson(str_is_open_array).replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "");
                        insert_Double_pana_bidding(st_digit_id, str_point, str_is_open);
                    }
                });
    }

    /**
     * Loads the numbers for the game id from the intent, together with the user id saved in
     * preferences, then fills the spinner and the balance from the reply.
     */
    public void get_double_pana_list() {
        digits_array = new ArrayList<>();
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        // The user id falls back to an empty string when nothing is saved under "id".
        Call<Comman_Model> call = api.get_double_pana(getIntent().getStringExtra("id"), sp.getString("id", ""));
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {
                // Retrofit gives a null body for a non-2xx status or an empty reply. In that case
                // only the dialog closes, and the spinner stays empty.
                if (response.body() == null) {
                    dialog.dismiss();
                    return;
                }
                // The balance is shown and stored, when the reply has one, before the success
                // flag is checked.
                if (response.body().getAmount() != null) {
                    txt_wallte_amt.setText(response.body().getAmount());
                    Wallet_amt = Double.valueOf(response.body().getAmount());
                }
                if (response.body().getSuccess().equalsIgnoreCase("1")) {
                    // Spinner entries follow the reply's array order, so spinner position i maps
                    // to array index i in the listener below.
                    for (int i = 0; i < response.body().getDouble_pana_array().size(); i++) {
                        digits_array.add(response.body().getDouble_pana_array().get(i).getDouble_pana_no());
                    }
                    ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(Double_pana_biding.this, R.layout.item_spinner, digits_array);
                    spinner_adapter.setDropDownViewResource(R.layout.item_spinner);
                    spinner_digits.setAdapter(spinner_adapter);
                    spinner_digits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // The listener reads from the captured response, so the id and the
                            // number always come from the same reply that filled the spinner.
                            str_digit_id = response.body().getDouble_pana_array().get(i).getId();
                            str_digit = response.body().getDouble_pana_array().get(i).getDouble_pana_no();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }
                // Reached on every reply with a body, including one whose success flag is not "1".
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                // On a network failure the spinner stays empty and no message is shown.
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the staged bids as comma lists with the user, bazzar and game ids. On success it opens
     * Home and closes this screen. Otherwise it only closes the dialog, and the staged bids stay in
     * place.
     */
    public void insert_Double_pana_bidding(String st_digit_id, String point, String str_is_open) {
        digits_array = new ArrayList<>();
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        // The arguments go in this order: user id, bazzar id, game id, then the three comma lists
        // built by the submit handler.
        Call<Comman_Model> call = api.insert_double_pana_bidding(sp.getString("id", ""),
                getIntent().getStringExtra("bazzar_id"),
                getIntent().getStringExtra("id"),
                st_digit_id, point, str_is_open);
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {
                if (response.body() != null && response.body().getSuccess().equalsIgnoreCase("1")) {
                    Toast.makeText(Double_pana_biding.this, "Double Pana Biding Successfully", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(Double_pana_biding.this, Home.class));
                    // finish() takes this screen off the back stack, so pressing back from Home
                    // does not return to the bids just sent.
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
     * Shows the staged bids. It holds the same list objects the activity passes in, so removing a
     * row here also changes the outer digit and point lists. The session and id lists are reached
     * through the outer fields.
     */
    public class Biding_Adapter extends RecyclerView.Adapter<Biding_Adapter.Holder> {
        ArrayList<String> str_digit_array;
        ArrayList<String> str_point_array;

        public Biding_Adapter(ArrayList<String> str_digit_array, ArrayList<String> str_point_array) {
            this.str_point_array = str_point_array;
            this.str_digit_array = str_digit_array;
        }

        @Override
        public int getItemCount() {
            // Row count comes from the point list; the four lists always have the same length
            // after each add or removal.
            return str_point_array.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.item_biding, parent, false);
            Holder Viewholder = new Holder(view);
            return Viewholder;
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            holder.txt_digit.setText(str_digit_array.get(position));
            holder.txt_point.setText(str_point_array.get(position));
            // The session label is read from the outer flag list at the same index as the row.
            if (str_is_open_array.get(position).equalsIgnoreCase("1"))
                holder.txt_open_close.setText("Open");
            else holder.txt_open_close.setText("Close");

            PushDownAnim.setPushDownAnimTo(holder.img_close)
                    .setScale(MODE_SCALE, 0.89f)
                    .setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            // Refunds the row's points, then removes that index from all four
                            // lists to keep them aligned. Example: with rows of 30 and 50 points
                            // and a balance of 20, removing the second row adds back 50 for a
                            // balance of 70 and leaves one row.
                            Wallet_amt = Wallet_amt + Double.valueOf(str_point_array.get(position));
                            str_digit_array.remove(position);
                            str_point_array.remove(position);
                            str_digit_id_array.remove(position);
                            str_is_open_array.remove(position);
                            // Rebinding every row gives each close button the new position of its
                            // row, since later rows have shifted down by one.
                            notifyDataSetChanged();
                            // Once no bids remain, the submit button is hidden so an empty set
                            // cannot be sent from this state.
                            if(str_digit_array.size()==0){
                                txt_submit_game.setVisibility(View.GONE);
                            }else {
                                txt_submit_game.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }

        /**
         * Holds the four views of one item_biding row, looked up once when the holder is created.
         */
        class Holder extends RecyclerView.ViewHolder {
            TextView txt_digit, txt_point, txt_open_close;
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
