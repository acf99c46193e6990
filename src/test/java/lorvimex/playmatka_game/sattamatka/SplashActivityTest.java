/*
 * Runs the splash screen, advances its delay, and checks where it goes next: ActionActivity with
 * no session, DashboardActivity after a login.
 */
package lorvimex.playmatka_game.sattamatka;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class SplashActivityTest extends AppTest {

    private void fadeIn() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the main looper by 1600 ms of simulated time, so the splash's delayed switch
        // runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    @Test
    public void withoutSessionOpensActionActivity() {
        fadeIn();
        next(ActionActivity.class);
    }

    @Test
    public void withSessionOpensDashboard() throws Exception {
        logIn("player1", "secret1");
        fadeIn();
        next(DashboardActivity.class);
    }
}
