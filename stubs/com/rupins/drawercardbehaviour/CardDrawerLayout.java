package com.rupins.drawercardbehaviour;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Stand-in for the DrawerCardBehaviour library (no registry serves it), with only the members the app
 * calls: a DrawerLayout that, while its drawer opens, shrinks the content to the given scale, raises it
 * by the given elevation and rounds its corners by the given radius. The gravity argument names the
 * drawer; the app has one.
 */
public class CardDrawerLayout extends DrawerLayout {

    private float viewScale = 1f;
    private float viewElevation;
    private float radius;

    public CardDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                View content = getChildAt(0);
                float scale = 1 - (1 - viewScale) * slideOffset;
                content.setScaleX(scale);
                content.setScaleY(scale);
                content.setElevation(viewElevation * slideOffset);
                content.setTranslationX(drawerView.getWidth() * slideOffset);
                final float corner = radius * slideOffset;
                content.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), corner);
                    }
                });
                content.setClipToOutline(corner > 0);
            }
        });
    }

    /**
     * The gravity is ignored, so one setting serves every drawer, unlike the library, which keeps
     * settings per drawer side.
     */
    public void setViewScale(int gravity, float scale) {
        viewScale = scale;
    }

    public void setViewElevation(int gravity, float elevation) {
        viewElevation = elevation;
    }

    public void setRadius(int gravity, float radius) {
        this.radius = radius;
    }
}
