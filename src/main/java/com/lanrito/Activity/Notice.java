/*
 * Shows a notice screen loaded from the server and lets the user open a chat with the contact
 * number it returns. onCreate prepares a progress dialog, starts get_Notice, and wires the back
 * and number taps. get_Notice fills the withdrawal, contact and notice views only when the reply
 * reports success "1". The number tap reads whatever text the contact view holds at that moment,
 * so before the reply arrives it uses the layout's initial text.
 */
package com.lanrito.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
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

public class Notice extends AppCompatActivity {
    TextView txt_notice, txt_withdrawal,txt_number;
    /**
     * Not cancellable, so the screen stays blocked until get_Notice's callback dismisses it, which
     * every branch does.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        txt_withdrawal = findViewById(R.id.txt_withdrawal);
        txt_number = findViewById(R.id.txt_number);
        txt_notice = findViewById(R.id.txt_notice);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        get_Notice();

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.img_back)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        PushDownAnim.setPushDownAnimTo(txt_number).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Prepends country code and a space: "9876543210" becomes "+91 9876543210", which
                // is appended to the URL as is.
                String contacctNumber = "+91 " + txt_number.getText().toString();
                try {
                    String url = "https://api.whatsapp.com/send?phone=" + contacctNumber;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Both packages are checked, and the business app wins when both are
                    // installed.
                    boolean installed = whatsappInstalledOrNot("com.whatsapp");
                    boolean installedBussiness = whatsappInstalledOrNot("com.whatsapp.w4b");

                    PackageManager packageManager = getApplicationContext().getPackageManager();
                    if (installedBussiness) {
                        i.setPackage("com.whatsapp.w4b");
                        // Repeats the installed check. This call is what can throw
                        // NameNotFoundException, which the catch below handles.
                        packageManager.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
                    } else if (installed) {
                        i.setPackage("com.whatsapp");
                        packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    }
                    // If neither app is installed, no package is set, and the URL goes to whatever
                    // activity can view it.
                    i.setData(Uri.parse(url));

                    // Verify it resolves
                    if (i.resolveActivity(packageManager) != null) {
                        startActivity(i);
                    } else {
                        Toast.makeText(Notice.this, "WhatsApp application not found", Toast.LENGTH_SHORT).show();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    public void get_Notice() {
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Notice.this.getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        Call<Comman_Model> call = api.get_notice();
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {
                // The null check comes first, so an empty or failed reply leaves the views
                // unchanged; the success match ignores case.
                if (response.body() != null && response.body().getSuccess().equalsIgnoreCase("1")) {

                    txt_withdrawal.setText(response.body().getWithdrawal());
                    txt_number.setText(response.body().getContact());
                    txt_notice.setText(response.body().getNotice());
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
     * Returns true when the package manager knows the package; NameNotFoundException is treated as
     * not installed.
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
