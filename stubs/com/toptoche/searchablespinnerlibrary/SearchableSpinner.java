package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Stand-in for the SearchableSpinner library (no registry serves it): a plain Spinner usable from XML,
 * without the search dialog.
 */
public class SearchableSpinner extends Spinner {

    /**
     * The library also has a SearchableSpinner(Context) constructor; this stub has only this one.
     */
    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
