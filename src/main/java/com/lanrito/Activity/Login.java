/*
 * Signs a user in by mobile number and password, and offers a password reset by mobile number. The
 * login button checks both fields locally, then getlogin posts them together with the device's
 * messaging token. On success the returned profile fields go into default shared preferences, the
 * device subscribes to a messaging topic and Home opens. The reset link opens a dialog whose
 * submit button checks the number and calls get_forget_password, which closes the dialog only when
 * the server reports success. Both requests open a busy state with Application.preExecute and
 * close it with Application.postExecute in every callback branch.
 */
package com.lanrito.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

public class Login extends AppCompatActivity {
    EditText etMnoId,etPwdId;
    /**
     * Created once in onCreate and shared by getlogin's callback; the editor's writes only take
     * effect at ed.commit().
     */
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    /**
     * String.matches tests the whole string, so only exactly ten digits pass: "9876543210"
     * matches, while "98765 43210" or the eleven-digit "09876543210" do not.
     */
    String MobilePattern = "[0-9]{10}";
    /**
     * Kept in a field so the asynchronous reset callback can dismiss the dialog that started the
     * request.
     */
    Dialog edtdialog;
    String topic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sp = PreferenceManager.getDefaultSharedPreferences(Login.this);
        ed = sp.edit();
        etMnoId = findViewById(R.id.etMnoId);
        etPwdId = findViewById(R.id.etPwdId);

        // The forgot-password link scales to 0.89 while pressed and opens the reset dialog.
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.tvForgotPwdId)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showpop_otp();
            }
        });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txtjoinnow)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(Login.this, Registration.class));
            }
        });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.btnlogin)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The checks run in order, so a bad number is reported before an empty password,
                // and the request is sent only when both pass.
                if (!etMnoId.getText().toString().matches(MobilePattern) )
                {
                    Toast.makeText(Login.this,"Please enter valid mobile number",Toast.LENGTH_SHORT).show();
                }
                else if (etPwdId.getText().toString().length()==0) {
                    Toast.makeText(Login.this,"Please Enter Password",Toast.LENGTH_SHORT).show();
                }
                else {
                    getlogin();
                }
            }
        });
    }

    /**
     * The body is empty, so the system back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {


    }

    public void getlogin()
    {
        Application.preExecute(Login.this);
        // A new Retrofit client is built for each call, with its base URL from the comman_url
        // string resource and a Gson converter for the JSON reply.
        Retrofit retrofit=new Retrofit.Builder().baseUrl(Login.this.getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api=retrofit.create(Api.class);
        // The third argument is the messaging token, which lets the server address pushes to this
        // device; FirebaseInstanceId.getToken returns null if no token has been issued yet.
        Call<Comman_Model> call=api.get_user_login(etMnoId.getText().toString(),etPwdId.getText().toString(), FirebaseInstanceId.getInstance().getToken());
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {
                // Only HTTP 200 is inspected; any other status shows no message and falls through
                // to postExecute.
                if (response.code()==200 )
                {
                    // The success field is a string: "1" means logged in, "2" means a deactivated
                    // account, and any other value means bad credentials.
                    if (response.body().getSuccess().equals("1"))
                    {
                        // Profile and payout details are saved under fixed keys. Prefixing ""
                        // turns each value into a string, so a null field is stored as the text
                        // "null".
                        ed.putString("id",""+response.body().getId());
                        ed.putString("name",""+response.body().getName());
                        ed.putString("mo_no",""+response.body().getMo_no());
                        ed.putString("account_no",""+response.body().getAccount_no());
                        ed.putString("bank_name",""+response.body().getBank_name());
                        ed.putString("ifsc_code",""+response.body().getIfsc_code());
                        ed.putString("account_holder_name",""+response.body().getAccount_holder_name());
                        ed.putString("paytm_no",""+response.body().getPaytm_no());
                        ed.putString("google_pay_no",""+response.body().getGpay_no());
                        ed.putString("phone_pay_no",""+response.body().getPhonepey_no());

                        // commit writes synchronously, so the values are already stored when Home
                        // starts and reads them.
                        ed.commit();
                        topic = "CLASS_MATKA_TRENDS";
                        // Every device that logs in subscribes to this one shared topic.
                        FirebaseMessaging.getInstance().subscribeToTopic(topic);

                        Intent intent = new Intent(getApplicationContext(), Home.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    }
                    else if (response.body().getSuccess().equals("2")){
                        Toast.makeText(Login.this,"Your account has been Deactivated!",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(Login.this,"Invalid mobile number & Password!!",Toast.LENGTH_SHORT).show();
                    }
                }

                // Reached after every branch of a response, so the busy state opened in getlogin
                // is always closed.
                Application.postExecute();

            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                Log.e("Login" ,t.getMessage());
                Application.postExecute();
            }
        });
    }

    public void showpop_otp() {

        // A new dialog is built on each tap, and edtdialog always points at the latest one.
        edtdialog = new Dialog(this);
        edtdialog.setContentView(R.layout.dialog_otp);
        edtdialog.setCancelable(true);
        edtdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Copies the window's current attributes, then overrides size and gravity, so the dialog
        // wraps its content and sits centred instead of using the default width.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = edtdialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        edtdialog.getWindow().setAttributes(lp);


        edtdialog.show();
        final TextView mobile_no = edtdialog.findViewById(R.id.mobile_no);
        TextView submit = edtdialog.findViewById(R.id.submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the same ten-digit rule as the login form before any request is made.
                if (!mobile_no.getText().toString().matches(MobilePattern) )
                {
                    Toast.makeText(Login.this,"Please enter valid mobile number",Toast.LENGTH_SHORT).show();
                }
                else {
                    get_forget_password(mobile_no.getText().toString());
                }
            }
        });

    }

    public void get_forget_password(final String mobile_no) {

        Application.preExecute(Login.this);
        Retrofit retrofit=new Retrofit.Builder().baseUrl(Login.this.getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api=retrofit.create(Api.class);
        Call<Comman_Model> call=api.get_forget_password(mobile_no);
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {
                // When there is no body, for example after a non-2xx reply, only the busy state is
                // closed and no message appears.
                if (response.body() == null) {
                    Application.postExecute();
                    return;
                }
                if (response.body().getSuccess().equals("1"))
                {
                    // The dialog closes only on success. On failure it stays open so the number
                    // can be corrected and sent again.
                    edtdialog.dismiss();
                    Toast.makeText(Login.this,"Send new password on Register mobile no.",Toast.LENGTH_SHORT).show();

                }
                else {
                    Toast.makeText(Login.this,"mobile number not registere!",Toast.LENGTH_SHORT).show();
                }

                Application.postExecute();
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                // A network failure closes the busy state but shows nothing.
                Application.postExecute();
            }
        });
    }


}
