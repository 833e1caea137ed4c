/*
 * Checks the two market history screens reached from Home against the test backend. Bids are
 * placed straight through the backend's insert_bidding endpoint, so each test has known rows
 * before any screen opens. The screens are then driven by taps and date picks and read back
 * through their list rows. The last test puts the backend into one failing mode after another and
 * checks that every search and pull-to-refresh ends its loading state.
 */
package com.lanrito;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanrito.Activity.Bazzar.Bid_History;
import com.lanrito.Activity.Bazzar.Win_History;
import com.lanrito.Activity.Home;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Market histories: bid history and win history, opened from Home's menu. */
public class MarketHistoryTest extends AppTestBase {

    /**
     * Mobile number the test user is registered under; backend.wallet looks the balance up by it.
     */
    private static final String MO = "9000000001";

    /** Places a bid as the app's bid screens do, through the backend's insert_bidding. */
    private void bid(String userId, String query) throws Exception {
        // Asserts on the raw reply text, so a bid the backend refuses fails here and not later in
        // a list assertion that is harder to read.
        assertTrue(get(backend.url() + "insert_bidding.php?user_id=" + userId + "&" + query).contains("\"success\":\"1\""));
    }

    @Test
    public void bidHistoryListsTodaysBidsAndPickedDatesWithoutBidsHideTheList() throws Exception {
        String id = user(MO, 500);
        bid(id, "bazzar_id=1&game_type=1&single_digit_id=7&bid_point=25&is_open=0");
        bid(id, "bazzar_id=1&game_type=2&jodi_id=45&bid_point=10");
        Home home = start(Home.class);
        tap(home, R.id.liner_bid_history);
        Bid_History history = next(home, Bid_History.class);
        // The start label is prefilled with today's date as zero-padded yyyy-MM-dd, so searching
        // at once finds the bids just placed.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(history, R.id.txt_star_date));
        tap(history, R.id.txt_search);
        // rows waits until the list holds two rows; each row's fields are joined into one string
        // so the order can be checked in one assertion.
        RecyclerView list = rows(history.findViewById(R.id.recycler_view), 2);
        String[] shown = new String[2];
        for (int i = 0; i < 2; i++) {
            View r = row(list, i);
            shown[i] = String.join(" ", text(r, R.id.txt_bazaar_name), text(r, R.id.txt_game), text(r, R.id.txt_number),
                    text(r, R.id.txt_bid), text(r, R.id.txt_time));
        }
        // The jodi bid, placed second, is listed first. The single digit bid placed with is_open=0
        // shows "Close" in the time column, and the jodi bid, sent without is_open, shows "-".
        assertEquals(asList("MILAN MORNING Jodi Digit 45 10 -", "MILAN MORNING Single Digit 7 25 Close"), asList(shown));

        // a load blanks the labels: both dates must be picked again
        tap(history, R.id.txt_search);
        assertEquals("Please select starting date", ShadowToast.getTextOfLatestToast());
        pickDate(history, R.id.txt_star_date, LocalDate.of(2020, 1, 5));
        // Picked dates are written unpadded as year-month-day, unlike the prefilled label.
        assertEquals("2020-1-5", text(history, R.id.txt_star_date));
        tap(history, R.id.txt_search);
        assertEquals("Please select ending date", ShadowToast.getTextOfLatestToast());
        pickDate(history, R.id.txt_end_date, LocalDate.of(2020, 12, 25));
        assertEquals("2020-12-25", text(history, R.id.txt_end_date));
        tap(history, R.id.txt_search);
        // No bids fall in the picked 2020 range, so the list is hidden instead of being shown
        // empty.
        waitFor("the list hidden", () -> list.getVisibility() == View.GONE);
    }

    @Test
    public void winHistoryShowsTheWinOfADeclaredResult() throws Exception {
        String id = user(MO, 500);
        bid(id, "bazzar_id=1&game_type=1&single_digit_id=0&bid_point=10&is_open=1");
        bid(id, "bazzar_id=1&game_type=1&single_digit_id=5&bid_point=10&is_open=1");
        // open pana 127: digit 0 wins 10 x 95 / 10
        assertTrue(backend.declareResult("1", "127", null));
        Home home = start(Home.class);
        // 500 minus two bids of 10 is 480, and the declared result credits 95, giving the 575
        // shown here and in the row's wallet column.
        waitFor("the credited wallet", () -> text(home, R.id.txt_wallte_amt).equals("575"));
        tap(home, R.id.liner_win_history);
        Win_History wins = next(home, Win_History.class);
        tap(wins, R.id.txt_search);
        // Only the digit 0 bid wins, so the win list has exactly one row.
        View win = row(rows(wins.findViewById(R.id.recycler_view), 1), 0);
        assertEquals(asList("MILAN MORNING", "Single Digit", "0", "Open", "10", "95", "575"), asList(
                text(win, R.id.txt_bazaar_name), text(win, R.id.txt_game), text(win, R.id.txt_number), text(win, R.id.txt_time),
                text(win, R.id.txt_bid), text(win, R.id.txt_amount), text(win, R.id.txt_wallet)));
        assertEquals(575, backend.wallet(MO), 0);
    }

    @Test
    public void historiesReleaseTheScreenWhenTheServerFails() {
        user(MO, 500);
        Bid_History bids = start(Bid_History.class);
        // an error status without a body, a reply without a success field, then no reply at all
        backend.outage(500, null);
        tap(bids, R.id.txt_search);
        waitForDialogToClose();
        backend.outage(200, "{}");
        tap(bids, R.id.txt_search);
        waitForDialogToClose();
        // After the failed searches the list stays hidden.
        assertEquals(View.GONE, bids.findViewById(R.id.recycler_view).getVisibility());
        backend.outage(0, null);
        pull(bids);
        waitForDialogToClose();
        // The refresh spinner must stop even when no reply arrives at all.
        assertFalse(((SwipeRefreshLayout) bids.findViewById(R.id.swiprefers)).isRefreshing());

        Win_History wins = start(Win_History.class);
        backend.outage(500, null);
        tap(wins, R.id.txt_search);
        waitForDialogToClose();
        backend.outage(0, null);
        pull(wins);
        waitForDialogToClose();
        assertFalse(((SwipeRefreshLayout) wins.findViewById(R.id.swiprefers)).isRefreshing());
    }
}
