/*
 * Lets the user pick triple pana digits from a server list, stage bids with points against a
 * wallet balance kept on the device, and send all staged bids in one request.
 * get_tripple_pana_list fills the spinner and sets the starting wallet amount. The add button
 * checks the entry and appends one bid to four parallel lists, and each row's close button removes
 * it again. The submit-game button joins those lists into comma-separated strings and passes them
 * to insert_tripple_pana_bidding. Biding_Adapter draws the staged bids straight from the
 * activity's lists, so the activity and the adapter share that state.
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

public class Triple_pana_biding extends AppCompatActivity {

    RadioButton radio_btn_open, radio_btn_close;
    TextView txt_title, txt_date, txt_submit_game, txt_wallte_amt;
    ProgressDialog dialog;
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    RecyclerView recycler_view;
    EditText edt_point;
    /**
     * Wallet_amt is the balance left after the pending bids. It is set from the server reply,
     * lowered on each add and raised again when a row is removed or the session is switched.
     */
    Double bid_price, Wallet_amt;
    /**
     * Session flag for new bids: "1" means open and "0" means close. It starts open unless the
     * intent marks the game as closed.
     */
    String is_open = "1";

    /**
     * The current spinner selection, set in onItemSelected. It stays null until the list has
     * loaded, and the add button checks for that.
     */
    String str_digit, str_digit_id;

    /**
     * These four lists run in parallel: index i in each describes staged bid i. Every add and
     * every remove touches all four at the same index, which keeps them aligned.
     */
    ArrayList<String> str_digit_array;
    ArrayList<String> str_digit_id_array;
    ArrayList<String> str_point_array;
    ArrayList<String> str_is_open_array;

    SearchableSpinner spinner_digits;

    /**
     * Spinner labels, in the same order as the server's tripple pana array, so a spinner position
     * indexes straight into that array.
     */
    ArrayList<String> digits_array;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_triple_pana_biding);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        ed = sp.edit();


        str_digit_array = new ArrayList<String>();
        str_digit_id_array = new ArrayList<String>();
        str_point_array = new ArrayList<String>();
        str_is_open_array = new ArrayList<String>();

        recycler_view = findViewById(R.id.recycler_view);
        txt_submit_game = findViewById(R.id.txt_submit_game);
        edt_point = findViewById(R.id.edt_point);
        txt_title = findViewById(R.id.txt_title);
        txt_date = findViewById(R.id.txt_date);
        txt_wallte_amt = findViewById(R.id.txt_wallte_amt);
        spinner_digits = findViewById(R.id.spinner_digits);

        radio_btn_open = findViewById(R.id.radio_btn_open);
        radio_btn_close = findViewById(R.id.radio_btn_close);


        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        // An is_open_game of "0" allows only close bids: the open radio is disabled and greyed
        // out, and close is checked.
        if (getIntent().getStringExtra("is_open_game").equalsIgnoreCase("0")) {
            is_open = "0";
            radio_btn_open.setEnabled(false);
            radio_btn_open.setTextColor(getResources().getColor(R.color.font_light_gray));
            radio_btn_open.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.font_light_gray)));
            radio_btn_close.setChecked(true);
        }

        txt_title.setText(getIntent().getStringExtra("title"));
        // Minimum points for each bid, parsed from the intent string; for example "10" becomes
        // 10.0.
        bid_price = Double.valueOf(getIntent().getStringExtra("bid_price"));


        // The list request starts here; Wallet_amt only gets its value when the reply arrives.
        get_tripple_pana_list();

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.img_back)).setScale(MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        // Switching session drops every pending bid, giving its points back to Wallet_amt, by
        // replacing all four lists with empty ones. This keeps open and close bids out of the same
        // submission.
        PushDownAnim.setPushDownAnimTo(radio_btn_open).setScale(MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                is_open = "1";
                for (String point : str_point_array) Wallet_amt = Wallet_amt + Double.valueOf(point);
                str_digit_array = new ArrayList<String>();
                str_point_array = new ArrayList<String>();
                str_digit_id_array = new ArrayList<String>();
                str_is_open_array = new ArrayList<String>();

                recycler_view.setAdapter(new Biding_Adapter(str_digit_array, str_point_array));
            }
        });
        PushDownAnim.setPushDownAnimTo(radio_btn_close).setScale(MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                is_open = "0";
                for (String point : str_point_array) Wallet_amt = Wallet_amt + Double.valueOf(point);
                str_digit_array = new ArrayList<String>();
                str_point_array = new ArrayList<String>();
                str_digit_id_array = new ArrayList<String>();
                str_is_open_array = new ArrayList<String>();

                recycler_view.setAdapter(new Biding_Adapter(str_digit_array, str_point_array));
            }
        });

        // Checks run in order: selection, empty entry, minimum, then remaining wallet. Example:
        // with bid_price 10 and Wallet_amt 50, an entry of 30 passes and leaves 20, and a second
        // entry of 30 is then refused as greater than the wallet amount.
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_submit)).setScale(MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (str_digit_id == null || str_digit_id.equalsIgnoreCase("")) {
                    Toast.makeText(Triple_pana_biding.this, "Please select digits", Toast.LENGTH_SHORT).show();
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
                    Wallet_amt = Wallet_amt - Double.valueOf(edt_point.getText().toString());
                    str_digit_array.add(str_digit);
                    str_digit_id_array.add(str_digit_id);
                    str_is_open_array.add(is_open);
                    str_point_array.add(edt_point.getText().toString());

                    // A new adapter is built over the same lists, so the list redraws with the bid
                    // just added.
                    recycler_view.setAdapter(new Biding_Adapter(str_digit_array, str_point_array));

                    // The submit-game button appears once at least one bid is staged.
                    txt_submit_game.setVisibility(View.VISIBLE);
                    edt_point.setText("");
                }
            }
        });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_submit_game)).setScale(MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                Gson gson = new Gson();
                // Gson writes the list as a JSON array, and the brackets and quotes are then
                // stripped off, leaving a comma list: ["10","20"] becomes 10,20. All three strings
                // keep the list order, so the server can pair them by position.
                String point = gson.toJson(str_point_array).replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "");
                String digit = gson.toJson(str_digit_id_array).replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "");
                // This local is_open hides the field; it holds one flag per staged bid, not the
                // current session.
                String is_open = gson.toJson(str_is_open_array).replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "");

                insert_tripple_pana_bidding(digit, point, is_open);
            }
        });

    }

    /**
     * Fetches the digit list for the game id from the intent and the user id stored under "id" in
     * preferences. digits_array is rebuilt from empty, and the dialog stays up until the reply or
     * the failure arrives.
     */
    public void get_tripple_pana_list() {
        digits_array = new ArrayList<String>();
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        Call<Comman_Model> call = api.get_tripple_pana(getIntent().getStringExtra("id"), sp.getString("id", ""));
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {
                if (response.body() == null) {
                    dialog.dismiss();
                    return;
                }

                // The wallet amount is read from every reply that has one, even one whose success
                // is not "1".
                if (response.body().getAmount() != null) {
                    txt_wallte_amt.setText(response.body().getAmount());
                    Wallet_amt = Double.valueOf(response.body().getAmount());
                }

                if (response.body().getSuccess().equalsIgnoreCase("1")) {

                    // Labels are added in server order, which lets onItemSelected map a position
                    // back to the same entry.
                    for (int i = 0; i < response.body().getTripple_pana_array().size(); i++) {
                        digits_array.add(response.body().getTripple_pana_array().get(i).getTripple_pana());
                    }

                    ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(Triple_pana_biding.this, R.layout.item_spinner, digits_array);
                    spinner_adapter.setDropDownViewResource(R.layout.item_spinner);
                    spinner_digits.setAdapter(spinner_adapter);
                    spinner_digits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                                   long id) {
                            // Both the id, which is sent to the server, and the label, which is
                            // shown in the row, are kept for the chosen entry.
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
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the user id, the bazzar_id and game id from the intent, and the three joined strings
     * as one bidding request.
     */
    public void insert_tripple_pana_bidding(String digit, String point, String is_open) {
        digits_array = new ArrayList<String>();
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        Call<Comman_Model> call = api.insert_tripple_pana_bidding(sp.getString("id", ""), getIntent().getStringExtra("bazzar_id"), getIntent().getStringExtra("id"), digit, point, is_open);
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {
                // On success Home is opened and this screen closed. On any other reply the pending
                // bids stay listed and can be sent again.
                if (response.body() != null && response.body().getSuccess().equalsIgnoreCase("1")) {
                    Toast.makeText(Triple_pana_biding.this, "Triple Pana Biding Successfully", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(Triple_pana_biding.this, Home.class));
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
     * Shows the staged bids. It holds the activity's digit and point lists it is given, and it
     * reads str_is_open_array from the activity directly.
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
            // The row count comes from the point list; the lists always change together, so any of
            // them would give the same count.
            return str_point_array.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_biding, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(final Holder holder, final int position) {
            holder.txt_digit.setText(str_digit_array.get(position));
            holder.txt_point.setText(str_point_array.get(position));

            // A flag of "1" is shown as Open, and any other value as Close.
            if (str_is_open_array.get(position).equalsIgnoreCase("1")) {
                holder.txt_open_close.setText("Open");
            } else {
                holder.txt_open_close.setText("Close");
            }

            PushDownAnim.setPushDownAnimTo(holder.img_close).setScale(MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Removing a row gives its points back to Wallet_amt and then removes that
                    // index from all four lists. notifyDataSetChanged rebinds every row, so each
                    // row's close button picks up its new position.
                    Wallet_amt = Wallet_amt + Double.valueOf(str_point_array.get(position));
                    str_digit_array.remove(position);
                    str_point_array.remove(position);
                    str_digit_id_array.remove(position);
                    str_is_open_array.remove(position);
                    notifyDataSetChanged();
                    // The submit-game button is hidden again once no bids are left.
                    if (str_digit_array.size() == 0) {
                        txt_submit_game.setVisibility(View.GONE);
                    } else {
                        txt_submit_game.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        /**
         * Caches the four views of a row, looked up once when the row is inflated.
         */
        class Holder extends RecyclerView.ViewHolder {

            TextView txt_point, txt_digit, txt_open_close;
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
