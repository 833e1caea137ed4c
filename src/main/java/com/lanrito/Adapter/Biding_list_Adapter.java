/*
 * Binds bid-history rows in a RecyclerView, one item_biding_histroy row per Comman_Model. The
 * date, bazzar name, game, number, bid and wallet amount are copied straight from the model. The
 * game_type code then decides what the time column shows: codes 1 and 3 to 6 show Open or Close
 * from is_open, codes 2 and 7 show a dash, and codes 8 to 11 relabel the column "Time" and show
 * the bazzar time.
 */
package com.lanrito.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrito.Model.Comman_Model;
import com.lanrito.R;

import java.util.ArrayList;

public class Biding_list_Adapter extends RecyclerView.Adapter<Biding_list_Adapter.Holder> {

    private Activity context;
    ArrayList<Comman_Model> category_arr;

    public Biding_list_Adapter(Activity context, ArrayList<Comman_Model> category_arr) {
        this.context = context;
        this.category_arr = category_arr;
    }

    @Override
    public int getItemCount() {
        return category_arr.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent to get the right layout params, but not attached, because
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_biding_histroy, parent, false);
        return new Biding_list_Adapter.Holder(view);
    }

    @Override
    public void onBindViewHolder(Biding_list_Adapter.Holder holder, int position) {



        holder.txt_date.setText(category_arr.get(position).getCreated());
        holder.txt_bazaar_name.setText(category_arr.get(position).getBazzar_name());

        holder.txt_game.setText(category_arr.get(position).getGame_name());
        holder.txt_number.setText(category_arr.get(position).getNumber());
        holder.txt_bid.setText(category_arr.get(position).getBid());
        // Values are set as the model's strings, so a bid of "100" appears exactly as "100", with
        // no formatting or currency sign.
        holder.txt_wallet.setText(category_arr.get(position).getWallet_amount());


        // Codes are compared as whole strings, ignoring case, so "10" and "11" never match the "1"
        // branch.
        if (category_arr.get(position).getGame_type().equalsIgnoreCase("1"))
        {
            // is_open "1" gives "Open"; any other value, including "0", gives "Close".
            if (category_arr.get(position).getIs_open().equalsIgnoreCase("1"))
            {
                holder.txt_time.setText("Open");
            }
            else
            {
                holder.txt_time.setText("Close");
            }
        }
        else if (category_arr.get(position).getGame_type().equalsIgnoreCase("2"))
        {
            // Codes 2 and 7 have no open or close session, so the column shows "-".
            holder.txt_time.setText("-");
        }
        else if (category_arr.get(position).getGame_type().equalsIgnoreCase("3"))
        {
            if (category_arr.get(position).getIs_open().equalsIgnoreCase("1"))
            {
                holder.txt_time.setText("Open");
            }
            else
            {
                holder.txt_time.setText("Close");
            }
        }
        else if (category_arr.get(position).getGame_type().equalsIgnoreCase("4"))
        {
            if (category_arr.get(position).getIs_open().equalsIgnoreCase("1"))
            {
                holder.txt_time.setText("Open");
            }
            else
            {
                holder.txt_time.setText("Close");
            }
        }
        else if (category_arr.get(position).getGame_type().equalsIgnoreCase("5"))
        {
            if (category_arr.get(position).getIs_open().equalsIgnoreCase("1"))
            {
                holder.txt_time.setText("Open");
            }
            else
            {
                holder.txt_time.setText("Close");
            }
        }
        else if (category_arr.get(position).getGame_type().equalsIgnoreCase("6"))
        {
            if (category_arr.get(position).getIs_open().equalsIgnoreCase("1"))
            {
                holder.txt_time.setText("Open");
            }
            else
            {
                holder.txt_time.setText("Close");
            }
        }
        else if (category_arr.get(position).getGame_type().equalsIgnoreCase("7"))
        {
            holder.txt_time.setText("-");
        }
        else if (category_arr.get(position).getGame_type().equalsIgnoreCase("8"))
        {
            // Only codes 8 to 11 write txt_type; every other code leaves it untouched.
            holder.txt_type.setText("Time");
            holder.txt_time.setText(category_arr.get(position).getBazzar_time());
        }
        else if (category_arr.get(position).getGame_type().equalsIgnoreCase("9"))
        {
            holder.txt_type.setText("Time");
            holder.txt_time.setText(category_arr.get(position).getBazzar_time());
        }
        else if (category_arr.get(position).getGame_type().equalsIgnoreCase("10"))
        {
            holder.txt_type.setText("Time");
            holder.txt_time.setText(category_arr.get(position).getBazzar_time());
        }
        else if (category_arr.get(position).getGame_type().equalsIgnoreCase("11"))
        {
            holder.txt_type.setText("Time");
            // A game_type outside 1 to 11 leaves both txt_time and txt_type unchanged.
            holder.txt_time.setText(category_arr.get(position).getBazzar_time());
        }





    }


    /**
     * Finds the eight TextViews once per created row, so each bind only sets text.
     */
    class Holder extends RecyclerView.ViewHolder {

        TextView txt_date,txt_type,txt_bazaar_name,txt_time,txt_game,txt_number,txt_bid,txt_wallet;

        public Holder(View itemView) {
            super(itemView);

            txt_date = itemView.findViewById(R.id.txt_date);
            txt_type = itemView.findViewById(R.id.txt_type);
            txt_bazaar_name = itemView.findViewById(R.id.txt_bazaar_name);
            txt_time = itemView.findViewById(R.id.txt_time);
            txt_game = itemView.findViewById(R.id.txt_game);
            txt_number = itemView.findViewById(R.id.txt_number);
            txt_bid = itemView.findViewById(R.id.txt_bid);
            txt_wallet = itemView.findViewById(R.id.txt_wallet);
        }
    }


}
