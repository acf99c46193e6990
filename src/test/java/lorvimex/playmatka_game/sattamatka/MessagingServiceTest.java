/*
 * Builds the Firebase messaging service with Robolectric and calls its callbacks directly. A new
 * token is stored under fcmToken in MatkaUser.xml, and a dashboard opened later with a session
 * sends it to /fcmtoken.php. A message posts a notification whose custom layout shows the title
 * and body. Its tap opens SplashActivity without a session and DashboardActivity with one. Setting
 * the notification preference to false posts nothing.
 */
package lorvimex.playmatka_game.sattamatka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import lorvimex.playmatka_game.firebase.MessagingService;

/** Firebase's delivery is the host's part: the tests hand the service its token and messages. */
public class MessagingServiceTest extends AppTest {

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void receive() {
        Bundle data = new Bundle();
        data.putString("title", "Kalyan");
        data.putString("body", "137-1");
        // Every call builds and creates a fresh service and hands it a message carrying title and
        // body data keys.
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    private static String opens(Notification notification) {
        // The shadow exposes the Intent saved inside the notification's PendingIntent, and this
        // returns the class name of its target activity.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void newTokenIsStoredAndSentByTheDashboard() throws Exception {
        // The token arrives before any login, so only the dashboard can send it later.
        Robolectric.buildService(MessagingService.class).create().get().onNewToken("device-7");
        assertEquals("device-7", app().getSharedPreferences("MatkaUser.xml", 0).getString("fcmToken", null));
        logIn("player1", "secret1");
        launch(DashboardActivity.class, null);
        waitFor(() -> log().contains("ft=device-7") && log().contains("/fcmtoken.php"));
    }

    @Test
    public void messageOpensDashboardWithSessionAndSplashWithout() throws Exception {
        receive();
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals(SplashActivity.class.getName(), opens(notification));
        // contentView is a RemoteViews, and apply inflates it so its TextViews can be read.
        View shown = notification.contentView.apply(app(), null);
        assertEquals("Kalyan", ((TextView) shown.findViewById(R.id.gameName)).getText().toString());
        assertEquals("137-1", ((TextView) shown.findViewById(R.id.gameNumber)).getText().toString());

        logIn("player1", "secret1");
        receive();
        assertEquals(DashboardActivity.class.getName(), opens(shadowOf(notifications()).getAllNotifications().get(0)));
    }

    @Test
    public void switchedOffPostsNothing() {
        // commit writes synchronously, so the switch is already off when the message arrives.
        app().getSharedPreferences("MatkaUser.xml", 0).edit().putBoolean("notification", false).commit();
        receive();
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
