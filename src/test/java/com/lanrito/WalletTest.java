/*
 * Tests the wallet screens against the test backend, mostly reaching each one as a user does:
 * Home, the wallet icon, then an entry on the Wallet screen. Requests that other screens make are
 * sent straight to the backend with call(). The backend's own helpers approve, cancel or list
 * requests and read balances, so each screen's numbers can be checked against stored state. The
 * failure tests put the backend into an HTTP error, a reply without success, or lost replies, and
 * check that dialogs close, nothing is saved or moved twice, and limits that never loaded reject
 * every amount.
 */
package com.lanrito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrito.Activity.Add_Fund;
import com.lanrito.Activity.Bank_detail;
import com.lanrito.Activity.Fund_Request_history;
import com.lanrito.Activity.Home;
import com.lanrito.Activity.Login;
import com.lanrito.Activity.Transfer_money;
import com.lanrito.Activity.Wallet;
import com.lanrito.Activity.Wallet_Add_fund;
import com.lanrito.Activity.Wallet_Add_fund_UPI;
import com.lanrito.Activity.Withdraw_Fund;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Wallet jobs, each from Home's wallet entry (Add_Fund by explicit intent). */
public class WalletTest extends AppTestBase {

    /**
     * Mobile number of the test user; backend.wallet and backend.pendingRequests are keyed by it.
     */
    private static final String ME = "9000000001";

    /** Home, its wallet icon, and the Wallet screen once it shows the amount. */
    private static Wallet wallet() {
        Home home = start(Home.class);
        tap(home, R.id.img_wallet);
        Wallet wallet = next(home, Wallet.class);
        // Waits until the label ends in "₹", as it does once the amount is shown, e.g. "250 ₹".
        waitFor("the wallet amount", () -> text(wallet, R.id.txt_wallete_amt).endsWith("₹"));
        return wallet;
    }

    /** Taps a Wallet entry and starts the screen it asks for. */
    private static <T extends Activity> T open(Wallet wallet, int entry, Class<T> screen) {
        tap(wallet, entry);
        return next(wallet, screen);
    }

    /** The rows of the screen's list, each "description | amount | status". */
    private static List<String> rows(Activity screen) {
        ListView list = screen.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        // The adapter check sits in the loop condition, so a list that has not loaded yields an
        // empty result that waitFor can keep polling. Each row is built by getView with no
        // recycled view, so rows off screen are read too.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.tvtransDes) + " | " + text(row, R.id.tvAmout) + " | " + text(row, R.id.tvStatus));
        }
        return rows;
    }

    private static CharSequence error(Activity screen, int id) {
        // Null when the field shows no error; callers call toString only where an error is
        // expected.
        return ((TextView) screen.findViewById(id)).getError();
    }

    /** Lets an https VIEW intent (the WhatsApp link; WhatsApp itself is not installed) resolve to a browser. */
    private static void browser() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Open");
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // The filter matches an https VIEW intent in the default category, which an intent passed
        // to startActivity is resolved against.
        pm.addIntentFilterForActivity(browser, filter);
    }

    /** What the app asks the backend from another screen, e.g. "add_withdrawal_detail.php?user_id=1&amount=600". */
    private void call(String pathAndQuery) throws Exception {
        get(backend.url() + pathAndQuery);
    }

    /** Opens the screen under an HTTP error, then under lost replies: each time its loading dialog closes. */
    private <T extends Activity> T openDuringOutages(Class<T> screen) {
        // Returns the screen opened during the lost-reply outage, which never got its data, and
        // leaves that outage in place for the caller.
        T opened = null;
        for (int status : new int[]{500, 0}) {
            backend.outage(status, null);
            opened = start(screen);
            waitForDialogToClose();
        }
        return opened;
    }

    @Test
    public void walletShowsAmountAndEntriesByFlagsAndEachOpensItsScreen() {
        user(ME, 250);
        Wallet wallet = wallet();
        assertEquals("250 ₹", text(wallet, R.id.txt_wallete_amt));
        // With the backend's default settings the UPI and transfer entries are shown, and each
        // entry opens its own screen.
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.liner_add_fund_upi).getVisibility());
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.liner_transfer_money).getVisibility());
        open(wallet, R.id.liner_add_fund, Wallet_Add_fund.class);
        open(wallet, R.id.liner_add_fund_upi, Wallet_Add_fund_UPI.class);
        open(wallet, R.id.liner_withdraw_fund, Withdraw_Fund.class);
        open(wallet, R.id.liner_fund_request, Fund_Request_history.class);
        open(wallet, R.id.liner_bank_detail, Bank_detail.class);
        open(wallet, R.id.liner_transfer_money, Transfer_money.class);

        // The flags are read when Wallet loads, so a new Wallet is opened after they change.
        backend.setSetting("is_upi", "0");
        backend.setSetting("transfer_status", "0");
        Wallet plain = wallet();
        assertEquals(View.GONE, plain.findViewById(R.id.liner_add_fund_upi).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.liner_transfer_money).getVisibility());
    }

    @Test
    public void addFundRequestSendsWhatsAppMessageOnceAndApprovalCredits() throws Exception {
        String id = user(ME, 1000);
        // A 600 withdrawal is requested first. It leaves 400 of the 1000 and gives the add-fund
        // screen two rows, newest first.
        call("add_withdrawal_detail.php?user_id=" + id + "&amount=600");
        browser();
        Wallet wallet = wallet();
        Wallet_Add_fund add = open(wallet, R.id.liner_add_fund, Wallet_Add_fund.class);
        waitFor("the transactions", () -> rows(add).size() == 2);
        assertEquals("400 ₹", text(add, R.id.TB));
        assertEquals(Arrays.asList("Withdrawal requested | - 600 ₹ | ", "Points added by admin | + 1000 ₹ | "), rows(add));

        // An empty amount is refused on the field and nothing is sent.
        tap(add, R.id.Btn_Withdrawl);
        assertEquals("Plase enter Amount", error(add, R.id.amount).toString());

        type(add, R.id.amount, "500");
        tap(add, R.id.Btn_Withdrawl);
        // The link starts asynchronously, so the test waits for the started activity.
        waitFor("the WhatsApp link", () -> shadowOf(add).peekNextStartedActivity() != null);
        String link = started(add).getDataString();
        assertTrue(link, link.startsWith("https://api.whatsapp.com/send?phone=+91 9876500001&text="));
        // The message carries the user's name, the number with a plus sign and the amount, and the
        // amount field is cleared after sending.
        assertTrue(link, link.contains("I am Ravi and my phone number is +" + ME + ".\n\n I want to add 500₹ in my wallet."));
        assertEquals("", text(add, R.id.amount));

        type(add, R.id.amount, "300");
        tap(add, R.id.Btn_Withdrawl);
        // A second add request while one is pending is refused by the backend.
        waitForToast("All Ready one request Pending.");
        assertEquals(2, backend.pendingRequests(ME).size()); // the withdrawal and the 500
        // Index 0 is the earlier withdrawal and index 1 the 500 add request.
        assertEquals("500", backend.pendingRequests(ME).get(1).get("amount"));

        // Approval credits the 500: 400 plus 500 gives the 900 shown, with a new "Points added"
        // row on top.
        backend.approveRequest(backend.pendingRequests(ME).get(1).get("id"));
        Wallet_Add_fund again = open(wallet, R.id.liner_add_fund, Wallet_Add_fund.class);
        waitFor("the credit", () -> rows(again).size() == 3);
        assertEquals("900 ₹", text(again, R.id.TB));
        assertEquals("Points added | + 500 ₹ | ", rows(again).get(0));
    }

    @Test
    public void addFundByUpiSendsRequestOnceAndApprovalCredits() {
        user(ME, 250);
        Wallet wallet = wallet();
        Wallet_Add_fund_UPI upi = open(wallet, R.id.liner_add_fund_upi, Wallet_Add_fund_UPI.class);
        // The only row is the starting 250 credit.
        waitFor("the transactions", () -> rows(upi).size() == 1);
        assertEquals("250 ₹", text(upi, R.id.TB));

        tap(upi, R.id.Btn_Withdrawl);
        assertEquals("Plase enter Amount", error(upi, R.id.amount).toString());
        type(upi, R.id.amount, "500");
        tap(upi, R.id.Btn_Withdrawl);
        waitForToast("Add fund request sent Successfully.");
        assertEquals("", text(upi, R.id.amount));
        String request = backend.pendingRequests(ME).get(0).get("id");
        // Requests from this screen are stored with is_upi set to 1; after approval they show as
        // "Points added (UPI)".
        assertEquals("1", backend.pendingRequests(ME).get(0).get("is_upi"));

        type(upi, R.id.amount, "300");
        tap(upi, R.id.Btn_Withdrawl);
        waitForToast("All Ready one request Pending.");

        // 250 plus the approved 500 gives 750.
        backend.approveRequest(request);
        Wallet_Add_fund_UPI again = open(wallet, R.id.liner_add_fund_upi, Wallet_Add_fund_UPI.class);
        waitFor("the credit", () -> rows(again).size() == 2);
        assertEquals("750 ₹", text(again, R.id.TB));
        assertEquals("Points added (UPI) | + 500 ₹ | ", rows(again).get(0));
    }

    @Test
    public void withdrawChecksAmountSendsRequestAndStopsWhenWindowCloses() {
        user(ME, 2000);
        Withdraw_Fund withdraw = open(wallet(), R.id.liner_withdraw_fund, Withdraw_Fund.class);
        // TB formats the balance as "₹  2000 / -" with two spaces, and the text label reports the
        // withdraw window as open.
        waitFor("the amount", () -> text(withdraw, R.id.TB).equals("₹  2000 / -"));
        assertEquals("Withdraw is open now, withdraw timing is from 10:00 AM to 06:00 PM", text(withdraw, R.id.txt));
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.ND).getVisibility());

        String range = "Amount should be minimum 500.0 and maxmimum 25000.0";
        // 499 is below the 500.0 minimum and 25000 gets the same range message; 2001 is over the
        // 2000 wallet. All three are refused on the field.
        for (String[] c : new String[][]{{"499", range}, {"25000", range}, {"2001", "Withdraw Amount is greater than wallet amount"}}) {
            type(withdraw, R.id.amount, c[0]);
            tap(withdraw, R.id.Btn_Withdrawl);
            assertEquals(c[0], c[1], error(withdraw, R.id.amount).toString());
        }
        // None of the refused amounts reached the backend.
        assertTrue(backend.pendingRequests(ME).isEmpty());

        type(withdraw, R.id.amount, "600");
        tap(withdraw, R.id.Btn_Withdrawl);
        waitForToast("Withdraw request sent Sucessfully.");
        // The accepted 600 leaves the wallet at once: 2000 minus 600 is 1400, and the history row
        // stays Pending.
        waitFor("the history and amount", () -> rows(withdraw).size() == 1 && text(withdraw, R.id.TB).equals("₹  1400 / -"));
        assertEquals("Dear Ravi, Withdraw amount Requested. | 600 ₹ | Pending", rows(withdraw).get(0));
        assertEquals(1400, backend.wallet(ME), 0);

        // The window setting changes after the screen loaded, yet the next submit is refused, so
        // the window is checked on each submit.
        backend.setSetting("withdraw_open", "0");
        type(withdraw, R.id.amount, "500");
        tap(withdraw, R.id.Btn_Withdrawl);
        waitForToast("Withdraw Time Over");
        assertEquals(1400, backend.wallet(ME), 0);
    }

    @Test
    public void fundRequestHistoryShowsRequestsWithOperatorStates() throws Exception {
        String id = user(ME, 2000);
        Wallet wallet = wallet();
        Fund_Request_history none = open(wallet, R.id.liner_fund_request, Fund_Request_history.class);
        // A user without requests sees the ND view.
        waitFor("no requests", () -> none.findViewById(R.id.ND).getVisibility() == View.VISIBLE);

        call("add_amount_request.php?user_id=" + id + "&amount=500");
        // The approved 500 is no longer pending, so at the cancel index 0 is the 600 withdrawal.
        backend.approveRequest(backend.pendingRequests(ME).get(0).get("id"));
        call("add_withdrawal_detail.php?user_id=" + id + "&amount=600");
        backend.cancelRequest(backend.pendingRequests(ME).get(0).get("id"));
        call("add_withdrawal_detail.php?user_id=" + id + "&amount=700");

        Fund_Request_history history = open(wallet, R.id.liner_fund_request, Fund_Request_history.class);
        waitFor("the requests", () -> rows(history).size() == 3);
        // Rows are newest first, each with the state the operator gave it.
        assertEquals(Arrays.asList("Dear Ravi, Withdraw amount Requested. | 700 ₹ | Pending",
                "Dear Ravi, Withdraw amount Requested. | 600 ₹ | Cancelled",
                "Dear Ravi, Add point Requested. | 500 ₹ | Accepted"), rows(history));
    }

    @Test
    public void bankAndPayoutDetailsCheckedSavedAndPrefilled() {
        user(ME, 0);
        Wallet wallet = wallet();
        Bank_detail bank = open(wallet, R.id.liner_bank_detail, Bank_detail.class);
        // Each pair is a header and its section; tapping the header opens the section and tapping
        // it again closes it.
        for (int[] section : new int[][]{{R.id.liner_bank_detail_main, R.id.liner_bank_detail},
                {R.id.liner_paytm_detail_main, R.id.liner_paytm_detail},
                {R.id.liner_googlepay_detail_main, R.id.liner_googlepay_detail},
                {R.id.liner_phonepay_detail_main, R.id.liner_phonepay_detail}}) {
            tap(bank, section[0]);
            assertEquals(View.VISIBLE, bank.findViewById(section[1]).getVisibility());
            tap(bank, section[0]);
            assertEquals(View.GONE, bank.findViewById(section[1]).getVisibility());
        }

        // empty bank fields, in order, each with its error
        String[][] fields = {{"Please enter account no.", "12345678"}, {"Please enter bank name", "State Bank"},
                {"Please enter ifsc code", "SBIN0001234"}, {"Please enter account holder name", "Ravi Kumar"}};
        int[] ids = {R.id.edit_account_no, R.id.edit_bank_no, R.id.edit_ifsc_code, R.id.edit_account_holder_name};
        // Each save reports only the first empty field, so the fields are filled one at a time in
        // the order the screen checks them.
        for (int i = 0; i < ids.length; i++) {
            tap(bank, R.id.txt_save1);
            assertEquals(fields[i][0], error(bank, ids[i]).toString());
            type(bank, ids[i], fields[i][1]);
        }
        tap(bank, R.id.txt_save1);
        waitForToast("Bank detail update successfully");
        // A successful bank save opens Home and stores the fields in the preferences.
        next(bank, Home.class);
        assertEquals("SBIN0001234", prefs().getString("ifsc_code", ""));

        // ten-digit numbers only
        int[][] payouts = {{R.id.edit_paytm_no, R.id.txt_save2}, {R.id.edit_google_pay_no, R.id.txt_save3},
                {R.id.edit_phone_pay_no, R.id.txt_save4}};
        String[] errors = {"Please enter paytm no.", "Please enter google pay no.", "Please enter phone pay no."};
        for (int i = 0; i < payouts.length; i++) {
            // "98765 4321" is ten characters but only nine digits, so it is refused; "987654321"
            // plus the index then gives 9876543210, 9876543211 and 9876543212.
            type(bank, payouts[i][0], "98765 4321");
            tap(bank, payouts[i][1]);
            assertEquals(errors[i], error(bank, payouts[i][0]).toString());
            type(bank, payouts[i][0], "987654321" + i);
            tap(bank, payouts[i][1]);
            waitFor("Home", () -> shadowOf(bank).peekNextStartedActivity() != null);
            next(bank, Home.class);
        }
        assertEquals("9876543212", prefs().getString("phone_pay_no", ""));

        // A new visit fills the fields from the saved preferences.
        Bank_detail visit = open(wallet, R.id.liner_bank_detail, Bank_detail.class);
        assertEquals("12345678", text(visit, R.id.edit_account_no));
        assertEquals("9876543210", text(visit, R.id.edit_paytm_no));

        // what the backend stored comes back with the login
        prefs().edit().clear().commit();
        // With the local preferences cleared, the values shown after this login can only come from
        // what the backend stored and returned.
        Login login = start(Login.class);
        type(login, R.id.etMnoId, ME);
        type(login, R.id.etPwdId, "secret");
        tap(login, R.id.btnlogin);
        // Login starts Home after its reply arrives, so the test waits for that start.
        waitFor("Home", () -> shadowOf(login).peekNextStartedActivity() != null);
        Bank_detail loggedIn = open(wallet(), R.id.liner_bank_detail, Bank_detail.class);
        int[] all = {R.id.edit_account_no, R.id.edit_bank_no, R.id.edit_ifsc_code, R.id.edit_account_holder_name,
                R.id.edit_paytm_no, R.id.edit_google_pay_no, R.id.edit_phone_pay_no};
        List<String> shown = new ArrayList<>();
        for (int field : all) shown.add(text(loggedIn, field));
        assertEquals(Arrays.asList("12345678", "State Bank", "SBIN0001234", "Ravi Kumar", "9876543210", "9876543211",
                "9876543212"), shown);
    }

    @Test
    public void transferChecksThenMovesPointsToRegisteredNumber() {
        user(ME, 1000);
        String friend = "9000000002";
        // register returns the new user's id, which is used later to act as that user.
        String friendId = backend.register("Sita Devi", "Sita", friend, "pw", "device");
        Transfer_money transfer = open(wallet(), R.id.liner_transfer_money, Transfer_money.class);
        // This screen shows the balance as a decimal, "1000.0 ₹".
        waitFor("the wallet", () -> text(transfer, R.id.TB).equals("1000.0 ₹"));

        // The checks run in this order: an empty number and an empty amount raise toasts, an
        // amount over the wallet sets a field error, and the user's own number is refused. All of
        // them answer at once, before any request.
        tap(transfer, R.id.Btn_Withdrawl);
        assertEquals("Please enter mobile no.", ShadowToast.getTextOfLatestToast());
        type(transfer, R.id.mobie_no, friend);
        tap(transfer, R.id.Btn_Withdrawl);
        assertEquals("Please enter Amount", ShadowToast.getTextOfLatestToast());
        type(transfer, R.id.amount, "1001");
        tap(transfer, R.id.Btn_Withdrawl);
        assertEquals("Transfer Amount is greater than wallet amount", error(transfer, R.id.amount).toString());
        type(transfer, R.id.mobie_no, ME);
        type(transfer, R.id.amount, "300");
        tap(transfer, R.id.Btn_Withdrawl);
        assertEquals("Please check mobile no.", ShadowToast.getTextOfLatestToast());

        // An unregistered number passes the local checks but is refused by the backend.
        type(transfer, R.id.mobie_no, "9000000003");
        tap(transfer, R.id.Btn_Withdrawl);
        waitForToast("Mobile no. not register");

        type(transfer, R.id.mobie_no, friend);
        tap(transfer, R.id.Btn_Withdrawl);
        waitForToast("Transfer money successfully");
        waitFor("the history", () -> rows(transfer).size() == 1);
        // 1000 minus 300 leaves 700.0 here and 700 in the backend, and the receiver holds 300.
        assertEquals("700.0 ₹", text(transfer, R.id.TB));
        assertEquals("Transferred to Sita (9000000002) | - 300 ₹ | ", rows(transfer).get(0));
        assertEquals(700, backend.wallet(ME), 0);
        assertEquals(300, backend.wallet(friend), 0);

        // Acting as the receiver, the same screen lists the transfer as received, with the
        // sender's name and number.
        loggedIn(friendId, "Sita", friend);
        Transfer_money theirs = open(wallet(), R.id.liner_transfer_money, Transfer_money.class);
        waitFor("their history", () -> rows(theirs).size() == 1);
        assertEquals("Received from Ravi (9000000001) | + 300 ₹ | ", rows(theirs).get(0));
    }

    @Test
    public void addFundShowsAmountAndOpensWhatsAppLink() throws Exception {
        user(ME, 250);
        browser();
        Add_Fund addFund = start(Add_Fund.class);
        // Add_Fund shows the balance as "RS  250 / -", and its WhatsApp link carries no message
        // text.
        waitFor("the amount", () -> text(addFund, R.id.txt_wallete_amt).equals("RS  250 / -"));
        tap(addFund, R.id.Liner_whatsapp);
        assertEquals("https://api.whatsapp.com/send?phone=+91 9876500001", started(addFund).getDataString());
    }

    @Test
    public void walletScreensCloseTheirDialogWhenTheyCannotLoad() {
        user(ME, 250);
        // Each screen is opened under an HTTP error and then under lost replies.
        for (Class<? extends Activity> screen : Arrays.asList(Add_Fund.class, Fund_Request_history.class, Wallet.class)) {
            openDuringOutages(screen);
        }
    }

    @Test
    public void bankDetailSavesCloseTheirDialogOnFailedReplies() {
        user(ME, 0);
        Bank_detail bank = start(Bank_detail.class);
        int[] fields = {R.id.edit_account_no, R.id.edit_bank_no, R.id.edit_ifsc_code, R.id.edit_account_holder_name,
                R.id.edit_paytm_no, R.id.edit_google_pay_no, R.id.edit_phone_pay_no};
        // The same ten-digit number in every field lets each save pass the screen's checks and
        // reach the failing backend.
        for (int field : fields) type(bank, field, "9876543210");
        // an HTTP error, a reply without a success field, lost replies
        for (String[] reply : new String[][]{{"500", null}, {"200", "{}"}, {"0", null}}) {
            backend.outage(Integer.parseInt(reply[0]), reply[1]);
            for (int save : new int[]{R.id.txt_save1, R.id.txt_save2, R.id.txt_save3, R.id.txt_save4}) {
                tap(bank, save);
                waitForDialogToClose();
            }
        }
        // No save reached Home, and the preferences still hold no account number.
        assertNull(shadowOf(bank).getNextStartedActivity());
        assertEquals("", prefs().getString("account_no", ""));
    }

    @Test
    public void withdrawSurvivesFailedRepliesAndSendsALostRequestOnce() {
        user(ME, 2000);
        Withdraw_Fund withdraw = start(Withdraw_Fund.class);
        waitFor("the amount", () -> text(withdraw, R.id.TB).equals("₹  2000 / -"));
        type(withdraw, R.id.amount, "600");
        backend.outage(500, null);
        // An HTTP error and then a lost reply, both for the same 600. The wallet drops only once,
        // from 2000 to 1400, so the lost request is not sent a second time.
        tap(withdraw, R.id.Btn_Withdrawl);
        waitForDialogToClose();
        backend.outage(0, null);
        tap(withdraw, R.id.Btn_Withdrawl);
        waitForDialogToClose();
        assertEquals(1400, backend.wallet(ME), 0);

        // without the limits no amount passes
        Withdraw_Fund unloaded = openDuringOutages(Withdraw_Fund.class);
        // Limits that never loaded read as 0.0 and 0.0, so even 600 is refused.
        type(unloaded, R.id.amount, "600");
        tap(unloaded, R.id.Btn_Withdrawl);
        assertEquals("Amount should be minimum 0.0 and maxmimum 0.0", error(unloaded, R.id.amount).toString());
    }

    @Test
    public void addFundRequestsCloseTheirDialogOnFailedRepliesAndAreSentOnce() {
        for (Class<? extends Wallet_Add_fund> screen : Arrays.asList(Wallet_Add_fund.class, Wallet_Add_fund_UPI.class)) {
            // Each screen starts from a reset backend, so the pending count below covers only that
            // screen's taps.
            backend.reset();
            user(ME, 250);
            Wallet_Add_fund add = start(screen);
            waitFor("the amount", () -> text(add, R.id.TB).equals("250 ₹"));
            type(add, R.id.amount, "500");
            for (int status : new int[]{500, 0}) {
                backend.outage(status, null);
                tap(add, R.id.Btn_Withdrawl);
                waitForDialogToClose();
            }
            // Two failing taps leave exactly one pending request.
            assertEquals(1, backend.pendingRequests(ME).size());
            openDuringOutages(screen);
        }
    }

    @Test
    public void transferSurvivesFailedRepliesAndMovesALostTransferOnce() {
        user(ME, 1000);
        String friend = "9000000002";
        backend.register("Sita Devi", "Sita", friend, "pw", "device");
        Transfer_money transfer = start(Transfer_money.class);
        waitFor("the wallet", () -> text(transfer, R.id.TB).equals("1000.0 ₹"));
        type(transfer, R.id.mobie_no, friend);
        type(transfer, R.id.amount, "300");
        for (int status : new int[]{500, 0}) {
            backend.outage(status, null);
            tap(transfer, R.id.Btn_Withdrawl);
            waitForDialogToClose();
        }
        // Both failing taps together move the 300 once: 700 stays and the receiver holds 300.
        assertEquals(700, backend.wallet(ME), 0);
        assertEquals(300, backend.wallet(friend), 0);

        // without the wallet no amount passes
        Transfer_money unloaded = openDuringOutages(Transfer_money.class);
        type(unloaded, R.id.mobie_no, friend);
        type(unloaded, R.id.amount, "300");
        // With no balance loaded, 300 counts as more than the wallet amount.
        tap(unloaded, R.id.Btn_Withdrawl);
        assertEquals("Transfer Amount is greater than wallet amount", error(unloaded, R.id.amount).toString());
    }
}
