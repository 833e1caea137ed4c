/*
 * Lets the user enter point amounts against a server-supplied list of digits, checks them against
 * a minimum bid and the wallet balance, confirms the total in a dialog, and posts the bid.
 * onCreate reads the intent extras and starts get_single_digit_list, which fills category_arr and
 * attaches the row adapter. Each row's text watcher writes its typed point back into category_arr.
 * The submit button copies the rows that have points into three parallel lists and joins them into
 * comma strings. showpop_single_digit_history then totals them, and its submit calls
 * insert_single_digit_bidding, which sends the strings together with is_open.
 */
package com.lanrito.Activity.Bazzar;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import java.text.DecimalFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds state shared by the callbacks and both adapters: category_arr is the live row data, the
 * three *_arr_str lists are parallel snapshots built on submit, amt is the confirmation total, and
 * is_open is "1" for open or "0" for close.
 */
public class Single_digit_biding extends AppCompatActivity {

    RecyclerView recycler_view;
    TextView txt_title, txt_wallte_amt;
    ArrayList<String> digit_arr_str,digit_id_arr_str,category_arr_str;
    ProgressDialog dialog;
    ArrayList<Comman_Model> category_arr;
    String str_digit_id,str_point,is_open="1";
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    Double Wallet_amt,bid_price;
    int status=0,amt = 0,bid_status=0;
    RadioButton radio_btn_open,radio_btn_close;
    single_digit_list_Adapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_digit_biding);

        sp=PreferenceManager.getDefaultSharedPreferences(Single_digit_biding.this);
        ed=sp.edit();
        digit_id_arr_str=new ArrayList<>();
        digit_arr_str=new ArrayList<>();
        category_arr_str=new ArrayList<>();
        category_arr=new ArrayList<>();

        txt_title=findViewById(R.id.txt_title);
        txt_wallte_amt=findViewById(R.id.txt_wallte_amt);
        recycler_view=findViewById(R.id.recycler_view);
        radio_btn_open=findViewById(R.id.radio_btn_open);
        radio_btn_close=findViewById(R.id.radio_btn_close);

        dialog=new ProgressDialog(Single_digit_biding.this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        txt_title.setText(getIntent().getStringExtra("title"));
        // The "bid_price" extra must be a numeric string, because Double.valueOf throws on null or
        // non-numeric text; it sets the minimum points allowed per digit.
        bid_price= Double.valueOf(getIntent().getStringExtra("bid_price"));
        // When "is_open_game" is "0", the open choice is disabled and greyed out, and close is
        // preselected, so is_open starts as "0" and the open click handler cannot run.
        if(getIntent().getStringExtra("is_open_game").equalsIgnoreCase("0")){
            is_open="0";
            radio_btn_open.setEnabled(false);
            radio_btn_open.setTextColor(getResources().getColor(R.color.font_light_gray));
            radio_btn_open.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.font_light_gray)));
            radio_btn_close.setChecked(true);
        }
        get_single_digit_list();

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.img_back)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v)
            {
                onBackPressed();
            }
        });

        // The radio clicks only set is_open; the value is read later by the confirmation rows and
        // by the insert call.
        PushDownAnim.setPushDownAnimTo(radio_btn_open).setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                         is_open="1";
                    }
                });
        PushDownAnim.setPushDownAnimTo(radio_btn_close).setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        is_open="0";
                    }
                });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_submit)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v)
            {
                // New lists are created on every submit, so rows cleared since an earlier submit
                // do not carry over into this one.
                str_point="";
                str_digit_id="";
                digit_id_arr_str=new ArrayList<>();
                digit_arr_str=new ArrayList<>();
                category_arr_str=new ArrayList<>();
                for (int i=0;i<category_arr.size();i++){
                    // Rows whose point is null, the literal text "null", or empty are left out, so
                    // the three lists hold only the digits the user actually bid on, at the same
                    // index in each.
                    if (category_arr.get(i).getPoint()!=null && !category_arr.get(i).getPoint().equalsIgnoreCase("null")
                            && !category_arr.get(i).getPoint().equalsIgnoreCase(""))
                    {
                        digit_arr_str.add(category_arr.get(i).getSingle_digit());
                        digit_id_arr_str.add(category_arr.get(i).getId());
                        category_arr_str.add(category_arr.get(i).getPoint());
                        // bid_status is set here if any entered point is below the minimum, and it
                        // is cleared only by the next text change in a row.
                        if (bid_price > Double.valueOf(category_arr.get(i).getPoint())){
                            bid_status=1;
                        }
                    }
                }
                Gson gson = new Gson();
                // Gson turns the list into JSON, and the brackets and quotes are then stripped to
                // leave a comma list, e.g. ["10","25"] becomes [\"10\",\"25\"] in JSON and then
                // 10,25; an empty list gives "[]", which becomes "", and that case reaches the
                // "Please enter any point" toast.
                str_point  = gson.toJson(category_arr_str).replaceAll("\\[","").replaceAll("\\]","").replaceAll("\"","");
                str_digit_id = gson.toJson(digit_id_arr_str).replaceAll("\\[","").replaceAll("\\]","").replaceAll("\"","");

                if (str_point!=null && !str_point.equalsIgnoreCase(""))
                {
                    if (status==1){
                        Toast.makeText(Single_digit_biding.this, "Bid amount is greater than wallet amount", Toast.LENGTH_SHORT).show();
                    }else if (bid_status==1){
                        Toast.makeText(Single_digit_biding.this, "minimum Bid amount is "+bid_price, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        showpop_single_digit_history();
                    }
                }else {
                    Toast.makeText(Single_digit_biding.this, "Please enter any point", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    //Get Single Digit LIst
    public void get_single_digit_list()
    {
        dialog.show();
        // A new Retrofit instance is built for each call, using the base URL from a string
        // resource and a Gson converter for Comman_Model.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        // Sends the game id from the intent and the user id stored under "id" in default
        // preferences, which is "" if it is not stored.
        Call<Comman_Model> call = api.get_single_digit(getIntent().getStringExtra("id"),sp.getString("id",""));
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {
                // A response without a body only closes the progress dialog, which leaves the list
                // empty and the wallet amount unset.
                if (response.body() == null) {
                    dialog.dismiss();
                    return;
                }
                // The wallet amount is read before the success check, so it is set from any
                // response body that has one.
                if (response.body().getAmount() != null) {
                    txt_wallte_amt.setText(response.body().getAmount());
                    Wallet_amt= Double.valueOf(response.body().getAmount());
                }
                if (response.body().getSuccess().equalsIgnoreCase("1"))
                {
                    // category_arr is replaced only on success (until then it is empty), and the
                    // adapter's item count reads it.
                    category_arr=response.body().getSingle_digit_array();
                    // The adapter is created only after category_arr is replaced, because it reads
                    // the outer field directly rather than a copy.
                    adapter=new single_digit_list_Adapter(Single_digit_biding.this);
                    recycler_view.setAdapter(adapter);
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
     * Rows for the loaded digits, each with an editable point; it reads and writes the activity's
     * category_arr, so edits persist in that list beyond the row views.
     */
    public class single_digit_list_Adapter extends RecyclerView.Adapter<single_digit_list_Adapter.Holder>
    {
        private Activity context;

        public single_digit_list_Adapter(Activity context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return category_arr.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_digit, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {

            // The watcher below captures this bind's position and holder, which is why the old
            // watcher must be removed first.
            holder.txt_digit.setText(category_arr.get(position).getSingle_digit());
            // A recycled row drops the watcher of the row it showed before and shows this row's
            // own point, so typing writes only to this position.
            holder.edit_point.removeTextChangedListener(holder.watcher);
            holder.edit_point.setText(category_arr.get(position).getPoint());
            holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Each keystroke clears bid_status. The minimum check runs before the wallet
                    // check, and each one only shows an error on the field without blocking input.
                    bid_status=0;
                    if (s!=null && !s.toString().equalsIgnoreCase("null") && !s.toString().equalsIgnoreCase("")){
                        if (bid_price > Double.valueOf(s.toString())){
                            holder.edit_point.setError("minimum Bid amount is "+bid_price);
                            holder.edit_point.requestFocus();
                        }else if (Wallet_amt < Double.valueOf(s.toString())){
                            holder.edit_point.setError("Bid amount is greater than wallet amount");
                            holder.edit_point.requestFocus();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Replaces the row with a new model that carries only point, digit and id,
                    // e.g. typing 50 in row 3 stores point "50" at index 3; any other fields of
                    // the old model are not copied.
                    Comman_Model model=new Comman_Model();
                    model.setPoint(holder.edit_point.getText().toString());
                    model.setSingle_digit(category_arr.get(position).getSingle_digit());
                    model.setId(category_arr.get(position).getId());
                    category_arr.set(position, model);
                }
            };
            holder.edit_point.addTextChangedListener(holder.watcher);
        }

        /**
         * watcher keeps the listener currently attached to edit_point so the next bind can detach
         * it.
         */
        class Holder extends RecyclerView.ViewHolder {

            EditText edit_point;
            TextView txt_digit;
            TextWatcher watcher;

            public Holder(View itemView) {
                super(itemView);
                edit_point=itemView.findViewById(R.id.edit_point);
                txt_digit=itemView.findViewById(R.id.txt_digit);
            }
        }
    }

    //Insert Biding data
    public void insert_single_digit_bidding()
    {
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        // Posts the user id, bazzar id, game id, the comma-joined digit ids and points built on
        // submit, and is_open.
        Call<Comman_Model> call = api.insert_single_digit_bidding(sp.getString("id",""),
                getIntent().getStringExtra("bazzar_id"),getIntent().getStringExtra("id"),str_digit_id,str_point,is_open);
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {
                    if (response.body() != null && response.body().getSuccess().equalsIgnoreCase("1"))
                    {
                        Toast.makeText(Single_digit_biding.this, "Single Digit Biding Successfully", Toast.LENGTH_SHORT).show();
                        // On success the app goes to Home and closes this screen. On an unsuccessful
                        // response only the progress dialog is dismissed.
                        startActivity(new Intent(Single_digit_biding.this,Home.class));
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

    //Show Dailog History Popup
    public void showpop_single_digit_history()
    {
        // The dialog cannot be dismissed by back or by tapping outside; it closes through the
        // cancel button or when a successful insert finishes the activity.
        Dialog edtdialog=new Dialog(Single_digit_biding.this);
        edtdialog.setCancelable(false);
        edtdialog.setContentView(R.layout.dialog_history);
        edtdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(edtdialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        edtdialog.getWindow().setAttributes(lp);

        edtdialog.show();

        TextView txt_bid_amount=edtdialog.findViewById(R.id.txt_bid_amount),
                txt_wallet_amount_befor=edtdialog.findViewById(R.id.txt_wallet_amount_befor),
                txt_wallet_amount_after=edtdialog.findViewById(R.id.txt_wallet_amount_after);
        RecyclerView recycler_view=edtdialog.findViewById(R.id.recycler_view);

        // Points are summed as integers into the field amt, and any entry that fails
        // Integer.parseInt (for example "12.5") is skipped by the empty catch. amt is set back to
        // 0 only by the cancel button.
        for (int i=0;i < category_arr_str.size();i++)
        {
            try {
                amt=amt+ Integer.parseInt(category_arr_str.get(i));
            }catch (Exception e)
            {
            }
        }
        // For example, a wallet of 500 and points 10 and 25 give 500 − 35 = 465. DecimalFormat
        // "##.##" prints at most two decimals and drops trailing zeros, so 465.0 is shown as 465.
        Double wallte_after = Wallet_amt - amt;
        txt_wallet_amount_after.setText(new DecimalFormat("##.##").format(wallte_after));
        txt_wallet_amount_befor.setText(new DecimalFormat("##.##").format(Wallet_amt));
        txt_bid_amount.setText(new DecimalFormat("##.##").format(amt));

        // The list passed in sets only the row count; rows are bound from digit_arr_str and
        // category_arr_str, which have the same length because all three lists are filled in the
        // same loop.
        recycler_view.setAdapter(new Biding_Adapter(digit_id_arr_str));

        PushDownAnim.setPushDownAnimTo(edtdialog.findViewById(R.id.txt_cancel)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v)
            {
                amt=0;
                edtdialog.dismiss();
            }
        });

        PushDownAnim.setPushDownAnimTo(edtdialog.findViewById(R.id.txt_submit_game)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v)
            {
                // The total is checked against the wallet again before sending, using the amt
                // computed when the dialog opened.
                if (Wallet_amt < amt){
                    Toast.makeText(Single_digit_biding.this, "Bid amount is greater than wallet amount", Toast.LENGTH_SHORT).show();
                }else {
                    insert_single_digit_bidding();
                }
            }
        });
    }

    /**
     * Confirmation rows for the bids about to be sent; its field category_arr shadows the
     * activity's list and holds the digit ids used for the count.
     */
    public class Biding_Adapter extends RecyclerView.Adapter<Biding_Adapter.Holder>
    {
        ArrayList<String> category_arr;

        public Biding_Adapter(ArrayList<String> category_arr) {
            this.category_arr = category_arr;
        }

        @Override
        public int getItemCount() {
            return category_arr.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_biding_single_digit, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.txt_digit.setText(digit_arr_str.get(position));
                holder.txt_point.setText(category_arr_str.get(position));
                // A row whose point is empty is collapsed, so only digits with an amount take up
                // space.
                if (category_arr_str.get(position).equalsIgnoreCase("")) {
                    holder.liner.setVisibility(View.GONE);
                } else {
                    holder.liner.setVisibility(View.VISIBLE);
                }
                // Every row gets the same Open or Close label, taken from is_open when the row is
                // bound.
                if(is_open.equalsIgnoreCase("1")){
                    holder.txt_open_close.setText("Open");
                }else {
                    holder.txt_open_close.setText("Close");
                }
        }

        class Holder extends RecyclerView.ViewHolder {

            LinearLayout liner;
            TextView txt_point,txt_digit,txt_open_close;

            public Holder(View itemView) {
                super(itemView);
                liner=itemView.findViewById(R.id.liner);
                txt_point=itemView.findViewById(R.id.txt_point);
                txt_digit=itemView.findViewById(R.id.txt_digit);
                txt_open_close=itemView.findViewById(R.id.txt_open_close);
            }
        }
    }
}
