package com.lanrito;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.lanrito.Activity.Home;
import com.lanrito.Activity.Login;
import com.lanrito.Activity.OTP;
import com.lanrito.Activity.Registration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Account jobs: sign-up (J4) and log in (J2). */
public class AccountTest extends AppTestBase {

    @Test
    public void signUpWithOtpThenLogInLandsOnHome() {
        Registration registration = start(Registration.class);
        type(registration, R.id.etname, "Ravi Kumar");
        type(registration, R.id.etusername, "Ravi");
        type(registration, R.id.etMnoId, "9000000001");
        type(registration, R.id.etPwdId, "secret");
        tap(registration, R.id.btnSignup);
        waitFor("the OTP screen", () -> shadowOf(registration).peekNextStartedActivity() != null);
        // the code the SMS would bring is shown as a toast
        String code = ShadowToast.getTextOfLatestToast();
        OTP otp = next(registration, OTP.class);
        type(otp, R.id.ed1, code);
        tap(otp, R.id.btn_otp_verify);
        waitForToast("Register Successfully");
        next(otp, Home.class);
        assertEquals(backend.userId("9000000001"), prefs().getString("id", ""));

        prefs().edit().clear().commit();
        Login login = start(Login.class);
        type(login, R.id.etMnoId, "9000000001");
        type(login, R.id.etPwdId, "secret");
        tap(login, R.id.btnlogin);
        waitFor("Home", () -> shadowOf(login).peekNextStartedActivity() != null);
        Home home = next(login, Home.class);
        assertEquals("Ravi", text(home, R.id.txt_name));
        assertEquals("9000000001", text(home, R.id.txt_mobile));
    }
}
