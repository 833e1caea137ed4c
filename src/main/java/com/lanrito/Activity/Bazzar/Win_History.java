/*
 * Shows the user's winnings between a start date and an end date. Both dates start as today in
 * yyyy-MM-dd form, and the two pickers can replace them. Nothing loads on open: the search button
 * or a pull-to-refresh calls get_wining_list, which sends the user id and both stored date strings
 * and fills the list with Wining_list_Adapter. The stored strings, not the text views, are what
 * the request uses.
 */
package com.lanrito.Activity.Bazzar;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanrito.Adapter.Wining_list_Adapter;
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

import static com.thekhaeng.pushdownanim.PushDownAnim.MODE_SCALE;

public class Win_History extends AppCompatActivity {

    RecyclerView recycler_view;
    TextView txt_title, txt_star_date, txt_end_date;
    ProgressDialog dialog;
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    SwipeRefreshLayout swiprefers;
    /**
     * The date strings sent to the server, kept apart from the labels that show them.
     */
    String date_star, date_end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid__history);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        ed = sp.edit();


        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        swiprefers = findViewById(R.id.swiprefers);
        recycler_view = findViewById(R.id.recycler_view);
        txt_star_date = findViewById(R.id.txt_star_date);
        txt_end_date = findViewById(R.id.txt_end_date);

        txt_title = findViewById(R.id.txt_title);
        txt_title.setText("Win History");

        Date cDate = new Date();
        // Today's date in zero-padded year-month-day form, used for both ends of the range.
        date_star = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
        date_end = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
        txt_star_date.setText(date_star);
        txt_end_date.setText(date_end);


        PushDownAnim.setPushDownAnimTo(findViewById(R.id.img_back)).setScale(MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        // Pull-to-refresh runs the same query as the search button, and both callbacks stop the
        // refresh indicator.
        swiprefers.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                get_wining_list();
            }
        });
        PushDownAnim.setPushDownAnimTo(txt_star_date).setScale(MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                star_date();
            }
        });
        PushDownAnim.setPushDownAnimTo(txt_end_date).setScale(MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                end_date();
            }
        });
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_search)).setScale(MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                get_wining_list();
            }
        });

    }


    /**
     * Opens a date picker set to today that writes the chosen start date into date_star and its
     * label.
     */
    public void star_date() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                        // The picker's month counts from zero, so 1 is added. Every branch builds
                        // the same string with no zero padding: monthOfYear 2 and dayOfMonth 5
                        // give year-3-5, unlike the padded default from onCreate.
                        if (dayOfMonth < 10) {
                            if (monthOfYear < 9) {
                                date_star = year + "-" + (monthOfYear + 1) + "-" + (dayOfMonth);
                                txt_star_date.setText(date_star);
                            } else {
                                date_star = year + "-" + (monthOfYear + 1) + "-" + (dayOfMonth);
                                txt_star_date.setText(date_star);
                            }

                        } else {


                            if (monthOfYear < 9) {
                                if (dayOfMonth < 10) {
                                    date_star = year + "-" + (monthOfYear + 1) + "-" + (dayOfMonth);
                                    txt_star_date.setText(date_star);
                                } else {
                                    date_star = year + "-" + (monthOfYear + 1) + "-" + (dayOfMonth);
                                    txt_star_date.setText(date_star);
                                }
                            } else {
                                date_star = year + "-" + (monthOfYear + 1) + "-" + (dayOfMonth);
                                txt_star_date.setText(date_star);
                            }
                        }
                    }

                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        // Today is the latest day that can be picked, so no future start date can be chosen.
        dpd.setMaxDate(now);
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Works like star_date but writes date_end. Nothing here compares it with the start date.
     */
    public void end_date() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                        // Builds the string the same way as star_date: month plus 1, no padding.
                        if (dayOfMonth < 10) {
                            if (monthOfYear < 9) {
                                date_end = year + "-" + (monthOfYear + 1) + "-" + (dayOfMonth);
                                txt_end_date.setText(date_end);
                            } else {
                                date_end = year + "-" + (monthOfYear + 1) + "-" + (dayOfMonth);
                                txt_end_date.setText(date_end);
                            }

                        } else {


                            if (monthOfYear < 9) {
                                if (dayOfMonth < 10) {
                                    date_end = year + "-" + (monthOfYear + 1) + "-" + (dayOfMonth);
                                    txt_end_date.setText(date_end);
                                } else {
                                    date_end = year + "-" + (monthOfYear + 1) + "-" + (dayOfMonth);
                                    txt_end_date.setText(date_end);
                                }
                            } else {
                                date_end = year + "-" + (monthOfYear + 1) + "-" + (dayOfMonth);
                                txt_end_date.setText(date_end);
                            }
                        }
                    }

                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        // Today is again the latest day that can be picked.
        dpd.setMaxDate(now);
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    public void get_wining_list() {
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        // Sends the user id from preferences and the two stored date strings.
        Call<Comman_Model> call = api.get_win_history(sp.getString("id", ""), date_star, date_end);
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {

                if (response.body() != null && response.body().getSuccess().equalsIgnoreCase("1")) {
                    recycler_view.setAdapter(new Wining_list_Adapter(Win_History.this, response.body().getWin_history()));
                    // The labels are cleared after a successful load, but date_star and date_end
                    // keep their values, so the next search or pull asks for the same range.
                    txt_star_date.setText("");
                    txt_end_date.setText("");
                    recycler_view.setVisibility(View.VISIBLE);
                } else {
                    // On a reply other than "1", or an error status without a body, the list is
                    // hidden rather than emptied.
                    recycler_view.setVisibility(View.GONE);
                }
                dialog.dismiss();
                // Stops the refresh indicator whether the load was started by a pull or by the
                // search button.
                swiprefers.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                // On failure the dialog and the refresh spinner are cleared; a search or pull
                // tries again.
                dialog.dismiss();
                swiprefers.setRefreshing(false);
            }
        });
    }

}
