/*
 * Fetches every game type from the backend and shows them in the list inherited from
 * Starline_Game_List, after giving each game the minimum bid that the launching intent carried for
 * its id. It overrides get_game_list, so any call the parent screen makes to it loads these games
 * instead. The parent's loading dialog and refresh spinner are closed on every answer, whether it
 * succeeds, is rejected or fails.
 */
package com.lanrito.Activity.Bazzar;

import com.lanrito.Activity.Starline.Starline_Game_List;
import com.lanrito.Adapter.Game_list_Adapter;
import com.lanrito.Helper.Api;
import com.lanrito.Model.Comman_Model;
import com.lanrito.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists the game types of one bazzar. The screen is the starline game list's (title, back button, pull to
 * refresh); the games come from get_all_game_type, each with this bazzar's own minimum bid.
 */
public class Game_List extends Starline_Game_List {

    /**
     * Shows the dialog, builds a client on comman_url and sends get_all_game_type asynchronously,
     * so the result arrives in the callback rather than as a return value.
     */
    @Override
    public void get_game_list() {
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        Call<Comman_Model> call = api.get_all_game_type();
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {
                // Only a non-null body whose success equals "1", in any case, fills the list. Any
                // other reply leaves the previous adapter in place.
                if (response.body() != null && response.body().getSuccess().equalsIgnoreCase("1")) {
                    // Bazzar_list_Adapter sends the market's minimum bids as biding_1 to biding_7,
                    // keyed by game id.
                    for (Comman_Model game : response.body().getGame()) {
                        // For example, a game with id "3" reads the extra "biding_3". An id with
                        // no matching extra gets a null minimum bid.
                        game.setMin_bid_price(getIntent().getStringExtra("biding_" + game.getId()));
                    }
                    recycler_view.setAdapter(new Game_list_Adapter(Game_List.this, response.body().getGame(),
                            getIntent().getStringExtra("is_open_game"), getIntent().getStringExtra("bazzar_id")));
                }
                // Runs for successful and rejected replies alike, so neither the dialog nor the
                // spinner stays up.
                dialog.dismiss();
                swiprefers.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                dialog.dismiss();
                swiprefers.setRefreshing(false);
            }
        });
    }
}
