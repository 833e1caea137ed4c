/*
 * Shows the user's balance, withdrawal window and limits, and a history of earlier withdrawal
 * requests, and sends a new request for a typed amount. onCreate starts get_detail, which loads
 * the balance and limits into fields, and Get_Request_History, which fills the list or shows the
 * empty view. The button checks the amount against those fields before get_withdraw_request posts
 * it. On success that method reloads both the history and the details so the new request is
 * reflected. All three calls use the "id" preference as the user key and share one progress
 * dialog.
 */
package com.lanrito.Activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrito.Adapter.Adapter_fund_request_history;
import com.lanrito.Helper.Api;
import com.lanrito.Helper.OnSingleClickListener;
import com.lanrito.Model.Comman_Model;
import com.lanrito.R;
import com.thekhaeng.pushdownanim.PushDownAnim;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Withdraw_Fund extends AppCompatActivity {

 /**
  * Shared by three calls that can be in flight at once, so the first callback to finish dismisses
  * it even while another call is pending.
  */
 ProgressDialog dialog;
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    EditText edit_withdraw_amt;
    TextView txt,txt_wallete_amt,txt_request_sent;
    // no amount is within the limits until get_detail loads them
    Double min_withdrawal=0.0,max_withdrawal=0.0,Wallet_amt;
    ListView list;
    LinearLayout ND;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw__fund);

        sp = PreferenceManager.getDefaultSharedPreferences(this);
         ed = sp.edit();
         dialog=new ProgressDialog(this);
         dialog.setMessage("Loading...");
         dialog.setCancelable(false);


         txt =findViewById(R.id.txt);
         txt_wallete_amt = findViewById(R.id.TB);
        edit_withdraw_amt=findViewById(R.id.amount);
        txt_request_sent=findViewById(R.id.Btn_Withdrawl);
        list = findViewById(R.id.list);
        ND =findViewById(R.id.ND);

        // This and Get_Request_History at the end of onCreate are both enqueued right away, and
        // their callbacks can arrive in either order.
        get_detail();


        PushDownAnim.setPushDownAnimTo(findViewById(R.id.img_back)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });


        PushDownAnim.setPushDownAnimTo(txt_request_sent).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The checks run in order (empty, range, balance), and only the first one that
                // fails sets an error.
                if (edit_withdraw_amt.getText().toString().length() == 0){
                    edit_withdraw_amt.setError("please enter amount");
                    edit_withdraw_amt.requestFocus();
                }
                else if (min_withdrawal > Double.valueOf(edit_withdraw_amt.getText().toString()) ||max_withdrawal<=Double.valueOf(edit_withdraw_amt.getText().toString()) ) {
                    edit_withdraw_amt.setError("Amount should be minimum " + min_withdrawal + " and maxmimum " + max_withdrawal);
                    edit_withdraw_amt.requestFocus();
                }
                else if (Wallet_amt<Integer.parseInt(edit_withdraw_amt.getText().toString())){
                    edit_withdraw_amt.setError("Withdraw Amount is greater than wallet amount");
                    edit_withdraw_amt.requestFocus();
                }
                else {
                    // The amount is sent as the typed text.
                    get_withdraw_request(edit_withdraw_amt.getText().toString());
                }
            }
        });

        Get_Request_History();
    }

    public void get_detail() {
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<Comman_Model> call = api.get_detail_array(sp.getString("id", ""));
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {
                // Without a body or success "1", the fields keep their previous values.
                if (response.body() != null && response.body().getSuccess().equalsIgnoreCase("1")) {



                    txt_wallete_amt.setText("₹  " + response.body().getAmount() + " / -");
                    // The opening and closing times come from the server as given.
                    txt.setText("Withdraw is open now, withdraw timing is from "+response.body().getWithdraw_open_time()+" to "+response.body().getWithdraw_close_time());

                    min_withdrawal=Double.valueOf(response.body().getMin_withdrawal());
                    max_withdrawal=Double.valueOf(response.body().getMax_withdrawal());
                    // Parsed from the same amount string that is displayed above.
                    Wallet_amt=Double.valueOf(response.body().getAmount());

                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    public void get_withdraw_request(final String Wamnt) {
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<Comman_Model> call = api.add_withdrawal_request(sp.getString("id", ""), Wamnt);
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {
                // With no body, the method only closes the dialog.
                if (response.body() == null) {
                    dialog.dismiss();
                    return;
                }
                // On "1" both reloads call dialog.show again, but the dismiss at the end of this
                // method runs right after, so the dialog can close before the reloads return.
                if (response.body().getSuccess().equalsIgnoreCase("1")) {
                    Get_Request_History();
                    get_detail();
                    Toast.makeText(Withdraw_Fund.this, "Withdraw request sent Sucessfully.", Toast.LENGTH_SHORT).show();
                    edit_withdraw_amt.setText("");
                } else if (response.body().getSuccess().equalsIgnoreCase("3")) {
                    Toast.makeText(Withdraw_Fund.this, "Withdraw Time Over", Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    public void Get_Request_History() {
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<Comman_Model> call = api.get_withdrawal(sp.getString("id", ""));
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {
                // Dismissed before the null check so that every response path closes it.
                dialog.dismiss();
                if (response.body() == null) {
                    return;
                }
                // "1" shows the request list through the adapter; any other value shows ND and
                // hides the list.
                if (response.body().getSuccess().equalsIgnoreCase("1")) {
                    ND.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                    list.setAdapter(new Adapter_fund_request_history(Withdraw_Fund.this, response.body().getDetail_list()));
                } else {
                    ND.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }





}
