/*
 * Base activity that sets the window background from a drawable, turns the toolbar home button
 * into back navigation and gives subclasses a fade-in helper for views.
 */
package lorvimex.playmatka_game.utils;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import lorvimex.playmatka_game.sattamatka.R;

public class CustomActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so the window exists before its background is replaced.
        getWindow().setBackgroundDrawableResource(R.drawable.all_bg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item triggers back navigation, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void fadeInView(View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);

        // Fades from alpha 0 to 1 over 1.5 s while shifting down by the view's current height; a
        // view not yet laid out has height 0 and does not move. Passing null clears any listener
        // left on the view's reused animator.
        view.animate()
                .translationY(view.getHeight())
                .setDuration(1500)
                .alpha(1)
                .setListener(null);
    }

    public void fadeInView(View view, Animator.AnimatorListener callBack) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);

        // Same animation, with callBack receiving the animation's start and end events.
        view.animate()
                .translationY(view.getHeight())
                .setDuration(1500)
                .alpha(1)
                .setListener(callBack);
    }

}
