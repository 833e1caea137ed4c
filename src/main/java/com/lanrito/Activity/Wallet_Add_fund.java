/*
 * Shows the signed-in user's wallet balance and transaction list, and sends a request to add money
 * to the wallet. onCreate loads the details through Get_Wallet_Details, which fills the balance,
 * stores the contact number and deposit limits, and switches between the list and the empty view.
 * The button checks that an amount was typed and then calls Add_Wallet. When the server accepts
 * the request, Add_Wallet opens a prefilled chat message to the number stored by
 * Get_Wallet_Details, so it depends on that call having returned first. Both calls read the user
 * id from default shared preferences and show the same progress dialog until their callback runs.
 */
package com.lanrito.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrito.Adapter.Adapter_Wallet;
import com.lanrito.Helper.Api;
import com.lanrito.Model.Comman_Model;
import com.lanrito.R;
import com.thekhaeng.pushdownanim.PushDownAnim;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Wallet_Add_fund extends AppCompatActivity {

    /**
     * One non-cancelable dialog is shared by both network calls, and every callback path dismisses
     * it.
     */
    ProgressDialog dialog;
    SharedPreferences sp;
    SharedPreferences.Editor ed;

    TextView TB,Btn_Withdrawl;
    ListView list;
    LinearLayout ND;
    EditText amount;
    /**
     * Parsed from server strings only when the details call reports success "1".
     */
    Double max_deposit,min_deposit;
    /**
     * Contact number from the details response; Add_Wallet puts "+91 " in front of it to build the
     * chat target.
     */
    String whatsapp_no;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_add_fund);
        // The "id", "name" and "mo_no" keys read from these preferences fall back to an empty
        // string when absent.
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        ed = sp.edit();

        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        list = findViewById(R.id.list);
        ND =findViewById(R.id.ND);
        TB = findViewById(R.id.TB);
        amount = findViewById(R.id.amount);
        Btn_Withdrawl = findViewById(R.id.Btn_Withdrawl);

        // Started before the listeners are attached; its result arrives asynchronously on the
        // callback.
        Get_Wallet_Details();

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.back)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        PushDownAnim.setPushDownAnimTo(Btn_Withdrawl).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only emptiness is checked here, so any non-empty text goes to the server as
                // typed.
                if (amount.getText().toString().length() == 0){
                    amount.setError("Plase enter Amount");
                    amount.requestFocus();

                }
                else {
                    Add_Wallet(amount.getText().toString());
                }
            }
        });




    }

    public void Get_Wallet_Details() {
        // Each call builds its own Retrofit client from the comman_url string resource.
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<Comman_Model> call = wallet_detail(api);
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {
                // Dismissed before parsing, so an exception swallowed by the catch below still
                // leaves the screen usable.
                dialog.dismiss();
                try {
                    // Any status other than 200 leaves the screen as it was.
                    if (response.code() == 200) {
                        whatsapp_no = response.body().getWhatsapp_no();
                        // The number and balance are applied before the success check, so they are
                        // shown even when success is not "1".
                        TB.setText(response.body().getWallet_amount() + " ₹");
                        // "1" means there is a transaction list to show; any other value shows ND
                        // and hides the list.
                        if (response.body().getSuccess().equalsIgnoreCase("1")) {
                            // Double.valueOf throws on a missing or non-numeric value; the catch
                            // then skips the list setup that follows.
                            max_deposit = Double.valueOf(response.body().getMax_deposit());
                            min_deposit = Double.valueOf(response.body().getMin_deposit());
                            ND.setVisibility(View.GONE);
                            list.setVisibility(View.VISIBLE);
                            list.setAdapter(new Adapter_Wallet(Wallet_Add_fund.this, response.body().getWallet_detail_list()));
                        } else {
                            ND.setVisibility(View.VISIBLE);
                            list.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                }


            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    // the request for the amount and transactions; Wallet_Add_fund_UPI asks for the UPI wallet's
    Call<Comman_Model> wallet_detail(Api api) {
        return api.get_wallet_detail(sp.getString("id", ""));
    }

    public void Add_Wallet( final String amt) {
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        // The amount is sent as the raw text from the field.
        Call<Comman_Model> call = api.add_amount_request(sp.getString("id", ""), amt);
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {
                // With no body, for example on an error status, the method only closes the dialog.
                if (response.body() == null) {
                    dialog.dismiss();
                    return;
                }

                // "1" means the request was accepted and "3" means one is already pending; any
                // other value only closes the dialog.
                if (response.body().getSuccess().equalsIgnoreCase("1")) {

                    // For example, a stored number 98765 gives the target "+91 98765".
                    String phoneNumber = "+91 "+ whatsapp_no;
                    try {
                        // The message names the user, their stored mobile number with a leading
                        // "+", and the requested amount.
                        String url = "https://api.whatsapp.com/send?phone=" + phoneNumber + "&text= Hello Team," + "\n" + "I am " + sp.getString("name", "") + " and my phone number is " + "+" + sp.getString("mo_no", "") + ".\n\n I want to add " + amt + "₹ in my wallet." + "\n\n" +  "Thank you";
                        Intent i = new Intent(Intent.ACTION_VIEW);


                        // When both apps are installed, the business app is the one chosen below.
                        boolean installed = whatsappInstalledOrNot("com.whatsapp");
                        boolean installed_business = whatsappInstalledOrNot("com.whatsapp.w4b");

                        PackageManager pm = getApplicationContext().getPackageManager();
                        // When neither is installed, no package is set, so any app that handles
                        // the link may open it.
                        if (installed_business){
                            i.setPackage("com.whatsapp.w4b");
                            pm.getPackageInfo( "com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
                        }else if (installed){
                            i.setPackage("com.whatsapp");
                            pm.getPackageInfo( "com.whatsapp", PackageManager.GET_ACTIVITIES);
                        }

                        i.setData(Uri.parse(url));
                        // A null result means no app handles the view intent; a toast is shown in
                        // place of calling startActivity.
                        if (i.resolveActivity(pm) != null) {
                            startActivity(i);
                        } else {
                            Toast.makeText(Wallet_Add_fund.this, "WhatsApp application not found", Toast.LENGTH_SHORT).show();
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The field is cleared only on the success path.
                    amount.setText("");

                } else if (response.body().getSuccess().equalsIgnoreCase("3")) {
                    Toast.makeText(Wallet_Add_fund.this, "All Ready one request Pending.", Toast.LENGTH_SHORT).show();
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
     * Returns true when the package manager finds the package and false when it throws
     * NameNotFoundException.
     */
    private boolean whatsappInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

}
