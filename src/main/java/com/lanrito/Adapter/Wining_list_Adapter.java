/*
 * Binds a list of Comman_Model win records into rows of the item_wining_histroy layout for a
 * RecyclerView. onCreateViewHolder inflates a row, and Holder looks up its nine TextViews once.
 * onBindViewHolder then copies the record's string fields into them and picks the text of the time
 * field from the record's game_type and is_open codes. The adapter reads the list it was given
 * directly, so the caller owns that list and must notify the adapter after changing it.
 */
package com.lanrito.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrito.Model.Comman_Model;
import com.lanrito.R;

import java.util.ArrayList;

public class Wining_list_Adapter extends RecyclerView.Adapter<Wining_list_Adapter.Holder> {
    private Activity context;
    /**
     * Shared with the caller rather than copied. getItemCount and onBindViewHolder read its
     * current size and elements, so any change must be followed by a RecyclerView notify call
     * before the next layout.
     */
    ArrayList<Comman_Model> category_arr;


    public Wining_list_Adapter(Activity context, ArrayList<Comman_Model> data) {
        this.context = context;
        category_arr = data;
    }

    @Override
    public int getItemCount() {
        return category_arr.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself; the parent
        // is still passed so that the layout's own width and height parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wining_histroy, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {


        // Each getter's value is shown as it is, so the date and the amounts appear exactly as the
        // model holds them.
        holder.txt_date.setText(category_arr.get(position).getWin_date());
        holder.txt_bazaar_name.setText(category_arr.get(position).getBazzar_name());
        holder.txt_game.setText(category_arr.get(position).getGame_name());
        holder.txt_number.setText(category_arr.get(position).getNumber());
        holder.txt_bid.setText(category_arr.get(position).getBid_amount());
        holder.txt_wallet.setText(category_arr.get(position).getWallet_amount());
        holder.txt_amount.setText(category_arr.get(position).getWin_amount());
        // game_type is a string code compared ignoring case. Codes 1, 3, 4, 5 and 6 show Open when
        // is_open is "1" and Close otherwise, 2 and 7 show a dash, and 8 to 11 relabel the row as
        // Time and show the bazaar time. For example, game_type "4" with is_open "0" gives Close.
        // Any other code sets neither txt_time nor txt_type here, so those views keep what the row
        // was last given.
        if (category_arr.get(position).getGame_type().equalsIgnoreCase("1")) {
            if (category_arr.get(position).getIs_open().equalsIgnoreCase("1")) {
                holder.txt_time.setText("Open");
            } else {
                holder.txt_time.setText("Close");
            }
        } else if (category_arr.get(position).getGame_type().equalsIgnoreCase("2")) {
            holder.txt_time.setText("-");

        } else if (category_arr.get(position).getGame_type().equalsIgnoreCase("3")) {
            if (category_arr.get(position).getIs_open().equalsIgnoreCase("1")) {
                holder.txt_time.setText("Open");
            } else {
                holder.txt_time.setText("Close");
            }
        } else if (category_arr.get(position).getGame_type().equalsIgnoreCase("4")) {
            if (category_arr.get(position).getIs_open().equalsIgnoreCase("1")) {
                holder.txt_time.setText("Open");
            } else {
                holder.txt_time.setText("Close");

            }
        } else if (category_arr.get(position).getGame_type().equalsIgnoreCase("5")) {
            if (category_arr.get(position).getIs_open().equalsIgnoreCase("1")) {
                holder.txt_time.setText("Open");
            } else {
                holder.txt_time.setText("Close");

            }
        } else if (category_arr.get(position).getGame_type().equalsIgnoreCase("6")) {
            if (category_arr.get(position).getIs_open().equalsIgnoreCase("1")) {
                holder.txt_time.setText("Open");
            } else {
                holder.txt_time.setText("Close");

            }
        } else if (category_arr.get(position).getGame_type().equalsIgnoreCase("7")) {
            holder.txt_time.setText("-");

        } else if (category_arr.get(position).getGame_type().equalsIgnoreCase("8")) {

            // Only codes 8 to 11 write txt_type. For the other codes it keeps the text from the
            // layout or from an earlier binding of this row.
            holder.txt_type.setText("Time");
            holder.txt_time.setText(category_arr.get(position).getBazzar_time());
        } else if (category_arr.get(position).getGame_type().equalsIgnoreCase("9")) {

            holder.txt_type.setText("Time");
            holder.txt_time.setText(category_arr.get(position).getBazzar_time());
        } else if (category_arr.get(position).getGame_type().equalsIgnoreCase("10")) {

            holder.txt_type.setText("Time");
            holder.txt_time.setText(category_arr.get(position).getBazzar_time());
        } else if (category_arr.get(position).getGame_type().equalsIgnoreCase("11")) {

            holder.txt_type.setText("Time");
            holder.txt_time.setText(category_arr.get(position).getBazzar_time());
        }


    }

    /**
     * Finds the row's TextViews once when the row is inflated, so binding does no view lookups.
     */
    class Holder extends RecyclerView.ViewHolder {
        TextView txt_amount, txt_date, txt_bazaar_name, txt_time, txt_game, txt_number, txt_bid, txt_wallet, txt_type;

        public Holder(@NonNull View itemView) {
            super(itemView);
            txt_amount = itemView.findViewById(R.id.txt_amount);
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
