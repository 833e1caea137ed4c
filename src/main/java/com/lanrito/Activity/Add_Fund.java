/*
 * Shows the user's wallet amount and opens a WhatsApp chat with the number shown on screen.
 * onCreate wires the views and the two tap handlers, then calls get_detail. get_detail sends the
 * stored "id" preference to the server and writes the returned amount into txt_wallete_amt. The
 * chat handler uses whatsappInstalledOrNot to pick which of two app packages should receive the
 * link.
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
import android.widget.TextView;
import android.widget.Toast;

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

public class Add_Fund extends AppCompatActivity
{
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    ProgressDialog dialog;

    TextView txt_wallete_amt,txt_whatsapp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add__fund);
        sp= PreferenceManager.getDefaultSharedPreferences(this);
        ed=sp.edit();

        // The progress dialog is created once here and reused by get_detail, which shows it before
        // the request and dismisses it in both callbacks.
        dialog=new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        txt_wallete_amt=findViewById(R.id.txt_wallete_amt);
        txt_whatsapp=findViewById(R.id.txt_whatsapp);


        // The back icon goes through onBackPressed, so it leaves the screen the same way the
        // system back key does.
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.img_back)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener( new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v)
            {
               onBackPressed();
            }
        });
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.Liner_whatsapp)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener( new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v)
            {
                // Using country code
                String tempNumStr = "+91 "+txt_whatsapp.getText().toString();

                try {
                    String url = "https://api.whatsapp.com/send?phone=" + tempNumStr;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    boolean installed = whatsappInstalledOrNot("com.whatsapp");
                    boolean installed_business = whatsappInstalledOrNot("com.whatsapp.w4b");
                    PackageManager packageManager = getApplicationContext().getPackageManager();
                    // The business package is checked first, so when both apps are installed the
                    // link opens there. With neither installed no package is set, and any app that
                    // handles the https link, such as a browser, may receive it.
                    if (installed_business) {
                        intent.setPackage("com.whatsapp.w4b");
                        // getPackageInfo repeats the installed check and can throw
                        // NameNotFoundException; the catch below only logs it, and the tap then
                        // does nothing visible.
                        packageManager.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
                    } else if (installed) {
                        intent.setPackage("com.whatsapp");
                        packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    }
                    intent.setData(Uri.parse(url));
                    // resolveActivity returns null when no installed activity accepts the intent,
                    // and in that case a toast is shown instead of starting the intent.
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(Add_Fund.this, "WhatsApp application not found", Toast.LENGTH_SHORT).show();
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        get_detail();

    }
    /**
     * Returns true when getPackageInfo finds the package and false when it throws
     * NameNotFoundException. The returned package info is discarded, so the GET_ACTIVITIES flag
     * has no effect on the result.
     */
    private boolean whatsappInstalledOrNot(String packageName) {
        PackageManager packageManager = getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    public void get_detail()
    {
        // The dialog cannot be cancelled and is dismissed when the request ends, answered or not,
        // so it blocks the screen until then.
        dialog.show();
        // A new Retrofit client with a Gson converter is built on each call, using the base URL
        // from the comman_url string resource.
        Retrofit retrofit=new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api=retrofit.create(Api.class);
        // The user id comes from the "id" preference; if it was never stored, an empty string is
        // sent.
        Call<Comman_Model> call=api.get_detail_array(sp.getString("id",""));
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response)
            {
                // The amount is shown only when success equals "1", ignoring case; otherwise, or
                // when an HTTP error leaves no body, the label keeps its layout text.
                if(response.body() != null && response.body().getSuccess().equalsIgnoreCase("1"))
                {
                    // For an amount of 250 the label reads "RS  250 / -", with two spaces after
                    // RS.
                    txt_wallete_amt.setText("RS  "+response.body().getAmount()+" / -");
                }
                dialog.dismiss();
            }
            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                // On failure the dialog is closed and the label keeps its layout text.
                dialog.dismiss();
            }
        });
    }


}
