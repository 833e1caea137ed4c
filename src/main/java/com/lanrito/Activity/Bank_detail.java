/*
 * Lets the user view and change a bank account and three mobile payment numbers, stored under
 * paytm_no, google_pay_no and phone_pay_no. onCreate fills the inputs from default
 * SharedPreferences, wires a collapsible header for each of the four sections and a save button
 * that validates that section's fields. A valid save calls one of four request methods, which post
 * the stored user id and the typed values to the server. On a success of "1" they copy the values
 * into the same preference keys, open Home and show a toast. The preferences thus both prefill
 * this form and hold the last values the server accepted.
 */
package com.lanrito.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrito.Helper.Api;
import com.lanrito.Helper.OnSingleClickListener;
import com.lanrito.Model.Comman_Model;
import com.lanrito.R;
import com.thekhaeng.pushdownanim.PushDownAnim;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Bank_detail extends AppCompatActivity
{

    /**
     * sp holds the user id and the saved payout fields; ed is its editor, shared by all four
     * request methods, each of which commits only the keys it puts.
     */
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    /**
     * Built once in onCreate and shared by all four request methods, each of which shows it before
     * its call and dismisses it in both callbacks.
     */
    ProgressDialog dialog;
    EditText edit_account_no,edit_bank_no,edit_ifsc_code,edit_account_holder_name,edit_paytm_no,edit_google_pay_no,edit_phone_pay_no;
    LinearLayout liner_bank_detail_main,liner_bank_detail;
    LinearLayout liner_paytm_detail_main,liner_paytm_detail;
    LinearLayout liner_googlepay_detail_main,liner_googlepay_detail;
    LinearLayout liner_phonepay_detail_main,liner_phonepay_detail;
    /**
     * Toggle flags for the bank, paytm, google pay and phone pay sections in that order. 0 means
     * the next tap on the header shows the body, and 1 means it hides it.
     */
    int status=0,status1=0,status2=0,status3=0;
    /**
     * String.matches needs the whole text to match, so only exactly ten digits 0 to 9 pass.
     * "9876543210" is accepted, while "+919876543210", "98765 43210" and a nine-digit number are
     * rejected.
     */
    String MobilePattern = "[0-9]{10}";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_detail);

        sp= PreferenceManager.getDefaultSharedPreferences(this);
        ed=sp.edit();

        dialog=new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);


        edit_phone_pay_no=findViewById(R.id.edit_phone_pay_no);
        edit_google_pay_no=findViewById(R.id.edit_google_pay_no);
        edit_paytm_no=findViewById(R.id.edit_paytm_no);
        edit_account_holder_name=findViewById(R.id.edit_account_holder_name);
        edit_ifsc_code=findViewById(R.id.edit_ifsc_code);
        edit_account_no=findViewById(R.id.edit_account_no);
        edit_bank_no=findViewById(R.id.edit_bank_no);
        liner_bank_detail_main=findViewById(R.id.liner_bank_detail_main);
        liner_bank_detail=findViewById(R.id.liner_bank_detail);
        liner_paytm_detail_main=findViewById(R.id.liner_paytm_detail_main);
        liner_paytm_detail=findViewById(R.id.liner_paytm_detail);
        liner_googlepay_detail_main=findViewById(R.id.liner_googlepay_detail_main);
        liner_googlepay_detail=findViewById(R.id.liner_googlepay_detail);
        liner_phonepay_detail_main=findViewById(R.id.liner_phonepay_detail_main);
        liner_phonepay_detail=findViewById(R.id.liner_phonepay_detail);


        PushDownAnim.setPushDownAnimTo(findViewById(R.id.img_back)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener( new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v)
            {
                onBackPressed();
            }
        });

        // A stored value equal to "null" in any letter case counts as no value and leaves the
        // field as laid out. A key never saved returns the default "", which is not "null", so the
        // field is set to empty text.
        if(!sp.getString("account_no","").equalsIgnoreCase("null"))
        {
            edit_account_no.setText(sp.getString("account_no",""));
        }

        if(!sp.getString("bank_name","").equalsIgnoreCase("null"))
        {
            edit_bank_no.setText(sp.getString("bank_name",""));
        }

        if(!sp.getString("ifsc_code","").equalsIgnoreCase("null"))
        {
            edit_ifsc_code.setText(sp.getString("ifsc_code",""));
        }


        if(!sp.getString("account_holder_name","").equalsIgnoreCase("null"))
        {
            edit_account_holder_name.setText(sp.getString("account_holder_name",""));
        }


        // The three payment numbers are prefilled the same way, each from its own key.
        if(!sp.getString("paytm_no","").equalsIgnoreCase("null"))
        {
            edit_paytm_no.setText(sp.getString("paytm_no",""));
        }

        if(!sp.getString("google_pay_no","").equalsIgnoreCase("null"))
        {
            edit_google_pay_no.setText(sp.getString("google_pay_no",""));
        }

        if(!sp.getString("phone_pay_no","").equalsIgnoreCase("null"))
        {
            edit_phone_pay_no.setText(sp.getString("phone_pay_no",""));
        }

        // Bank fields are checked top to bottom and only the first empty one gets the error and
        // focus, so a second press is needed to reveal the next problem. Only length is checked,
        // so a field of spaces passes.
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_save1)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener( new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v)
            {
                if (edit_account_no.getText().toString().length()==0)
                {
                    edit_account_no.setError("Please enter account no.");
                    edit_account_no.requestFocus();
                }
                else if (edit_bank_no.getText().toString().length()==0)
                {
                    edit_bank_no.setError("Please enter bank name");
                    edit_bank_no.requestFocus();
                }
                else if (edit_ifsc_code.getText().toString().length()==0)
                {
                    edit_ifsc_code.setError("Please enter ifsc code");
                    edit_ifsc_code.requestFocus();
                }
                else if ( edit_account_holder_name.getText().toString().length()==0)
                {
                    edit_account_holder_name.setError("Please enter account holder name");
                    edit_account_holder_name.requestFocus();
                }
                else
                {
                        get_bank_detail();
                }
            }
        });

        // The other three save buttons each check only their own field against MobilePattern and,
        // when it passes, send just that number.
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_save2)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener( new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v)
            {
                if (!edit_paytm_no.getText().toString().matches(MobilePattern))
                {
                    edit_paytm_no.setError("Please enter paytm no.");
                    edit_paytm_no.requestFocus();
                }
                else
                {
                    get_paytm_detail();
                }
            }
        });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_save3)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener( new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v)
            {
                if (!edit_google_pay_no.getText().toString().matches(MobilePattern))
                {
                    edit_google_pay_no.setError("Please enter google pay no.");
                    edit_google_pay_no.requestFocus();
                }
                else
                {
                   get_gpay_detail();
                }
            }
        });


        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_save4)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener( new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v)
            {
                if (!edit_phone_pay_no.getText().toString().matches(MobilePattern))
                {
                    edit_phone_pay_no.setError("Please enter phone pay no.");
                    edit_phone_pay_no.requestFocus();
                }
                else
                {
                    get_phonepay_detail();
                }
            }
        });


        // Each header tap flips its flag and shows or hides the body under it. Both branches set
        // the same border_new background, so only the body's visibility changes, and two taps
        // return a section to its starting state.
        liner_bank_detail_main.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v)
            {
                if(status==0)
                {
                    status=1;
                    liner_bank_detail.setVisibility(View.VISIBLE);
                    liner_bank_detail_main.setBackground(getResources().getDrawable(R.drawable.border_new));
                }
                else
                {
                    status=0;
                    liner_bank_detail_main.setBackground(getResources().getDrawable(R.drawable.border_new));
                    liner_bank_detail.setVisibility(View.GONE);
                }
            }
        });

        // Same toggle for the paytm section, driven by status1.
        liner_paytm_detail_main.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v)
            {
                if(status1==0)
                {
                    status1=1;
                    liner_paytm_detail.setVisibility(View.VISIBLE);
                    liner_paytm_detail_main.setBackground(getResources().getDrawable(R.drawable.border_new));
                }
                else
                {
                    status1=0;
                    liner_paytm_detail.setVisibility(View.GONE);
                    liner_paytm_detail_main.setBackground(getResources().getDrawable(R.drawable.border_new));
                }
            }
        });

        // Same toggle for the google pay section, driven by status2.
        liner_googlepay_detail_main.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v)
            {
                if(status2==0)
                {
                    status2=1;
                    liner_googlepay_detail.setVisibility(View.VISIBLE);
                    liner_googlepay_detail_main.setBackground(getResources().getDrawable(R.drawable.border_new));
                }
                else
                {
                    status2=0;
                    liner_googlepay_detail.setVisibility(View.GONE);
                    liner_googlepay_detail_main.setBackground(getResources().getDrawable(R.drawable.border_new));
                }
            }
        });

        // Same toggle for the phone pay section, driven by status3.
        liner_phonepay_detail_main.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v)
            {
                if(status3==0)
                {
                    status3=1;
                    liner_phonepay_detail.setVisibility(View.VISIBLE);
                    liner_phonepay_detail_main.setBackground(getResources().getDrawable(R.drawable.border_new));
                }
                else
                {
                    status3=0;
                    liner_phonepay_detail.setVisibility(View.GONE);
                    liner_phonepay_detail_main.setBackground(getResources().getDrawable(R.drawable.border_new));
                }
            }
        });
    }

    /**
     * Sends the user id and all four bank fields in one request. The success branch reads the
     * inputs again rather than reusing the sent values; the modal dialog keeps them unchanged in
     * between.
     */
    public void get_bank_detail()
    {
        // The dialog is not cancellable and stays up until the request ends, answered or not.
        dialog.show();
        // Each request method builds its own Retrofit client from the comman_url resource; none is
        // kept between calls.
        Retrofit retrofit=new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api=retrofit.create(Api.class);
        // The "id" preference is sent as the user key, or an empty string if it was never stored.
        Call<Comman_Model> call=api.insert_bank_detail(sp.getString("id",""),edit_account_no.getText().toString(),edit_bank_no.getText().toString(),edit_ifsc_code.getText().toString(),edit_account_holder_name.getText().toString());
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response)
            {
                // Preferences are written only when success equals "1". On any other reply, even
                // one without a body or success field, only the dialog is dismissed and the form
                // stays as typed.
                if(response.body() != null && "1".equalsIgnoreCase(response.body().getSuccess()))
                {
                    // The four keys are queued on the shared editor and written together by the
                    // single commit below, which writes synchronously; its boolean result is not
                    // checked.
                    ed.putString("account_no",edit_account_no.getText().toString());
                    ed.putString("bank_name",edit_bank_no.getText().toString());
                    ed.putString("ifsc_code",edit_ifsc_code.getText().toString());
                    ed.putString("account_holder_name",edit_account_holder_name.getText().toString());
                    ed.commit();
                    // Home is started after the write and this activity is not finished, so it
                    // stays on the back stack under Home.
                    startActivity(new Intent(Bank_detail.this,Home.class));
                    Toast.makeText(Bank_detail.this, "Bank detail update successfully", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                // A failed call only closes the dialog; the form stays as typed.
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends only the paytm number. On success just the paytm_no key is written, so the stored bank
     * fields are untouched.
     */
    public void get_paytm_detail()
    {
        dialog.show();
        Retrofit retrofit=new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api=retrofit.create(Api.class);
        Call<Comman_Model> call=api.insert_paytm_no(sp.getString("id",""),edit_paytm_no.getText().toString());
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response)
            {
                if(response.body() != null && "1".equalsIgnoreCase(response.body().getSuccess()))
                {
                    // putString returns the same editor, so this commit writes the key queued just
                    // before together with anything else still pending on ed.
                    ed.putString("paytm_no",edit_paytm_no.getText().toString()).commit();
                    startActivity(new Intent(Bank_detail.this,Home.class));
                    // The toast text is the same in all four request methods.
                    Toast.makeText(Bank_detail.this, "Bank detail update successfully", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                // A failed call, such as one with no network, only closes the dialog; nothing is
                // stored and the screen stays open.
                dialog.dismiss();
            }
        });
    }

    /**
     * Same flow as get_paytm_detail, using insert_gpay and the google_pay_no key.
     */
    public void get_gpay_detail()
    {
        dialog.show();
        Retrofit retrofit=new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api=retrofit.create(Api.class);
        Call<Comman_Model> call=api.insert_gpay(sp.getString("id",""),edit_google_pay_no.getText().toString());
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response)
            {
                // The literal comes first, so a body with no success field yields false and counts
                // as failure instead of throwing.
                if(response.body() != null && "1".equalsIgnoreCase(response.body().getSuccess()))
                {
                    ed.putString("google_pay_no",edit_google_pay_no.getText().toString()).commit();
                    startActivity(new Intent(Bank_detail.this,Home.class));
                    Toast.makeText(Bank_detail.this, "Bank detail update successfully", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Same flow as get_paytm_detail, using insert_phonepay and the phone_pay_no key.
     */
    public void get_phonepay_detail()
    {
        dialog.show();
        Retrofit retrofit=new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api=retrofit.create(Api.class);
        Call<Comman_Model> call=api.insert_phonepay(sp.getString("id",""),edit_phone_pay_no.getText().toString());
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response)
            {
                if(response.body() != null && "1".equalsIgnoreCase(response.body().getSuccess()))
                {
                    ed.putString("phone_pay_no",edit_phone_pay_no.getText().toString()).commit();
                    startActivity(new Intent(Bank_detail.this,Home.class));
                    Toast.makeText(Bank_detail.this, "Bank detail update successfully", Toast.LENGTH_SHORT).show();
                }
                // Dismissal comes after Home is started, so the dialog closes on this activity
                // while Home opens.
                dialog.dismiss();
            }
            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }
}
