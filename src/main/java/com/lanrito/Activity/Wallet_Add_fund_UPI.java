/*
 * Keeps Wallet_Add_fund's screen but points both of its server calls at the UPI wallet.
 * wallet_detail hands the parent a UPI details request in place of its own, and Add_Wallet posts
 * the add-fund request for the typed amount. After an accepted request, the amount field is
 * cleared and the parent's Get_Wallet_Details reloads the wallet, so the new request shows without
 * a manual refresh.
 */
package com.lanrito.Activity;

import android.widget.Toast;

import com.lanrito.Helper.Api;
import com.lanrito.Model.Comman_Model;
import com.lanrito.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The UPI twin of Wallet_Add_fund, on the same screen: the UPI wallet's amount and transactions, and a
 * request to add the typed amount by UPI.
 */
public class Wallet_Add_fund_UPI extends Wallet_Add_fund {

    /**
     * Builds the details call for the value stored under "id" in sp, but does not send it; the
     * caller enqueues it.
     */
    @Override
    Call<Comman_Model> wallet_detail(Api api) {
        return api.get_upi_wallet_detail(sp.getString("id", ""));
    }

    /**
     * amt is sent as the user typed it, and the reply code decides which toast appears, if any.
     */
    @Override
    public void Add_Wallet(final String amt) {
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<Comman_Model> call = api.add_upi_amount(sp.getString("id", ""), amt);
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {
                dialog.dismiss();
                // A reply without a body ends here silently, with the dialog already closed.
                if (response.body() == null) {
                    return;
                }
                // "1" means the request was accepted and "3" means one is already pending. Any
                // other code shows nothing.
                if (response.body().getSuccess().equalsIgnoreCase("1")) {
                    amount.setText("");
                    Toast.makeText(Wallet_Add_fund_UPI.this, "Add fund request sent Successfully.", Toast.LENGTH_SHORT).show();
                    // Reloads the wallet through the parent, so the amount and transactions
                    // include the new request.
                    Get_Wallet_Details();
                } else if (response.body().getSuccess().equalsIgnoreCase("3")) {
                    Toast.makeText(Wallet_Add_fund_UPI.this, "All Ready one request Pending.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }
}
