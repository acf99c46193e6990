/*
 * Opens the withdrawal dialog from the drawer and tries amounts in turn. An empty field and an
 * eleven-digit value each give a toast. 999 is below the 1000 minimum. 6000 brings back the
 * server's insufficient-balance reason. 1000 succeeds and the points fall to 4000. The drawer item
 * then shows the 24-hour notice instead of the amount dialog.
 */
package lorvimex.playmatka_game.sattamatka;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WithdrawTest extends AppTest {

    private static Dialog amountDialog(NavigationView nav) {
        nav.getMenu().performIdentifierAction(R.id.nav_withdraw, 0);
        // Waits until the newest dialog is the one holding the amount field.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edt_amount) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void withdraw(Dialog amount, String value) {
        ((EditText) amount.findViewById(R.id.edt_amount)).setText(value);
        amount.findViewById(R.id.btn_withdraw).performClick();
    }

    @Test
    public void withdrawFromDrawer() throws Exception {
        logIn("player1", "secret1");
        DashboardActivity dashboard = launch(DashboardActivity.class, null);
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        Dialog amount = amountDialog(nav);

        withdraw(amount, "");
        assertEquals("Please enter an amount to continue...", ShadowToast.getTextOfLatestToast());
        withdraw(amount, "12345678901");
        assertEquals("Please enter a valid amount.", ShadowToast.getTextOfLatestToast());
        withdraw(amount, "999");
        // Each message dialog is dismissed with its negative button, leaving the amount dialog
        // ready for the next try.
        press(dialogSaying("Minimum withdrawl amount is 1000."), DialogInterface.BUTTON_NEGATIVE);
        withdraw(amount, "6000");
        press(dialogSaying("1. Insufficient balance."), DialogInterface.BUTTON_NEGATIVE);

        withdraw(amount, "1000");
        press(dialogSaying("Withdrawal processed."), DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> "4000".equals(dashboard.points.getTitle().toString()));

        nav.getMenu().performIdentifierAction(R.id.nav_withdraw, 0);
        // After a processed withdrawal, the same drawer item only shows the notice.
        dialogSaying("All withdrawal will be processed after 24 hours");
    }
}
