/*
 * Callback that code running a splash step calls once that step has finished.
 */
package lorvimex.playmatka_game.listeners;

public interface SplashCompleteListener {

    void splashComplete();
}
