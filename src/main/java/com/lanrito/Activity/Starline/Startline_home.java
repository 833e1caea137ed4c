/*
 * Starline home screen, also opened after a successful single pana submission. get_Starline_list
 * sends the stored user id, then fills four game labels and the bazaar list from the reply. It
 * runs on create and on each swipe refresh. The bid history and win history buttons open their own
 * screens.
 */
package com.lanrito.Activity.Starline;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanrito.Adapter.Strline_Bazzar_list_Adapter;
import com.lanrito.Helper.Api;
import com.lanrito.Helper.OnSingleClickListener;
import com.lanrito.Model.Comman_Model;
import com.lanrito.R;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Startline_home extends AppCompatActivity {
    SwipeRefreshLayout swiprefers;
    ProgressDialog dialog;
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    /**
     * Replaced by the reply's game list on each successful load; the empty list set in onCreate
     * keeps it non-null before then.
     */
    ArrayList<Comman_Model> game_array;
    RecyclerView recycler_view;
    /**
     * These four labels are filled by position from the game list, not matched by name.
     */
    TextView txt_single_digit, txt_single_pana, txt_double_pana, txt_tripple_pana;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        sp = PreferenceManager.getDefaultSharedPreferences(Startline_home.this);
        ed = sp.edit();

        dialog = new ProgressDialog(Startline_home.this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);


        game_array = new ArrayList<>();

        swiprefers = findViewById(R.id.swiprefers);
        txt_single_digit = findViewById(R.id.txt_single_digit);
        txt_single_pana = findViewById(R.id.txt_single_pana);
        txt_double_pana = findViewById(R.id.txt_double_pana);
        txt_tripple_pana = findViewById(R.id.txt_tripple_pana);
        recycler_view = findViewById(R.id.recycler_view);


        swiprefers.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                get_Starline_list();
            }
        });


        PushDownAnim.setPushDownAnimTo(findViewById(R.id.img_back))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_bid_history))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(Startline_home.this, Bid_History_Starline.class));

            }
        });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_win_history))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                startActivity(new Intent(Startline_home.this, Win_History_Starline.class));

            }
        });


        get_Starline_list();

    }


    public void get_Starline_list() {
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        // The user id comes from the default preferences key "id", or is empty if it was never
        // stored.
        Call<Comman_Model> call = api.get_starline_bazzar(sp.getString("id", ""));
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, final Response<Comman_Model> response) {
                if (response.body() != null && response.body().getSuccess().equalsIgnoreCase("1")) {

                    Log.e("Startline_home",""+response.toString());
                    game_array = response.body().getGame();


                    // Reads positions 0 to 3, so the reply's game list must hold at least four
                    // entries in this order: single digit, single pana, double pana, triple pana.
                    txt_single_digit.setText(game_array.get(0).getBid());
                    txt_single_pana.setText(game_array.get(1).getBid());
                    txt_double_pana.setText(game_array.get(2).getBid());
                    txt_tripple_pana.setText(game_array.get(3).getBid());

                    // A new adapter replaces the bazaar rows on each successful load.
                    recycler_view.setAdapter(new Strline_Bazzar_list_Adapter(Startline_home.this, response.body().getBazzar()));

                }

                // The dialog and the refresh spinner close on every reply, whether or not success
                // is "1".
                dialog.dismiss();

                swiprefers.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {

                // A failure is not retried; the dialog and the refresh spinner close, and a pull
                // loads again.
                dialog.dismiss();
                swiprefers.setRefreshing(false);

            }
        });
    }


}
