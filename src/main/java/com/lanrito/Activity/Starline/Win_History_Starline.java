/*
 * Shows the user's starline win history for a date range they choose. onCreate sets both ends of
 * the range to today in yyyy-MM-dd and wires the back button, two date pickers, the search button
 * and pull-to-refresh. The pickers only store and show the chosen date; the list loads when search
 * or a pull calls get_wining_list, which sends the user id with date_star and date_end and shows
 * the reply through Wining_list_Adapter.
 */
package com.lanrito.Activity.Starline;

import static com.thekhaeng.pushdownanim.PushDownAnim.MODE_SCALE;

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

public class Win_History_Starline extends AppCompatActivity {
    TextView txt_star_date, txt_end_date, txt_title;
    RecyclerView recycler_view;
    SharedPreferences sp;
    ProgressDialog dialog;
    SharedPreferences.Editor ed;
    SwipeRefreshLayout swiprefers;
    /**
     * date_star and date_end are the range sent to the server; they are set here at start and
     * afterwards changed only by the two pickers.
     */
    String date_star, date_end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid__history);
        sp = PreferenceManager.getDefaultSharedPreferences(Win_History_Starline.this);
        ed = sp.edit();

        dialog = new ProgressDialog(Win_History_Starline.this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        swiprefers = findViewById(R.id.swiprefers);
        recycler_view = findViewById(R.id.recycler_view);
        txt_star_date = findViewById(R.id.txt_star_date);
        txt_end_date = findViewById(R.id.txt_end_date);
        txt_title = findViewById(R.id.txt_title);
        txt_title.setText("Win History");

        Date cDate = new Date();
        // Both take today's date from the device clock, so a first search without picking covers a
        // single day.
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
        // A pull runs the same request as the search button; both callbacks of that request clear
        // the refresh indicator.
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
     * Opens a picker that starts on today and is capped at today, and writes the choice into
     * date_star and txt_star_date.
     */
    public void star_date() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // Every branch builds the same string: the picker gives a zero-based
                        // month, so one is added, and the day and month are written without
                        // leading zeros.
                        if (dayOfMonth < 10) {
                            if (monthOfYear < 9) {
                                date_star = year + "-" + "" + (monthOfYear + 1) + "-" + dayOfMonth;
                                txt_star_date.setText(date_star);
                            } else {
                                date_star = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                txt_star_date.setText(date_star);
                            }
                        } else {
                            if (monthOfYear < 9) {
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
                    }
                },
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        // Days after today cannot be chosen.
        dpd.setMaxDate(now);
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Mirrors star_date, but writes into date_end and txt_end_date.
     */
    public void end_date() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        if (dayOfMonth < 10) {
                            if (monthOfYear < 9) {
                                date_end = year + "-" + "" + (monthOfYear + 1) + "-" + dayOfMonth;
                                txt_end_date.setText(date_end);
                            } else {
                                date_end = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                txt_end_date.setText(date_end);
                            }
                        } else {
                            if (monthOfYear < 9) {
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
                    }
                },
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );

        // As for the start date, the end date cannot be later than today.
        dpd.setMaxDate(now);
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Builds a Retrofit client on each call and sends the user id stored under "id" together with
     * the current date_star and date_end, so a change made in a picker takes effect only on the
     * next search or pull.
     */
    public void get_wining_list() {
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create()).build();
        final Api api = retrofit.create(Api.class);
        Call<Comman_Model> call = api.get_win_starline_history(sp.getString("id", ""), date_star, date_end);
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(final Call<Comman_Model> call, final Response<Comman_Model> response) {
                // On a non-"1" result, or an error status with no body, the list is hidden, not
                // cleared, so the previous adapter remains behind it.
                if (response.body() != null && response.body().getSuccess().equalsIgnoreCase("1")) {
                    // Each successful reply gets a new adapter, replacing whatever list was shown
                    // before.
                    recycler_view.setAdapter(new Wining_list_Adapter(Win_History_Starline.this, response.body().getWin_history()));
                    recycler_view.setVisibility(View.VISIBLE);
                } else {
                    recycler_view.setVisibility(View.GONE);
                }
                dialog.dismiss();
                // The refresh indicator is stopped whether this request came from a pull or from
                // the search button.
                swiprefers.setRefreshing(false);
            }

            @Override
            public void onFailure(final Call<Comman_Model> call, Throwable t) {
                // A failed request is not retried; the dialog and the refresh indicator close, and
                // a search or pull asks again.
                dialog.dismiss();
                swiprefers.setRefreshing(false);
            }
        });
    }
}
