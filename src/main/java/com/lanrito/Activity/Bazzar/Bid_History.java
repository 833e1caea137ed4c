/*
 * Fetches a user's bid history for a date range from the server and lists it in a RecyclerView.
 * onCreate sets both ends of the range to today, and the two date pickers replace them. The range
 * is kept twice: in the date_star/date_end fields and in the two TextViews. The search button
 * checks that both TextViews are non-empty before calling get_biding_list, while pull-to-refresh
 * calls it directly with whatever the fields hold. get_biding_list sends the stored id and the
 * range through Retrofit; on success it installs a new adapter and blanks the two TextViews.
 */
package com.lanrito.Activity.Bazzar;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

public class Bid_History extends AppCompatActivity {

    /**
     * Its spinner is stopped by both callbacks of get_biding_list.
     */
    SwipeRefreshLayout swiprefers;
    RecyclerView recycler_view;
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    ProgressDialog dialog;
    TextView txt_star_date,txt_end_date;
    /**
     * These range ends are what get sent to the server. They are not cleared when the TextViews
     * are blanked after a successful load, so a refresh reuses the last range.
     */
    String date_star,date_end;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid__history);
        sp= PreferenceManager.getDefaultSharedPreferences(this);
        ed=sp.edit();
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        swiprefers = findViewById(R.id.swiprefers);
        recycler_view = findViewById(R.id.recycler_view);
        txt_star_date = findViewById(R.id.txt_star_date);
        txt_end_date = findViewById(R.id.txt_end_date);

        // Both ends start at today in zero-padded yyyy-MM-dd form, so an untouched screen asks for
        // one day's bids.
        Date cDate = new Date();
        date_star = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
        date_end = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
        txt_star_date.setText(date_star);
        txt_end_date.setText(date_end);
        // Refresh skips the empty-text check that the search button makes, so it still works after
        // a successful load has blanked the TextViews.
        swiprefers.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                get_biding_list();
            }
        });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.img_back))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        onBackPressed();
                    }
                });

        PushDownAnim.setPushDownAnimTo(txt_star_date)
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        star_date();
                    }
                });

        PushDownAnim.setPushDownAnimTo(txt_end_date)
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        end_date();
                    }
                });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_search))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // These checks read the TextViews, not the fields. After a successful load
                        // blanks them, pressing search again shows the starting-date message until
                        // both dates are picked anew.
                        if(txt_star_date.getText().toString().length() == 0){
                            Toast.makeText(Bid_History.this, "Please select starting date", Toast.LENGTH_SHORT).show();
                          }else  if(txt_end_date.getText().toString().length() == 0){
                             Toast.makeText(Bid_History.this, "Please select ending date", Toast.LENGTH_SHORT).show();
                          }else {
                            get_biding_list();
                        }
                    }
                });
    }

    /**
     * Opens a date picker preset to today for the start of the range and writes the chosen day to
     * date_star and its TextView.
     */
    public void star_date()
    {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                // Every branch builds the same string. monthOfYear is zero-based, hence the +1,
                // and neither month nor day is zero-padded: month index 2 and day 5 give year-3-5,
                // not the year-03-05 form that onCreate sets.
                if(dayOfMonth <10){
                    if(monthOfYear < 9){
                        date_star =  year+"-"+(monthOfYear +1)+"-"+dayOfMonth;
                        txt_star_date.setText(date_star);
                    }else {
                        date_star =  year+"-"+(monthOfYear +1)+"-"+dayOfMonth;
                        txt_star_date.setText(date_star);
                    }
                }else {
                    if(monthOfYear < 9){
                        if(dayOfMonth <10){
                            date_star =  year+"-"+(monthOfYear +1)+"-"+dayOfMonth;
                            txt_star_date.setText(date_star);
                        }else {
                            date_star =  year+"-"+(monthOfYear +1)+"-"+dayOfMonth;
                            txt_star_date.setText(date_star);
                        }
                    }
                    else {
                        date_star =  year+"-"+(monthOfYear +1)+"-"+dayOfMonth;
                        txt_star_date.setText(date_star);

                    }
                }
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
        // Days after today cannot be picked, for either end of the range.
        dpd.setMaxDate(now);
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Works like star_date but for the end of the range; nothing checks that the end falls on or
     * after the start.
     */
    public void end_date()
    {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                // Builds the same unpadded year-month-day string as star_date.
                if(dayOfMonth <10){
                    if(monthOfYear < 9){
                        date_end =  year+"-"+(monthOfYear +1)+"-"+dayOfMonth;
                        txt_end_date.setText(date_end);
                    }else {
                        date_end =  year+"-"+(monthOfYear +1)+"-"+dayOfMonth;
                        txt_end_date.setText(date_end);
                    }
                }else {
                    if(monthOfYear < 9){
                        if(dayOfMonth <10){
                            date_end =  year+"-"+(monthOfYear +1)+"-"+dayOfMonth;
                            txt_end_date.setText(date_end);
                        }else {
                            date_end =  year+"-"+(monthOfYear +1)+"-"+dayOfMonth;
                            txt_end_date.setText(date_end);
                        }
                    }
                    else {
                        date_end =  year+"-"+(monthOfYear +1)+"-"+dayOfMonth;
                        txt_end_date.setText(date_end);

                    }
                }
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
        dpd.setMaxDate(now);
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Requests the history for the stored user id and the current range; the id is an empty string
     * when none is saved. The dialog cannot be cancelled, so the screen stays blocked until a
     * response arrives or the request fails.
     */
    public void get_biding_list(){
        dialog.show();

        // A new Retrofit client is built on each call, using the base URL held in the comman_url
        // string resource.
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url)).addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api=retrofit.create(Api.class);
        Call<Comman_Model> call =api.get_bid_history(sp.getString("id",""),date_star,date_end);
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(@NonNull Call<Comman_Model> call, @NonNull Response<Comman_Model> response) {
                // Only a success value of "1", in any letter case, fills the list; any other value,
                // a missing one or an error status without a body hides it.
                if (response.body() != null && "1".equalsIgnoreCase(response.body().getSuccess())) {
                    // The adapter is given the history list from the response body. The TextViews
                    // are blanked afterwards, so the search button requires new dates before the
                    // next search.
                    recycler_view.setAdapter(new Biding_list_Adapter(Bid_History.this, response.body().getHistory_data()));
                    txt_star_date.setText("");
                    txt_end_date.setText("");
                    recycler_view.setVisibility(View.VISIBLE);
                }else {
                    // An unsuccessful reply hides the list rather than showing an empty one.
                    recycler_view.setVisibility(View.GONE);
                }
                // The dialog and the refresh spinner are stopped after either branch, so neither
                // stays up once a response arrives.
                dialog.dismiss();
                swiprefers.setRefreshing(false);
            }

            @Override
            public void onFailure(@NonNull Call<Comman_Model> call, @NonNull Throwable t) {
                // On a network or parsing failure, the list keeps whatever it showed before; only
                // the dialog and the spinner are cleared.
                dialog.dismiss();
                swiprefers.setRefreshing(false);
            }
        });
    }
}
