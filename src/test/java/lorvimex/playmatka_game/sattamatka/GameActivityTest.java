/*
 * Robolectric tests of the betting flow against the stub backend: from the dashboard to the game
 * selector, then to a bid screen where bids are added and submitted, then back to a refreshed
 * balance and statement. Other tests open GameActivity directly with extras, to check the digit
 * rules of each identifier, the points checks, row deletion and the refusals for empty or
 * unaffordable submissions. Every expected balance starts from the stub's 5000 for player1.
 */
package lorvimex.playmatka_game.sattamatka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lorvimex.playmatka_game.views.CustomEditText;

public class GameActivityTest extends AppTest {

    private static RecyclerView list(android.app.Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    /**
     * Fills the digit, second digit and points fields and presses add; an empty second digit suits
     * screens that take one number.
     */
    private static void addBid(GameActivity game, String digit, String digit2, String points) {
        type(game, R.id.edt_digit, digit);
        type(game, R.id.edt_digit2, digit2);
        type(game, R.id.edt_points, points);
        click(game, R.id.btn_add);
    }

    /**
     * Takes the latest dialog as the confirmation that submit opened and presses its positive
     * button, then returns the dialog so its message can be checked.
     */
    private static AlertDialog submit(GameActivity game) {
        click(game, R.id.btn_submit);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return confirm;
    }

    /**
     * Waits for both games to load before clicking the open button of the given row.
     */
    private GameSelectorActivity openSelector(DashboardActivity dashboard, int row) {
        waitFor(() -> dashboard.recycler.getAdapter().getItemCount() == 2);
        clickRow(dashboard.recycler, row, R.id.play_open);
        return next(GameSelectorActivity.class);
    }

    @Test
    public void singleDigitBidFromMainGridLowersBalance() throws Exception {
        logIn("player1", "secret1");
        ActivityController<DashboardActivity> controller = start(DashboardActivity.class, null);
        DashboardActivity dashboard = controller.get();
        GameSelectorActivity selector = openSelector(dashboard, 1);
        assertEquals("Mumbai Open", selector.toolbar.getTitle().toString());
        // An id of 0 makes clickRow click the whole row, here the first bid type.
        clickRow(list(selector, R.id.recycler), 0, 0);

        GameActivity game = next(GameActivity.class);
        assertEquals("mo", game.gamename);
        addBid(game, "5", "", "100");
        addBid(game, "7", "", "150");
        AlertDialog confirm = submit(game);
        // The confirmation sums the added bids: 100 + 150 = 250.
        assertEquals("Total points: 250", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        waitFor(game::isFinishing);
        // A successful submit finishes the selector too, so the user lands back on the dashboard.
        assertTrue(selector.isFinishing());
        assertEquals(app().getString(R.string.bid_placed), ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the dashboard runs its onResume refresh: 5000 - 250 = 4750.
        controller.pause().resume();
        waitFor(() -> "4750".equals(dashboard.points.getTitle().toString()));
        dashboard.findViewById(R.id.history).performClick();
        allBidHistoryActivity statement = next(allBidHistoryActivity.class);
        waitFor(() -> statement.history.size() == 2);
        assertTrue(statement.history.get(0).getParticulars().contains("Mumbai open Single"));
        // The two bids give two statement entries; the first one names Mumbai open Single and
        // carries the balance after both bids, 4750.
        assertEquals(4750, statement.history.get(0).getbalance());
    }

    @Test
    public void jodiFromSecondGridAfterItsOpenSession() throws Exception {
        logIn("player1", "secret1");
        ActivityController<DashboardActivity> controller = start(DashboardActivity.class, null);
        DashboardActivity dashboard = controller.get();
        waitFor(() -> list(dashboard, R.id.recycler2).getAdapter().getItemCount() == 2);
        // Gali's open session is closed, so that button only toasts, while its jodi button still
        // opens a bid screen.
        clickRow(list(dashboard, R.id.recycler2), 0, R.id.play_open);
        assertEquals("Bidding closed.", ShadowToast.getTextOfLatestToast());
        clickRow(list(dashboard, R.id.recycler2), 0, R.id.jodi);

        GameActivity game = next(GameActivity.class);
        assertEquals("95", game.identifier);
        assertEquals("go", game.gamename);
        addBid(game, "42", "", "50");
        addBid(game, "07", "", "25");
        submit(game);
        waitFor(game::isFinishing);
        controller.pause().resume();
        // The two jodi bids cost 50 + 25 = 75, so the balance becomes 5000 - 75 = 4925.
        waitFor(() -> "4925".equals(dashboard.points.getTitle().toString()));
    }

    @Test
    public void halfSangamKeepsBothDigits() throws Exception {
        logIn("player1", "secret1");
        GameSelectorActivity selector = openSelector(launch(DashboardActivity.class, null), 1);
        // The sixth bid type of Mumbai Open leads to GameActivitySangam with identifier "1001".
        clickRow(list(selector, R.id.recycler), 5, 0);

        GameActivitySangam game = next(GameActivitySangam.class);
        assertEquals("1001", game.identifier);
        addBid(game, "5", "123", "10");
        clickRow(list(game, R.id.recycler), 0, 0);
        // The row joins the first and second digit with "--", so both numbers stay in the bid.
        assertEquals("5--123", text(game, R.id.game_digit));
        submit(game);
        waitFor(game::isFinishing);
    }

    /**
     * A digit counts as rejected only when validateDigit returns true and has also left an error
     * on the field.
     */
    private static boolean rejects(String identifier, String digit) {
        CustomEditText field = new CustomEditText(RuntimeEnvironment.getApplication());
        field.setText(digit);
        return GameActivity.validateDigit(field, identifier) && field.getError() != null;
    }

    @Test
    public void digitRulesOfEachType() {
        assertFalse(rejects("9.5", "7"));
        assertTrue(rejects("9.5", "77"));
        assertFalse(rejects("95", "07"));
        assertTrue(rejects("95", "7"));
        assertFalse(rejects("140", "123"));
        assertTrue(rejects("140", "112"));
        assertFalse(rejects("280", "112"));
        assertTrue(rejects("280", "111"));
        assertTrue(rejects("280", "123"));
        assertFalse(rejects("1000", "555"));
        assertTrue(rejects("1000", "556"));
        assertFalse(rejects("10000", "890"));
        assertTrue(rejects("10000", "89a"));
    }

    /**
     * Skips the dashboard and selector by passing the game, gamename and identifier extras
     * directly, under player2's session.
     */
    private GameActivity openGame(String identifier) throws Exception {
        logIn("player2", "secret2");
        Intent intent = new Intent(app(), GameActivity.class).putExtra("game", "Mumbai")
                .putExtra("gamename", "mo").putExtra("identifier", identifier);
        return launch(GameActivity.class, intent);
    }

    @Test
    public void badPointsAndDeletedRows() throws Exception {
        GameActivity game = openGame("9.5");
        // Zero points are refused at add time, and the field shows the invalid_points error.
        addBid(game, "5", "", "0");
        assertEquals(app().getString(R.string.invalid_points), ((CustomEditText) game.findViewById(R.id.edt_points)).getError().toString());
        addBid(game, "5", "", "10");
        addBid(game, "6", "", "20");
        // Deleting row 0 removes the bid on 5 and leaves only the bid on 6.
        clickRow(list(game, R.id.recycler), 0, R.id.game_delete);
        assertEquals(1, game.bids.size());
        assertEquals("6", game.bids.get(0).getDigit());
    }

    @Test
    public void refusals() throws Exception {
        GameActivity game = openGame("9.5");
        // Submitting with no bids only toasts no_bids and opens no confirmation.
        click(game, R.id.btn_submit);
        assertEquals(app().getString(R.string.no_bids), ShadowToast.getTextOfLatestToast());

        // A 900-point bid exceeds player2's balance, so the stub's refusal appears in a dialog and
        // the game screen stays open.
        addBid(game, "5", "", "900");
        submit(game);
        dialogSaying("1. Insufficient balance.");
        assertFalse(game.isFinishing());
    }
}
