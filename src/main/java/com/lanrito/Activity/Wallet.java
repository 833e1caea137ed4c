/*
 * Wallet hub screen. Its tiles open the add-fund, UPI add-fund, withdraw, fund-request,
 * bank-detail and transfer screens. On every onResume it fetches the wallet details for the stored
 * "id", shows the amount, and shows or hides the UPI and transfer tiles according to flags from
 * the server. Because the fetch runs on resume, the figures refresh whenever the user comes back
 * from any of these screens.
 */
package com.lanrito.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

import static com.thekhaeng.pushdownanim.PushDownAnim.MODE_SCALE;

public class Wallet extends AppCompatActivity {

    TextView txt_wallete_amt;

    ProgressDialog dialog;

    SharedPreferences sp;
    SharedPreferences.Editor ed;

    /**
     * The only two tiles whose visibility the server controls. All other tiles are always active.
     */
    LinearLayout liner_add_fund_upi,liner_transfer_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet);

        sp = PreferenceManager.getDefaultSharedPreferences(Wallet.this);
        ed = sp.edit();


        // Not cancelable, so only the callbacks in get_detail close the dialog.
        dialog = new ProgressDialog(Wallet.this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        txt_wallete_amt = findViewById(R.id.txt_wallete_amt);
            liner_add_fund_upi = findViewById(R.id.liner_add_fund_upi);
        liner_transfer_money = findViewById(R.id.liner_transfer_money);

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.img_back))
                .setScale(MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        onBackPressed();
                    }
                });




        // Looks up the same view that is held in liner_add_fund_upi. Hiding it in get_detail also
        // removes this click target.
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.liner_add_fund_upi))
                .setScale(MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        startActivity(new Intent(Wallet.this, Wallet_Add_fund_UPI.class));

                    }
                });

        // Regular add-fund tile. Unlike the UPI tile, it is never hidden by this screen.
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.liner_add_fund))
                .setScale(MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                        startActivity(new Intent(Wallet.this, Wallet_Add_fund.class));

                    }
                });


        PushDownAnim.setPushDownAnimTo(findViewById(R.id.liner_withdraw_fund))
                .setScale(MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                        startActivity(new Intent(Wallet.this, Withdraw_Fund.class));

                    }
                });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.liner_fund_request))
                .setScale(MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                        startActivity(new Intent(Wallet.this, Fund_Request_history.class));

                    }
                });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.liner_bank_detail))
                .setScale(MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                        startActivity(new Intent(Wallet.this, Bank_detail.class));

                    }
                });


        // Opens Transfer_money. That screen loads its own balance, and this screen's onResume
        // refreshes the amount shown here on return.
        PushDownAnim.setPushDownAnimTo(liner_transfer_money)
                .setScale(MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                        startActivity(new Intent(Wallet.this, Transfer_money.class));

                    }
                });


    }

    /**
     * Runs after onCreate and again each time the screen returns to the foreground, so the fetch
     * repeats on every visit.
     */
    @Override
    protected void onResume() {
        super.onResume();
        get_detail();

    }

    /**
     * Calls get_detail_array with the stored "id", or an empty string if none is stored, and
     * updates the views only on a "1" reply.
     */
    public void get_detail() {
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        Call<Comman_Model> call = api.get_detail_array(sp.getString("id", ""));
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {
                // A null body or any flag other than "1" leaves the amount text and both tiles as
                // they were, either from the layout or from the last good reply.
                if (response.body() != null && response.body().getSuccess().equalsIgnoreCase("1")) {
                    Log.e("Wallet", "" + response.toString());
                    // Shows the amount as the server sent it, followed by " ₹".
                    txt_wallete_amt.setText(response.body().getAmount()+" ₹");

                    // Only "1", in any case, shows the UPI tile. "0" or any other value hides it.
                    if(response.body().getIs_upi().equalsIgnoreCase("1")){
                        liner_add_fund_upi.setVisibility(View.VISIBLE);
                    }else {
                        liner_add_fund_upi.setVisibility(View.GONE);
                    }

                    // The transfer tile follows the same rule, using its own flag.
                    if(response.body().getTransfer_status().equalsIgnoreCase("1")){
                        liner_transfer_money.setVisibility(View.VISIBLE);
                    }else {
                        liner_transfer_money.setVisibility(View.GONE);
                    }

                }
                // Runs for every response, including a null body, so the dialog never stays open
                // after a reply.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                // A failed request closes the dialog without a message or a log entry.
                dialog.dismiss();
            }
        });
    }

}
