/*
 * Drives an app launch under Robolectric and prints what the user would see. SplashActivity is
 * built with a launcher intent, and the main looper is advanced 1600 ms of virtual time. The
 * intent that the shadow application recorded next is resolved to its class and started through
 * next. After a three-second wall-clock wait, texts walks the view tree and appends every shown
 * text into one shared StringBuilder.
 */
package lorvimex.playmatka_game.sattamatka;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The README's start example: with the stub backend running, it launches SplashActivity as the
 * launcher would, lets it run, starts the screen that it asks for as the system would, and prints
 * that screen. -Dsession=username:password stores a session from /login.php first.
 */
public class StartExample extends AppTest {

    @Test
    public void start() throws Exception {
        String session = System.getProperty("session");
        if (session != null) {
            // The value is split on ":", and only parts 0 and 1 are used. So "a:b:c" logs in as
            // "a" with password "b", and a value with no colon throws
            // ArrayIndexOutOfBoundsException.
            logIn(session.split(":")[0], session.split(":")[1]);
        }
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Only runnables posted within 1600 ms of virtual time run. A splash screen that waits
        // longer would have started nothing yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));

        // The result is null when nothing was started, and the next line then throws on
        // intent.getComponent().
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity screen = next(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class));
        long end = System.currentTimeMillis() + 3000;
        // end is fixed before the lambda is built, so the condition becomes true about three
        // seconds of real time later. This leaves time for the stub backend to answer the screen's
        // requests.
        waitFor(() -> System.currentTimeMillis() > end);

        StringBuilder shown = new StringBuilder("Screen reached: " + screen.getClass().getSimpleName() + "\n");
        texts(screen.getWindow().getDecorView(), shown);
        System.out.println(shown);
    }

    /**
     * Depth-first and pre-order. A view that is not VISIBLE returns at once, so nothing under an
     * INVISIBLE or GONE parent is printed.
     */
    private static void texts(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof Toolbar && ((Toolbar) view).getTitle() != null) {
            shown.append("  [title] ").append(((Toolbar) view).getTitle()).append('\n');
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
