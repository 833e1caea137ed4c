package com.lanrito.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrito.Adapter.Game_rate_list_Adapter;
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

/**
 * Shows the list of game rates fetched from the server.
 */
public class Game_Rating extends AppCompatActivity {
    RecyclerView recycler_view;
    ProgressDialog dialog;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game__rating);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        recycler_view=findViewById(R.id.recycler_view);
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.img_back)).
                setScale(PushDownAnim.MODE_SCALE, 0.89f).
                setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                        onBackPressed();

                    }
                });

        get_game_rate();
    }

    public void get_game_rate() {
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<Comman_Model> call = api.get_all_game_type();
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, final Response<Comman_Model> response) {
                // On an error status (no body) or any success value other than "1" no adapter is
                // set, so the list stays empty and nothing else tells the user.
                if (response.body() != null && response.body().getSuccess().equalsIgnoreCase("1")) {
                    recycler_view.setAdapter(new Game_rate_list_Adapter(Game_Rating.this, response.body().getGame()));
                }
                // Runs for any response; a failed call closes the dialog in onFailure.
                dialog.dismiss();
            }
            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                // A failed call is not repeated; the dialog closes and the list stays empty.
                dialog.dismiss();
            }
        });
    }

}
