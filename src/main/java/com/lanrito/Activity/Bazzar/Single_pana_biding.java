/*
 * Lets the user build a list of single pana bids for one game and send them to the server in one
 * request. On start it fetches the selectable numbers and the wallet balance. The user then picks
 * a number, enters points and adds bids, which are kept in four parallel lists and shown through
 * the inner adapter. Each added bid is subtracted from a locally held balance, and removing a bid
 * or switching between open and close adds its points back. Submitting joins the lists into
 * comma-separated strings for the insert call, and on success the Home screen opens.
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

/**
 * Reads the Intent extras is_open_game, title, bid_price, id and bazzar_id. The id extra names the
 * game in both requests, and bazzar_id is sent only with the insert.
 */
public class Single_pana_biding extends AppCompatActivity {

    /**
     * Spinner labels, built in the same order as arrayList so that a spinner position also indexes
     * arrayList.
     */
    ArrayList<String> digits_array;
    ProgressDialog dialog;

    SharedPreferences sp;
    SharedPreferences.Editor ed;
    RecyclerView recycler_view;
    TextView txt_submit_game, txt_title, txt_date, txt_wallte_amt;
    SearchableSpinner spinner_digits;
    /**
     * The number and server id of the current spinner choice, copied into the bid lists when a bid
     * is added.
     */
    String str_digit, str_digit_id;
    RadioButton radio_btn_open, radio_btn_close;
    /**
     * "1" marks a bid as open and "0" as close; each newly added bid records the value current at
     * that moment.
     */
    String is_open = "1";
    EditText edt_point;
    /**
     * Parallel lists: the same index in all four describes one pending bid, so every add and
     * remove must touch all four at that index.
     */
    ArrayList<String> str_digit_array, str_digit_id_array, str_point_array, str_is_open_array;
    /**
     * bid_price is the minimum points per bid. Wallet_amt is a client-side balance that is
     * decreased on add and restored on remove, and is not re-read from the server.
     */
    Double bid_price, Wallet_amt;
    /**
     * Server items for the spinner; onItemSelected reads the id and number from here by position.
     */
    ArrayList<Comman_Model> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_pana_biding);
        // The "id" preference holds the user id sent with both requests; an empty string is sent
        // if it is absent.
        sp = PreferenceManager.getDefaultSharedPreferences(Single_pana_biding.this);
        ed = sp.edit();

        str_digit_array = new ArrayList<>();
        str_digit_id_array = new ArrayList<>();
        str_point_array = new ArrayList<>();
        str_is_open_array = new ArrayList<>();
        arrayList = new ArrayList<>();

        recycler_view = findViewById(R.id.recycler_view);
        txt_submit_game = findViewById(R.id.txt_submit_game);
        txt_title = findViewById(R.id.txt_title);
        txt_date = findViewById(R.id.txt_date);
        txt_wallte_amt = findViewById(R.id.txt_wallte_amt);
        spinner_digits = findViewById(R.id.spinner_digits);
        radio_btn_open = findViewById(R.id.radio_btn_open);
        radio_btn_close = findViewById(R.id.radio_btn_close);
        edt_point = findViewById(R.id.edt_point);

        // Shown for the length of each request and not cancelable, so the user cannot act on
        // half-loaded data; each callback path shown dismisses it.
        dialog = new ProgressDialog(Single_pana_biding.this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        // Requires the is_open_game extra. When it is "0", open is disabled and greyed out, close
        // is checked, and is_open starts at "0", so every bid is a close bid.
        if (getIntent().getStringExtra("is_open_game").equalsIgnoreCase("0")) {
            is_open = "0";
            radio_btn_open.setEnabled(false);
            radio_btn_open.setTextColor(getResources().getColor(R.color.font_light_gray));
            radio_btn_open.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.font_light_gray)));
            radio_btn_close.setChecked(true);
        }
        txt_title.setText(getIntent().getStringExtra("title"));
        // The bid_price extra must be a numeric string, because Double.valueOf throws otherwise.
        bid_price = Double.valueOf(getIntent().getStringExtra("bid_price"));

        get_single_pana_list();

        // The list is still empty here: the call is asynchronous, so its callback attaches a new
        // adapter once it has filled digits_array.
        ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(Single_pana_biding.this, R.layout.item_spinner, digits_array);
        spinner_adapter.setDropDownViewResource(R.layout.item_spinner);
        spinner_digits.setAdapter(spinner_adapter);

        spinner_digits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is used as an index into arrayList, which works only because
                // digits_array was filled from arrayList in the same order.
                str_digit_id = arrayList.get(position).getId();
                str_digit = arrayList.get(position).getSingle_pana_no();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.img_back)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        PushDownAnim.setPushDownAnimTo(radio_btn_open).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                is_open = "1";
                // Switching between open and close discards every pending bid and gives its points
                // back to the local balance. Fresh lists are created, and the adapter is rebuilt on
                // them.
                for (String point : str_point_array) Wallet_amt = Wallet_amt + Double.valueOf(point);
                str_digit_array = new ArrayList<>();
                str_point_array = new ArrayList<>();
                str_digit_id_array = new ArrayList<>();
                str_is_open_array = new ArrayList<>();
                // A new adapter is created because the old one still holds references to the
                // discarded lists.
                recycler_view.setAdapter(new Biding_Adapter(str_digit_array, str_point_array));
            }
        });

        PushDownAnim.setPushDownAnimTo(radio_btn_close).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Same reset as for open: refund every pending bid's points, then start empty
                // lists under "0".
                is_open = "0";
                for (String point : str_point_array) Wallet_amt = Wallet_amt + Double.valueOf(point);
                str_digit_array = new ArrayList<>();
                str_point_array = new ArrayList<>();
                str_digit_id_array = new ArrayList<>();
                str_is_open_array = new ArrayList<>();
                recycler_view.setAdapter(new Biding_Adapter(str_digit_array, str_point_array));
            }
        });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_submit)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Checks run in this order, and only the first failure is shown. With bid_price 10
                // and Wallet_amt 100, entering 5 shows "Minimum bid amount is 10.0", entering 150
                // shows the wallet message, and entering 25 adds the bid and leaves 75.
                if (str_digit_id == null || str_digit_id.equalsIgnoreCase("")) {
                    Toast.makeText(Single_pana_biding.this, "Please select digits", Toast.LENGTH_SHORT).show();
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
                    // The points are reserved locally at once, so later bids are checked against
                    // what remains, not against the server balance.
                    Wallet_amt = Wallet_amt - Double.valueOf(edt_point.getText().toString());

                    str_digit_array.add(str_digit);
                    str_digit_id_array.add(str_digit_id);
                    str_is_open_array.add(is_open);
                    str_point_array.add(edt_point.getText().toString());
                    // A fresh adapter is built on the same list objects on each add; the adapter's
                    // own lists and the outer fields therefore stay identical.
                    recycler_view.setAdapter(new Biding_Adapter(str_digit_array, str_point_array));
                    // The game-submit button appears once at least one bid exists; the close icon
                    // in the adapter hides it again when the list empties.
                    txt_submit_game.setVisibility(View.VISIBLE);
                    edt_point.setText("");
                }

            }
        });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_submit_game)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Turn each list into a plain comma-separated string
                Gson gsonObj = new Gson();
                // For example, ["120","10"] becomes 120,10. Because the three lists share indices,
                // the nth value of each string belongs to the same bid.
                String strPoints = gsonObj.toJson(str_point_array).replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "");
                String strDigits = gsonObj.toJson(str_digit_id_array).replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "");
                String strIs_open = gsonObj.toJson(str_is_open_array).replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "");

                insert_single_pana_bidding(strDigits, strPoints, strIs_open);

            }
        });

    }

    public void get_single_pana_list() {
        // A new list is assigned before the request starts, so the empty adapter set up right
        // after this call in onCreate is bound to this list.
        digits_array = new ArrayList<String>();
        dialog.show();

        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);

        // Sends the game id from the Intent and the stored user id.
        Call<Comman_Model> call = api.get_single_pana(getIntent().getStringExtra("id"), sp.getString("id", ""));

        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {
                if (response.body() == null) {
                    dialog.dismiss();
                    return;
                }
                // Wallet_amt stays null until a response with an amount arrives, and the submit
                // checks compare against it.
                if (response.body().getAmount() != null) {
                    txt_wallte_amt.setText(response.body().getAmount());
                    Wallet_amt = Double.valueOf(response.body().getAmount());
                }
                // arrayList is replaced even when success is not "1", but the spinner is rebuilt
                // only on success.
                arrayList = response.body().getSingle_pana_array();
                if (response.body().getSuccess().equalsIgnoreCase("1")) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        digits_array.add(arrayList.get(i).getSingle_pana_no());
                    }
                    // A new adapter is needed here because the spinner was first given this list
                    // while it was still empty.
                    spinner_digits.setAdapter(new ArrayAdapter<String>(Single_pana_biding.this, R.layout.item_spinner, digits_array));
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    public void insert_single_pana_bidding(String digit, String point, String is_open) {
        digits_array = new ArrayList<String>();
        dialog.show();

        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);

        // Argument order: user id, bazzar id, game id, then the joined digit ids, points and open
        // flags.
        Call<Comman_Model> call = api.insert_single_pana_bidding(sp.getString("id", ""), getIntent().getStringExtra("bazzar_id"), getIntent().getStringExtra("id"), digit, point, is_open);

        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {

                if (response.body() != null && response.body().getSuccess().equalsIgnoreCase("1")) {
                    Toast.makeText(Single_pana_biding.this, "Single Pana Biding Successfully", Toast.LENGTH_SHORT).show();
                    // Home is opened, and this screen closed, only on success. On any other result,
                    // the pending bids stay on screen.
                    startActivity(new Intent(Single_pana_biding.this, Home.class));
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
     * Inner class so it can reach the outer str_digit_id_array, str_is_open_array, Wallet_amt and
     * txt_submit_game. It receives only the digit and point lists through its constructor.
     */
    public class Biding_Adapter extends RecyclerView.Adapter<Biding_Adapter.Holder> {
        ArrayList<String> str_digit_array, str_point_array;

        public Biding_Adapter(ArrayList<String> str_digit_array, ArrayList<String> str_point_array) {
            this.str_point_array = str_point_array;
            this.str_digit_array = str_digit_array;
        }

        @Override
        public int getItemCount() {
            // The row count comes from the point list; the other three lists are kept the same
            // length.
            return str_point_array.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_biding, parent, false);
            return new Holder(v);
        }

        @Override
        public void onBindViewHolder(final Holder holder, final int position) {
            holder.txt_digit.setText(str_digit_array.get(position));
            holder.txt_point.setText(str_point_array.get(position));

            // The open/close label is read from the outer field, which holds the same index order
            // as this adapter's lists.
            if (str_is_open_array.get(position).equalsIgnoreCase("1")) {
                holder.txt_open_close.setText("Open");
            } else {
                holder.txt_open_close.setText("Close");
            }

            PushDownAnim.setPushDownAnimTo(holder.img_close).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Removing a bid first refunds its points, then drops index position from all
                    // four lists so that they stay aligned. notifyDataSetChanged then rebinds
                    // every row, so each close icon picks up its new position.
                    Wallet_amt = Wallet_amt + Double.valueOf(str_point_array.get(position));
                    str_digit_array.remove(position);
                    str_point_array.remove(position);
                    str_digit_id_array.remove(position);
                    str_is_open_array.remove(position);
                    notifyDataSetChanged();
                    if (str_digit_array.size() == 0) {
                        txt_submit_game.setVisibility(View.GONE);
                    } else {
                        txt_submit_game.setVisibility(View.VISIBLE);
                    }
                }
            });

        }

        /**
         * Holds the four views of one item_biding row, looked up once when the row is created.
         */
        class Holder extends RecyclerView.ViewHolder {

            TextView txt_open_close;
            ImageView img_close;
            TextView txt_point, txt_digit;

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
