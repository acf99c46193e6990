/*
 * Launcher screen that waits for the logo's fade-in to end and then routes on the session token
 * stored in MatkaUser.xml. The animation listener is the only caller of splashComplete, so routing
 * never starts before the fade finishes.
 */
package lorvimex.playmatka_game.sattamatka;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import lorvimex.playmatka_game.listeners.SplashCompleteListener;
import lorvimex.playmatka_game.utils.CustomActivity;

/**
 * The launcher: fades the logo in, then opens the dashboard for a stored session, else the
 * login choices.
 */
public class SplashActivity extends CustomActivity implements SplashCompleteListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // splashComplete is called only from the fade's end callback, so the choice of screen
        // waits for the animation.
        fadeInView(findViewById(R.id.logo), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                splashComplete();
            }
        });
    }

    @Override
    public void splashComplete() {
        SharedPreferences preferences = getSharedPreferences("MatkaUser.xml", MODE_PRIVATE);
        // A missing token reads as the sentinel "invalid_token" and counts as logged out; a stored
        // token is not checked against the server here.
        String token = preferences.getString("token", "invalid_token");

        Intent intent;
        if (token.equals("invalid_token")) {
            intent = new Intent(SplashActivity.this, ActionActivity.class);
        } else {
            intent = new Intent(SplashActivity.this, DashboardActivity.class);
        }
        startActivity(intent);
        // Finishing drops the splash from the back stack, so Back on the next screen does not
        // return to it.
        finish();
    }
}
