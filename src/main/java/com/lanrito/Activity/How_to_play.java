/*
 * Shows the rules text: onCreate wires a back button and a non-cancelable dialog, then sends a
 * single request, and when the reply's success is "1" its HTML description is rendered into
 * txt_des.
 */
package com.lanrito.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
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

public class How_to_play extends AppCompatActivity {
    TextView txt_des;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_play);

        // The back icon runs the same path as the system back key.
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.img_back))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        onBackPressed();
                    }
                });

        dialog=new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        txt_des=findViewById(R.id.txt_des);

        // Called only from onCreate, so the text is not fetched again on resume.
        get_Ruls();

    }

    /**
     * The non-cancelable dialog stays up until a response arrives or the request fails; a failed
     * request is not sent again.
     */
    public void get_Ruls() {
        dialog.show();
        // A new Retrofit is built against the comman_url string resource, as the home screen does.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        final Api api = retrofit.create(Api.class);
        Call<Comman_Model> call = api.get_ruls();
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {

                // The text is filled only when a reply has success "1"; otherwise the layout's own
                // text remains.
                if (response.body() != null && response.body().getSuccess().equalsIgnoreCase("1")) {
                    // Html.fromHtml turns the description's HTML tags into styled text instead of
                    // showing them raw.
                    txt_des.setText(Html.fromHtml(response.body().getDescription()));
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }
}
