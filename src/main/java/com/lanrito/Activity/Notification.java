/*
 * Lists the signed-in user's notifications. onCreate builds a progress dialog, wires the back
 * button, and calls get_notification_list. That method sends the user id saved in default
 * preferences at login or registration. When the reply reports success "1", it installs a new
 * Notification_list_Adapter over the returned list with a fall-down layout animation. The progress
 * dialog is dismissed on every outcome.
 */
package com.lanrito.Activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrito.Adapter.Notification_list_Adapter;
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

public class Notification extends AppCompatActivity {
    ProgressDialog dialog;
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    RecyclerView recycler_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        ed = sp.edit();

        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        // Not cancellable, so the screen stays blocked until a callback dismisses it.
        dialog.setCancelable(false);
        recycler_view = findViewById(R.id.recycler_view);
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.img_back)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
        get_notification_list();

    }

    public void get_notification_list() {
        dialog.show();

        Retrofit retrofit = new Retrofit.Builder().baseUrl(Notification.this.getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        // Sends the "id" saved at login or registration. If none was saved, an empty string is
        // sent.
        Call<Comman_Model> call = api.get_local_notification(sp.getString("id", ""));

        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {
                if (response.body() != null && response.body().getSuccess().equalsIgnoreCase("1")) {

                    // The layout animation is set before the adapter, so the first layout of the
                    // new items plays it.
                    int resId = R.anim.layout_animation_fall_down;
                    LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(Notification.this, resId);
                    recycler_view.setLayoutAnimation(animation);
                    // Each call installs a new adapter, which replaces the shown list rather than
                    // adding to it.
                    recycler_view.setAdapter(new Notification_list_Adapter(Notification.this, response.body().getNoti()));

                }
                // Runs after either branch, so a null body or a failed status still closes the
                // progress dialog.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }
}
