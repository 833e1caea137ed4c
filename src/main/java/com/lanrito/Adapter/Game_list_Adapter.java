/*
 * Shows each game type of a bazaar as an image tile in a RecyclerView and opens the matching
 * bidding screen when a tile is tapped. The hosting Activity supplies the list plus the bazaar id
 * and the is_open_game flag, which every row shares and forwards unchanged. Binding loads the
 * row's image, plays the zoom_in animation and attaches a press-scale click handler. The handler
 * picks a screen by the row's id, from "1" to "7", and passes the row's name, id and minimum bid
 * price along with the two shared values.
 */
package com.lanrito.Adapter;

import static com.thekhaeng.pushdownanim.PushDownAnim.MODE_SCALE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrito.Activity.Bazzar.Double_pana_biding;
import com.lanrito.Activity.Bazzar.Full_Sangam_biding;
import com.lanrito.Activity.Bazzar.Half_Sangam_biding;
import com.lanrito.Activity.Bazzar.Jodi_digit_biding;
import com.lanrito.Activity.Bazzar.Single_digit_biding;
import com.lanrito.Activity.Bazzar.Single_pana_biding;
import com.lanrito.Activity.Bazzar.Triple_pana_biding;
import com.lanrito.Helper.OnSingleClickListener;
import com.lanrito.Model.Comman_Model;
import com.lanrito.R;
import com.squareup.picasso.Picasso;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.ArrayList;

public class Game_list_Adapter extends RecyclerView.Adapter<Game_list_Adapter.Holder> {

    /**
     * The hosting Activity; it loads the zoom_in animation and starts each bidding screen.
     */
    private Activity context;
    /**
     * Rows to show, held by reference rather than copied, so the caller's later changes appear
     * only after a notify call on this adapter.
     */
    ArrayList<Comman_Model> category_arr;
    /**
     * Shared by every row and copied into each launch Intent as the "bazzar_id" and "is_open_game"
     * extras; the adapter never reads their values itself.
     */
    String bazzar_id,is_open_game;

    public Game_list_Adapter(Activity context, ArrayList<Comman_Model> category_arr, String is_open_game,String bazzar_id) {
        this.context = context;
        this.category_arr = category_arr;
        this.is_open_game = is_open_game;
        this.bazzar_id = bazzar_id;
    }

    @Override
    public int getItemCount() {
        // One tile per list entry; an empty list shows nothing, and a null list would throw here.
        return category_arr.size();
    }

    @Override
    public Game_list_Adapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_game without attaching it, because RecyclerView adds the view to the
        // parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Game_list_Adapter.Holder holder, @SuppressLint("RecyclerView") final int position) {

        // Any exception from Picasso, such as the IllegalArgumentException it throws for an empty
        // image path, is ignored so the tile still gets its animation and click handler.
        try {
            Picasso.get().load(category_arr.get(position).getG_image()).into(holder.img);
        }catch (Exception e){

        }
        // The animation is loaded and started on every bind, so a tile zooms in again each time it
        // is rebound as it scrolls back into view.
        Animation animZoomIn = AnimationUtils.loadAnimation(context,R.anim.zoom_in);
        holder.img.startAnimation(animZoomIn);
        // Pressing scales the image to 0.89 of its size. The listener is replaced on each bind, so
        // a recycled tile launches only for the position it was last bound to.
        PushDownAnim.setPushDownAnimTo(holder.img).setScale(MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v)
            {
                // The chain compares the id case-insensitively with "1" to "7". For example, id
                // "4" opens Double_pana_biding, while any other id, such as "8", makes the tap do
                // nothing. A null id would throw a NullPointerException here.
                if (category_arr.get(position).getId().equalsIgnoreCase("1")) {
                    // Each branch builds the same five extras and differs only in the target
                    // screen, so a new game type needs one more branch of this shape.
                    Intent intent = new Intent(context, Single_digit_biding.class);
                    intent.putExtra("title", category_arr.get(position).getName());
                    intent.putExtra("bazzar_id", bazzar_id);
                    intent.putExtra("id", category_arr.get(position).getId());
                    intent.putExtra("bid_price", category_arr.get(position).getMin_bid_price());
                    intent.putExtra("is_open_game", is_open_game);
                    context.startActivity(intent);
                }
                else if (category_arr.get(position).getId().equalsIgnoreCase("2")) {
                    Intent intent = new Intent(context, Jodi_digit_biding.class);
                    intent.putExtra("title", category_arr.get(position).getName());
                    intent.putExtra("bazzar_id", bazzar_id);
                    intent.putExtra("id", category_arr.get(position).getId());
                    intent.putExtra("bid_price", category_arr.get(position).getMin_bid_price());
                    intent.putExtra("is_open_game", is_open_game);
                    context.startActivity(intent);
                }
                else if (category_arr.get(position).getId().equalsIgnoreCase("3")) {
                    Intent intent = new Intent(context, Single_pana_biding.class);
                    intent.putExtra("title", category_arr.get(position).getName());
                    intent.putExtra("bazzar_id", bazzar_id);
                    intent.putExtra("id", category_arr.get(position).getId());
                    intent.putExtra("bid_price", category_arr.get(position).getMin_bid_price());
                    intent.putExtra("is_open_game", is_open_game);
                    context.startActivity(intent);
                }
                else if (category_arr.get(position).getId().equalsIgnoreCase("4")) {
                    Intent intent = new Intent(context, Double_pana_biding.class);
                    intent.putExtra("title", category_arr.get(position).getName());
                    intent.putExtra("bazzar_id", bazzar_id);
                    intent.putExtra("id", category_arr.get(position).getId());
                    intent.putExtra("bid_price", category_arr.get(position).getMin_bid_price());
                    intent.putExtra("is_open_game", is_open_game);
                    context.startActivity(intent);
                }
                else if (category_arr.get(position).getId().equalsIgnoreCase("5")) {
                    Intent intent = new Intent(context, Triple_pana_biding.class);
                    intent.putExtra("title", category_arr.get(position).getName());
                    intent.putExtra("bazzar_id", bazzar_id);
                    intent.putExtra("id", category_arr.get(position).getId());
                    intent.putExtra("bid_price", category_arr.get(position).getMin_bid_price());
                    intent.putExtra("is_open_game", is_open_game);
                    context.startActivity(intent);
                }
                else if (category_arr.get(position).getId().equalsIgnoreCase("6")) {
                    Intent intent = new Intent(context, Half_Sangam_biding.class);
                    intent.putExtra("title", category_arr.get(position).getName());
                    intent.putExtra("bazzar_id", bazzar_id);
                    intent.putExtra("id", category_arr.get(position).getId());
                    intent.putExtra("bid_price", category_arr.get(position).getMin_bid_price());
                    intent.putExtra("is_open_game", is_open_game);
                    context.startActivity(intent);
                }
                else if (category_arr.get(position).getId().equalsIgnoreCase("7")) {
                    Intent intent = new Intent(context, Full_Sangam_biding.class);
                    intent.putExtra("title", category_arr.get(position).getName());
                    intent.putExtra("bazzar_id", bazzar_id);
                    intent.putExtra("id", category_arr.get(position).getId());
                    intent.putExtra("bid_price", category_arr.get(position).getMin_bid_price());
                    intent.putExtra("is_open_game", is_open_game);
                    context.startActivity(intent);
                }

            }
        });

    }

    /**
     * Caches the single ImageView from item_game so binding does not look it up again.
     */
    class Holder extends RecyclerView.ViewHolder {
        ImageView img;
        public Holder(View view) {
            super(view);

            img = view.findViewById(R.id.img);
        }
    }

}
