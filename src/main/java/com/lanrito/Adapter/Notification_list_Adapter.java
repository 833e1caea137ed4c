/*
 * Shows notification messages in a RecyclerView, one item_notification row per entry, rendering
 * each message from HTML into a single TextView; rows are display-only.
 */
package com.lanrito.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrito.Model.Comman_Model;
import com.lanrito.R;

import java.util.ArrayList;

public class Notification_list_Adapter extends RecyclerView.Adapter<Notification_list_Adapter.Holder> {

    /**
     * Kept but not read by this adapter; inflation uses the parent's context instead.
     */
    private Activity context;
    /**
     * The caller's list, held by reference, so rows added later appear only after the owner
     * notifies this adapter.
     */
    ArrayList<Comman_Model> category_arr;

    public Notification_list_Adapter(Activity context, ArrayList<Comman_Model> category_arr) {
        this.context = context;
        this.category_arr = category_arr;
    }

    @Override
    public int getItemCount() {
        // The item count follows the list size, so an empty list shows no rows.
        return category_arr.size();
    }

    @Override
    public Notification_list_Adapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Notification_list_Adapter.Holder holder, @SuppressLint("RecyclerView") final int position) {

       // The message is parsed as HTML, so tags such as <b> become styling and entities like &amp;
       // are decoded. Plain text shows unchanged.
       holder.txtname.setText(Html.fromHtml(category_arr.get(position).getMsg()));

    }

    /**
     * Caches the message TextView, found by the id txtname, in each inflated row.
     */
    class Holder extends RecyclerView.ViewHolder {
        TextView txtname;
        public Holder(View view) {
            super(view);

            txtname = view.findViewById(R.id.txtname);
        }
    }

}
