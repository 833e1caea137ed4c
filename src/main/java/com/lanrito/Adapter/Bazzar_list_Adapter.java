/*
 * Binds a RecyclerView of bazzar cards, each showing a name, open and close times and four result
 * digits from a Comman_Model. The status passed to the constructor decides whether the play/closed
 * button appears, and at 0 it is hidden. Tapping the cart icon opens Cart_Bazzar for that bazzar.
 * Tapping the play button opens Game_List with the bazzar's name, times and seven minimum bids
 * when is_open is "1"; otherwise it vibrates and shakes the card. Both taps go through
 * PushDownAnim, which shrinks the pressed view to 89% of its size.
 */
package com.lanrito.Adapter;

import android.app.Activity;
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
import com.lanrito.Activity.Bazzar.Game_List;
import com.lanrito.Helper.OnSingleClickListener;
import com.lanrito.Model.Comman_Model;
import com.lanrito.R;
import com.thekhaeng.pushdownanim.PushDownAnim;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import static com.thekhaeng.pushdownanim.PushDownAnim.MODE_SCALE;

public class Bazzar_list_Adapter extends RecyclerView.Adapter<Bazzar_list_Adapter.Holder> {

    private Activity context;
    ArrayList<Comman_Model> category_arr;
    /**
     * Display mode from the caller; only the value 0 is checked, and it hides the play/closed
     * button on every row.
     */
    int status;

    public Bazzar_list_Adapter(Activity context, ArrayList<Comman_Model> category_arr,int status) {
        this.context = context;
        this.category_arr = category_arr;
        this.status = status;
    }

    @Override
    public int getItemCount() {
        return category_arr.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, because RecyclerView attaches the
        // row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bazzar, parent, false);
        return new Bazzar_list_Adapter.Holder(view);
    }

    @Override
    public void onBindViewHolder(Bazzar_list_Adapter.Holder holder, final int position) {

        // Any exception while filling text or images is caught and dropped, so the click listeners
        // below are still attached.
        try {

            holder.txtname.setText(category_arr.get(position).getName());
            // The two time labels read as one line: "10:00" and "12:00" give "Open - 10:00  /  "
            // followed by "Close - 12:00".
            holder.txt_time_open.setText("Open - "+category_arr.get(position).getOpen_time()+"  /  ");
            holder.txt_time_close.setText("Close - "+category_arr.get(position).getClose_time());
            holder.txt_open.setText(category_arr.get(position).getFirst_digit());
            holder.txt_open_1.setText(category_arr.get(position).getSecond_digit());
            holder.txt_close.setText(category_arr.get(position).getThird_digit());
            holder.txt_close_1.setText(category_arr.get(position).getForth_digit());


            // is_open "1" shows the play icon and any other value shows the closed icon; the same
            // flag decides what the click below does.
            if (category_arr.get(position).getIs_open().equalsIgnoreCase("1"))
            {
                holder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.play));
            }
            else
            {
                holder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.close_new));
            }

            if (status == 0)
            {
                holder.img.setVisibility(View.GONE);
            }


        }
        catch (Exception e)
        {

        }

        // The listener is set again on every bind, replacing the one from the row's earlier
        // position, and it captures the position being bound now.
        PushDownAnim.setPushDownAnimTo(holder.cart)
                .setScale(MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                        Intent intent = new Intent(context, Cart_Bazzar.class);
                        // Only the bazzar id is passed, under the key "bazzar_id".
                        intent.putExtra("bazzar_id", category_arr.get(position).getId());

                        context.startActivity(intent);
                    }
                });


        PushDownAnim.setPushDownAnimTo(holder.img)
                .setScale(MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                        // is_open is checked again at click time from the list, not taken from the
                        // icon that is shown.
                        if (category_arr.get(position).getIs_open().equalsIgnoreCase("1"))
                        {

                            Intent intent = new Intent(context, Game_List.class);
                            intent.putExtra("title", category_arr.get(position).getName());
                            intent.putExtra("bazzar_id", category_arr.get(position).getId());
                            intent.putExtra("open_time", category_arr.get(position).getOpen_time());
                            intent.putExtra("is_open_game", category_arr.get(position).getIs_open_game());

                            // biding_1 to biding_7 carry the minimum bids in this fixed order:
                            // single digit, jodi digit, single pana, double pana, triple pana,
                            // half sangam, full sangam.
                            intent.putExtra("biding_1", category_arr.get(position).getSingle_digit_min_bid());
                            intent.putExtra("biding_2", category_arr.get(position).getJodi_digit_min_bid());
                            intent.putExtra("biding_3", category_arr.get(position).getSingle_pana_min_bid());
                            intent.putExtra("biding_4", category_arr.get(position).getDouble_pana_min_bid());
                            intent.putExtra("biding_5", category_arr.get(position).getTripple_pana_min_bid());
                            intent.putExtra("biding_6", category_arr.get(position).getHalf_sangam_min_bid());
                            intent.putExtra("biding_7", category_arr.get(position).getFull_sangam_min_bid());
                            context.startActivity(intent);
                        }
                        else
                        {


                            Vibrator vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
                            // VibrationEffect exists only from API 26, so on older devices nothing
                            // vibrates and only the shake plays. cancel() first stops any
                            // vibration still running, so the one-second pulse starts fresh.
                            if (Build.VERSION.SDK_INT >= 26) {
                                VibrationEffect vibrationEffect = VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE);

                                vibrator.cancel();
                                vibrator.vibrate(vibrationEffect);
                            }
                            // The shake lasts 180 ms and repeats 5 times, and it plays on the
                            // whole card, cvlist, rather than on the button.
                            YoYo.with(Techniques.Shake)
                                    .duration(180)
                                    .repeat(5)
                                    .playOn(holder.cvlist);

                        }


                    }
                });


    }


    /**
     * Looks up each child view once when the row is created, so each bind only sets values.
     */
    class Holder extends RecyclerView.ViewHolder {
        ImageView cart;
        TextView txt_open, txt_open_1, txt_close, txt_close_1,txtname,txt_time_open,txt_time_close;
        CircleImageView img;
        RelativeLayout cvlist;

        public Holder(View itemView) {
            super(itemView);

            cart = itemView.findViewById(R.id.cart);
            txt_open = itemView.findViewById(R.id.txt_open);
            txt_open_1 = itemView.findViewById(R.id.txt_open_1);
            txt_close = itemView.findViewById(R.id.txt_close);
            txt_close_1 = itemView.findViewById(R.id.txt_close_1);
            img = itemView.findViewById(R.id.img);
            cvlist = itemView.findViewById(R.id.cvlist);
            txtname = itemView.findViewById(R.id.txtname);
            txt_time_open = itemView.findViewById(R.id.txt_time_open);
            txt_time_close = itemView.findViewById(R.id.txt_time_close);

        }
    }


}
