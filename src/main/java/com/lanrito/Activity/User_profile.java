/*
 * Profile screen that shows the stored "mo_no" and "name" preferences in two text views and has a
 * back button.
 */
package com.lanrito.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrito.Helper.OnSingleClickListener;
import com.lanrito.R;
import com.thekhaeng.pushdownanim.PushDownAnim;

import static com.thekhaeng.pushdownanim.PushDownAnim.MODE_SCALE;

public class User_profile extends AppCompatActivity {
    TextView txtMnoId,txtname;
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
         txtMnoId = findViewById(R.id.txtMnoId);
         txtname = findViewById(R.id.txtname);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        ed = sp.edit();

        // The back image behaves like the system Back key and closes this screen.
        PushDownAnim.setPushDownAnimTo( findViewById(R.id.img_back))
                .setScale(MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        onBackPressed();
                    }
                });

        // The values are read once in onCreate. Each shows an empty string if the key is missing,
        // and later changes appear only when the screen is recreated.
        txtMnoId.setText(sp.getString("mo_no",""));
        txtname.setText(sp.getString("name",""));
    }
}
