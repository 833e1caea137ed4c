/*
 * Drives the market bid screens against the backend: Game_List's tiles, the single-digit grid with
 * its confirmation dialog, the pick-list screens for jodi and the three panas, and the two sangam
 * screens. game() builds the launch intent as the game list would, pick() chooses a spinner item
 * once it has loaded, add() types points and returns the field error, and stored() turns the
 * backend's bids into short strings. Each test seeds MO's wallet, stages bids, submits them, then
 * checks the toast, that Home starts and the bid screen finishes, the wallet after the deduction
 * and the stored rows. Outage tests make the backend fail before the tap or start and check that
 * the dialog closes and no points or bids move.
 */
package com.lanrito;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrito.Activity.Bazzar.Double_pana_biding;
import com.lanrito.Activity.Bazzar.Full_Sangam_biding;
import com.lanrito.Activity.Bazzar.Game_List;
import com.lanrito.Activity.Bazzar.Half_Sangam_biding;
import com.lanrito.Activity.Bazzar.Jodi_digit_biding;
import com.lanrito.Activity.Bazzar.Single_digit_biding;
import com.lanrito.Activity.Bazzar.Single_pana_biding;
import com.lanrito.Activity.Bazzar.Triple_pana_biding;
import com.lanrito.Activity.Home;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Market games: Game_List's tiles (from Home's market row) and the seven bid screens. */
public class MarketGamesTest extends AppTestBase {

    /**
     * The mobile number of the user every test seeds; stored() and the wallet checks look up this
     * same user.
     */
    private static final String MO = "9000000001";

    /** The extras Game_list_Adapter sends for a game of seeded market 1 (open game, min 10) or 2 (close only, single digit min 20). */
    private static Intent game(String market, String id) {
        return new Intent().putExtra("title", "Game").putExtra("bazzar_id", market).putExtra("id", id)
                .putExtra("bid_price", market.equals("1") ? "10" : "20").putExtra("is_open_game", market.equals("1") ? "1" : "0");
    }

    /** Selects the list item with this text once the screen's list has loaded. */
    private static void pick(Activity screen, int spinnerId, String item) {
        Spinner spinner = screen.findViewById(spinnerId);
        // The items come from a server reply, so the wait needs a non-empty adapter; picking
        // earlier would find nothing to select.
        waitFor("the list", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
                // Idling runs the selection callback, so the screen holds the new choice before
                // the next add.
                idle();
                return;
            }
        }
        // An item missing from the loaded list fails the test rather than staging a bid on the
        // previous selection.
        throw new AssertionError(item + " not in the list");
    }

    /** Types the points and taps the add button; returns the error the point field shows, if any. */
    private static String add(Activity screen, String points) {
        EditText point = screen.findViewById(R.id.edt_point);
        // Clearing the error first means a null result shows that this tap raised no error, not
        // that an older one stayed.
        point.setError(null);
        point.setText(points);
        tap(screen, R.id.txt_submit);
        return point.getError() == null ? null : point.getError().toString();
    }

    /** The backend's stored bids of the user: "market type number points session". */
    private List<String> stored() {
        List<String> out = new ArrayList<>();
        for (Map<String, String> b : backend.bids(MO)) {
            // Fields are joined in a fixed order, so "1 1 2 25 1" reads as market 1, game type 1
            // (single digit), number 2, 25 points, open session.
            out.add(b.get("bazzar_id") + " " + b.get("game_type") + " " + b.get("number") + " " + b.get("points") + " "
                    + b.get("is_open"));
        }
        return out;
    }

    /**
     * A pick-list screen of market 1 with a wallet of 500: a point under the minimum and one over the wallet get
     * their errors; bids on a (100) and b (50) are added, a's removed, the rest submitted; Home opens.
     */
    private void addTwoRemoveOneSubmit(Activity screen, String a, String b, String done) {
        pick(screen, R.id.spinner_digits, a);
        // 5 is under market 1's minimum of 10; the message shows the minimum as a double.
        assertEquals("Minimum bid amount is 10.0", add(screen, "5"));
        // 501 is one point over the 500 wallet.
        assertEquals("Bid amount is greater than wallet amount", add(screen, "501"));
        assertNull(add(screen, "100"));
        pick(screen, R.id.spinner_digits, b);
        // Once 100 is staged only 400 are left, so 401 is refused: staged bids count against the
        // wallet before anything is submitted.
        assertEquals("Bid amount is greater than wallet amount", add(screen, "401"));
        add(screen, "50");
        // rows() waits for both staged rows; removing row 0 drops a and leaves b as the only row.
        RecyclerView bids = rows(screen.findViewById(R.id.recycler_view), 2);
        tap(row(bids, 0).findViewById(R.id.img_close));
        assertEquals(1, bids.getAdapter().getItemCount());
        assertEquals(b, text(row(bids, 0), R.id.txt_digit));
        tap(screen, R.id.txt_submit_game);
        waitForToast(done);
        next(screen, Home.class);
        assertTrue(screen.isFinishing()); // back cannot return to the sent bids
        // 500 minus the submitted 50 gives 450; the removed 100 is never charged.
        assertEquals(450, backend.wallet(MO), 0);
    }

    @Test
    public void marketRowOpensGameListWhoseTilesOpenEachGameWithTheMarketsMinimumBid() {
        user(MO, 500);
        Home home = start(Home.class);
        // Row 1 of the three-market list is market 2, the close-only market.
        tap(row(rows(home.findViewById(R.id.recycler_view), 3), 1).findViewById(R.id.img));
        Game_List list = next(home, Game_List.class);
        assertEquals("KALYAN", text(list, R.id.txt_title));
        // Seven tiles, one per game type, in id order 1 to 7, matching the screens array below.
        RecyclerView tiles = rows(list.findViewById(R.id.recycler_view), 7);
        Class<?>[] screens = {Single_digit_biding.class, Jodi_digit_biding.class, Single_pana_biding.class,
                Double_pana_biding.class, Triple_pana_biding.class, Half_Sangam_biding.class, Full_Sangam_biding.class};
        String[] titles = {"Single Digit", "Jodi Digit", "Single Pana", "Double Pana", "Triple Pana", "Half Sangam",
                "Full Sangam"};
        for (int i = 0; i < 7; i++) {
            tap(row(tiles, i).findViewById(R.id.img));
            Intent intent = started(list);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(titles[i], intent.getStringExtra("title"));
            assertEquals("2", intent.getStringExtra("bazzar_id"));
            assertEquals(String.valueOf(i + 1), intent.getStringExtra("id"));
            assertEquals("0", intent.getStringExtra("is_open_game"));
            // Market 2's minimum rises by 5 per game, from 20 for Single Digit to 50 for Full
            // Sangam, the same values Home passes as biding_1 to biding_7.
            assertEquals(String.valueOf(20 + 5 * i), intent.getStringExtra("bid_price"));
        }
    }

    @Test
    public void singleDigitConfirmsTheTypedPointsThenBidsThem() {
        user(MO, 500);
        Single_digit_biding screen = start(Single_digit_biding.class, game("1", "1"));
        RecyclerView digits = rows(screen.findViewById(R.id.recycler_view), 10);
        for (int i = 0; i < 10; i++) {
            assertEquals(String.valueOf(i), text(row(digits, i), R.id.txt_digit));
        }
        assertEquals("500", text(screen, R.id.txt_wallte_amt));
        tap(screen, R.id.txt_submit);
        // A submit with no points typed shows a toast instead of opening the confirmation dialog.
        assertEquals("Please enter any point", ShadowToast.getTextOfLatestToast());
        ((EditText) row(digits, 2).findViewById(R.id.edit_point)).setText("5");
        tap(screen, R.id.txt_submit);
        // This screen's minimum message is a toast with its own wording, unlike the field error on
        // the pick-list screens.
        assertEquals("minimum Bid amount is 10.0", ShadowToast.getTextOfLatestToast());
        ((EditText) row(digits, 2).findViewById(R.id.edit_point)).setText("25");
        ((EditText) row(digits, 7).findViewById(R.id.edit_point)).setText("10");
        tap(screen, R.id.txt_submit);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("500", text(confirm.getWindow().getDecorView(), R.id.txt_wallet_amount_befor));
        // The dialog sums the typed points, 25 + 10 = 35, and shows 500 − 35 = 465 as the wallet
        // afterwards.
        assertEquals("35", text(confirm.getWindow().getDecorView(), R.id.txt_bid_amount));
        assertEquals("465", text(confirm.getWindow().getDecorView(), R.id.txt_wallet_amount_after));
        tap(confirm.findViewById(R.id.txt_submit_game));
        waitForToast("Single Digit Biding Successfully");
        next(screen, Home.class);
        assertTrue(screen.isFinishing());
        assertEquals(465, backend.wallet(MO), 0);
        // One stored bid per typed digit, in row order; no session was tapped, and both went in
        // with session 1 on this open-game market.
        assertEquals(asList("1 1 2 25 1", "1 1 7 10 1"), stored());
    }

    @Test
    public void jodiSubmitsWhatIsLeftAfterARemoval() {
        user(MO, 500);
        addTwoRemoveOneSubmit(start(Jodi_digit_biding.class, game("1", "2")), "12", "45", "Jodi Digit Biding Successfully");
        assertEquals(asList("1 2 45 50 "), stored());
    }

    @Test
    public void singlePanaSubmitsCloseSessionBids() {
        user(MO, 500);
        // a pick goes through the spinner as on a phone: it takes at the next layout pass, on the adapter's count
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            Single_pana_biding screen = start(Single_pana_biding.class, game("1", "3"));
            tap(screen, R.id.radio_btn_close);
            addTwoRemoveOneSubmit(screen, "127", "389", "Single Pana Biding Successfully");
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        // Session 0, because close was tapped before any bid was staged.
        assertEquals(asList("1 3 389 50 0"), stored());
    }

    @Test
    public void doublePanaSubmitsOpenSessionBids() {
        user(MO, 500);
        addTwoRemoveOneSubmit(start(Double_pana_biding.class, game("1", "4")), "112", "550", "Double Pana Biding Successfully");
        assertEquals(asList("1 4 550 50 1"), stored());
    }

    @Test
    public void triplePanaSubmitsCloseSessionBids() {
        user(MO, 500);
        Triple_pana_biding screen = start(Triple_pana_biding.class, game("1", "5"));
        tap(screen, R.id.radio_btn_close);
        addTwoRemoveOneSubmit(screen, "444", "000", "Triple Pana Biding Successfully");
        assertEquals(asList("1 5 000 50 0"), stored());
    }

    @Test
    public void halfSangamTakesBidsInCloseThenOpenMode() {
        user(MO, 500);
        Half_Sangam_biding screen = start(Half_Sangam_biding.class, game("1", "6"));
        tap(screen, R.id.radio_btn_close);
        // In close mode the labels swap: the digit spinner takes close digits and the pana spinner
        // takes open pana.
        assertEquals("Close Digits", text(screen, R.id.txt_open_digits));
        assertEquals("Open Pana", text(screen, R.id.txt_close_pana));
        pick(screen, R.id.spinner_open_digits, "3");
        pick(screen, R.id.spinner_close_pana, "128");
        add(screen, "10");
        RecyclerView bids = rows(screen.findViewById(R.id.recycler_view), 1);
        assertEquals("Close", text(row(bids, 0), R.id.txt_open_close));
        // the other mode starts an empty list
        tap(screen, R.id.radio_btn_open);
        assertEquals("Open Digits", text(screen, R.id.txt_open_digits));
        assertEquals("Close Pana", text(screen, R.id.txt_close_pana));
        // Switching to open mode empties the staged list, and this waits for zero rows.
        rows(screen.findViewById(R.id.recycler_view), 0);
        pick(screen, R.id.spinner_open_digits, "5");
        pick(screen, R.id.spinner_close_pana, "140");
        add(screen, "20");
        pick(screen, R.id.spinner_open_digits, "6");
        pick(screen, R.id.spinner_close_pana, "150");
        add(screen, "30");
        bids = rows(screen.findViewById(R.id.recycler_view), 2);
        // Removing row 0 drops the 5/140 bid of 20 and leaves 6/150 for 30.
        tap(row(bids, 0).findViewById(R.id.img_close));
        View left = row(rows(bids, 1), 0);
        assertEquals(asList("6", "150", "30", "Open"), asList(text(left, R.id.txt_digit), text(left, R.id.txt_pana),
                text(left, R.id.txt_point), text(left, R.id.txt_open_close)));
        tap(screen, R.id.txt_submit_game);
        waitForToast("Half Sangam Biding Successfully");
        next(screen, Home.class);
        // Only the submitted open-mode bid is charged, 500 − 30 = 470; the close-mode bid of 10
        // was dropped by the switch.
        assertEquals(470, backend.wallet(MO), 0);
        // A sangam bid stores its number as digit and pana joined by a hyphen.
        assertEquals(asList("1 6 6-150 30 1"), stored());
    }

    @Test
    public void fullSangamBidsAnOpenAndAClosePana() {
        user(MO, 500);
        Full_Sangam_biding screen = start(Full_Sangam_biding.class, game("1", "7"));
        pick(screen, R.id.spinner_open_digits, "127");
        pick(screen, R.id.spinner_close_pana, "480");
        add(screen, "10");
        View bid = row(rows(screen.findViewById(R.id.recycler_view), 1), 0);
        assertEquals(asList("127", "480", "10"), asList(text(bid, R.id.txt_digit), text(bid, R.id.txt_open_close),
                text(bid, R.id.txt_point)));
        tap(screen, R.id.txt_submit_game);
        waitForToast("Full Sangam Biding Successfully");
        next(screen, Home.class);
        // 500 − 10 = 490 after the single full sangam bid.
        assertEquals(490, backend.wallet(MO), 0);
        assertEquals(asList("1 7 127-480 10 "), stored());
    }

    /** A sangam screen's two loads share one dialog: it must close and stay closed once both have ended. */
    private static void waitForBothLoadsToEnd() throws InterruptedException {
        waitForDialogToClose();
        // The sleep gives the later of the two loads time to reply, and idle() runs its callback,
        // so a dialog that load showed again would fail the final check.
        Thread.sleep(300);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void halfSangamSessionSwitchGivesTheStagedPointsBackAndASubmitClosesTheScreen() {
        user(MO, 500);
        Half_Sangam_biding screen = start(Half_Sangam_biding.class, game("1", "6"));
        pick(screen, R.id.spinner_open_digits, "5");
        pick(screen, R.id.spinner_close_pana, "140");
        // 400 of the 500 points are staged in open mode.
        assertNull(add(screen, "400"));
        // the switch drops that bid, so the whole wallet can be bid again
        tap(screen, R.id.radio_btn_close);
        // 450 would exceed the 100 left if the switch had kept the 400; accepting it shows the
        // points came back.
        assertNull(add(screen, "450"));
        tap(screen, R.id.txt_submit_game);
        waitForToast("Half Sangam Biding Successfully");
        next(screen, Home.class);
        assertTrue(screen.isFinishing());
        // Only the close-mode bid is stored, with session 0.
        assertEquals(asList("1 6 5-140 450 0"), stored());
    }

    @Test
    public void halfSangamReleasesTheScreenWhenTheServerFails() throws Exception {
        user(MO, 500);
        Half_Sangam_biding screen = start(Half_Sangam_biding.class, game("1", "6"));
        pick(screen, R.id.spinner_open_digits, "5");
        pick(screen, R.id.spinner_close_pana, "140");
        add(screen, "10");
        backend.outage(500, null); // an error status without a body, then no reply at all
        tap(screen, R.id.txt_submit_game);
        waitForDialogToClose();
        // A failed submit starts no Home, so the screen stays open with its bids for a retry.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Fresh starts during each outage check that both of the screen's loads release the shared
        // dialog.
        start(Half_Sangam_biding.class, game("1", "6"));
        waitForBothLoadsToEnd();
        backend.outage(0, null);
        start(Half_Sangam_biding.class, game("1", "6"));
        waitForBothLoadsToEnd();
        // No failure took points from the wallet.
        assertEquals(500, backend.wallet(MO), 0);
    }

    @Test
    public void fullSangamClosesAfterASubmitAndReleasesTheScreenWhenTheServerFails() throws Exception {
        user(MO, 500);
        Full_Sangam_biding screen = start(Full_Sangam_biding.class, game("1", "7"));
        pick(screen, R.id.spinner_open_digits, "127");
        pick(screen, R.id.spinner_close_pana, "480");
        add(screen, "10");
        tap(screen, R.id.txt_submit_game);
        waitForToast("Full Sangam Biding Successfully");
        next(screen, Home.class);
        assertTrue(screen.isFinishing());

        screen = start(Full_Sangam_biding.class, game("1", "7"));
        pick(screen, R.id.spinner_open_digits, "127");
        pick(screen, R.id.spinner_close_pana, "480");
        add(screen, "10");
        backend.outage(500, null); // an error status without a body, then no reply at all
        tap(screen, R.id.txt_submit_game);
        waitForDialogToClose();
        assertNull(shadowOf(screen).getNextStartedActivity());
        start(Full_Sangam_biding.class, game("1", "7"));
        waitForBothLoadsToEnd();
        backend.outage(0, null);
        start(Full_Sangam_biding.class, game("1", "7"));
        waitForBothLoadsToEnd();
        // Only the first, successful submit is stored; the failed one added nothing.
        assertEquals(asList("1 7 127-480 10 "), stored());
    }

    @Test
    public void marketWithoutOpenGameSendsCloseBids() {
        user(MO, 500);
        Single_digit_biding screen = start(Single_digit_biding.class, game("2", "1"));
        RadioButton open = screen.findViewById(R.id.radio_btn_open);
        // Market 2 is close-only, so the open radio is disabled and close is preselected.
        assertFalse(open.isEnabled());
        assertFalse(open.isChecked());
        assertTrue(((RadioButton) screen.findViewById(R.id.radio_btn_close)).isChecked());
        RecyclerView digits = rows(screen.findViewById(R.id.recycler_view), 10);
        ((EditText) row(digits, 4).findViewById(R.id.edit_point)).setText("20");
        tap(screen, R.id.txt_submit);
        Dialog confirm = ShadowDialog.getLatestDialog();
        View bid = row(rows(confirm.findViewById(R.id.recycler_view), 1), 0);
        assertEquals("Close", text(bid, R.id.txt_open_close));
        tap(confirm.findViewById(R.id.txt_submit_game));
        waitForToast("Single Digit Biding Successfully");
        // Stored with session 0, as the dialog's Close label showed.
        assertEquals(asList("2 1 4 20 0"), stored());
    }

    /**
     * Opens a game of market 1 while its list request gets an HTTP error, a failure reply without amount and no
     * reply: each time the loading dialog closes. Then opens it normally for a user with 500 points.
     */
    private <T extends Activity> T opensDespiteOutages(Class<T> type, String id) {
        backend.outage(500, null);
        start(type, game("1", id));
        waitForDialogToClose();
        backend.outage(200, "{\"success\":\"0\"}");
        start(type, game("1", id));
        waitForDialogToClose();
        backend.outage(0, null);
        start(type, game("1", id));
        waitForDialogToClose();
        // After the reset the user is seeded again, so the screen returned has the 500-point
        // wallet the callers' bids rely on.
        backend.reset();
        user(MO, 500);
        return start(type, game("1", id));
    }

    /** The submit (of the screen or of its confirmation) gets an HTTP error: the dialog closes, the bids stay. */
    private void submitFails(Activity screen, View submit) {
        backend.outage(500, null);
        tap(submit);
        waitForDialogToClose();
        // The screen is not finishing, so it has not moved on to Home and its staged bids remain.
        assertFalse(screen.isFinishing());
    }

    /** 300 of the 500 staged in the open session come back on a switch to close, so 300 can be staged there. */
    private void switchGivesBackThePointsAndSubmitFails(Activity screen, String pana) {
        pick(screen, R.id.spinner_digits, pana);
        assertNull(add(screen, "300"));
        tap(screen, R.id.radio_btn_close);
        // With the open-session 300 still held, only 200 would be left and this 300 would be
        // refused.
        assertNull(add(screen, "300"));
        submitFails(screen, screen.findViewById(R.id.txt_submit_game));
    }

    @Test
    public void singleDigitOpensDespiteOutagesAndSurvivesAFailedBid() {
        backend.outage(500, null);
        Single_digit_biding failed = start(Single_digit_biding.class, game("1", "1"));
        waitForDialogToClose();
        // With the list request failed, the digit grid never fills, and submit still answers with
        // the empty-points toast instead of breaking.
        tap(failed, R.id.txt_submit); // without its digit list
        assertEquals("Please enter any point", ShadowToast.getTextOfLatestToast());
        Single_digit_biding screen = opensDespiteOutages(Single_digit_biding.class, "1");
        ((EditText) row(screen, 2).findViewById(R.id.edit_point)).setText("25");
        tap(screen, R.id.txt_submit);
        // This is the confirmation dialog's submit button, not the screen's own.
        submitFails(screen, ShadowDialog.getLatestDialog().findViewById(R.id.txt_submit_game));
    }

    @Test
    @Config(qualifiers = "h360dp") // a short screen: the digit list shows a few rows and reuses them as it scrolls
    public void singleDigitRowsKeepTheirOwnPointsWhenTheListScrolls() {
        user(MO, 500);
        Single_digit_biding screen = start(Single_digit_biding.class, game("1", "1"));
        RecyclerView digits = rows(screen.findViewById(R.id.recycler_view), 10);
        ((EditText) row(digits, 0).findViewById(R.id.edit_point)).setText("25");
        // Scrolling to 9 reuses a row view that may have held digit 0's field, so an empty field
        // shows the typed value does not travel with the recycled view.
        digits.scrollToPosition(9);
        EditText nine = row(digits, 9).findViewById(R.id.edit_point);
        assertEquals("", nine.getText().toString());
        nine.setText("10");
        digits.scrollToPosition(0);
        // Scrolling back must bring back 25 for digit 0 from the screen's state, not from the
        // view.
        assertEquals("25", text(row(digits, 0), R.id.edit_point));
        tap(screen, R.id.txt_submit);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txt_submit_game));
        waitForToast("Single Digit Biding Successfully");
        // Both digits are stored in digit order with session 1, proving the values kept through
        // the scrolling reached the submit.
        assertEquals(asList("1 1 0 25 1", "1 1 9 10 1"), stored());
    }

    @Test
    public void jodiOpensDespiteOutagesAndSurvivesAFailedBid() {
        Jodi_digit_biding screen = opensDespiteOutages(Jodi_digit_biding.class, "2");
        pick(screen, R.id.spinner_digits, "12");
        assertNull(add(screen, "100"));
        submitFails(screen, screen.findViewById(R.id.txt_submit_game));
    }

    @Test
    public void singlePanaOpensDespiteOutagesAndGivesBackPointsOnASessionSwitch() {
        switchGivesBackThePointsAndSubmitFails(opensDespiteOutages(Single_pana_biding.class, "3"), "127");
    }

    @Test
    public void doublePanaOpensDespiteOutagesAndGivesBackPointsOnASessionSwitch() {
        switchGivesBackThePointsAndSubmitFails(opensDespiteOutages(Double_pana_biding.class, "4"), "112");
    }

    @Test
    public void triplePanaOpensDespiteOutagesAndGivesBackPointsOnASessionSwitch() {
        switchGivesBackThePointsAndSubmitFails(opensDespiteOutages(Triple_pana_biding.class, "5"), "444");
    }
}
