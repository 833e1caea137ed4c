package com.thekhaeng.pushdownanim;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the PushDownAnim library (no registry serves it), with only the members the app calls:
 * the views shrink to the given scale while pressed and take the given click listener.
 */
public class PushDownAnim implements View.OnTouchListener {

    public static final int MODE_SCALE = 0;

    private final View[] views;
    private float scale = 0.97f;

    private PushDownAnim(View[] views) {
        this.views = views;
    }

    @SuppressLint("ClickableViewAccessibility")
    public static PushDownAnim setPushDownAnimTo(View... views) {
        PushDownAnim anim = new PushDownAnim(views);
        for (View view : views) {
            view.setOnTouchListener(anim);
        }
        return anim;
    }

    /**
     * The mode is ignored, so the scale is always a ratio, unlike the library, where
     * MODE_STATIC_DP takes a shrink in dp.
     */
    public PushDownAnim setScale(int mode, float scale) {
        this.scale = scale;
        return this;
    }

    public PushDownAnim setOnClickListener(View.OnClickListener listener) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            view.animate().scaleX(scale).scaleY(scale).setDuration(50);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.animate().scaleX(1f).scaleY(1f).setDuration(125);
        }
        // the view still handles the touch itself, so its click listener fires
        return false;
    }
}
