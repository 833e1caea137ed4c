/*
 * Shows the app's contact details and turns them into call, email and WhatsApp shortcuts. onCreate
 * wires the back button and first listeners that act on whatever text the views hold, then
 * get_contac_us fetches the details with Retrofit behind a blocking progress dialog. On a reply
 * whose success value is "1", the callback fills the views, replaces the call and email listeners
 * with ones that read the reply itself, and adds the WhatsApp listener. whatsappInstalledOrNot
 * decides which WhatsApp package the chat link is pinned to.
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

public class Contact_us extends AppCompatActivity {

    TextView txt_email, txt_call, txt_whatsapp;
    /**
     * Shared by onCreate and the request callback, which dismisses it on both success and failure.
     */
    ProgressDialog dialog;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        // Non-cancelable, so the screen stays blocked from the request below until it ends.
        dialog.setCancelable(false);
        txt_email = findViewById(R.id.txt_email);
        txt_call = findViewById(R.id.txt_call);

        txt_whatsapp = findViewById(R.id.txt_whatsapp);

        // Pressing the back image shrinks it to 89% scale and then leaves the screen through
        // onBackPressed.
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.img_back)).
                setScale(PushDownAnim.MODE_SCALE, 0.89f).
                setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        onBackPressed();

                    }
                });

        // The request starts before the listeners below are set, and Retrofit runs its callback
        // later on the main thread, so these first listeners stay in place until a reply replaces
        // them.
        get_contac_us();
        txt_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather
                // than placing the call, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_VIEW);
                callIntent.setData(Uri.parse("tel:" + txt_call.getText().toString()));
                startActivity(callIntent);

            }
        });
        txt_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent(Intent.ACTION_SEND);

                // The message/rfc822 type marks the intent as an email message so email apps are
                // offered to handle it.
                sendIntent.setType("message/rfc822");
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{txt_email.getText().toString()});

                startActivity(sendIntent);
            }
        });
    }

    public void get_contac_us() {
        dialog.show();
        // A new client is built on each call, with the base URL taken from the comman_url string
        // resource and Gson turning the JSON reply into a Comman_Model.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<Comman_Model> call = api.get_contact_us();
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, final Response<Comman_Model> response) {
                // Only a reply with a success value equal to "1", ignoring case, fills the fields and
                // rebinds the taps; an error status (no body) or any other value leaves the
                // placeholder listeners in place.
                if (response.body() != null && response.body().getSuccess().equalsIgnoreCase("1")) {
                    txt_email.setText(response.body().getEmail());
                    txt_call.setText(response.body().getMo_no());
                    txt_whatsapp.setText(response.body().getWhatsapp_no());

                    // Set only here, so tapping the WhatsApp number does nothing until a
                    // successful reply arrives.
                    txt_whatsapp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A fixed +91 prefix is joined to the shown number; for example
                            // 9876543210 becomes "+91 9876543210", which is appended to the
                            // send?phone= link.
                            String element = "+91 " + txt_whatsapp.getText().toString();
                            try {
                                String url = "https://api.whatsapp.com/send?phone=" + element;
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // Both packages are probed so the intent can be pinned to one app;
                                // when neither is present no package is set, and the link can open
                                // in any app that handles it.
                                boolean isWhatsappInstalled = whatsappInstalledOrNot("com.whatsapp");
                                boolean isWhatsapp_bInstalled = whatsappInstalledOrNot("com.whatsapp.w4b");
                                PackageManager packageManager = getApplicationContext().getPackageManager();
                                // WhatsApp Business takes precedence over regular WhatsApp
                                if (isWhatsapp_bInstalled) {
                                    intent.setPackage("com.whatsapp.w4b");
                                    // Repeats the lookup already done; a NameNotFoundException
                                    // here jumps to the catch, which only prints the trace and
                                    // starts nothing.
                                    packageManager.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
                                } else if (isWhatsappInstalled) {
                                    intent.setPackage("com.whatsapp");
                                    packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                                }
                                intent.setData(Uri.parse(url));
                                // resolveActivity returns null when no installed app accepts the
                                // intent, and in that case the toast is shown instead.
                                if (intent.resolveActivity(packageManager) != null) {
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(Contact_us.this, "WhatsApp application not found", Toast.LENGTH_SHORT).show();
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });


                    txt_call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the number from the captured reply at tap time rather than
                            // from the view.
                            String call_no = response.body().getMo_no();
                            Intent callIntent = new Intent(Intent.ACTION_VIEW);
                            callIntent.setData(Uri.parse("tel:" + call_no));
                            startActivity(callIntent);
                        }
                    });
                    txt_email.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            // The body ends up as just two newline characters, so the composed
                            // email opens on empty lines.
                            StringBuilder body = new StringBuilder();
                            body.append("");
                            body.append('\n');
                            body.append('\n');

                            sendIntent.setType("message/rfc822");
                            // EXTRA_EMAIL takes an array of addresses; here it holds the single
                            // address from the reply.
                            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{response.body().getEmail()});
                            sendIntent.putExtra(Intent.EXTRA_TEXT, body.toString());

                            startActivity(sendIntent);
                        }
                    });
                }
                // Runs for any response; a failed call closes the dialog in onFailure.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                // A failed call is not repeated; the dialog closes and the placeholders stay.
                dialog.dismiss();
            }
        });

    }

    /**
     * Returns true only when the package manager knows the given package.
     */
    private boolean whatsappInstalledOrNot(String packageName) {
        // A NameNotFoundException means the package is not installed and gives false;
        // GET_ACTIVITIES only widens the info returned and does not change the test.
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
