/*
 * Exercises the starline part of the app: the home screen with its rates and time slots, a slot's
 * game list, the four bidding games, and the bid and win histories. Most tests reach a game
 * through game(), which opens slot 102's game list and taps a tile, so the extras the list passes
 * on are the ones a real tap builds; bids then go through the game's own submit. Failure tests put
 * the backend into an error status, a lost reply or an unsuccessful reply, and check that each
 * loading dialog and refresh spinner is released.
 */
package com.lanrito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.lanrito.Activity.Bazzar.Cart_Bazzar;
import com.lanrito.Activity.Home;
import com.lanrito.Activity.Starline.Bid_History_Starline;
import com.lanrito.Activity.Starline.Double_pana_starline_biding;
import com.lanrito.Activity.Starline.Single_digit_starline_biding;
import com.lanrito.Activity.Starline.Single_pana_starline_biding;
import com.lanrito.Activity.Starline.Starline_Game_List;
import com.lanrito.Activity.Starline.Startline_home;
import com.lanrito.Activity.Starline.Tripple_pana_starline_biding;
import com.lanrito.Activity.Starline.Win_History_Starline;
import com.lanrito.Adapter.Strline_Bazzar_list_Adapter;
import com.lanrito.Model.Comman_Model;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Starline: home, game list, the four games, bid and win history. */
public class StarlineTest extends AppTestBase {

    /**
     * Mobile number of the test user; backend.wallet and backend.bids look the user up by it.
     */
    private static final String MO = "9000000006";

    @Test
    public void starlineHomeShowsRatesAndSlots() {
        user(MO, 100);
        Home home = start(Home.class);
        tap(home, R.id.liner_starline);
        Startline_home star = next(home, Startline_home.class);
        // The slots arrive asynchronously, so waiting until the list has an adapter keeps the row
        // reads from running before the load.
        waitFor("the slots", () -> list(star).getAdapter() != null);
        assertEquals("10-100", text(star, R.id.txt_single_digit));
        assertEquals("10-1600", text(star, R.id.txt_single_pana));
        assertEquals("10-3200", text(star, R.id.txt_double_pana));
        assertEquals("10-10000", text(star, R.id.txt_tripple_pana));

        // Row 0 is the closed slot and row 1 an open one; the open row's play image and chart icon
        // are its two ways out.
        View closed = row(star, 0);
        assertEquals("10:00 AM", text(closed, R.id.txtname));
        tapClosed(star, closed);

        View open = row(star, 1);
        tap(open.findViewById(R.id.img));
        Intent game = started(star);
        assertEquals(Starline_Game_List.class.getName(), game.getComponent().getClassName());
        assertEquals("11:00 AM", game.getStringExtra("title"));
        assertEquals("102", game.getStringExtra("bazzar_id"));
        tap(open.findViewById(R.id.cart));
        WebView chart = next(star, Cart_Bazzar.class).findViewById(R.id.webview);
        // The chart screen loads the backend's win chart page into its WebView, keyed by the same
        // slot id.
        assertEquals(backend.url() + "get_win_chart.php?bazzar_id=102", shadowOf(chart).getLastLoadedUrl());

        backend.declareStarlineResult("102", "127");
        // A pull reloads the slots, so the declared result shows without reopening the screen.
        pull(star);
        waitFor("the result", () -> "127".equals(text(row(star, 1), R.id.txt_open)));
        assertEquals("0", text(row(star, 1), R.id.txt_open_1));

        tap(star, R.id.txt_bid_history);
        next(star, Bid_History_Starline.class);
        tap(star, R.id.txt_win_history);
        next(star, Win_History_Starline.class);
    }

    @Test
    public void aRecycledSlotRowShowsStarsForASlotWithoutDigits() {
        Startline_home star = start(Startline_home.class);
        Comman_Model reply = new Gson().fromJson("{\"bazzar\":["
                + "{\"id\":\"102\",\"time\":\"11:00 AM\",\"is_open_game\":\"1\",\"first_digit\":\"127\",\"second_digit\":\"0\"},"
                + "{\"id\":\"103\",\"time\":\"12:00 PM\",\"is_open_game\":\"1\",\"first_digit\":\"\",\"second_digit\":\"\"}]}",
                Comman_Model.class);
        // The adapter is fed the same model the slot reply parses into: one slot holds results,
        // the other has empty digit strings.
        RecyclerView.Adapter slots = new Strline_Bazzar_list_Adapter(star, reply.getBazzar());
        RecyclerView.ViewHolder row = slots.createViewHolder(list(star), 0);
        slots.bindViewHolder(row, 0);
        slots.bindViewHolder(row, 1); // the row scrolled out is reused for the next slot
        // Both fields must be rewritten for a slot with empty digits; otherwise the reused row
        // would still show the previous slot's 127 and 0.
        assertEquals("***", text(row.itemView, R.id.txt_open));
        assertEquals("*", text(row.itemView, R.id.txt_open_1));
    }

    @Test
    public void starlineHomeAndGameListCloseTheDialogWhenTheLoadFails() {
        user(MO, 100);
        // Status 500 is an HTTP error and status 0 a lost reply; each is tried on freshly started
        // screens.
        for (int status : new int[] {500, 0}) {
            backend.outage(status, null);
            Startline_home star = start(Startline_home.class);
            waitForDialogToClose();
            pull(star);
            waitForDialogToClose();
            assertFalse(((SwipeRefreshLayout) star.findViewById(R.id.swiprefers)).isRefreshing());
            // The game list is started with the extras a slot tap sends, so its load also runs
            // during the outage.
            start(Starline_Game_List.class, slot());
            waitForDialogToClose();
        }
    }

    @Test
    public void gamesCloseTheDialogWhenTheLoadOrTheSubmitFails() {
        user(MO, 100);
        List<Class<? extends Activity>> screens = List.of(Single_digit_starline_biding.class,
                Single_pana_starline_biding.class, Double_pana_starline_biding.class, Tripple_pana_starline_biding.class);
        for (int tile = 0; tile < 4; tile++) {
            Class<? extends Activity> screen = screens.get(tile);
            // Extras as the game list sends them: the slot time, game id 8 plus the tile index,
            // and a bid price of 10.
            Intent intent = slot().putExtra("bazaartime", "11:00 AM").putExtra("id", String.valueOf(8 + tile))
                    .putExtra("bid_price", "10");
            backend.outage(500, null);
            start(screen, new Intent(intent));
            waitForDialogToClose();
            backend.outage(0, null);
            start(screen, new Intent(intent));
            waitForDialogToClose();
            // A reply that arrives but carries success 0 must close the dialog too.
            backend.outage(200, "{\"success\":\"0\"}");
            start(screen, new Intent(intent));
            waitForDialogToClose();

            backend.reset(); // ends the outage
            // The user is registered again after the reset, so the game opens with a 100 point
            // wallet.
            user(MO, 100);
            Activity game = game(tile, screen);
            // The 20 point bid is added while the backend still answers, so only the submit meets
            // the outage.
            add(game, 2, "20");
            backend.outage(500, null);
            tap(game, R.id.txt_submit_game);
            waitForDialogToClose();
        }
    }

    @Test
    public void historiesCloseTheDialogWhenTheSearchFails() {
        user(MO, 100);
        Activity[] histories = {start(Bid_History_Starline.class), start(Win_History_Starline.class)};
        for (Activity history : histories) {
            backend.outage(500, null);
            tap(history, R.id.txt_search);
            waitForDialogToClose();
            // A failed search leaves the list hidden.
            assertEquals(View.GONE, list(history).getVisibility());
            backend.outage(0, null);
            pull(history);
            waitForDialogToClose();
            assertFalse(((SwipeRefreshLayout) history.findViewById(R.id.swiprefers)).isRefreshing());
        }
    }

    @Test
    public void gameListOpensEachStarlineGame() {
        Starline_Game_List list = start(Starline_Game_List.class, slot());
        assertEquals("11:00 AM", text(list, R.id.txt_title));
        waitFor("the games", () -> list(list).getAdapter() != null);
        // Tile order in the list maps to these screens and titles; each game gets id 8 plus the
        // tile index, the slot's 102 and 11:00 AM, and a bid price of 10.
        Class<?>[] screens = {Single_digit_starline_biding.class, Single_pana_starline_biding.class,
                Double_pana_starline_biding.class, Tripple_pana_starline_biding.class};
        String[] titles = {"Single Digit", "Single Pana", "Double Pana", "Triple Pana"};
        for (int i = 0; i < 4; i++) {
            tap(row(list, i).findViewById(R.id.img));
            Intent game = started(list);
            assertEquals(screens[i].getName(), game.getComponent().getClassName());
            assertEquals(titles[i], game.getStringExtra("title"));
            assertEquals("102", game.getStringExtra("bazzar_id"));
            assertEquals("11:00 AM", game.getStringExtra("bazaartime"));
            assertEquals(String.valueOf(8 + i), game.getStringExtra("id"));
            assertEquals("10", game.getStringExtra("bid_price"));
        }
    }

    @Test
    public void singleDigitBids() {
        play(0, Single_digit_starline_biding.class, "Single Digit Biding Successfully");
    }

    @Test
    public void singlePanaBids() {
        play(1, Single_pana_starline_biding.class, "Single Pana Biding Successfully");
    }

    @Test
    public void doublePanaBids() {
        play(2, Double_pana_starline_biding.class, "Double Pana Biding Successfully");
    }

    @Test
    public void triplePanaBids() {
        play(3, Tripple_pana_starline_biding.class, "Triple Pana Biding Successfully");
    }

    @Test
    public void bidHistoryListsTheBidsOfTheDateRange() {
        user(MO, 100);
        // The helper spends 30 of the 100 points on digit 7, so the bid row's wallet column reads
        // 70.
        Startline_home star = bid(7, "30");
        tap(star, R.id.txt_bid_history);
        Bid_History_Starline history = next(star, Bid_History_Starline.class);
        // Only the start date is picked; the end date keeps the value the screen set, and today's
        // bid still falls in the range.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        pickDate(history, R.id.txt_star_date, yesterday);
        // The label is unpadded, e.g. 2020-1-5 rather than 2020-01-05, so the expected text is
        // built the same way.
        assertEquals(yesterday.getYear() + "-" + yesterday.getMonthValue() + "-" + yesterday.getDayOfMonth(),
                text(history, R.id.txt_star_date));
        tap(history, R.id.txt_search);
        waitFor("the bids", () -> list(history).getAdapter() != null);
        View bid = row(history, 0);
        assertEquals("STARLINE", text(bid, R.id.txt_bazaar_name));
        assertEquals("Single Digit", text(bid, R.id.txt_game));
        assertEquals("7", text(bid, R.id.txt_number));
        assertEquals("30", text(bid, R.id.txt_bid));
        assertEquals("70", text(bid, R.id.txt_wallet));
        assertEquals("Time", text(bid, R.id.txt_type));
        assertEquals("11:00 AM", text(bid, R.id.txt_time));

        // A range that ends yesterday leaves out today's bid, so the list is hidden.
        pickDate(history, R.id.txt_end_date, yesterday);
        tap(history, R.id.txt_search);
        waitFor("an empty range", () -> list(history).getVisibility() == View.GONE);
    }

    @Test
    public void winHistoryShowsTheWinningBidOnceDeclared() {
        user(MO, 100);
        Startline_home star = bid(7, "30");
        tap(star, R.id.txt_win_history);
        Win_History_Starline history = next(star, Win_History_Starline.class);
        tap(history, R.id.txt_search);
        // Before any result is declared the bid has not won, so the win list stays hidden.
        waitFor("no wins yet", () -> list(history).getVisibility() == View.GONE);

        backend.declareStarlineResult("102", "133");
        tap(history, R.id.txt_search);
        waitFor("the win", () -> list(history).getVisibility() == View.VISIBLE);
        View win = row(history, 0);
        assertEquals("7", text(win, R.id.txt_number));
        assertEquals("30", text(win, R.id.txt_bid));
        // The 30 point bid pays 300, and the wallet column shows 70 plus 300, that is 370.
        assertEquals("300", text(win, R.id.txt_amount));
        assertEquals("370", text(win, R.id.txt_wallet));
        assertEquals("11:00 AM", text(win, R.id.txt_time));
    }

    /** The four games: errors for too few and too many points, two bids added and the first removed, then submitted. */
    private void play(int tile, Class<? extends Activity> screen, String toast) {
        user(MO, 100);
        Activity game = game(tile, screen);
        Spinner numbers = game.findViewById(R.id.spinner_digits);
        EditText point = game.findViewById(R.id.edt_point);
        // 5 is below the 10.0 minimum and 150 is over the 100 point wallet; both are refused on
        // the points field before anything is added.
        type(game, R.id.edt_point, "5");
        tap(game, R.id.txt_submit);
        assertEquals("Minimum bid amount is 10.0", String.valueOf(point.getError()));
        type(game, R.id.edt_point, "150");
        tap(game, R.id.txt_submit);
        assertEquals("Bid amount is greater than wallet amount", String.valueOf(point.getError()));
        // Spinner positions 2 and 5 are added with 20 and 30 points. Positions index the loaded
        // pick list rather than naming numbers, which is why the checks use getItemAtPosition.
        add(game, 2, "20");
        add(game, 5, "30");
        assertEquals(2, list(game).getAdapter().getItemCount());
        // Removing the first row leaves the position-5 bid as row 0, so only 30 points are
        // submitted.
        tap(row(game, 0).findViewById(R.id.img_close));
        assertEquals(String.valueOf(numbers.getItemAtPosition(5)), text(row(game, 0), R.id.txt_digit));
        tap(game, R.id.txt_submit_game);
        waitForToast(toast);
        next(game, Startline_home.class);
        assertTrue(game.isFinishing()); // back does not return to the placed bids
        // 100 minus the one remaining 30 point bid leaves 70; the removed 20 point bid never
        // reached the backend.
        assertEquals(70, backend.wallet(MO), 0);
        List<Map<String, String>> bids = backend.bids(MO);
        assertEquals(1, bids.size());
        assertEquals("102", bids.get(0).get("bazzar_id"));
        assertEquals("11:00 AM", bids.get(0).get("bazzar_time"));
        // The backend stores the game id the list sent: 8 to 11 for tiles 0 to 3.
        assertEquals(String.valueOf(8 + tile), bids.get(0).get("game_type"));
        assertEquals(numbers.getItemAtPosition(5), bids.get(0).get("number"));
        assertEquals("30", bids.get(0).get("points"));
    }

    /** Bids the points on a single digit of slot 102 through the app; returns the starline home it opens. */
    private Startline_home bid(int digit, String points) {
        // Tile 0 is single digit, where the spinner position matches the digit, so bid(7, ...)
        // shows as "7" in the history rows.
        Activity game = game(0, Single_digit_starline_biding.class);
        add(game, digit, points);
        tap(game, R.id.txt_submit_game);
        // The submit reply arrives asynchronously, so the helper waits until the game has started
        // its next screen.
        waitFor("the starline home", () -> shadowOf(game).peekNextStartedActivity() != null);
        return next(game, Startline_home.class);
    }

    /** The intent an open slot's play button builds: slot 102 at 11:00 AM. */
    private static Intent slot() {
        return new Intent().putExtra("title", "11:00 AM").putExtra("bazzar_id", "102");
    }

    /** Opens slot 102's game list and the game of this tile, with its pick list and wallet loaded. */
    private static Activity game(int tile, Class<? extends Activity> screen) {
        Starline_Game_List list = start(Starline_Game_List.class, slot());
        waitFor("the games", () -> list(list).getAdapter() != null);
        tap(row(list, tile).findViewById(R.id.img));
        Activity game = next(list, screen);
        // The pick list fills from a later load, and setSelection on an empty spinner has nothing
        // to select, so this waits for at least one entry.
        waitFor("the numbers", () -> ((Spinner) game.findViewById(R.id.spinner_digits)).getCount() > 0);
        return game;
    }

    private static void add(Activity game, int number, String points) {
        ((Spinner) game.findViewById(R.id.spinner_digits)).setSelection(number);
        // Spinner selection callbacks are posted to the main looper; idling runs them before the
        // points are typed and add is tapped.
        idle();
        type(game, R.id.edt_point, points);
        tap(game, R.id.txt_submit);
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.recycler_view);
    }
}
