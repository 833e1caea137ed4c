/*
 * Shared test harness for the screen tests. A per-test setup starts the backend on comman_url's
 * port and resets it, and static helpers drive screens the way a user would: tapping with a fresh
 * clock step, typing, pulling to refresh and picking dates. Backend replies are delivered by
 * Retrofit onto the main looper, which Robolectric runs only when idled. So every check that
 * depends on the network goes through waitFor, which idles and polls against a real ten-second
 * deadline.
 */
package com.lanrito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.PicassoProvider;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import backend.Backend;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app's screens under Robolectric with the real manifest, resources and Application, against the
 * stand-in backend, started in-process once per run on comman_url's port and back at its seed for each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // a tall screen, so that lists lay out all their rows
public abstract class AppTestBase {

    /**
     * Set again before each test; tests use it to seed users and to read what the app sent.
     */
    protected Backend backend;

    @Before
    public void setUpHost() {
        // the host creates the manifest's providers; Robolectric does so only when asked
        Robolectric.setupContentProvider(PicassoProvider.class);
        Application app = RuntimeEnvironment.getApplication();
        // The port comes from comman_url, so the app's own requests reach this backend unchanged.
        backend = Backend.start(Uri.parse(app.getString(R.string.comman_url)).getPort());
        // Runs before every test, so no user, block or outage carries over from the previous test.
        backend.reset();
    }

    /**
     * The default preferences file, the same one the tests read the stored id from.
     */
    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Stores the preferences a logged-in user has, as Login does. */
    protected static void loggedIn(String id, String name, String moNo) {
        prefs().edit().putString("id", id).putString("name", name).putString("mo_no", moNo).commit();
    }

    /** Registers a user on the backend with these points in the wallet, logged in on the app; returns the id. */
    protected String user(String moNo, double points) {
        String id = backend.register("Ravi Kumar", "Ravi", moNo, "secret", "device");
        backend.credit(moNo, points);
        loggedIn(id, "Ravi", moNo);
        return id;
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        // setup drives the activity through create, start, resume and visible, so the returned
        // screen is ready for taps.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The intent of the screen that from asked for last. */
    protected static Intent started(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each started intent can be
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        return intent;
    }

    /** Starts the screen that from asked for last, checking that it is of the given class. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = started(from);
        // Compares class names, because the intent names its target through its component.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Launches with the real intent, so the new screen sees the extras it was sent.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps a view as a user would, a moment after the last tap (so no tap counts as a double tap). */
    protected static void tap(View view) {
        // One second is longer than OnSingleClickListener's 600 ms window, so taps in a row are
        // never dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        // Runs whatever the click posted to the main looper before returning.
        idle();
    }

    protected static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of a view inside a row, dialog or window. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list once its adapter holds n rows. */
    protected static RecyclerView rows(RecyclerView list, int n) {
        // Waits for the exact count, so a list that refills with more or fewer rows keeps the wait
        // going.
        waitFor(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        return list;
    }

    /** Row i of the list, after a layout pass. */
    protected static View row(RecyclerView list, int i) {
        // 100 ms of looper time gives RecyclerView a layout pass; before that, the holder for row
        // i may be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Row i of the screen's recycler_view, once the list has it. */
    protected static View row(Activity screen, int i) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Uses greater than i, because row i exists once the list holds i + 1 rows.
        waitFor("row " + i, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > i);
        return row(list, i);
    }

    /**
     * A pull to refresh: the spinner shows and the screen's refresh listener is called. Under Robolectric the
     * spinner's settle animation, whose end calls the listener, never runs (it needs real draw passes).
     */
    protected static void pull(Activity screen) {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swiprefers);
        try {
            // mListener is a private field of SwipeRefreshLayout, so reading it by reflection gets
            // the screen's listener without a real drag.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // Shows the spinner first, as a real pull would, so the screen's code has a running
            // spinner to stop.
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a closed market's or slot's play button: nothing opens, the phone vibrates a second, the row shakes. */
    protected static void tapClosed(Activity screen, View row) {
        ShadowChoreographer.setPaused(true); // animation frames wait for the clock, so the shake can be seen
        tap(row.findViewById(R.id.img));
        assertNull(shadowOf(screen).getNextStartedActivity());
        Vibrator vibrator = (Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // Exactly one second of vibration.
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
        float shake = 0;
        // Ten steps of 20 ms sample the row's horizontal offset during the shake; the largest
        // offset must exceed 10 pixels.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            shake = Math.max(shake, Math.abs(row.findViewById(R.id.cvlist).getTranslationX()));
        }
        ShadowChoreographer.setPaused(false);
        assertTrue(shake > 10);
    }

    /** Taps a date label and picks the day in the date picker it opens. */
    protected static void pickDate(Activity screen, int label, LocalDate day) {
        tap(screen, label);
        // The picker is a platform fragment with the tag "Datepickerdialog", so it is found
        // through getFragmentManager.
        DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // The picker counts months from 0, so a LocalDate in month 3 is passed as 2.
        picker.onDayOfMonthSelected(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Tapping OK delivers the chosen date to the screen's listener.
        tap(picker.getDialog().findViewById(R.id.mdtp_ok));
    }

    /** The body of a page, e.g. of the backend; a request the app makes from another screen. */
    protected static String get(String url) throws IOException {
        // Any status other than 200 fails the test before the body is read.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    protected static void idle() {
        // Runs every main-looper task that is due now, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the backend's replies arrive on the main looper until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline uses wall-clock time, not the test clock, because replies come from real
        // network threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before each check, so a condition that is already true returns after one pass
            // without sleeping.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // Sleeps in real time between polls, giving the network threads time to deliver.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the last loading dialog to close: the request it showed for has ended, answered or not. */
    protected static void waitForDialogToClose() {
        waitFor("the loading dialog to close", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // No dialog at all also counts as closed.
            return dialog == null || !dialog.isShowing();
        });
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }
}
