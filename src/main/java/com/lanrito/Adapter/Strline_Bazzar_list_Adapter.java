/*
 * Lists starline market slots in a RecyclerView, each row showing the slot time, an open or closed
 * icon and the result digits. The row's is_open_game value, where "1" means open, drives both the
 * icon and what a tap on it does. Open slots launch Starline_Game_List for that slot; others
 * vibrate the device and shake the row. A separate cart icon opens Cart_Bazzar for the row's id
 * whether the slot is open or not.
 */
package com.lanrito.Adapter;

import static android.os.VibrationEffect.DEFAULT_AMPLITUDE;
import static com.thekhaeng.pushdownanim.PushDownAnim.MODE_SCALE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lanrito.Activity.Bazzar.Cart_Bazzar;
import com.lanrito.Activity.Starline.Starline_Game_List;
import com.lanrito.Helper.OnSingleClickListener;
import com.lanrito.Model.Comman_Model;
import com.lanrito.R;
import com.thekhaeng.pushdownanim.PushDownAnim;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Strline_Bazzar_list_Adapter extends RecyclerView.Adapter<Strline_Bazzar_list_Adapter.Holder> {

    private Activity context;
    /**
     * The caller's list, read at bind time and again inside the click handlers at the bound
     * position.
     */
    ArrayList<Comman_Model> category_arr;

    public Strline_Bazzar_list_Adapter(Activity context, ArrayList<Comman_Model> category_arr) {
        this.context = context;
        this.category_arr = category_arr;
    }

    @Override
    public int getItemCount() {
        return category_arr.size();
    }

    @Override
    public Strline_Bazzar_list_Adapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bazzar_starline, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Strline_Bazzar_list_Adapter.Holder holder, @SuppressLint("RecyclerView") final int position) {

        // The slot's time is the row's label, and it is also sent as the game list's title.
        holder.txtname.setText(category_arr.get(position).getTime());

        // Only the value "1" counts as open. "0", an empty string or any other value shows
        // close_new, and a null value would throw.
        if (category_arr.get(position).getIs_open_game().equalsIgnoreCase("1")) {
            holder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.play));
        }
        else {
            holder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.close_new));
        }

        // An empty digit shows the layout's placeholder stars, so a recycled row does not keep
        // another slot's digits.
        if (!category_arr.get(position).getFirst_digit().equalsIgnoreCase("")) {
            holder.txt_open.setText(category_arr.get(position).getFirst_digit());
        } else {
            holder.txt_open.setText("***");
        }
        // The second result falls back to a single star, where the first uses three.
        if (!category_arr.get(position).getSecond_digit().equalsIgnoreCase("")) {
            holder.txt_open_1.setText(category_arr.get(position).getSecond_digit());
        } else {
            holder.txt_open_1.setText("*");
        }

        // The cart opens regardless of is_open_game and passes only the row's id as "bazzar_id".
        PushDownAnim.setPushDownAnimTo(holder.cart).setScale(MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                Intent intent = new Intent(context, Cart_Bazzar.class);
                intent.putExtra("bazzar_id", category_arr.get(position).getId());
                context.startActivity(intent);


            }
        });
        PushDownAnim.setPushDownAnimTo(holder.img).setScale(MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v)
            {
                // The open check is repeated at tap time against the list, so it uses the entry
                // now at this position rather than the icon chosen at bind time.
                if(category_arr.get(position).getIs_open_game().equalsIgnoreCase("1")) {
                    Intent intent = new Intent(context, Starline_Game_List.class);
                    intent.putExtra("title", category_arr.get(position).getTime());
                    intent.putExtra("bazzar_id", category_arr.get(position).getId());
                    context.startActivity(intent);
                }
                else {

                    // Closed market: vibrate and shake the row
                    Vibrator vibs = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // VibrationEffect needs API 26, so on older devices this branch is skipped and
                    // the row only shakes. cancel() stops any vibration still running, so a repeat
                    // tap restarts the full 1000 ms pulse.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        VibrationEffect vibe = VibrationEffect.createOneShot(1000, DEFAULT_AMPLITUDE);
                        vibs.cancel();
                        vibs.vibrate(vibe);

                    }

                    // Each shake lasts 180 ms, and repeat(5) plays it again on the row container
                    // cvlist, not just on the icon.
                    YoYo.with(Techniques.Shake)
                            .duration(180)
                            .repeat(5)
                            .playOn(holder.cvlist);


                }



            }
        });

    }

    /**
     * Binds the row views by id. img is a CircleImageView that serves as the play or closed
     * button, while cart is a plain ImageView.
     */
    class Holder extends RecyclerView.ViewHolder {
        ImageView cart;
        TextView txtname,txt_open,txt_open_1;
        CircleImageView img;
        RelativeLayout cvlist;
        public Holder(View view) {
            super(view);
            cart = view.findViewById(R.id.cart);
            txt_open = view.findViewById(R.id.txt_open);
            txt_open_1 = view.findViewById(R.id.txt_open_1);
            img =  view.findViewById(R.id.img);
            cvlist =  view.findViewById(R.id.cvlist);
            txtname =  view.findViewById(R.id.txtname);
        }
    }

}
