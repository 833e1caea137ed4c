/*
 * Checks that the running Application is the app's own class, and that the splash screen, after
 * its delay, opens Login when no user id is saved and Home when one is.
 */
package com.lanrito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrito.Activity.Home;
import com.lanrito.Activity.Login;
import com.lanrito.Activity.Splash;
import com.lanrito.Helper.Application;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** The app starts, and the splash screen routes by the saved user id. */
public class StartTest extends AppTestBase {

    @Test
    public void withoutSavedIdSplashOpensLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        Splash splash = start(Splash.class);
        // The splash routes on a delay; advancing the clock two seconds and idling runs that
        // routing.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        idle();
        next(splash, Login.class);
    }

    @Test
    public void withSavedIdSplashOpensHome() {
        loggedIn("1", "Ravi", "9876543210");
        Splash splash = start(Splash.class);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        idle();
        assertEquals(Home.class.getName(), started(splash).getComponent().getClassName());
    }
}
