/*
 * Starts each information screen on its own, seeding a user only for notifications, waits for the
 * server's reply and then checks the texts shown and the intents the taps launch. waitForText
 * polls until one field shows its expected value, which also marks the reply as bound, so the
 * other fields can be read straight after. The chart screens are checked through the URL their
 * WebView loaded, and that URL is then fetched from the backend to check the page itself. The last
 * test runs every screen through an HTTP 500 and then through no reply, and requires only that the
 * loading dialog closes each time.
 */
package com.lanrito;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrito.Activity.Bazzar.Cart_Bazzar;
import com.lanrito.Activity.Contact_us;
import com.lanrito.Activity.Game_Rating;
import com.lanrito.Activity.How_to_play;
import com.lanrito.Activity.Notice;
import com.lanrito.Activity.Notification;
import com.lanrito.Activity.Starline.Cart_Starline;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Info jobs, each screen started as Home's drawer starts it (HomeTest checks the entries): contact us,
 * notice, how to play, game rates, notifications, win chart.
 */
public class InfoTest extends AppTestBase {

    private static void waitForText(Activity screen, int id, String text) {
        // The match must be exact, and the expected text doubles as the wait's label.
        waitFor(text, () -> text(screen, id).equals(text));
    }

    @Test
    public void contactUsShowsTheServersAddressesAndOpensThem() {
        Contact_us contact = start(Contact_us.class);
        waitForText(contact, R.id.txt_email, "support@lanrito.example");
        assertEquals("9876500002", text(contact, R.id.txt_call));
        assertEquals("9876500001", text(contact, R.id.txt_whatsapp));
        tap(contact, R.id.txt_call);
        assertEquals("tel:9876500002", started(contact).getDataString());
        tap(contact, R.id.txt_email);
        Intent mail = started(contact);
        // The email tap sends ACTION_SEND with the address in EXTRA_EMAIL as a one-element array.
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@lanrito.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        tap(contact, R.id.txt_whatsapp);
        // No WhatsApp handler is registered in this test, so the tap only shows the toast.
        assertEquals("WhatsApp application not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticeShowsWithdrawalTextContactAndNotice() {
        Notice notice = start(Notice.class);
        waitForText(notice, R.id.txt_number, "9876500001");
        assertEquals("Withdrawals are paid from 10:00 AM to 06:00 PM to your saved payout details.",
                text(notice, R.id.txt_withdrawal));
        assertEquals("Results are declared on time every day.", text(notice, R.id.txt_notice));
    }

    @Test
    public void howToPlayRendersTheRulesHtml() {
        How_to_play rules = start(How_to_play.class);
        waitFor("the rules", () -> text(rules, R.id.txt_des).startsWith("How to play"));
        assertTrue(text(rules, R.id.txt_des).contains("Pick a market, then a game"));
        // The rules arrive as HTML and are rendered, so no tag such as <p> may reach the text.
        assertFalse(text(rules, R.id.txt_des).contains("<p>"));
    }

    @Test
    public void gameRatesListNameMinimumBidAndWinPrice() {
        Game_Rating rates = start(Game_Rating.class);
        View jodi = row(rates, 1);
        // Seven rows, one per game; row 1 is Jodi Digit, whose open-time view shows the minimum
        // bid followed by a separator and whose close-time view shows the win price.
        assertEquals(7, ((RecyclerView) rates.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("Jodi Digit", text(jodi, R.id.txtname));
        assertEquals("10  -  ", text(jodi, R.id.txt_time_open));
        assertEquals("950", text(jodi, R.id.txt_time_close));
    }

    @Test
    public void notificationsListTheMessages() {
        user("9000000001", 0);
        Notification notification = start(Notification.class);
        assertEquals("Welcome! Add points to your wallet to start playing.", text(row(notification, 0), R.id.txtname));
        assertEquals("Starline results are declared every hour.", text(row(notification, 1), R.id.txtname));
    }

    @Test
    public void winChartsLoadTheServersChartPage() throws Exception {
        backend.declareResult("1", "123", null);
        // The extra is set as Home's market row sets it; the WebView's URL is the common base URL
        // plus the chart endpoint and the market id.
        Cart_Bazzar chart = start(Cart_Bazzar.class, new Intent().putExtra("bazzar_id", "1"));
        String url = shadowOf((WebView) chart.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(chart.getString(R.string.comman_url) + "get_win_chart.php?bazzar_id=1", url);
        String page = get(url);
        // Fetching the page checks that the server renders the market's name and the result
        // declared above; the page text is the message if the check fails.
        assertTrue(page, page.contains("MILAN MORNING chart") && page.contains("123-6*-***"));

        // Starline charts use the same endpoint, with a starline market id.
        Cart_Starline starline = start(Cart_Starline.class, new Intent().putExtra("bazzar_id", "102"));
        url = shadowOf((WebView) starline.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(chart.getString(R.string.comman_url) + "get_win_chart.php?bazzar_id=102", url);
        assertTrue(get(url).contains("STARLINE 11:00 AM chart"));
    }

    @Test
    public void infoScreensCloseTheirDialogWhenTheServerFailsOrCannotBeReached() {
        // Each screen gets a 500 without a body and then no reply, and every start must still
        // close its dialog before the loop moves on.
        for (Class<? extends Activity> screen : Arrays.asList(Contact_us.class, Notice.class, How_to_play.class,
                Game_Rating.class, Notification.class)) {
            backend.outage(500, null);
            start(screen);
            waitForDialogToClose();
            backend.outage(0, null);
            start(screen);
            waitForDialogToClose();
        }
    }
}
