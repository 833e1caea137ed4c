/*
 * Holds process-wide static state: the user id read from default shared preferences at startup,
 * the current activity, and one shared progress dialog counted across overlapping requests.
 * Callers pair preExecute before a request with postExecute after it, so the dialog stays up until
 * the count returns to zero. isNetworkAvailable and noInternet provide a connectivity check and a
 * dialog that closes the app.
 */
package com.lanrito.Helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanrito.R;

public class Application extends android.app.Application {

    SharedPreferences sp;
    /**
     * Read once in onCreate under the key "id", defaulting to empty. Later preference writes do
     * not change it unless something assigns it.
     */
    public static String id;
    static public Progress pd;
    SharedPreferences.Editor ed;
    public static Activity currentActivity;
    // number of requests currently showing the shared progress dialog
    public static int pcoutner = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        id = sp.getString("id", "");
    }

    public static void set(Activity act) {
        currentActivity = act;
    }

    /**
     * Returns true only when an active network exists and is Wi-Fi or mobile; any other active
     * type counts as unavailable.
     */
    public static boolean isNetworkAvailable(Activity mActibity) {
        ConnectivityManager cm = (ConnectivityManager) mActibity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {

            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return true;
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return true;

            return false;
        } else
            return false;
    }

    public static void noInternet(final Activity activity) {

        final Dialog dialog_internet = new Dialog(activity);
        dialog_internet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_internet.setContentView(R.layout.popup_internet);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog_internet.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog_internet.getWindow().setAttributes(lp);
        dialog_internet.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // OK calls finishAffinity, which finishes this activity and those below it in the task
        // with the same affinity, so the app closes rather than retrying.
        dialog_internet.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finishAffinity();
            }
        });
        dialog_internet.show();
    }
    /**
     * Shows the dialog on act, then counts the request. Two calls give a count of 2 but still only
     * one dialog.
     */
    public static void preExecute(Activity act) {
        setProgressDlg(act);
        pcoutner++;
    }

    // dismisses the progress dialog once every pending request has finished
    public static void postExecute() {
        pcoutner--;
        if (pcoutner == 0) {
            // Exceptions from dismissing, for example when pd is already null, are caught and
            // ignored.
            try {
                pd.dismiss();
                pd = null;
            } catch (Exception e) {
            }
        }
    }

    public static void setProgressDlg(final Activity mActibity) {
        // Any dialog already showing is dismissed and rebuilt on mActibity, so the dialog belongs
        // to the latest caller's window.
        if (null != pd && pd.isShowing()) {
            pd.dismiss();
            pd = null;
        }
        // Any exception while creating or showing the dialog is caught and ignored, so the caller
        // continues without a dialog.
        try {
            if (null == pd) {
                pd = Progress.show(mActibity,
                        false,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
            }
            pd.setCancelable(false);
            // Progress.show already shows a new dialog, so this check avoids showing it a second
            // time.
            if (!pd.isShowing())
                pd.show();
        } catch (Exception e) {
        }
    }
}
