/*
 * Shows the starline game types for one bazaar. get_game_list fetches the types and passes them to
 * Starline_Game_list_Adapter, together with the bazzar_id and title this activity received in its
 * intent. It runs once on create and again on every swipe refresh, replacing the adapter each
 * time.
 */
package com.lanrito.Activity.Starline;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanrito.Adapter.Starline_Game_list_Adapter;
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

public class Starline_Game_List extends AppCompatActivity {
    protected ProgressDialog dialog;
    protected RecyclerView recycler_view;
    protected SwipeRefreshLayout swiprefers;
    TextView txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starlie_game__list);

        recycler_view = findViewById(R.id.recycler_view);
        swiprefers = findViewById(R.id.swiprefers);
        txt_title = findViewById(R.id.txt_title);

        dialog = new ProgressDialog(Starline_Game_List.this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        // A grid with span 1 lays items out as a single-column list.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(Starline_Game_List.this, 1);
        recycler_view.setLayoutManager(mLayoutManager);

        txt_title.setText(getIntent().getStringExtra("title"));

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.img_back))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        // A pull reloads through the same method, so the progress dialog also shows during a
        // refresh.
        swiprefers.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                get_game_list();
            }
        });

        get_game_list();
    }


    public void get_game_list() {
        dialog.show();
        // Retrofit is rebuilt on each load, using the base URL from the string resource and Gson
        // to parse the reply.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        Call<Comman_Model> call = api.get_starline_game_type();
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, final Response<Comman_Model> response) {
                if (response.body() != null && response.body().getSuccess().equalsIgnoreCase("1")) {

                    // The bazaar id and title are forwarded from this activity's intent. The new
                    // adapter replaces the old rows on every successful load.
                    recycler_view.setAdapter(new Starline_Game_list_Adapter(Starline_Game_List.this, response.body().getGame(),
                            getIntent().getStringExtra("bazzar_id"), getIntent().getStringExtra("title")));

                }

                // Both indicators close on any reply, including one whose success flag is not "1".
                dialog.dismiss();
                swiprefers.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {

                // A failure is not retried; the dialog and refresh indicator close, and a pull
                // loads again.
                dialog.dismiss();
                swiprefers.setRefreshing(false);
            }
        });
    }

}
