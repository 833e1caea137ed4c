/*
 * Lists fund requests in a ListView, one item_request_history row per Comman_Model. Each row first
 * gets its date. The with_status code then sets the kind of request: "0" is an add-point request
 * drawn green with the credit icon, and "1" is a withdrawal drawn red with the debit icon, and
 * both messages address the user by name. A separate status code then labels the row Pending,
 * Cancelled or Accepted.
 */
package com.lanrito.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrito.Model.Comman_Model;
import com.lanrito.R;

import java.util.ArrayList;

public class Adapter_fund_request_history extends BaseAdapter {
    public Activity context;
    LayoutInflater inflater;
    private ArrayList<Comman_Model> alProduct;

    public Adapter_fund_request_history(Activity cxt, ArrayList<Comman_Model> alProduct) {
        context = cxt;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.alProduct = alProduct;
    }

    @Override
    public int getCount() {
        return alProduct.size();
    }

    @Override
    public Comman_Model getItem(int position) {
        return alProduct.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_request_history, null);
            holder = new ViewHolder();
            holder.img = convertView.findViewById(R.id.profile_image);
            // txt_status and tvStatus both look up R.id.tvStatus, so they refer to the same
            // TextView.
            holder.txt_status = convertView.findViewById(R.id.tvStatus);
            holder.tvtransDes = convertView.findViewById(R.id.tvtransDes);
            holder.tvAmout = convertView.findViewById(R.id.tvAmout);
            holder.tvStatus = convertView.findViewById(R.id.tvStatus);
            holder.llMain = convertView.findViewById(R.id.llMain);

            holder.Default_Date = convertView.findViewById(R.id.Default_Date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.Default_Date.setText(getItem(position).getCreated());



        // Unlike the wallet lists, the amount carries no sign here: 500 shows as "500 ₹" in either
        // case, and only the icon, colour and message tell an addition from a withdrawal.
        if (getItem(position).getWith_status().equalsIgnoreCase("0")) {
            holder.img.setImageResource(R.drawable.credit);
            holder.tvAmout.setTextColor(Color.parseColor("#008000"));
            holder.tvAmout.setText(getItem(position).getAmount() + " ₹");
            // The greeting embeds getU_name(), so the row reads "Dear <name>, Add point
            // Requested."
            holder.tvtransDes.setText("Dear "+getItem(position).getU_name()+", Add point Requested.");
        } else if (getItem(position).getWith_status().equalsIgnoreCase("1")) {

            holder.img.setImageResource(R.drawable.debited);
            holder.tvAmout.setTextColor(Color.parseColor("#FF0000"));
            holder.tvAmout.setText(getItem(position).getAmount() + " ₹");
            holder.tvtransDes.setText("Dear "+getItem(position).getU_name()+", Withdraw amount Requested.");
        }


        // "0" shows Pending and "2" shows Cancelled; every other status, such as "1", falls
        // through to Accepted.
        if (getItem(position).getStatus().equalsIgnoreCase("0")) {

            holder.txt_status.setText("Pending");
        }
        else if (getItem(position).getStatus().equalsIgnoreCase("2"))
        {

            holder.txt_status.setText("Cancelled");
        }
        else
        {

            holder.txt_status.setText("Accepted");
        }

        return convertView;
    }

    /**
     * Caches the row's child views; txt_status and tvStatus hold the same view.
     */
    private class ViewHolder {
        ImageView img;
        TextView tvtransDes,tvAmout,txt_status;
        LinearLayout llMain;
        TextView tvStatus;
        TextView Default_Date;
    }
}
