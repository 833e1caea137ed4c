/*
 * Feeds a ListView with one row per Comman_Model transaction, inflating item_walet rows and
 * reusing them through a ViewHolder kept in the view's tag. Each row shows the transaction text
 * and the creation date. The type code then picks the icon, sign and colour: "1" is drawn as a red
 * debit with a minus sign, and "2" as a green credit with a plus sign.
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

public class Adapter_Transfer extends BaseAdapter {
    public Activity context;
    LayoutInflater inflater;
    private ArrayList<Comman_Model> alProduct;

    /**
     * The inflater is taken from the activity once here and shared by every getView call, and the
     * caller's list is stored as given.
     */
    public Adapter_Transfer(Activity cxt, ArrayList<Comman_Model> alProduct) {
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
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The layout is inflated and its children looked up only when the ListView has no recycled
        // view to hand over; otherwise the cached holder is read back from the tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_walet, null);
            holder = new ViewHolder();
            holder.img = convertView.findViewById(R.id.profile_image);
            holder.tvtransDes = convertView.findViewById(R.id.tvtransDes);
            holder.tvAmout = convertView.findViewById(R.id.tvAmout);
            holder.tvStatus = convertView.findViewById(R.id.tvStatus);
            holder.llMain = convertView.findViewById(R.id.llMain);

            holder.Default_Date = convertView.findViewById(R.id.Default_Date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvtransDes.setText(getItem(position).getTransaction_detail());
        holder.Default_Date.setText(getItem(position).getCreated());



        // In this list, type "1" means money out: an amount of 50 shows as "- 50 ₹" in red, while
        // type "2" shows "+ 50 ₹" in green.
        if (getItem(position).getType().equalsIgnoreCase("1")) {
            holder.img.setImageResource(R.drawable.debited);
            holder.tvAmout.setText("- " + getItem(position).getAmount()+" ₹");
            holder.tvAmout.setTextColor(Color.parseColor("#FF0000"));
        } else if (getItem(position).getType().equalsIgnoreCase("2"))
        {
            holder.img.setImageResource(R.drawable.credit);
            holder.tvAmout.setTextColor(Color.parseColor("#008000"));
            holder.tvAmout.setText("+ " + getItem(position).getAmount()+" ₹");
        }






        return convertView;
    }

    /**
     * Holds the row's child views so a recycled row skips the lookups; llMain and tvStatus are
     * looked up but not written in getView.
     */
    private class ViewHolder {
        ImageView img;
        TextView tvtransDes,tvAmout;
        LinearLayout llMain;
        TextView tvStatus;
        TextView Default_Date;
    }
}
