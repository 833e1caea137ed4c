/*
 * Shows a user's starline bid history between two dates. Both dates start as today in yyyy-MM-dd
 * form. Date pickers change them, and the pickers allow only today or earlier days. Each picker
 * writes to a date field and to its label. get_biding_list sends the stored user id and the two
 * date fields to the server and fills the list from the reply. It runs on a pull to refresh or on
 * Search, so the dates sent are whatever was last picked.
 */
package com.lanrito.Activity.Starline;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanrito.Adapter.Biding_list_Adapter;
import com.lanrito.Helper.Api;
import com.lanrito.Helper.OnSingleClickListener;
import com.lanrito.Model.Comman_Model;
import com.lanrito.R;
import com.thekhaeng.pushdownanim.PushDownAnim;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Bid_History_Starline extends AppCompatActivity {
    SharedPreferences.Editor ed;
    /**
     * Default preferences. The user id is read under key "id" at every request, and an empty
     * string is sent if it is absent.
     */
    SharedPreferences sp;
    SwipeRefreshLayout swiprefers;
    TextView txt_star_date,txt_end_date;
    ProgressDialog dialog;
    RecyclerView recycler_view;
    /**
     * The dates sent to the server. onCreate sets them zero-padded (yyyy-MM-dd); after a pick they
     * hold the picker's unpadded form.
     */
    String date_star,date_end;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid__history);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        ed = sp.edit();

        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        // ids
        swiprefers = findViewById(R.id.swiprefers);
        recycler_view = findViewById(R.id.recycler_view);

        txt_star_date = findViewById(R.id.txt_star_date);
        txt_end_date = findViewById(R.id.txt_end_date);

        // Both bounds default to the current day, so the first search covers just today.
        Date cDate = new Date();
        date_star = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
        date_end = new SimpleDateFormat("yyyy-MM-dd").format(cDate);

        txt_star_date.setText(date_star);
        txt_end_date.setText(date_end);

        // A pull sends the current dates again; get_biding_list stops the spinner in both of its
        // callbacks.
        swiprefers.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                get_biding_list();
            }
        });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.img_back)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        // start date
        PushDownAnim.setPushDownAnimTo(txt_star_date).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
              star_date();
            }
        });

        // end date
        PushDownAnim.setPushDownAnimTo(txt_end_date).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
            end_date();
            }
        });

        // txt_search
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_search)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // onCreate fills the labels, so these checks fail only if a label's text is empty.
                // The request itself uses date_star and date_end, not the label text.
                if(txt_star_date.getText().toString().length() == 0){
                    Toast.makeText(Bid_History_Starline.this, "Please select starting date", Toast.LENGTH_SHORT).show();
                }else if(txt_end_date.getText().toString().length() == 0){
                    Toast.makeText(Bid_History_Starline.this, "Please select ending date", Toast.LENGTH_SHORT).show();
                }else {
                    get_biding_list();
                }

            }
        });


    }

    /**
     * Opens a date picker preset to today and puts the chosen day in date_star and the start
     * label. Nothing is fetched until Search or a pull.
     */
    public void star_date() {

        final Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                        // monthOfYear is zero-based, hence the +1. Every branch builds the same
                        // string without zero padding: monthOfYear 2 and day 5 give year-3-5,
                        // where the onCreate default form would read year-03-05.
                        if (dayOfMonth < 10) {
                            if (monthOfYear < 9) {
                                date_star =  year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                txt_star_date.setText(date_star);
                            } else {
                                date_star = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                txt_star_date.setText(date_star);
                            }
                        } else if (monthOfYear < 9) {
                            if (dayOfMonth < 10) {
                                date_star = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                txt_star_date.setText(date_star);
                            } else {
                                date_star = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                txt_star_date.setText(date_star);
                            }
                        } else {
                            date_star = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            txt_star_date.setText(date_star);
                        }

                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        // Days after today cannot be chosen.
        dpd.setMaxDate(now);
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Works like star_date but writes date_end and the end label.
     */
    public void end_date() {

        final Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                        if (dayOfMonth < 10) {
                            if (monthOfYear < 9) {
                                date_end = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                txt_end_date.setText(date_end);
                            } else {
                                date_end = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                txt_end_date.setText(date_end);
                            }
                        } else if (monthOfYear < 9) {
                            if (dayOfMonth < 10) {
                                date_end = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                txt_end_date.setText(date_end);
                            } else {
                                date_end = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                txt_end_date.setText(date_end);
                            }
                        } else {
                            date_end = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            txt_end_date.setText(date_end);
                        }

                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        dpd.setMaxDate(now);
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    public void get_biding_list() {
        // The dialog is not cancelable, so it blocks the screen until the callback dismisses it.
        dialog.show();
        // Each call builds a new Retrofit client, with Gson turning the reply into Comman_Model.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Creating object for our interface
        Api api = retrofit.create(Api.class);
        // The user id and the two date strings go to the server exactly as held.
        Call<Comman_Model> call = api.get_starline_bid_history(sp.getString("id", ""),date_star,date_end);
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {
                // The server reports success as the string "1". Any other value, or an error status
                // with no body, hides the list rather than showing an empty one.
                if (response.body() != null && response.body().getSuccess().equalsIgnoreCase("1")) {
                    // A new adapter is set each time, so the list is replaced rather than added
                    // to.
                    recycler_view.setAdapter(new Biding_list_Adapter(Bid_History_Starline.this, response.body().getHistory_data()));
                    recycler_view.setVisibility(View.VISIBLE);
                } else {
                    recycler_view.setVisibility(View.GONE);
                }
                dialog.dismiss();
                swiprefers.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                // A failed call is not sent again; the dialog and the swipe spinner close, and a
                // search or pull asks again.
                dialog.dismiss();
                swiprefers.setRefreshing(false);
            }
        });
    }


}
