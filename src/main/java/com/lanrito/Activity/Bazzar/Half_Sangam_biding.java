/*
 * Lets a user build a list of half sangam bids for one game and send them in one request. On
 * creation, two Retrofit calls load the digit and pana choices into two searchable spinners, and
 * the digit call also sets the wallet amount that is shown and kept locally. Each bid is checked
 * against the minimum bid price and the local balance, deducted from that balance and appended to
 * six parallel lists that the nested adapter shows; removing a row or switching between open and
 * close mode gives the points back. The submit-game button joins the id, point and mode lists into
 * comma-separated strings and posts them, returning to Home on success.
 */
package com.lanrito.Activity.Bazzar;

import android.annotation.SuppressLint;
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

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Screen state lives in fields shared by onCreate's click handlers, the nested adapter and the
 * three network methods, so a change to one list must be matched in every place that reads it.
 */
public class Half_Sangam_biding extends AppCompatActivity {

    RecyclerView recycler_view;
    TextView txt_submit_game,txt_title,txt_date,txt_wallte_amt;
    EditText edt_point;
    /**
     * bid_price is the minimum points per bid, parsed from the launching intent; Wallet_amt is the
     * local balance, first set from the digit-list response, then lowered by each added bid and
     * raised by each removed one.
     */
    Double bid_price,Wallet_amt;
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    /**
     * Six parallel lists hold one entry per pending bid at the same index: points, mode flag,
     * digit text and id, pana text and id. The adapter indexes all of them by row position, so
     * every add and remove must touch all six.
     */
    ArrayList<String> str_point_array,str_is_open_array,str_open_array,str_open_id_array,str_close_array,str_close_id_array;
    ProgressDialog dialog;
    TextView txt_close_pana,txt_open_digits;
    /**
     * Display strings for the two spinners, filled in response order so that a spinner position
     * matches the same index in the response array.
     */
    ArrayList<String> digits_array,pana_array;
    SearchableSpinner spinner_close_pana,spinner_open_digits;
    RadioButton radio_btn_open,radio_btn_close;
    /**
     * Id and text of the item last chosen in each spinner; the ids stay null until a selection
     * happens, which the add-bid checks test for.
     */
    String str_digit_id,str_pana_id,str_digit,str_pana;
    /**
     * Mode flag stored with each bid and sent to the server: "1" for open, "0" for close.
     */
    String is_open="1";

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_half_sangam_biding);

        // The user id stored here under key "id" is sent with every request below.
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        ed = sp.edit();

        // Created empty so a bid can be added and shown before any mode switch replaces these
        // lists.
        str_open_array=new ArrayList<>();
        str_open_id_array=new ArrayList<>();
        str_point_array=new ArrayList<>();
        str_is_open_array=new ArrayList<>();
        str_close_array=new ArrayList<>();
        str_close_id_array=new ArrayList<>();

        recycler_view=findViewById(R.id.recycler_view);
        txt_submit_game=findViewById(R.id.txt_submit_game);
        edt_point=findViewById(R.id.edt_point);
        txt_title=findViewById(R.id.txt_title);
        txt_date=findViewById(R.id.txt_date);
        txt_wallte_amt=findViewById(R.id.txt_wallte_amt);
        spinner_close_pana=findViewById(R.id.spinner_close_pana);
        spinner_open_digits=findViewById(R.id.spinner_open_digits);
        radio_btn_open=findViewById(R.id.radio_btn_open);
        radio_btn_close=findViewById(R.id.radio_btn_close);
        txt_close_pana=findViewById(R.id.txt_close_pana);
        txt_open_digits=findViewById(R.id.txt_open_digits);

        // One non-cancelable dialog is shared by all three requests, and each response or failure
        // path dismisses it.
        dialog = new ProgressDialog(Half_Sangam_biding.this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        // The launching intent must carry "is_open_game". A value of "0" starts in close mode and
        // disables the open button, so only close bids can be made; any other value keeps the open
        // default.
        if(getIntent().getStringExtra("is_open_game").equalsIgnoreCase("0"))
        {
            is_open="0";
            radio_btn_open.setEnabled(false);
            radio_btn_open.setTextColor(getResources().getColor(R.color.font_light_gray));
            radio_btn_open.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.font_light_gray)));
            radio_btn_close.setChecked(true);
        }

        txt_title.setText(getIntent().getStringExtra("title"));
        // "bid_price" must be a numeric string; for example, "10" gives a minimum of 10.0 points
        // per bid.
        bid_price=Double.valueOf(getIntent().getStringExtra("bid_price"));

        // Both lists load asynchronously and fill their spinners when their responses arrive.
        get_half_sangam_digit_list();
        get_half_sangam_pana_list();

        PushDownAnim.setPushDownAnimTo( findViewById(R.id.img_back)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        // Open mode pairs an open digit with a close pana. The same two spinners serve both modes,
        // and only the labels change. Switching mode discards every pending bid and gives its points
        // back to the local balance.
        PushDownAnim.setPushDownAnimTo( radio_btn_open).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                txt_open_digits.setText("Open Digits");
                txt_close_pana.setText("Close Pana");
                is_open="1";

                // Refund example: with pending points 10 and 20 and a balance of 70, the balance
                // goes back to 100 before the lists are cleared.
                for (String point : str_point_array) Wallet_amt=Wallet_amt + Double.valueOf(point);
                str_open_array=new ArrayList<>();
                str_open_id_array=new ArrayList<>();
                str_close_array=new ArrayList<>();
                str_close_id_array=new ArrayList<>();

                str_point_array=new ArrayList<>();
                str_is_open_array=new ArrayList<>();

                // A new adapter is needed because the lists were replaced with new objects, and
                // the old adapter still holds the previous ones.
                recycler_view.setAdapter(new Half_Sangam_biding.Biding_Adapter(str_open_array,str_point_array));
            }
        });

        PushDownAnim.setPushDownAnimTo( radio_btn_close).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                txt_open_digits.setText("Close Digits");
                txt_close_pana.setText("Open Pana");
                // Close mode reuses the same spinners with swapped labels, pairing a close digit
                // with an open pana.
                is_open="0";

                for (String point : str_point_array) Wallet_amt=Wallet_amt + Double.valueOf(point);
                str_open_array=new ArrayList<>();
                str_open_id_array=new ArrayList<>();
                str_close_array=new ArrayList<>();
                str_close_id_array=new ArrayList<>();

                str_point_array=new ArrayList<>();
                str_is_open_array=new ArrayList<>();

                recycler_view.setAdapter(new Half_Sangam_biding.Biding_Adapter(str_open_array,str_point_array));
            }
        });

        // Checks run in order, and the first failure stops the add: digit chosen, pana chosen,
        // points entered, points at least bid_price, points no more than the balance. The points
        // text must parse as a number.
        PushDownAnim.setPushDownAnimTo( findViewById(R.id.txt_submit) ).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                if(str_digit_id==null || str_digit_id.equalsIgnoreCase(""))
                {
                    Toast.makeText(Half_Sangam_biding.this, "Please select open pana", Toast.LENGTH_SHORT).show();
                }
                else if(str_pana_id==null || str_pana_id.equalsIgnoreCase(""))
                {
                    Toast.makeText(Half_Sangam_biding.this, "Please select close pana", Toast.LENGTH_SHORT).show();
                }
                else if(edt_point.getText().toString().length()==0)
                {
                    edt_point.setError("Please enter points");
                    edt_point.requestFocus();
                }
                else if(bid_price > Double.valueOf(edt_point.getText().toString()))
                {
                    edt_point.setError("Minimum bid amount is "+bid_price);
                    edt_point.requestFocus();
                }
                else if(Wallet_amt < Double.valueOf(edt_point.getText().toString()))
                {
                    edt_point.setError("Bid amount is greater than wallet amount");
                    edt_point.requestFocus();
                }
                else
                {
                    // The balance is lowered as each bid is added, not at submit, so the next bid
                    // is checked against what remains: after 30 from 100, a further bid can be at
                    // most 70.
                    Wallet_amt=Wallet_amt - Double.valueOf(edt_point.getText().toString());

                    // One entry goes into each of the six lists, which keeps them the same length.
                    str_open_array.add(str_digit);
                    str_open_id_array.add(str_digit_id);
                    str_close_array.add(str_pana);
                    str_close_id_array.add(str_pana_id);
                    str_point_array.add(edt_point.getText().toString());
                    str_is_open_array.add(is_open);

                    recycler_view.setAdapter(new Half_Sangam_biding.Biding_Adapter(str_open_array,str_point_array));
                    // The submit-game button appears once a bid is pending, and the spinner
                    // choices stay selected for the next bid.
                    txt_submit_game.setVisibility(View.VISIBLE);
                    edt_point.setText("");
                }

            }
        });

        PushDownAnim.setPushDownAnimTo( findViewById(R.id.txt_submit_game)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Lists are sent as plain comma-separated values
                Gson gson = new Gson();
                // Gson turns a list of "10" and "20" into a JSON array with brackets and quotes,
                // and the three replacements leave 10,20. All four strings keep list order, so the
                // nth value of each describes the same bid.
                String json_point = gson.toJson(str_point_array);
                json_point=json_point.replaceAll("\\[", "");
                json_point=json_point.replaceAll("\\]", "");
                json_point=json_point.replaceAll("\"", "");

                String json_digit = gson.toJson(str_open_id_array);
                json_digit=json_digit.replaceAll("\\[", "");
                json_digit=json_digit.replaceAll("\\]", "");
                json_digit=json_digit.replaceAll("\"", "");

                String json_close = gson.toJson(str_close_id_array);
                json_close=json_close.replaceAll("\\[", "");
                json_close=json_close.replaceAll("\\]", "");
                json_close=json_close.replaceAll("\"", "");

                // Because switching mode clears the lists, every flag in this string has the same
                // value.
                String str_json_is_open = gson.toJson(str_is_open_array);
                str_json_is_open=str_json_is_open.replaceAll("\\[", "");
                str_json_is_open=str_json_is_open.replaceAll("\\]", "");
                str_json_is_open=str_json_is_open.replaceAll("\"", "");

                // Arguments follow the parameter order digit, points, pana, mode; the method
                // reorders them for the request.
                insert_half_sangam_bidding(json_digit,json_point,json_close,str_json_is_open);

            }
        });



    }

    /**
     * Rows show pending bids. The adapter's own fields hold the point list and open-digit list it
     * was built with, while row text is read from the activity's current lists; each rebuild
     * passes the current lists, so both refer to the same objects.
     */
    public class Biding_Adapter extends RecyclerView.Adapter<Half_Sangam_biding.Biding_Adapter.Holder> {

        ArrayList<String> str_point_array;
        ArrayList<String> str_digit_array;

        public Biding_Adapter(ArrayList<String> str_digit_array, ArrayList<String> str_point_array) {
            this.str_point_array=str_point_array;
            this.str_digit_array=str_digit_array;
        }


        @Override
        public int getItemCount() {
            // Row count follows the point list, which has one entry per pending bid.
            return str_point_array.size();
        }

        @NonNull
        @Override
        public Half_Sangam_biding.Biding_Adapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_biding_new_1,parent,false);
            return new Half_Sangam_biding.Biding_Adapter.Holder(view);
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onBindViewHolder(@NonNull Half_Sangam_biding.Biding_Adapter.Holder holder, int position) {

            holder.txt_digit.setText(str_open_array.get(position));
            holder.txt_pana.setText(str_close_array.get(position));
            holder.txt_point.setText(str_point_array.get(position));

            // The label comes from each bid's stored flag, not from the current mode.
            if(str_is_open_array.get(position).equalsIgnoreCase("1"))
            {
                holder.txt_open_close.setText("Open");
            }
            else
            {
                holder.txt_open_close.setText("Close");
            }


            PushDownAnim.setPushDownAnimTo( holder.img_close ).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    // Removing a row refunds its points, so a 30-point bid takes the balance from
                    // 70 back to 100; then index position is dropped from all six lists.
                    Wallet_amt=Wallet_amt + Double.valueOf(str_point_array.get(position));

                    str_close_id_array.remove(position);
                    str_close_array.remove(position);
                    str_point_array.remove(position);
                    str_is_open_array.remove(position);
                    str_open_array.remove(position);
                    str_open_id_array.remove(position);

                    // The whole list is redrawn so that every row binds again with positions that
                    // match the shortened lists.
                    notifyDataSetChanged();

                    // The adapter's digit list is the activity's open list, so when it is empty no
                    // bids remain and the submit-game button is hidden.
                    if(str_digit_array.size()==0)
                    {
                        txt_submit_game.setVisibility(View.GONE);
                    }
                    else
                    {
                        txt_submit_game.setVisibility(View.VISIBLE);
                    }

                }
            });

        }

        class Holder extends RecyclerView.ViewHolder {

            TextView txt_pana,txt_open_close,txt_point,txt_digit;
            ImageView img_close;

            public Holder(@NonNull View itemView) {
                super(itemView);

                txt_pana=itemView.findViewById(R.id.txt_pana);
                txt_open_close=itemView.findViewById(R.id.txt_open_close);
                img_close=itemView.findViewById(R.id.img_close);
                txt_point=itemView.findViewById(R.id.txt_point);
                txt_digit=itemView.findViewById(R.id.txt_digit);

            }
        }
    }

    /**
     * Loads the choices for the first spinner, sending the game id from the intent extra "id" and
     * the stored user id. Its response also sets the wallet amount used by the balance check.
     */
    public void get_half_sangam_digit_list() {

        digits_array = new ArrayList<>();
        dialog.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        Call<Comman_Model> call = api.get_half_sangam_digit(
                getIntent().getStringExtra("id"),
                sp.getString("id",""));
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(@NotNull Call<Comman_Model> call, @NotNull Response<Comman_Model> response) {

                // Retrofit gives a null body for an error status; the spinner then stays empty and
                // the balance is not set.
                if (response.body() == null) {
                    dialog.dismiss();
                    return;
                }
                // The amount is read before the success flag is checked, so the balance is set
                // even when the digit list is not returned.
                txt_wallte_amt.setText(response.body().getAmount());
                Wallet_amt=Double.valueOf(response.body().getAmount());

                if(response.body().getSuccess().equalsIgnoreCase("1"))
                {
                    for(int i=0;i<response.body().getHalf_sangam_digit_array().size();i++)
                    {
                        digits_array.add(response.body().getHalf_sangam_digit_array().get(i).getDigit());
                    }

                    ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(Half_Sangam_biding.this, R.layout.item_spinner, digits_array);
                    spinner_adapter.setDropDownViewResource(R.layout.item_spinner);
                    spinner_open_digits.setAdapter(spinner_adapter);
                    spinner_open_digits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The position indexes the response array directly, which works
                            // because digits_array was filled from that array in the same order.
                            str_digit_id=response.body().getHalf_sangam_digit_array().get(position).getId();
                            str_digit=response.body().getHalf_sangam_digit_array().get(position).getDigit();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    dialog.dismiss();
                }
                else
                {
                    dialog.dismiss();
                }


            }

            @Override
            public void onFailure(@NotNull Call<Comman_Model> call, @NotNull Throwable t) {
                // On failure only the dialog is dismissed; the request is not repeated.
                dialog.dismiss();
            }
        });
    }

    /**
     * Same flow as the digit list, for the second spinner, sending the same two ids; this response
     * does not touch the wallet amount.
     */
    public void get_half_sangam_pana_list() {

        pana_array = new ArrayList<>();
        dialog.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        Call<Comman_Model> call = api.get_half_sangam_pana(
                getIntent().getStringExtra("id"),
                sp.getString("id",""));
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(@NotNull Call<Comman_Model> call, @NotNull Response<Comman_Model> response) {

                if(response.body() != null && response.body().getSuccess().equalsIgnoreCase("1"))
                {
                    for(int i=0;i<response.body().getHalf_sangam_pana_array().size();i++)
                    {
                        pana_array.add(response.body().getHalf_sangam_pana_array().get(i).getPana());
                    }

                    ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(Half_Sangam_biding.this, R.layout.item_spinner, pana_array);
                    spinner_adapter.setDropDownViewResource(R.layout.item_spinner);
                    spinner_close_pana.setAdapter(spinner_adapter);
                    spinner_close_pana.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // As with digits, the spinner position maps straight to the response
                            // array, since pana_array was filled from it in order.
                            str_pana_id=response.body().getHalf_sangam_pana_array().get(position).getId();
                            str_pana=response.body().getHalf_sangam_pana_array().get(position).getPana();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    dialog.dismiss();
                }
                else
                {
                    dialog.dismiss();
                }


            }

            @Override
            public void onFailure(@NotNull Call<Comman_Model> call, @NotNull Throwable t) {
                // As with digits, a failure only dismisses the dialog.
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends all pending bids in one call: the stored user id, the "bazzar_id" and "id" extras,
     * then the comma-separated digit ids, pana ids, points and mode flags.
     */
    public void insert_half_sangam_bidding(String digit_id , String points , String pana_id , String is_open) {

        digits_array = new ArrayList<>();
        dialog.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        Call<Comman_Model> call = api.insert_half_sangam_bidding(
                sp.getString("id",""),
                getIntent().getStringExtra("bazzar_id"),
                getIntent().getStringExtra("id"),
                digit_id,
                pana_id,
                points,
                is_open);
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(@NotNull Call<Comman_Model> call, @NotNull Response<Comman_Model> response) {

                if(response.body() != null && response.body().getSuccess().equalsIgnoreCase("1"))
                {
                    Toast.makeText(Half_Sangam_biding.this, "Half Sangam Biding Successfully", Toast.LENGTH_SHORT).show();
                    // On success the app returns to Home and this screen closes, so its bids
                    // cannot be sent twice. Otherwise only the dialog is dismissed, and the
                    // pending bids and local wallet remain as they were.
                    startActivity(new Intent(Half_Sangam_biding.this, Home.class));
                    finish();
                    dialog.dismiss();
                }
                else
                {
                    dialog.dismiss();
                }


            }

            @Override
            public void onFailure(@NotNull Call<Comman_Model> call, @NotNull Throwable t) {
                dialog.dismiss();
            }
        });
    }
}
