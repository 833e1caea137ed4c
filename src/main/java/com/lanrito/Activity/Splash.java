/*
 * Splash screen that waits two seconds and then routes the user by the stored "id" preference. A
 * real id opens Home, and anything else opens Login with the extra "pos" = "0". The status flag
 * lets the delayed task start an activity at most once.
 */
package com.lanrito.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrito.R;

public class Splash extends AppCompatActivity {

    /**
     * Created during construction on the main thread, so the posted Runnable runs on the UI
     * thread, where starting activities is allowed.
     */
    private final Handler handler = new Handler();

    SharedPreferences sp;
    SharedPreferences.Editor ed;
    /**
     * Stays 0 until the delayed task routes the user, and becomes 1 in either branch.
     */
    int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalsh);

        // Hides the status bar while the splash layout is shown.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        ed = sp.edit();

        // Runs once after 2000 ms. The splash activity is not finished here, so it stays beneath
        // Home or Login.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (status == 0) {
                    // An id counts as present only if it is neither empty nor the text "null" in
                    // any case. For example, "NULL" or "" leads to Login, while "42" leads to
                    // Home.
                    if (sp.getString("id", "") != null && !sp.getString("id", "").equalsIgnoreCase("null") && !sp.getString("id", "").equalsIgnoreCase("")) {
                        status = 1;
                        Intent in = new Intent(Splash.this, Home.class);
                        startActivity(in);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        status = 1;
                           Intent i = new Intent(Splash.this, Login.class);
                        // Login receives "pos" = "0" only on this path.
                        i.putExtra("pos", "0");
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            }
        }, 2000);
    }


}
