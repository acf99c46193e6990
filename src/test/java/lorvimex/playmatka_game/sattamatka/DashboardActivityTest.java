/*
 * Robolectric tests that drive DashboardActivity against the stub backend that AppTest starts for
 * each test. Each test first stores a session with logIn, then launches the dashboard and usually
 * waits in loaded until the stub's games and balance have arrived. The checks read the shown rows,
 * toasts and dialogs, the intents the dashboard starts, the stub's log and the MatkaUser.xml
 * preferences. Because started() consumes intents, the order of clicks and started() calls within
 * a test matters.
 */
package lorvimex.playmatka_game.sattamatka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import lorvimex.playmatka_game.utils.Utility;

public class DashboardActivityTest extends AppTest {

    /**
     * This is the same preferences file that SplashActivity and AppTest.logIn use; the tests read
     * the token and notification flag from it.
     */
    private static SharedPreferences prefs() {
        return app().getSharedPreferences("MatkaUser.xml", 0);
    }

    /**
     * Waits on both answers at once, the first list holding its two games and the points title
     * moving off "0", so checks never run against a half-loaded screen.
     */
    private static DashboardActivity loaded() {
        DashboardActivity dashboard = launch(DashboardActivity.class, null);
        waitFor(() -> dashboard.recycler.getAdapter().getItemCount() == 2 && !"0".equals(dashboard.points.getTitle().toString()));
        return dashboard;
    }

    /**
     * A row exists only after the list lays it out, which needs waitFor's clock steps; calling
     * findViewHolderForAdapterPosition at once could return null.
     */
    private static View row(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next started
     * activity, or null when none is left.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeShowsGamesBalanceAndContacts() throws Exception {
        String session = logIn("player1", "secret1");
        DashboardActivity dashboard = loaded();
        RecyclerView second = dashboard.findViewById(R.id.recycler2);
        assertEquals(2, second.getAdapter().getItemCount());
        View kalyan = row(dashboard.recycler, 0);
        assertEquals("Kalyan", ((TextView) kalyan.findViewById(R.id.game_name)).getText().toString());
        assertEquals("137", ((TextView) kalyan.findViewById(R.id.openWinner)).getText().toString());
        assertEquals("1", ((TextView) kalyan.findViewById(R.id.jodiWinner)).getText().toString());
        assertEquals("***", ((TextView) kalyan.findViewById(R.id.closeWinner)).getText().toString());
        // The close time is compared through Utility.dateFormat, so the test follows the app's own
        // time format instead of a hard-coded string.
        assertEquals(Utility.dateFormat("23:59:59"), ((TextView) kalyan.findViewById(R.id.close_time)).getText().toString());
        assertEquals("Gali", ((TextView) row(second, 0).findViewById(R.id.game_name)).getText().toString());
        assertEquals("42", ((TextView) row(second, 1).findViewById(R.id.jodiWinner)).getText().toString());

        // Selecting the points item only toasts the balance the stub gave for player1.
        dashboard.onOptionsItemSelected(dashboard.points);
        assertEquals("Wallet Balance: 5000", ShadowToast.getTextOfLatestToast());
        waitFor(() -> text(dashboard, R.id.offer_notification).equals("Welcome! Results are declared daily."));

        // The contact numbers arrive in a separate answer, so the test waits until the container
        // is visible and filled before clicking.
        waitFor(() -> dashboard.findViewById(R.id.mob_container).getVisibility() == View.VISIBLE
                && text(dashboard, R.id.whatsapp).equals("9000000002"));
        dashboard.findViewById(R.id.caller).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000001", dial.getDataString());
        dashboard.findViewById(R.id.whatsapper).performClick();
        // The WhatsApp link puts +91 before the number shown in the whatsapp field.
        assertEquals("https://api.whatsapp.com/send?phone=+919000000002&text=", started().getDataString());

        // The withdrawal goes straight to the stub, so only a refresh can show the new balance:
        // 5000 - 1000 = 4000.
        call("/withdrawl.php", session + "&amount=1000");
        // The second refresh comes while the first one's games are under way.
        synchronized (backend) {
            dashboard.onOptionsItemSelected(((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu().findItem(R.id.refresh));
            dashboard.onOptionsItemSelected(((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu().findItem(R.id.refresh));
        }
        waitFor(() -> "4000".equals(dashboard.points.getTitle().toString()));
        settle();
        // Two overlapping refreshes must still leave two games in the list, with no duplicates.
        assertEquals(2, dashboard.recycler.getAdapter().getItemCount());
    }

    /**
     * On start the dashboard offers the update dialog and records the app version for the user.
     */
    @Test
    public void startChecksVersionAndRecordsIt() throws Exception {
        logIn("player1", "secret1");
        DashboardActivity dashboard = loaded();
        Dialog update = dialogSaying("New version of app is available on playstore!");
        press(update, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=lorvimex.playmatka_game.sattamatka", started().getDataString());
        // Both parameter orders are accepted because the order in which the stub logs the map is
        // not fixed.
        assertTrue(log().contains("/UpdateUserVersion.php {version=5, username=player1} -> ok")
                || log().contains("/UpdateUserVersion.php {username=player1, version=5} -> ok"));
        // Accepting the update opens the store page but leaves the dashboard running.
        assertFalse(dashboard.isFinishing());
    }

    /**
     * A stored FCM token paired with an expired session makes the dashboard clear the token and
     * finish.
     */
    @Test
    public void fcmTokenOfAnInvalidSessionLogsOut() throws Exception {
        logIn("player1", "secret1");
        prefs().edit().putString("fcmToken", "device-1").putString("token", "expired").commit();
        DashboardActivity dashboard = launch(DashboardActivity.class, null);
        waitFor(dashboard::isFinishing);
        assertNull(prefs().getString("token", null));
    }

    @Test
    public void rateDialogOnceLaunchesAndDaysAreReached() throws Exception {
        logIn("player1", "secret1");
        // Sets the rating counters so that this launch meets the prompt's conditions: four
        // launches already and an install date 31 days back (31 * 24 * 3600 * 1000 ms).
        app().getSharedPreferences("RateThisApp", 0).edit().putInt("launch_times", 4)
                .putLong("install_date", System.currentTimeMillis() - 31L * 24 * 3600 * 1000).commit();
        loaded();
        Dialog rate = dialogSaying("please take a moment to rate it");
        press(rate, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Thank you for rating the application.", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=lorvimex.playmatka_game.sattamatka", started().getDataString());

        // A second launch after rating must not show the rate dialog again.
        loaded();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            assertFalse(dialog.isShowing() && message != null && message.getText().toString().contains("rate it"));
        }
    }

    @Test
    public void switchLogoutBackAndShare() throws Exception {
        logIn("player1", "secret1");
        DashboardActivity dashboard = loaded();
        SwitchCompat notification = dashboard.findViewById(R.id.notification);
        assertTrue(notification.isChecked());
        // Turning the switch off stores notification=false; the read defaults to true, so the
        // assertion fails if nothing was written.
        notification.performClick();
        assertFalse(prefs().getBoolean("notification", true));

        dashboard.onBackPressed();
        Dialog exit = dialogSaying("Do you want to exit?");
        // The negative button only dismisses the exit dialog; the test checks that it is hidden.
        press(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());

        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=lorvimex.playmatka_game.sattamatka", share.getStringExtra(Intent.EXTRA_TEXT));

        // Logging out from the drawer header clears the token and finishes the dashboard.
        nav.getHeaderView(0).findViewById(R.id.logout).performClick();
        assertTrue(dashboard.isFinishing());
        assertNull(prefs().getString("token", null));
        // Advancing the clock 1600 ms lets the splash fade end, and with no token the splash
        // routes to ActionActivity.
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        next(ActionActivity.class);
    }

    /**
     * Clicking any of the four buttons of a closed session only toasts, and no activity starts.
     */
    @Test
    public void closedSessionsOnlyToast() throws Exception {
        logIn("player1", "secret1");
        DashboardActivity dashboard = loaded();
        RecyclerView second = dashboard.findViewById(R.id.recycler2);
        View[] closed = {row(dashboard.recycler, 0).findViewById(R.id.play_open),
                row(second, 1).findViewById(R.id.play_open), row(second, 1).findViewById(R.id.play_close),
                row(second, 1).findViewById(R.id.jodi)};
        for (View button : closed) {
            ShadowToast.reset();
            button.performClick();
            assertEquals("Bidding closed.", ShadowToast.getTextOfLatestToast());
        }
        // started() returns null here because none of the four clicks started an activity.
        assertNull(started());
    }

    /**
     * Opening a close session gives a selector titled with the game and session, with the Up
     * button shown.
     */
    @Test
    public void closeSessionOffersTypesWithoutJodiOrSangam() throws Exception {
        logIn("player1", "secret1");
        DashboardActivity dashboard = loaded();
        clickRow(dashboard.recycler, 0, R.id.play_close);
        GameSelectorActivity selector = next(GameSelectorActivity.class);
        assertEquals("Kalyan Close", selector.toolbar.getTitle().toString());
        assertTrue((selector.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The close session offers four bid types, and none of them is Jodi or a Sangam.
        assertEquals(4, selector.games.size());
        for (int i = 0; i < selector.games.size(); i++) {
            assertFalse(selector.games.get(i).getGame_name().matches("Jodi|.*Sangam"));
        }
    }
}
