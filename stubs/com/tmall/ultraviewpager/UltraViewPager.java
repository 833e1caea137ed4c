package com.tmall.ultraviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for UltraViewPager (no registry serves it), with only the members the app calls: a ViewPager
 * whose pages take a share of its width, and which can advance a page on a timer, wrapping round when
 * looping.
 */
public class UltraViewPager extends ViewPager {

    public enum ScrollMode { HORIZONTAL }

    private float multiScreen = 1f;
    private boolean infiniteLoop;
    private int autoScrollMs;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter == null || adapter.getCount() < 2) {
                return;
            }
            int next = getCurrentItem() + 1;
            if (next == adapter.getCount()) {
                if (!infiniteLoop) {
                    return;
                }
                next = 0;
            }
            setCurrentItem(next, true);
            postDelayed(this, autoScrollMs);
        }
    };

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A ViewPager scrolls horizontally, the only mode the app asks for. */
    public void setScrollMode(ScrollMode mode) {
    }

    /**
     * Each page takes this share of the width; the neighbouring pages show at the edges. The side padding
     * follows the width: set now if the pager has its size, else when it gets it.
     */
    public void setMultiScreen(float ratio) {
        multiScreen = ratio;
        setClipToPadding(false);
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int padding = (int) (w * (1 - multiScreen) / 2);
        setPadding(padding, 0, padding, 0);
    }

    /**
     * Looping here only makes the timer jump from the last page back to the first; the library
     * also lets the user swipe past either end.
     */
    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    public void setAutoScroll(int intervalInMillis) {
        autoScrollMs = intervalInMillis;
        removeCallbacks(autoScroll);
        postDelayed(autoScroll, intervalInMillis);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }
}
