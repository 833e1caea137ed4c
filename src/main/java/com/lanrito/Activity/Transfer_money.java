/*
 * Transfer screen that loads the user's wallet balance and transfer history, then sends points to
 * another mobile number. Get_Wallet_Details fills the wallet field, the TB balance text and either
 * the history list or the ND empty view. The transfer button checks its inputs against that wallet
 * value before Transfer_Points posts the transfer. A successful transfer calls Get_Wallet_Details
 * again, which refreshes the balance and the list. One non-cancelable ProgressDialog is shown for
 * each request and dismissed on every callback path.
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

import com.lanrito.Adapter.Adapter_Transfer;
import com.lanrito.Helper.Api;
import com.lanrito.Model.Comman_Model;
import com.lanrito.R;
import com.thekhaeng.pushdownanim.PushDownAnim;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static com.thekhaeng.pushdownanim.PushDownAnim.MODE_SCALE;

public class Transfer_money extends AppCompatActivity {

    ListView list;
    LinearLayout ND;
    EditText amount, mobie_no;
    TextView TB, Btn_Withdrawl;

    SharedPreferences sp;
    SharedPreferences.Editor ed;
    ProgressDialog dialog;
    // no amount is within the wallet until Get_Wallet_Details loads it
    Double wallet = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_money);
        sp = PreferenceManager.getDefaultSharedPreferences(Transfer_money.this);
        ed = sp.edit();

        // Not cancelable, so the dialog can be closed only by the dismiss calls in the callbacks.
        dialog = new ProgressDialog(Transfer_money.this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        list = findViewById(R.id.list);
        ND = findViewById(R.id.ND);
        TB = findViewById(R.id.TB);
        amount = findViewById(R.id.amount);
        mobie_no = findViewById(R.id.mobie_no);



        Btn_Withdrawl = findViewById(R.id.Btn_Withdrawl);

        // Started on create only. Returning to this screen does not reload the balance.
        Get_Wallet_Details();

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.back))
                .setScale(MODE_SCALE, 0.89f).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        PushDownAnim.setPushDownAnimTo(Btn_Withdrawl)
                .setScale(MODE_SCALE, 0.89f).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order: mobile empty, amount empty, amount over balance, own
                // number, then transfer. With wallet 500.0, "600" sets an error on the amount
                // field, while "500" passes because the test is strictly less-than.
                if (mobie_no.getText().toString().length() == 0) {
                    Toast.makeText(Transfer_money.this, "Please enter mobile no.", Toast.LENGTH_SHORT).show();
                } else if (amount.getText().toString().length() == 0) {
                    Toast.makeText(Transfer_money.this, "Please enter Amount", Toast.LENGTH_SHORT).show();
                } else if (wallet < Double.valueOf(amount.getText().toString())) {
                    amount.setError("Transfer Amount is greater than wallet amount");
                    amount.requestFocus();
                } else if (sp.getString("mo_no", "").equalsIgnoreCase(mobie_no.getText().toString())) {
                    Toast.makeText(Transfer_money.this, "Please check mobile no.", Toast.LENGTH_SHORT).show();
                } else {
                    Transfer_Points(amount.getText().toString());
                }

            }
        });


    }


    /**
     * Requests the transfer details for the stored "id", or an empty string if none is stored, and
     * fills the balance and the history from the reply.
     */
    public void Get_Wallet_Details() {

        dialog.show();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);

        Call<Comman_Model> call = api.get_transfer_detail(sp.getString("id", ""));
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {
                if (response.body() == null) {
                    dialog.dismiss();
                    return;
                }

                // The balance is set before the success check, so it updates even when there is no
                // history to show.
                wallet = Double.valueOf(response.body().getWallet_amount());
                // Shows the Double's default text, for example 250 becomes "250.0 ₹".
                TB.setText(wallet + " ₹");
                // "1" shows the list built by Adapter_Transfer. Any other value shows the ND view
                // and hides the list.
                if (response.body().getSuccess().equalsIgnoreCase("1")) {
                    ND.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);

                    list.setAdapter(new Adapter_Transfer(Transfer_money.this, response.body().getTransfer_detail_list()));
                } else {
                    ND.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                // On failure, wallet and the views keep their previous values, or 0.0 on the first
                // load.
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the sender id, the recipient number and the amount. All three are read from
     * preferences or the fields at call time.
     */
    public void Transfer_Points(String amt) {

        dialog.show();

        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);

        Call<Comman_Model> call = api.insert_transfer_point(sp.getString("id", ""), mobie_no.getText().toString(), amount.getText().toString());
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {
                if (response.body() == null) {
                    dialog.dismiss();
                    return;
                }
                // "1" reloads the details and clears only the amount, so the recipient number
                // stays filled in. Any other value is reported as an unregistered mobile number.
                if (response.body().getSuccess().equalsIgnoreCase("1")) {

                    Get_Wallet_Details();
                    amount.setText("");
                    Toast.makeText(Transfer_money.this, "Transfer money successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Transfer_money.this, "Mobile no. not register", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                // On failure the dialog is closed with no message, and the balance is not
                // reloaded.
                dialog.dismiss();
            }
        });
    }

}
