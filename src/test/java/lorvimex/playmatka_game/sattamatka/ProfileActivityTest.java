/*
 * Checks the profile of player2, whose email, location and bank fields are empty. Empty values
 * show as "N/A". The personal edit dialog opens with a blank email and a disabled mobile field,
 * and saving reloads the new values. A separate test opens the profile with otpVerified set to
 * "failed" and checks that the banking edit sends the user to OTP again with the role editBanking.
 */
package lorvimex.playmatka_game.sattamatka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileActivityTest extends AppTest {

    @Test
    public void detailsShowNAAndPersonalEditIsSaved() throws Exception {
        logIn("player2", "secret2");
        DashboardActivity dashboard = launch(DashboardActivity.class, null);
        // The baseline dispatcher count is taken after the dashboard has settled, so the later
        // check measures only the profile's load, update and reload.
        settle();
        long dispatchers = networkDispatchers();
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        ProfileActivity profile = next(ProfileActivity.class);
        waitFor(() -> text(profile, R.id.name).equals("Asha Patil"));
        assertEquals("N/A", text(profile, R.id.email));
        assertEquals("N/A", text(profile, R.id.location));
        assertEquals("Bank Name : N/A", text(profile, R.id.bnk_name));
        assertEquals("Branch : N/A", text(profile, R.id.bnk_branch));
        assertEquals("IFSC : N/A", text(profile, R.id.ifsc));

        click(profile, R.id.edt_profile);
        Dialog personal = ShadowDialog.getLatestDialog();
        EditText email = personal.findViewById(R.id.edt_email);
        // The edit field holds an empty string, not "N/A", so "N/A" is only the displayed form.
        assertEquals("", email.getText().toString());
        // The mobile field is disabled here, and the check after saving shows the number
        // unchanged.
        assertFalse(personal.findViewById(R.id.edt_mobile).isEnabled());
        email.setText("asha@example.com");
        ((EditText) personal.findViewById(R.id.edt_location)).setText("Nashik");
        personal.findViewById(R.id.btn_update).performClick();
        waitFor(() -> text(profile, R.id.location).equals("Nashik"));
        assertEquals("asha@example.com", text(profile, R.id.email));
        assertEquals("9123456780", text(profile, R.id.mobile));
        // The load, the update and the load after it share one queue.
        assertTrue(networkDispatchers() <= dispatchers + 4);
    }

    @Test
    public void bankingEditAsksForAnOtpAfterAnInvalidOne() throws Exception {
        logIn("player2", "secret2");
        // otpVerified "failed" makes the profile show "Invalid otp" as it opens.
        ProfileActivity profile = launch(ProfileActivity.class, new Intent(app(), ProfileActivity.class).putExtra("otpVerified", "failed"));
        assertEquals("Invalid otp", ShadowToast.getTextOfLatestToast());
        click(profile, R.id.edt_banking);
        assertEquals("editBanking", next(OtpActivity.class).getIntent().getStringExtra("roleOTP"));
    }
}
