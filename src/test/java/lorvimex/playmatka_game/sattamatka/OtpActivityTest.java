/*
 * Drives the OTP screen in several roles. From the forgot-password button, a verified number leads
 * to ForgetActivity, whose reset is proven by logging in with the new password. From a direct
 * "validate" launch, a wrong code keeps the screen. From the dashboard's mobile warning,
 * verification clears the warning. From the profile's banking edit, verification unlocks the
 * banking dialog. ForgetActivity is also checked on its own for mismatched passwords.
 */
package lorvimex.playmatka_game.sattamatka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The OTP screen in each of its roles. */
public class OtpActivityTest extends AppTest {

    @Test
    public void forgottenPasswordIsResetAndLogsIn() {
        ActionActivity action = launch(ActionActivity.class, null);
        click(action, R.id.btn_forget);
        OtpActivity otp = next(OtpActivity.class);
        type(otp, R.id.edt_mobile, "9876543210");
        // The mobile number typed above is the one verified, so the reset is tied to player1's
        // number.
        verifyOtp(otp, "9876543210");

        ForgetActivity forget = next(ForgetActivity.class);
        type(forget, R.id.edt_fpassword, "newpass1");
        type(forget, R.id.edt_password, "newpass1");
        // The reset form's submit button uses the btn_login id.
        click(forget, R.id.btn_login);
        waitFor(forget::isFinishing);
        assertEquals(app().getString(R.string.reset_done), ShadowToast.getTextOfLatestToast());

        // After the reset, the app returns to login, and player1 gets in with "newpass1", so the
        // new password reached the backend.
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.edt_username, "player1");
        type(login, R.id.edt_password, "newpass1");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        next(DashboardActivity.class);
    }

    @Test
    public void mismatchedPasswordsAreNotSent() {
        ForgetActivity forget = launch(ForgetActivity.class,
                new Intent(app(), ForgetActivity.class).putExtra("validatedPhone", "9876543210"));
        type(forget, R.id.edt_fpassword, "newpass1");
        type(forget, R.id.edt_password, "newpass2");
        click(forget, R.id.btn_login);
        // A mismatch gives both a toast and an error on the confirm field.
        assertEquals(app().getString(R.string.not_matched), ShadowToast.getTextOfLatestToast());
        assertEquals("Password should be same.", ((EditText) forget.findViewById(R.id.edt_password)).getError().toString());
    }

    @Test
    public void wrongCodeShowsReasonAndStays() {
        OtpActivity otp = launch(OtpActivity.class, new Intent(app(), OtpActivity.class)
                .putExtra("roleOTP", "validate").putExtra("mobNo", "9123456780"));
        type(otp, R.id.edt_otp, "99999");
        click(otp, R.id.btn_verify);
        // The wrong code "99999" produces the server's numbered reason, and the screen stays open.
        dialogSaying("1. Invalid OTP.");
        assertTrue(!otp.isFinishing());
    }

    @Test
    public void dashboardWarningValidatesMobile() throws Exception {
        logIn("player2", "secret2");
        DashboardActivity dashboard = launch(DashboardActivity.class, null);
        // player2's mobile is not validated, so the warning appears once the dashboard has loaded.
        waitFor(() -> dashboard.mob_warning.getVisibility() == View.VISIBLE);
        dashboard.mob_warning.performClick();

        OtpActivity otp = next(OtpActivity.class);
        // The OTP screen opens with player2's number already filled in.
        assertEquals("9123456780", text(otp, R.id.edt_mobile));
        verifyOtp(otp, "9123456780");
        assertEquals(app().getString(R.string.mobile_validated), ShadowToast.getTextOfLatestToast());

        // A fresh dashboard loads again. Points of 800 and a hidden warning show the server now
        // treats the mobile as validated.
        DashboardActivity reloaded = launch(DashboardActivity.class, null);
        waitFor(() -> "800".equals(reloaded.points.getTitle().toString()));
        assertEquals(View.GONE, reloaded.mob_warning.getVisibility());
    }

    @Test
    public void bankingEditPassesTheOtpGate() throws Exception {
        logIn("player1", "secret1");
        ProfileActivity profile = launch(ProfileActivity.class, null);
        waitFor(() -> text(profile, R.id.mobile).equals("9876543210"));
        click(profile, R.id.edt_banking);
        // Without a verified OTP, the banking edit closes the profile and opens the OTP screen. A
        // verified code then opens a new ProfileActivity with a confirming toast.
        assertTrue(profile.isFinishing());

        OtpActivity otp = next(OtpActivity.class);
        verifyOtp(otp, "9876543210");
        ProfileActivity verified = next(ProfileActivity.class);
        assertEquals("Mobile verified click on EDIT BANKING DETAIL", ShadowToast.getTextOfLatestToast());
        waitFor(() -> text(verified, R.id.bnk_name).equals("Bank Name : State Bank"));

        click(verified, R.id.edt_banking);
        // The banking dialog is pre-filled from the loaded profile. Changing the bank and pressing
        // update makes the profile reload with "Union Bank".
        Dialog banking = ShadowDialog.getLatestDialog();
        assertEquals("State Bank", ((EditText) banking.findViewById(R.id.edt_bank)).getText().toString());
        assertEquals("123456789", ((EditText) banking.findViewById(R.id.edt_account)).getText().toString());
        ((EditText) banking.findViewById(R.id.edt_bank)).setText("Union Bank");
        banking.findViewById(R.id.btn_update).performClick();
        waitFor(() -> text(verified, R.id.bnk_name).equals("Bank Name : Union Bank"));
    }
}
