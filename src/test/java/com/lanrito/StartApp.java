/*
 * Drives one launch outside the suite. The splash is built from the package's real launch intent,
 * simulated time is advanced past its delay, and the activity it asked for is built from the
 * intent it started. The main looper is then pumped for a fixed wall-clock span so that backend
 * replies can reach the screen before its visible texts are printed.
 */
package com.lanrito;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Starts the app in its host, Robolectric (the README's start command, not part of the test run:
 * mvn test -Dtest=StartApp): launches the manifest's launcher activity with the real Application, lets the
 * splash delay pass, then prints the screen it lands on and the texts on it. The screens talk to the
 * backend at comman_url, which must be running.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        // Sets up PicassoProvider so that Picasso has its context before any screen loads an
        // image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lanrito");
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Two seconds of simulated time covers the splash delay; the idle then runs the delayed
        // task that starts the next screen.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        shadowOf(Looper.getMainLooper()).idle();
        // A null intent here means the splash started nothing, and the next line fails.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity landed = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Replies come back on other threads in real time, so the looper is idled again and again
        // for three seconds instead of once.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("Landed on: " + landed.getClass().getSimpleName());
        print(landed.getWindow().getDecorView());
    }

    /**
     * A hidden view is skipped together with its whole subtree. Any TextView subclass with text,
     * such as buttons and input fields, is printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
