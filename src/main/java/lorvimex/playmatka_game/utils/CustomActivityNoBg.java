package lorvimex.playmatka_game.utils;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

/**
 * Same as CustomActivity but keeps the theme's window background.
 */
public class CustomActivityNoBg extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void fadeInView(View viewa) {
        viewa.setVisibility(View.VISIBLE);
        viewa.setAlpha(0f);

        // Fades in over 1500 ms while sliding down by the view's height, which is 0 before layout.
        viewa.animate()
                .translationY(viewa.getHeight())
                .setDuration(1500)
                .alpha(1)
                .setListener(null);
    }

    public void fadeInView(View viewa, Animator.AnimatorListener callBack) {
        viewa.setVisibility(View.VISIBLE);
        viewa.setAlpha(0f);

        viewa.animate()
                .translationY(viewa.getHeight())
                .setDuration(1500)
                .alpha(1)
                .setListener(callBack);
    }

}
