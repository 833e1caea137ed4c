/*
 * Registration screen that checks the mobile number, full name, username and password locally,
 * then asks the server whether the number is already registered. The sign-up button runs the local
 * checks. Only when all of them pass does getcheckmo_no send the number through Retrofit. A "0"
 * reply hands all four typed values to the OTP screen, and a "1" reply shows a toast.
 * Application.preExecute is called before each request, and every callback path calls
 * Application.postExecute once.
 */
package com.lanrito.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

import static com.thekhaeng.pushdownanim.PushDownAnim.MODE_SCALE;

public class Registration extends AppCompatActivity {

    EditText etfullname, etusername, etMnoId, etPwdId;
    /**
     * String.matches must match the whole text, so only exactly ten ASCII digits pass:
     * "9876543210" passes, while "98765 43210" and "+919876543210" fail.
     */
    String  MobilePattern = "[0-9]{10}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registration);
         etfullname = findViewById(R.id.etname);
        etusername = findViewById(R.id.etusername);
        etMnoId = findViewById(R.id.etMnoId);
        etPwdId = findViewById(R.id.etPwdId);

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.btnSignup))
                .setScale(MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The checks run in a fixed order (mobile empty, mobile pattern, full
                        // name, username, password), and only the first one that fails shows its
                        // toast. An empty number would also fail the pattern, but it gets its own
                        // message because it is tested first.
                        if(etMnoId.getText().length()==0){
                            Toast.makeText(Registration.this, "Please enter valid mobile number", Toast.LENGTH_SHORT).show();
                        }
                        else if(!etMnoId.getText().toString().matches(MobilePattern)){
                            Toast.makeText(Registration.this, "Please enter number with 10 digit", Toast.LENGTH_SHORT).show();
                        }

                        else if(etfullname.getText().toString().length()==0){
                            Toast.makeText(Registration.this, "Please enter full name", Toast.LENGTH_SHORT).show();
                        }
                        else if(etusername.getText().toString().length()==0){
                            Toast.makeText(Registration.this, "Please enter name", Toast.LENGTH_SHORT).show();
                        }
                        else if(etPwdId.getText().length()==0){
                            Toast.makeText(Registration.this, "Please enter password", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // Reached only when all five checks pass, so the server is never asked
                            // about a number that fails MobilePattern.
                            getcheckmo_no();
                        }
                    }
                });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txtlogin))
                .setScale(MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Opens Login without finishing this screen, so Back from Login returns
                        // here.
                        startActivity(new Intent(Registration.this, Login.class));
                    }
                });
    }

    /**
     * Sends the current mobile number to get_check_mobileno on a freshly built Retrofit instance
     * and acts on the reply asynchronously. The callbacks run after this method returns.
     */
    public void getcheckmo_no() {
        Application.preExecute(this);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        Call<Comman_Model> call = api.get_check_mobileno(etMnoId.getText().toString());
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {
                Log.e("Registration", "" + response.toString());
                // Retrofit gives a null body for non-2xx responses and for empty bodies. The
                // indicator is closed with no message to the user.
                if (response.body() == null) {
                    Application.postExecute();
                    return;
                }
                // The success flag is compared as text. "0" means the number is free and the flow
                // continues to OTP, "1" means it is taken, and any other value falls through with
                // no message.
                if (response.body().getSuccess().equals("0")) {
                    Intent registration = new Intent(Registration.this, OTP.class);
                    // The fields are read again when the reply arrives, so any edits made while
                    // the request was running are what OTP receives.
                    registration.putExtra("mo_no", etMnoId.getText().toString());
                    registration.putExtra("name", etusername.getText().toString());
                    registration.putExtra("fullname", etfullname.getText().toString());
                    registration.putExtra("password", etPwdId.getText().toString());
                    startActivity(registration);
                    // Plays the slide-in-from-right transition for the OTP screen. This screen
                    // stays on the back stack.
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else if (response.body().getSuccess().equals("1")) {
                    Toast.makeText(Registration.this, "Already registered mobile number!", Toast.LENGTH_SHORT).show();
                }
                // Closes the indicator for both the "0" and "1" outcomes, as well as for any
                // unrecognised flag.
                Application.postExecute();
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                Log.e("Registration", "" + t.getMessage());
                // A network or conversion failure is only logged, and the user sees the indicator
                // disappear with no message.
                Application.postExecute();
            }
        });
    }

}
