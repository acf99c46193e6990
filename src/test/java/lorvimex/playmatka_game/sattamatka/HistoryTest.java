/*
 * Tests the account statement and withdrawal history screens against the backend stub. Each test
 * first makes history through the stub's own calls, using the session string kept in the static
 * field. It then opens a screen and checks the first page, the next page loaded on scrolling, and
 * the date filters. Two tests fire a scroll, filter taps or a refresh inside a block that holds
 * backend's monitor. They then check that no extra rows appear and that the count of network
 * dispatcher threads rises by at most four.
 */
package lorvimex.playmatka_game.sattamatka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** The account statement and the withdrawal history, with their filters and pages. */
public class HistoryTest extends AppTest {

    /**
     * Login string from logIn, put at the front of every call's parameters. play and
     * withdrawTwelve set it before their calls use it.
     */
    private static String session;

    /** Eleven bids and one withdrawal, made through the stub's own calls. */
    private static void play() throws Exception {
        session = logIn("player1", "secret1");
        StringBuilder bids = new StringBuilder("[");
        for (int i = 0; i < 11; i++) {
            // Eleven bids of 10 points each, with digit i % 10 (so i = 10 gives "0") and a comma
            // before every entry but the first.
            bids.append(i == 0 ? "" : ",").append("{\"digit\":\"").append(i % 10).append("\",\"digit2\":\"\",\"points\":\"10\"}");
        }
        // The JSON array is one form parameter, so it is URL-encoded before being appended.
        call("/bid.php", session + "&game=Mumbai&gamename=mo&identifier=9.5&bids=" + Uri.encode(bids + "]"));
        // The withdrawal is made after the bids, so it is the newest entry. WithdrawTest shows
        // 4000 left after a 1000 withdrawal, so the start is 5000, and 5000 − 11 × 10 − 1000 gives
        // the 3890 balance checked below.
        call("/withdrawl.php", session + "&amount=1000");
    }

    /** Twelve withdrawals, of 100 to 111 points, made through the stub's own calls. */
    private static void withdrawTwelve() throws Exception {
        session = logIn("player1", "secret1");
        for (int i = 0; i < 12; i++) {
            // Amounts run 100 to 111, so on the newest-first list 111 is at index 0 and 100 at
            // index 11.
            call("/withdrawl.php", session + "&amount=" + (100 + i));
        }
    }

    /**
     * Triggers the drawer entry through the menu, as a tap would. The screen it opens is then
     * taken with next.
     */
    private static void openDrawerItem(int id) {
        DashboardActivity dashboard = launch(DashboardActivity.class, null);
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void statementPagesAndFilters() throws Exception {
        play();
        openDrawerItem(R.id.nav_biddingall);
        allBidHistoryActivity statement = next(allBidHistoryActivity.class);
        assertEquals("Account Statement", statement.toolbar.getTitle().toString());
        // Twelve entries exist (eleven bids and one withdrawal), but the first page holds ten,
        // newest first.
        waitFor(() -> statement.history.size() == 10);
        assertEquals("Withdrawal requested", statement.history.get(0).getParticulars());
        assertEquals(3890, statement.history.get(0).getbalance());

        // Reaching row 9, the last of the first page, loads the remaining two: 10 + 2 = 12.
        statement.recycler.scrollToPosition(9);
        waitFor(() -> statement.history.size() == 12);

        // Every entry was made today, so the yesterday filter gives an empty list and the no-data
        // text. Going back to today shows the first page of ten again.
        click(statement, R.id.yesterday);
        waitFor(() -> statement.no_data.getVisibility() == View.VISIBLE);
        assertEquals("No history found", statement.no_data.getText().toString());
        click(statement, R.id.today);
        waitFor(() -> statement.history.size() == 10);
        assertEquals(View.VISIBLE, statement.recycler.getVisibility());
    }

    /** A scroll event at the list's bottom, as a user's drag there gives. */
    private static void scrolled(RecyclerView list) throws Exception {
        // dispatchOnScrolled is not public, so reflection reaches it. Here dy = 1 tells the scroll
        // listeners the list moved down.
        Method dispatch = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
        dispatch.setAccessible(true);
        dispatch.invoke(list, 0, 1);
    }

    @Test
    public void scrollsAndFiltersDuringALoadOnOneQueue() throws Exception {
        play();
        long dispatchers = networkDispatchers();
        ActivityController<allBidHistoryActivity> controller;
        // The launch, a scroll and both filter taps all happen before the monitor on backend is
        // released.
        synchronized (backend) {
            controller = start(allBidHistoryActivity.class, new Intent(app(), allBidHistoryActivity.class).putExtra("type", "all"));
            scrolled(controller.get().recycler);
            click(controller.get(), R.id.yesterday);
            click(controller.get(), R.id.today);
        }
        allBidHistoryActivity statement = controller.get();
        waitFor(() -> statement.history.size() >= 10);
        settle();
        // Exactly ten rows: neither the scroll nor the two filter reloads appended a second copy
        // of the page.
        assertEquals(10, statement.history.size());
        // At most four new dispatcher threads, so the requests share a queue instead of each
        // opening their own.
        assertTrue(networkDispatchers() <= dispatchers + 4);
        controller.pause().stop().destroy();
        // Destroying the screen brings the dispatcher count back to the count taken before the
        // test.
        waitFor(() -> networkDispatchers() <= dispatchers);
    }

    @Test
    public void bidHistoryLeavesWithdrawalsOut() throws Exception {
        play();
        // The type extra "bid" gives the bid-history title. Only the eleven bids may appear, ten
        // on the first page, all placed on Mumbai open as single digits.
        allBidHistoryActivity bids = launch(allBidHistoryActivity.class,
                new Intent(app(), allBidHistoryActivity.class).putExtra("type", "bid"));
        assertEquals(app().getString(R.string.bid_history), bids.toolbar.getTitle().toString());
        waitFor(() -> bids.history.size() == 10);
        for (int i = 0; i < 10; i++) {
            assertTrue(bids.history.get(i).getParticulars().startsWith("Mumbai open Single"));
        }
        assertTrue(log().contains("/bidhistory.php {"));
    }

    @Test
    public void withdrawalHistoryPages() throws Exception {
        withdrawTwelve();
        openDrawerItem(R.id.nav_fundhistory);
        WithdrawalHistoryActivity withdrawals = next(WithdrawalHistoryActivity.class);
        waitFor(() -> withdrawals.history.size() == 10);
        assertEquals(111, withdrawals.history.get(0).getAmount());
        withdrawals.recycler.scrollToPosition(9);
        waitFor(() -> withdrawals.history.size() == 12);
        assertEquals(100, withdrawals.history.get(11).getAmount());
    }

    @Test
    public void withdrawalScrollAndRefreshDuringALoad() throws Exception {
        withdrawTwelve();
        long dispatchers = networkDispatchers();
        WithdrawalHistoryActivity withdrawals;
        synchronized (backend) {
            withdrawals = launch(WithdrawalHistoryActivity.class, new Intent(app(), WithdrawalHistoryActivity.class));
            scrolled(withdrawals.recycler);
            // SwipeRefreshLayout keeps its listener in the private field mListener, so reflection
            // fetches it and onRefresh is called directly, as a pull-down would.
            Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
            refresh.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) refresh.get(withdrawals.swiper)).onRefresh();
        }
        WithdrawalHistoryActivity shown = withdrawals;
        waitFor(() -> shown.history.size() >= 10);
        settle();
        // The refresh during the first load still ends with only the first page: ten rows with 111
        // on top.
        assertEquals(10, shown.history.size());
        assertEquals(111, shown.history.get(0).getAmount());
        assertTrue(networkDispatchers() <= dispatchers + 4);
    }
}
