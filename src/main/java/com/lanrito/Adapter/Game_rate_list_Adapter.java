/*
 * Lists game rates in a RecyclerView, one item_game_rate row per entry, showing the name and then
 * the minimum bid price and the win price side by side; the adapter has no click handling.
 */
package com.lanrito.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrito.Model.Comman_Model;
import com.lanrito.R;

import java.util.ArrayList;

public class Game_rate_list_Adapter extends RecyclerView.Adapter<Game_rate_list_Adapter.Holder> {

    private Activity context;
    ArrayList<Comman_Model> category_arr;

    public Game_rate_list_Adapter(Activity context, ArrayList<Comman_Model> category_arr) {
        this.context = context;
        this.category_arr = category_arr;
    }

    @Override
    public int getItemCount() {
        return category_arr.size();
    }

    @Override
    public Game_rate_list_Adapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_rate, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Game_rate_list_Adapter.Holder holder, @SuppressLint("RecyclerView") final int position) {

        holder.txtname.setText(category_arr.get(position).getName());
        // The separator is appended to the first value so the two TextViews read as a pair. A
        // minimum bid of "10" and a win price of "95" display as "10  -  " followed by "95".
        holder.txt_time_open.setText(category_arr.get(position).getMin_bid_price()+"  -  ");
        holder.txt_time_close.setText(category_arr.get(position).getWin_price());

    }

    /**
     * Holds the three TextViews; despite their names, the open and close views carry prices here,
     * not times.
     */
    class Holder extends RecyclerView.ViewHolder {
        TextView txtname,txt_time_open,txt_time_close;
        public Holder(View view) {
            super(view);

            txtname = view.findViewById(R.id.txtname);
            txt_time_open = view.findViewById(R.id.txt_time_open);
            txt_time_close = view.findViewById(R.id.txt_time_close);
        }
    }

}
