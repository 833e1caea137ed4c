/*
 * Completes registration by checking the SMS code. Full name, name, mobile number and password
 * come from the launching intent. The verify button sends them, with the typed code and the
 * messaging token, through getRegister. On success the returned user fields go into default
 * preferences, the device subscribes to the messaging topic and Home opens. A 59-second countdown
 * runs on entry and after each resend. When it ends, the timer label is swapped for the resend
 * link, which restarts the countdown and calls getResend_otp.
 */
package com.lanrito.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanrito.Helper.Api;
import com.lanrito.Helper.Application;
import com.lanrito.Helper.OnSingleClickListener;
import com.lanrito.Model.Comman_Model;
import com.lanrito.R;
import com.thekhaeng.pushdownanim.PushDownAnim;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OTP extends AppCompatActivity {
    TextView btn_otp_verify;
    EditText ed1;
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    TextView tvresendotp, tvtimeotp;
    /**
     * The duration that startTimer reads. setTimer must run before each startTimer call to set it.
     */
    private long totalTimeCountInMilliseconds;
    CountDownTimer countDownTimer;
    String topic;
    TextView txt_mo_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o_t_p);

        sp = PreferenceManager.getDefaultSharedPreferences(OTP.this);
        ed = sp.edit();
        ed1 = findViewById(R.id.ed1);
        tvresendotp = findViewById(R.id.tvresendotp);
        tvtimeotp = findViewById(R.id.tvtimeotp);
        txt_mo_no = findViewById(R.id.txt_mo_no);
        btn_otp_verify = findViewById(R.id.btn_otp_verify);

        ed1.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);

        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT brings the keyboard up as soon as the screen opens.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        ed1.setImeOptions(EditorInfo.IME_ACTION_DONE);

        ed1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires only at exactly four characters. Typing a fifth does not hide the keyboard
                // again, but deleting back to four does.
                if (editable.length() == 4) {
                    ed1.setImeActionLabel("Done", KeyEvent.KEYCODE_ENTER);
                    View view = OTP.this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager inputManager = (InputMethodManager) OTP.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                }
            }
        });

        // Builds the label from the mo_no extra. String concatenation shows "null" if the extra is
        // missing.
        txt_mo_no.setText("Sent to +91 " + getIntent().getStringExtra("mo_no"));

        tvresendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resets the duration, starts a new countdown, swaps the link for the timer label,
                // then asks the server to resend.
                setTimer();
                startTimer();
                Toast.makeText(OTP.this, "Resend OTP sent successfully.", Toast.LENGTH_SHORT).show();
                tvtimeotp.setVisibility(View.VISIBLE);
                tvresendotp.setVisibility(View.GONE);
                getResend_otp();
            }
        });
        PushDownAnim.setPushDownAnimTo(btn_otp_verify).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String va = ed1.getText().toString();

                // Only an empty code is rejected here; whether the code is right is decided by the
                // server reply in getRegister.
                if (va.length() == 0) {
                    Toast.makeText(OTP.this, "Please Enter OTP", Toast.LENGTH_SHORT).show();
                } else {
                    // The server checks the code it sent by SMS.
                    getRegister();
                }

            }
        });
        setTimer();
        startTimer();
    }

    private void setTimer() {
        // 59 seconds, which is under a minute, so the label's minute part is always "00".
        totalTimeCountInMilliseconds = 59000;
    }

    private void startTimer() {

        // The 1 ms interval requests very frequent ticks, but the label text changes only once per
        // second.
        countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 1) {

            public void onTick(long leftTimeInMilliseconds) {
                // Whole seconds left: for example, 45300 ms gives 45, shown as "00:45". %02d pads
                // single digits, so 7 shows as "00:07".
                long seconds = leftTimeInMilliseconds / 1000;
                tvtimeotp.setText("00:" + String.format("%02d", seconds % 60));

            }

            // When the countdown ends, the timer label is hidden and the resend link is shown
            // again.
            public void onFinish() {
                tvtimeotp.setVisibility(View.GONE);
                tvresendotp.setVisibility(View.VISIBLE);
            }

        }.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the custom exit transition after the activity finishes.
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    public void getRegister() {
        Application.preExecute(OTP.this);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(OTP.this.getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        // May be null if no messaging token has been issued yet, and it is sent either way.
        final String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Argument order is full name, name, mobile number and password from the intent, then the
        // token, then the typed code.
        Call<Comman_Model> call = api.user_register(getIntent().getStringExtra("fullname"), getIntent().getStringExtra("name"), getIntent().getStringExtra("mo_no"), getIntent().getStringExtra("password"), refreshedToken, ed1.getText().toString());
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {
                Log.e("OTP", response.toString());
                // With no body, only the busy state is closed and no message is shown.
                if (response.body() == null) {
                    Application.postExecute();
                    return;
                }
                if (response.body().getSuccess().equals("1")) {
                    ed.putString("id", "" + response.body().getId());
                    // The "fullname" key is filled from getName, the same value as "name".
                    ed.putString("fullname", "" + response.body().getName());
                    ed.putString("name", "" + response.body().getName());
                    ed.putString("mo_no", "" + response.body().getMo_no());
                    // commit writes synchronously, so Home can read the values when it starts.
                    ed.commit();

                    topic = "CLASS_MATKA_TRENDS";
                    FirebaseMessaging.getInstance().subscribeToTopic(topic);

                    Intent intent = new Intent(OTP.this, Home.class);
                    startActivity(intent);

                    Toast.makeText(OTP.this, "Register Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    // Any success value other than "1" is reported as an invalid code.
                    Toast.makeText(getApplicationContext(), "Your OTP code is not valid.", Toast.LENGTH_LONG).show();
                }


                Application.postExecute();
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                Application.postExecute();
            }
        });
    }

    /**
     * Requests a new code for the intent's mobile number. The reply is not inspected; both
     * callbacks only close the busy state.
     */
    public void getResend_otp() {
        Application.preExecute(OTP.this);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(OTP.this.getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        Call<Comman_Model> call = api.get_resend_otp(getIntent().getStringExtra("mo_no"));
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {

                Application.postExecute();
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                Application.postExecute();
            }
        });
    }
}
