/*
 * Feeds a ViewPager with one centre-cropped ImageView per slide, creating each page when the pager
 * asks for it and removing it when the pager discards it. The page view itself serves as the
 * pager's key object, which is why isViewFromObject compares by identity.
 */
package com.lanrito.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.lanrito.Model.Comman_Model;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Pages of Home's slider: one image a slide, loaded from the slide's image URL. A missing or empty list
 * shows no pages.
 */
public class SliderPagerAdapter extends PagerAdapter {

    private Activity context;
    ArrayList<Comman_Model> slider;

    public SliderPagerAdapter(Activity context, ArrayList<Comman_Model> slider) {
        this.context = context;
        this.slider = slider;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager never asks instantiateItem for a
        // position.
        return slider == null ? 0 : slider.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Picasso loads asynchronously, so the page is added blank and the image fills in when it
        // arrives.
        Picasso.get().load(slider.get(position).getImage()).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem returned as the key.
        container.removeView((View) object);
    }
}
