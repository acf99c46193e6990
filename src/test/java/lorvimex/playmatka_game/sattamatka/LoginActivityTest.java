/*
 * Reaches the login screen from ActionActivity's login button and checks three outcomes. An
 * accepted login writes username, name and token to the MatkaUser.xml preferences and finishes
 * both LoginActivity and ActionActivity before the dashboard opens. A refused login shows the
 * server's numbered reason and stores no token. A name that is too short gets a field error, and
 * neither a dialog nor a finish follows.
 */
package lorvimex.playmatka_game.sattamatka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


public class LoginActivityTest extends AppTest {

    private LoginActivity openLogin() {
        ActionActivity action = launch(ActionActivity.class, null);
        click(action, R.id.btn_login);
        return next(LoginActivity.class);
    }

    @Test
    public void acceptedLoginStoresSessionAndOpensDashboard() {
        LoginActivity login = openLogin();
        type(login, R.id.edt_username, "player1");
        type(login, R.id.edt_password, "secret1");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);

        SharedPreferences prefs = app().getSharedPreferences("MatkaUser.xml", 0);
        assertEquals("player1", prefs.getString("username", null));
        assertEquals("Ravi Kumar", prefs.getString("name", null));
        assertNotNull(prefs.getString("token", null));
        // ActionActivity keeps a static instance, and a successful login finishes it too.
        assertTrue(ActionActivity.instance.isFinishing());
        next(DashboardActivity.class);
    }

    @Test
    public void refusedLoginShowsReasons() {
        LoginActivity login = openLogin();
        type(login, R.id.edt_username, "player1");
        type(login, R.id.edt_password, "wrong-password");
        click(login, R.id.btn_login);
        // The server's reasons come numbered, starting at "1.".
        dialogSaying("1. Invalid username or password.");
        assertNull(app().getSharedPreferences("MatkaUser.xml", 0).getString("token", null));
    }

    @Test
    public void tooShortNameShowsFieldErrorAndSendsNothing() {
        LoginActivity login = openLogin();
        // Three characters, one fewer than the minimum of 4 that the error text states.
        type(login, R.id.edt_username, "abc");
        type(login, R.id.edt_password, "secret1");
        click(login, R.id.btn_login);

        assertEquals("Name should be 4 to 30 characters long.", ((EditText) login.findViewById(R.id.edt_username)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(!login.isFinishing());
    }
}
