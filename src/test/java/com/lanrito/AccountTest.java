/*
 * Drives the account screens end to end against the in-process backend. Each test starts a screen,
 * types into its fields and taps, then waits for the toast, the next started screen or the stored
 * preferences that prove the outcome. The backend seeds users, blocks them, simulates outages and
 * reveals sent codes, so a test can play both the user and the server's operator. Screens the app
 * asks to open are started with next, so every step also checks which screen the app chose.
 */
package com.lanrito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lanrito.Activity.Home;
import com.lanrito.Activity.Login;
import com.lanrito.Activity.OTP;
import com.lanrito.Activity.Registration;
import com.lanrito.Activity.User_profile;
import com.lanrito.Helper.Api;

import java.io.IOException;

import java.time.Duration;
import java.util.Arrays;

import okhttp3.Request;
import okio.Buffer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Account jobs: log in, forgot password, sign-up, log out, profile. */
public class AccountTest extends AppTestBase {

    /**
     * Full round trip: a new number signs up, confirms by code and lands on Home with its server
     * id stored, then logs in again from cleared preferences.
     */
    @Test
    public void signUpWithOtpThenLogInLandsOnHome() {
        Registration registration = start(Registration.class);
        type(registration, R.id.etname, "Ravi Kumar");
        type(registration, R.id.etusername, "Ravi");
        type(registration, R.id.etMnoId, "9000000001");
        type(registration, R.id.etPwdId, "secret");
        tap(registration, R.id.btnSignup);
        // The OTP screen starts only after the server's reply, so it is awaited rather than
        // checked at once.
        waitFor("the OTP screen", () -> shadowOf(registration).peekNextStartedActivity() != null);
        // the code comes by SMS only: the app neither makes nor shows it
        String code = backend.otp("9000000001");
        assertFalse(ShadowToast.showedToast(code));
        OTP otp = next(registration, OTP.class);
        type(otp, R.id.ed1, code);
        tap(otp, R.id.btn_otp_verify);
        waitForToast("Register Successfully");
        next(otp, Home.class);
        // The stored id must equal the id the server assigned to this number.
        assertEquals(backend.userId("9000000001"), prefs().getString("id", ""));

        // commit writes synchronously, so the clear has finished before Login starts.
        prefs().edit().clear().commit();
        Login login = start(Login.class);
        type(login, R.id.etMnoId, "9000000001");
        type(login, R.id.etPwdId, "secret");
        tap(login, R.id.btnlogin);
        waitFor("Home", () -> shadowOf(login).peekNextStartedActivity() != null);
        Home home = next(login, Home.class);
        assertEquals("Ravi", text(home, R.id.txt_name));
        assertEquals("9000000001", text(home, R.id.txt_mobile));
        // Logging in stores the user's details but never a password entry.
        assertFalse(prefs().contains("password"));
    }

    /**
     * Builds the app's Api directly and inspects the login and sign-up requests without sending
     * them.
     */
    @Test
    public void passwordsAndCodesTravelInTheRequestBodyNotTheUrl() throws IOException {
        Api api = new Retrofit.Builder().baseUrl(backend.url()).addConverterFactory(GsonConverterFactory.create())
                .build().create(Api.class);
        for (Request request : Arrays.asList(api.get_user_login("9000000001", "secret", null).request(),
                api.user_register("Ravi Kumar", "Ravi", "9000000001", "secret", null, "1234").request())) {
            // The password must be absent from the query string and present in the encoded form
            // body as password=secret.
            assertNull(request.url().queryParameter("password"));
            Buffer body = new Buffer();
            request.body().writeTo(body);
            assertTrue(body.readUtf8().contains("password=secret"));
        }
    }

    /**
     * Four refusals in a row on one Login screen, each with its own toast: a nine-digit number, an
     * empty password, a wrong password and a blocked account.
     */
    @Test
    public void logInRefusesBadNumberEmptyPasswordWrongPasswordAndBlockedUser() {
        backend.register("Ravi Kumar", "Ravi", "9000000001", "secret", "device");
        backend.register("Asha Devi", "Asha", "9000000002", "secret", "device");
        backend.blockUser("9000000002");
        Login login = start(Login.class);
        logIn(login, "900000000", "secret", "Please enter valid mobile number");
        logIn(login, "9000000001", "", "Please Enter Password");
        logIn(login, "9000000001", "wrong", "Invalid mobile number & Password!!");
        logIn(login, "9000000002", "secret", "Your account has been Deactivated!");
        // getNextStartedActivity consumes the intent, so null here means that no attempt started a
        // screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", prefs().getString("id", ""));
    }

    /**
     * A null toast skips the wait, for callers that check something else afterwards, such as the
     * dialog closing.
     */
    private static void logIn(Login login, String moNo, String password, String toast) {
        type(login, R.id.etMnoId, moNo);
        type(login, R.id.etPwdId, password);
        tap(login, R.id.btnlogin);
        if (toast != null) {
            waitForToast(toast);
        }
    }

    /**
     * The dialog stays open while the number is short or unregistered, and closes only once the
     * server accepts a registered number.
     */
    @Test
    public void forgotPasswordDialogChecksTheNumberWithTheServer() {
        backend.register("Ravi Kumar", "Ravi", "9000000001", "secret", "device");
        Login login = start(Login.class);
        tap(login, R.id.tvForgotPwdId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView number = dialog.findViewById(R.id.mobile_no);
        View submit = dialog.findViewById(R.id.submit);
        number.setText("90000");
        tap(submit);
        waitForToast("Please enter valid mobile number");
        number.setText("9000000009");
        tap(submit);
        waitForToast("mobile number not registere!");
        assertTrue(dialog.isShowing());
        number.setText("9000000001");
        tap(submit);
        waitForToast("Send new password on Register mobile no.");
        assertFalse(dialog.isShowing());
    }

    /**
     * Each signUp call fills one more field, so each toast shows that the previous check passed.
     * This fixes the validation order: number, its ten-digit length, full name, name, password,
     * then the server's duplicate check.
     */
    @Test
    public void registrationChecksInOrderThenOtpRefusesWrongCodeAndResends() {
        backend.register("Asha Devi", "Asha", "9000000002", "secret", "device");
        Registration registration = start(Registration.class);
        signUp(registration, "", "", "", "", "Please enter valid mobile number");
        signUp(registration, "", "", "900000000", "", "Please enter number with 10 digit");
        signUp(registration, "", "", "9000000001", "", "Please enter full name");
        signUp(registration, "Ravi Kumar", "", "9000000001", "", "Please enter name");
        signUp(registration, "Ravi Kumar", "Ravi", "9000000001", "", "Please enter password");
        signUp(registration, "Ravi Kumar", "Ravi", "9000000002", "secret", "Already registered mobile number!");
        assertNull(shadowOf(registration).getNextStartedActivity());

        signUp(registration, "Ravi Kumar", "Ravi", "9000000001", "secret", null);
        waitFor("the OTP screen", () -> shadowOf(registration).peekNextStartedActivity() != null);
        String code = backend.otp("9000000001");
        OTP otp = next(registration, OTP.class);
        // Picks a code that must be wrong: "1111" if the real code is "0000", otherwise "0000".
        type(otp, R.id.ed1, code.equals("0000") ? "1111" : "0000");
        tap(otp, R.id.btn_otp_verify);
        waitForToast("Your OTP code is not valid.");
        // A refused code must not create the account on the server.
        assertNull(backend.userId("9000000001"));

        // the resend link shows once the minute has passed; the server sends its code again and the timer restarts
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        // Lets the countdown's ticks, now due on the advanced clock, run on the main looper.
        idle();
        assertEquals(View.VISIBLE, otp.findViewById(R.id.tvresendotp).getVisibility());
        tap(otp, R.id.tvresendotp);
        waitForToast("Resend OTP sent successfully.");
        // After a resend, the link hides and the timer shows again.
        assertEquals(View.GONE, otp.findViewById(R.id.tvresendotp).getVisibility());
        assertEquals(View.VISIBLE, otp.findViewById(R.id.tvtimeotp).getVisibility());
        // The code read before the resend still verifies.
        type(otp, R.id.ed1, code);
        tap(otp, R.id.btn_otp_verify);
        waitForToast("Register Successfully");
        assertEquals(backend.userId("9000000001"), prefs().getString("id", ""));
    }

    /**
     * Each account request is made under both outage statuses and must close its loading dialog
     * each time. All the screens are opened up front, so one loop can drive every request under
     * each status.
     */
    @Test
    public void accountScreensCloseTheirDialogWhenTheServerFailsOrCannotBeReached() {
        backend.register("Ravi Kumar", "Ravi", "9000000001", "secret", "device");
        Login login = start(Login.class);
        tap(login, R.id.tvForgotPwdId);
        TextView number = ShadowDialog.getLatestDialog().findViewById(R.id.mobile_no);
        View submit = ShadowDialog.getLatestDialog().findViewById(R.id.submit);
        Registration registration = start(Registration.class);
        // OTP receives the sign-up details as the extras mo_no, name, fullname and password.
        Intent details = new Intent().putExtra("mo_no", "9000000002").putExtra("name", "Asha")
                .putExtra("fullname", "Asha Devi").putExtra("password", "secret");
        OTP otp = start(OTP.class, details);
        type(otp, R.id.ed1, "1234");
        for (int status : new int[]{500, 0}) {
            backend.outage(status, null);
            // No toast is expected here; the only check is that the dialog closes.
            logIn(login, "9000000001", "secret", null);
            waitForDialogToClose();
            number.setText("9000000001");
            tap(submit);
            waitForDialogToClose();
            signUp(registration, "Asha Devi", "Asha", "9000000002", "secret", null);
            waitForDialogToClose();
            tap(otp, R.id.btn_otp_verify);
            waitForDialogToClose();
            // Moves past the resend timer, so the resend link can be tapped.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
            tap(otp, R.id.tvresendotp);
            waitForDialogToClose();
        }
        // No failed request may start a screen from Login or register the second number.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(backend.userId("9000000002"));
    }

    private static void signUp(Registration screen, String fullName, String name, String moNo, String password,
                               String toast) {
        type(screen, R.id.etname, fullName);
        type(screen, R.id.etusername, name);
        type(screen, R.id.etMnoId, moNo);
        type(screen, R.id.etPwdId, password);
        tap(screen, R.id.btnSignup);
        if (toast != null) {
            waitForToast(toast);
        }
    }

    /**
     * Logging out from the drawer must clear all preferences, drop the topic subscription and open
     * Login.
     */
    @Test
    public void logOutFromTheDrawerClearsPrefsUnsubscribesAndOpensLogin() {
        user("9000000001", 0);
        // Subscribes first, so the unsubscribe on logout can be observed.
        FirebaseMessaging.getInstance().subscribeToTopic("CLASS_MATKA_TRENDS");
        Home home = start(Home.class);
        tap(home, R.id.liner_logout);
        next(home, Login.class);
        // Every preference is removed, not just the id.
        assertTrue(prefs().getAll().isEmpty());
        assertFalse(FirebaseMessaging.getInstance().isSubscribed("CLASS_MATKA_TRENDS"));
    }

    /**
     * The profile shows the name and number that user stored, just as a login would have.
     */
    @Test
    public void profileShowsTheStoredNameAndNumber() {
        user("9000000001", 0);
        Home home = start(Home.class);
        tap(home, R.id.liner_profile);
        User_profile profile = next(home, User_profile.class);
        assertEquals("Ravi", text(profile, R.id.txtname));
        assertEquals("9000000001", text(profile, R.id.txtMnoId));
    }
}
