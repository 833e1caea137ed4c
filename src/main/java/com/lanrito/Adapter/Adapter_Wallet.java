/*
 * Binds the same item_walet ListView rows as the transfer list, but reads the type codes the other
 * way round and handles one more code. Type "1" is drawn as a green credit with a plus sign, while
 * "2" and "3" are both drawn as a red debit with a minus sign. The transaction text and creation
 * date are set on every row before the type is checked.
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

public class Adapter_Wallet extends BaseAdapter {
    public Activity context;
    LayoutInflater inflater;
    private ArrayList<Comman_Model> alProduct;

    /**
     * Keeps the activity, a layout inflater taken from it once, and the caller's list, whose size
     * and order drive the rows.
     */
    public Adapter_Wallet(Activity cxt, ArrayList<Comman_Model> alProduct) {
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
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // children are cached in a ViewHolder stored as the tag; otherwise the tag is read back.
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



        // Example: an entry of type "1" with amount 200 shows "+ 200 ₹" in green with the credit
        // icon.
        if (getItem(position).getType().equalsIgnoreCase("1")) {
            holder.img.setImageResource(R.drawable.credit);
            holder.tvAmout.setText("+ " + getItem(position).getAmount()+" ₹");
            holder.tvAmout.setTextColor(Color.parseColor("#008000"));
        } else if (getItem(position).getType().equalsIgnoreCase("2"))
        {
            holder.img.setImageResource(R.drawable.debited);
            holder.tvAmout.setTextColor(Color.parseColor("#FF0000"));
            holder.tvAmout.setText("- " + getItem(position).getAmount()+" ₹");
        }
        else if (getItem(position).getType().equalsIgnoreCase("3"))
        {
            // Type "3" is drawn exactly like type "2", so the two codes look the same in this
            // list.
            holder.img.setImageResource(R.drawable.debited);
            holder.tvAmout.setTextColor(Color.parseColor("#FF0000"));
            holder.tvAmout.setText("- " + getItem(position).getAmount()+" ₹");
        }






        return convertView;
    }

    /**
     * Cache of the row's child views; tvStatus and llMain are looked up but not written in
     * getView.
     */
    private class ViewHolder {
        ImageView img;
        TextView tvtransDes,tvAmout;
        LinearLayout llMain;
        TextView tvStatus;
        TextView Default_Date;
    }
}
