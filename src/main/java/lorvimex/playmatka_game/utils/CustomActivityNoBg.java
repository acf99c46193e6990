/*
 * Base activity that keeps the theme's window background, turns the toolbar home button into back
 * navigation and offers a fade-in helper for views.
 */
package lorvimex.playmatka_game.utils;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

public class CustomActivityNoBg extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Back navigation runs for the home item, and the item is still handed to super.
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

        // Alpha goes from 0 to 1 over 1.5 s while the view shifts down by its current height,
        // which is 0 before layout. A null listener removes one set by an earlier animation on
        // this view.
        view.animate()
                .translationY(view.getHeight())
                .setDuration(1500)
                .alpha(1)
                .setListener(null);
    }

    public void fadeInView(View view, Animator.AnimatorListener callBack) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);

        // As above, but callBack is told when the animation starts and ends.
        view.animate()
                .translationY(view.getHeight())
                .setDuration(1500)
                .alpha(1)
                .setListener(callBack);
    }

}
