/*
 * Shows the starline game types of one market slot as image tiles and opens the matching starline
 * bidding screen on tap. The owning Activity passes the list together with the bazaar id and slot
 * time, which every row shares. Binding loads the image, replays the zoom_in animation and
 * installs a press-scale click handler. The handler picks a screen by the row's id, "8" to "11",
 * and forwards the row's name, id and minimum bid price with the shared values.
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

import com.lanrito.Activity.Starline.Double_pana_starline_biding;
import com.lanrito.Activity.Starline.Single_digit_starline_biding;
import com.lanrito.Activity.Starline.Single_pana_starline_biding;
import com.lanrito.Activity.Starline.Tripple_pana_starline_biding;
import com.lanrito.Helper.OnSingleClickListener;
import com.lanrito.Model.Comman_Model;
import com.lanrito.R;
import com.squareup.picasso.Picasso;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.ArrayList;

public class Starline_Game_list_Adapter extends RecyclerView.Adapter<Starline_Game_list_Adapter.Holder> {

    private Activity context;
    ArrayList<Comman_Model> category_arr;
    /**
     * Shared by all rows and forwarded as the "bazzar_id" extra on every launch.
     */
    String bazzar_id;
    /**
     * Forwarded as the "bazaartime" extra; unlike the bazaar game list, this adapter passes no
     * is_open_game value.
     */
    String bazaartime;

    public Starline_Game_list_Adapter(Activity context, ArrayList<Comman_Model> category_arr, String bazzar_id, String bazaartime) {
        this.context = context;
        this.category_arr = category_arr;
        this.bazzar_id = bazzar_id;
        this.bazaartime = bazaartime;
    }

    @Override
    public int getItemCount() {
        return category_arr.size();
    }

    @Override
    public Starline_Game_list_Adapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the item_game tile layout, so the holder looks up the same img id.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Starline_Game_list_Adapter.Holder holder, @SuppressLint("RecyclerView") final int position) {
        // Load failures that throw, such as an empty path, are swallowed so the animation and
        // click handler are still set.
        try {
            Picasso.get().load(category_arr.get(position).getG_image()).into(holder.img);
        }catch (Exception e){

        }
        // Started on each bind, so tiles animate again whenever they are rebound.
        Animation animZoomIn = AnimationUtils.loadAnimation(context,R.anim.zoom_in);
        holder.img.startAnimation(animZoomIn);
        // The handler is set anew on each bind and, when tapped, reads the list at the position it
        // captured.
        PushDownAnim.setPushDownAnimTo(holder.img).setScale(MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v)
            {

                // Ids are compared as strings, case-insensitively: "8" opens
                // Single_digit_starline_biding, "9" opens Single_pana_starline_biding, "10" opens
                // Double_pana_starline_biding and "11" opens Tripple_pana_starline_biding. Any
                // other id leaves the tap without effect, and a null id would throw.
                if (category_arr.get(position).getId().equalsIgnoreCase("8")) {
                    // Every branch sends the same five extras (title, bazzar_id, bazaartime, id
                    // and bid_price) to a different screen.
                    Intent intent = new Intent(context, Single_digit_starline_biding.class);
                    intent.putExtra("title", category_arr.get(position).getName());
                    intent.putExtra("bazzar_id", bazzar_id);
                    intent.putExtra("bazaartime", bazaartime);
                    intent.putExtra("id", category_arr.get(position).getId());
                    intent.putExtra("bid_price", category_arr.get(position).getMin_bid_price());

                    context.startActivity(intent);
                }
                else if (category_arr.get(position).getId().equalsIgnoreCase("9")) {
                    Intent intent = new Intent(context, Single_pana_starline_biding.class);
                    intent.putExtra("title", category_arr.get(position).getName());
                    intent.putExtra("bazzar_id", bazzar_id);
                    intent.putExtra("bazaartime", bazaartime);
                    intent.putExtra("id", category_arr.get(position).getId());
                    intent.putExtra("bid_price", category_arr.get(position).getMin_bid_price());
                    context.startActivity(intent);
                }
                else if (category_arr.get(position).getId().equalsIgnoreCase("10")) {
                    Intent intent = new Intent(context, Double_pana_starline_biding.class);
                    intent.putExtra("title", category_arr.get(position).getName());
                    intent.putExtra("bazzar_id", bazzar_id);
                    intent.putExtra("bazaartime", bazaartime);
                    intent.putExtra("id", category_arr.get(position).getId());
                    intent.putExtra("bid_price", category_arr.get(position).getMin_bid_price());

                    context.startActivity(intent);
                }
                else if (category_arr.get(position).getId().equalsIgnoreCase("11")) {
                    Intent intent = new Intent(context, Tripple_pana_starline_biding.class);
                    intent.putExtra("title", category_arr.get(position).getName());
                    intent.putExtra("bazzar_id", bazzar_id);
                    intent.putExtra("bazaartime", bazaartime);
                    intent.putExtra("id", category_arr.get(position).getId());
                    intent.putExtra("bid_price", category_arr.get(position).getMin_bid_price());

                    context.startActivity(intent);
                }


            }
        });

    }

    /**
     * Caches the tile's ImageView for binding.
     */
    class Holder extends RecyclerView.ViewHolder {
        ImageView img;
        public Holder(View view) {
            super(view);

            img = view.findViewById(R.id.img);
        }
    }

}
