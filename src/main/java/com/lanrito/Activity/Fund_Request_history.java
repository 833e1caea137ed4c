/*
 * Lists the withdrawal requests for the user id saved under "id", or shows a no-data panel when
 * the server reports none. onCreate sets up a blocking progress dialog, the back button and the
 * views, then Get_Request_History asks the server for the requests. The reply decides which of the
 * list and the ND panel is visible, and the list's rows come from Adapter_fund_request_history.
 */
package com.lanrito.Activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrito.Adapter.Adapter_fund_request_history;
import com.lanrito.Helper.Api;
import com.lanrito.Model.Comman_Model;
import com.lanrito.R;
import com.thekhaeng.pushdownanim.PushDownAnim;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fund_Request_history extends AppCompatActivity {
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    ProgressDialog dialog;
    ListView list;
    LinearLayout ND;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_request_history);
        // These default preferences hold the "id" value that the request sends.
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        ed = sp.edit();
        dialog=new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        list = findViewById(R.id.list);
        ND=findViewById(R.id.ND);
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.back)).
                setScale(PushDownAnim.MODE_SCALE, 0.89f).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
        Get_Request_History();
    }
    public void Get_Request_History() {
        // The dialog is non-cancelable, so the screen stays blocked until onResponse or onFailure
        // dismisses it.
        dialog.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        // When no "id" is stored, the default is sent as is and the server's reply decides what is
        // shown.
        Call<Comman_Model> call = api.get_withdrawal_request(sp.getString("id", ""));
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, final Response<Comman_Model> response) {
                // Dismissed before the body checks so it also closes when the early return below
                // is taken.
                dialog.dismiss();
                // A reply with an error status has no body; returning here leaves both views in
                // their layout state.
                if (response.body() == null) {
                    return;
                }
                // A success value of "1", ignoring case, shows the list filled from the reply's
                // detail list; any other value hides the list and shows the ND panel.
                if (response.body().getSuccess().equalsIgnoreCase("1")) {
                    ND.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                    list.setAdapter(new Adapter_fund_request_history(Fund_Request_history.this,response.body().getDetail_list()));
                } else {
                    ND.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                // A failed call only closes the dialog.
                dialog.dismiss();
            }
        });
    }
}
