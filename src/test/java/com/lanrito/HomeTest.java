/*
 * Drives the Home screen under Robolectric against the backend controlled through AppTestBase:
 * each test seeds a user and server data, starts Home, then reads views, launched intents and
 * toasts. home() starts the activity and blocks until the market list has its adapter, so every
 * test works on a loaded dashboard. frames() lets the drawer's animation run to its end, and
 * imageRes() tells which drawable a market row's play image came from. Some tests change backend
 * state partway through and then pull to refresh, so the order is fixed: change the backend,
 * trigger the reload, then wait for its visible effect.
 */
package com.lanrito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.lanrito.Activity.Bazzar.Bid_History;
import com.lanrito.Activity.Bazzar.Cart_Bazzar;
import com.lanrito.Activity.Bazzar.Game_List;
import com.lanrito.Activity.Bazzar.Win_History;
import com.lanrito.Activity.Contact_us;
import com.lanrito.Activity.Game_Rating;
import com.lanrito.Activity.Home;
import com.lanrito.Activity.How_to_play;
import com.lanrito.Activity.Notice;
import com.lanrito.Activity.Notification;
import com.lanrito.Activity.Starline.Startline_home;
import com.lanrito.Activity.User_profile;
import com.lanrito.Activity.Wallet;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Home jobs: the dashboard, share, rate us, call and WhatsApp, a market row. */
public class HomeTest extends AppTestBase {

    /**
     * Views the dashboard shows or hides together by the backend's status setting; the first test
     * expects all of them VISIBLE with the seeded setting and all GONE once status is set to 0 and
     * the list reloads.
     */
    private static final int[] GATED = {R.id.img_wallet, R.id.txt_wallte_amt, R.id.liner_my_wallet,
            R.id.liner_bid_history, R.id.liner_win_history, R.id.liner_how_to_play, R.id.liner_game_rate,
            R.id.liner_notice, R.id.liner_starline};

    /** Starts Home and waits for get_bazzar's reply to fill the market list. */
    private static Home home() {
        Home home = start(Home.class);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // The adapter appears with the server's reply, so waiting for it lets callers read the
        // name, wallet and rows instead of racing the request.
        waitFor("the market list", () -> list.getAdapter() != null);
        return home;
    }

    private static int imageRes(View row) {
        // Robolectric's drawable shadow records the resource id the drawable was created from, so
        // the play and close images are told apart without comparing pixels; the cast requires
        // R.id.img in the row to be an ImageView.
        return shadowOf(((ImageView) row.findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
    }

    /** Lets the screen draw for a second: the drawer slides in draw passes, which Robolectric does not make. */
    private static void frames(Activity screen) {
        // The offscreen bitmap only gives the decor view something to draw into on each pass.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // Ten steps of 100 ms advance the clock one second in all; each step draws and idles so
        // the drawer's slide can move forward and settle.
        for (int i = 0; i < 10; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            screen.getWindow().getDecorView().draw(canvas);
            idle();
        }
    }

    @Test
    public void dashboardShowsUserWalletContactsSliderAndMarketsGatedByStatus() throws Exception {
        user("9000000001", 250);
        // Declaring an open result of 123 for market 1 makes row 0 show a declared result, while
        // its close side stays unset.
        backend.declareResult("1", "123", null);
        Home home = home();
        assertEquals("Ravi", text(home, R.id.txt_name));
        assertEquals("9000000001", text(home, R.id.txt_mobile));
        assertEquals("250", text(home, R.id.txt_wallte_amt));
        assertEquals("9876500001", text(home, R.id.txt_whatsapp));
        assertEquals("9876500002", text(home, R.id.txt_call));
        assertEquals(3, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        View declared = row(home, 0), closed = row(home, 2);
        assertEquals("MILAN MORNING", text(declared, R.id.txtname));
        assertEquals("123", text(declared, R.id.txt_open));
        assertEquals("6", text(declared, R.id.txt_open_1));
        assertEquals("***", text(declared, R.id.txt_close_1));
        assertEquals("Open - 10:15 AM  /  ", text(declared, R.id.txt_time_open));
        assertEquals(R.drawable.play, imageRes(declared));
        // The name's width is taken now, while the play image still takes space, for comparison
        // once the image is hidden.
        int nameWidth = declared.findViewById(R.id.txtname).getWidth();
        assertEquals(R.drawable.close_new, imageRes(closed));
        for (int id : GATED) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }

        // the operator sets status 0 and credits points: pulling the list down reloads it
        backend.setSetting("status", "0");
        backend.credit("9000000001", 50);
        pull(home);
        waitFor("the reload", () -> text(home, R.id.txt_wallte_amt).equals("300"));
        // After the reply the pull spinner must have stopped, otherwise the list would stay in its
        // refreshing state.
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.swiprefers)).isRefreshing());
        for (int id : GATED) {
            assertEquals(View.GONE, home.findViewById(id).getVisibility());
        }
        View hidden = row(home, 0);
        // Status 0 also hides each market row's play image, not only the drawer entries and wallet
        // views.
        assertEquals(View.GONE, hidden.findViewById(R.id.img).getVisibility());
        // the row stays readable without its play button: the market's name at least as wide as before
        assertTrue(hidden.findViewById(R.id.txtname).getWidth() >= nameWidth);
    }

    @Test
    public void menuButtonOpensTheDrawerAndEachEntryItsScreen() {
        user("9000000001", 0);
        Home home = home();
        tap(home, R.id.navigation_menu1);
        // The drawer reports open only once its slide has run, which needs the draw passes
        // frames() makes.
        frames(home);
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer)).isDrawerOpen(Gravity.START));
        // entries and screens are parallel arrays: tapping entries[i] must start screens[i], and
        // the wallet icon, wallet amount and My Wallet entry all lead to Wallet.
        int[] entries = {R.id.liner_profile, R.id.liner_game_rate, R.id.liner_how_to_play, R.id.liner_win_history,
                R.id.liner_bid_history, R.id.liner_my_wallet, R.id.liner_notice, R.id.liner_starline,
                R.id.liner_contact_us, R.id.img_wallet, R.id.txt_wallte_amt, R.id.notification};
        Class<?>[] screens = {User_profile.class, Game_Rating.class, How_to_play.class, Win_History.class,
                Bid_History.class, Wallet.class, Notice.class, Startline_home.class, Contact_us.class, Wallet.class,
                Wallet.class, Notification.class};
        for (int i = 0; i < entries.length; i++) {
            tap(home, entries[i]);
            // The check reads the class name from the launched intent's component, because the
            // target activity is not created here.
            assertEquals(screens[i].getName(), started(home).getComponent().getClassName());
        }
    }

    @Test
    public void shareSendsTheLogoThroughTheFileProvider() {
        user("9000000001", 0);
        Home home = home();
        tap(home, R.id.liner_share);
        // Picasso's dispatcher thread hands the logo over after a short delay on the (still) clock
        waitFor("the share intent", () -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            // peek leaves the intent queued, so started() can still read it just after.
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        Intent share = started(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri logo = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content Uri under the app's FileProvider authority rather than a file
        // path.
        assertEquals("content", logo.getScheme());
        assertEquals("com.lanrito.provider", logo.getAuthority());
    }

    @Test
    public void rateUsCallAndWhatsAppOpenTheirLinks() {
        user("9000000001", 0);
        Home home = home();
        tap(home, R.id.liner_rat_us);
        assertEquals("http://play.google.com/store/apps/details?id=com.lanrito", started(home).getDataString());
        tap(home, R.id.liner_call);
        assertEquals("tel:9876500002", started(home).getDataString());
        tap(home, R.id.Liner_whatsapp);
        // With nothing on the device to handle the WhatsApp link, the screen shows a toast and
        // starts nothing, which assertNull confirms.
        assertEquals("WhatsApp application not found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Registering a com.whatsapp activity with a VIEW filter for https lets the package
        // manager resolve the chat link, so the second tap takes the launch path.
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Conversation");
        IntentFilter link = new IntentFilter(Intent.ACTION_VIEW);
        link.addCategory(Intent.CATEGORY_DEFAULT);
        link.addDataScheme("https");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(whatsApp);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(whatsApp, link);
        tap(home, R.id.Liner_whatsapp);
        Intent chat = started(home);
        assertEquals("com.whatsapp", chat.getPackage());
        // The seeded WhatsApp number goes into the query with a +91 prefix and a space, kept
        // exactly as the screen builds it.
        assertEquals("https://api.whatsapp.com/send?phone=+91 9876500001", chat.getDataString());
    }

    @Test
    public void openMarketOpensItsGamesClosedOneVibratesAndShakesChartOpens() {
        user("9000000001", 0);
        Home home = home();
        // Row 1 carries market 2, which is open for play; row 2 carries market 3, which is closed.
        View open = row(home, 1), closed = row(home, 2);
        tap(open.findViewById(R.id.img));
        Intent games = started(home);
        assertEquals(Game_List.class.getName(), games.getComponent().getClassName());
        assertEquals("2", games.getStringExtra("bazzar_id"));
        assertEquals("KALYAN", games.getStringExtra("title"));
        assertEquals("0", games.getStringExtra("is_open_game"));
        for (int game = 1; game <= 7; game++) {
            // Market 2 has no open game, and its seven minimum bids follow 15 + 5 × game: 20 for
            // game 1 up to 50 for game 7.
            assertEquals(String.valueOf(15 + 5 * game), games.getStringExtra("biding_" + game));
        }

        tapClosed(home, closed);

        // A closed market still opens its chart; only its play image refuses.
        tap(closed.findViewById(R.id.cart));
        Intent chart = started(home);
        assertEquals(Cart_Bazzar.class.getName(), chart.getComponent().getClassName());
        assertEquals("3", chart.getStringExtra("bazzar_id"));
    }

    @Test
    public void aFailedLoadReleasesHomeAndTheGameList() {
        user("9000000001", 0);
        Home home = home();
        tap(row(home, 1).findViewById(R.id.img));
        Game_List games = next(home, Game_List.class);
        // The game list's first load has to finish before the outages start, so the waits below
        // see only the failed reloads.
        waitForDialogToClose();
        for (int status : new int[]{500, 0}) { // an error status without a body, then no reply at all
            backend.outage(status, null);
            for (Activity screen : new Activity[]{home, games}) {
                pull(screen);
                waitForDialogToClose();
                // Both screens must stop their pull spinner after a failed reload, whether the
                // server answers with 500 or does not answer at all.
                assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swiprefers)).isRefreshing());
            }
        }
    }
}
