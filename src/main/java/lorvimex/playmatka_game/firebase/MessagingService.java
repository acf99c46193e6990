/*
 * Handles Firebase Cloud Messaging events. A new registration token is saved under fcmToken in the
 * MatkaUser.xml preferences, and each incoming message becomes a custom-layout notification unless
 * the user has turned notifications off. Tapping the notification opens SplashActivity when no
 * login token is stored and DashboardActivity otherwise. The title and body come from the
 * message's data map, so a message with no data shows empty text.
 */
package lorvimex.playmatka_game.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import lorvimex.playmatka_game.sattamatka.DashboardActivity;
import lorvimex.playmatka_game.sattamatka.R;
import lorvimex.playmatka_game.sattamatka.SplashActivity;

public class MessagingService extends FirebaseMessagingService {

    private static final String TAG = "MessagingService";
    Context meContext = null;

    @Override
    public void onNewToken(String s) {
        Log.d("FCM_TOKEN", s);

        /*
        * Save FCM Token
        * */

        SharedPreferences prefs = getSharedPreferences("MatkaUser.xml", MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("fcmToken", s);
        editor.apply();
        editor.commit();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        SharedPreferences preferences = getSharedPreferences("MatkaUser.xml", MODE_PRIVATE);

        // A missing notification key counts as on, so notifications show until false has been
        // stored.
        boolean notificationOn = preferences.getBoolean("notification", true);

        if (notificationOn)
            handleNotification(message);
    }

    private void handleNotification(RemoteMessage message) {

        Map<String, String> payload = message.getData();
        meContext = this;

        Intent intent;

        SharedPreferences preferences = getSharedPreferences("MatkaUser.xml", MODE_PRIVATE);

        // invalid_token is the fallback for a missing key, so the check below is true exactly when
        // no token has been saved.
        String token = preferences.getString("token", "invalid_token");

        if (token.equals("invalid_token")) {
            // Go to Splash
            intent = new Intent(this, SplashActivity.class);
        } else {
            // Go to Dashboard
            intent = new Intent(this, DashboardActivity.class);
        }

        // With CLEAR_TOP, if the target activity is already in the task, the activities above it
        // are closed and the target comes to the front, instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once, so the tap action fires a
        // single time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // The shown time is the device clock at receipt in 12-hour form, such as 09:41 PM, not a
        // time from the payload.
        String date_time = new SimpleDateFormat("hh:mm a").format(Calendar.getInstance().getTime());

        // A single RemoteViews fills both the collapsed and the expanded layout set on the builder
        // below.
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.notification_layout);
        remoteViews.setTextViewText(R.id.gameName, payload.get("title"));
        remoteViews.setTextViewText(R.id.gameNumber, payload.get("body"));
        remoteViews.setTextViewText(R.id.publishedTime, date_time);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setCustomContentView(remoteViews)
                .setCustomBigContentView(remoteViews)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // This id must equal the channel created below; on O and later, a notification that
            // names a channel which does not exist is not shown.
            notificationBuilder.setChannelId("lorvimex.playmatka_game.sattamatka");
        }

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Creating a channel whose id already exists is allowed, so this can run for every
            // message.
            NotificationChannel channel = new NotificationChannel("lorvimex.playmatka_game.sattamatka",
                    "Online Matka",
                    NotificationManager.IMPORTANCE_DEFAULT);

            if (notificationManager != null) {

                notificationManager.createNotificationChannel(channel);
            }
        }

        // The fixed id 0 makes each new notification replace the one before it rather than add
        // another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
