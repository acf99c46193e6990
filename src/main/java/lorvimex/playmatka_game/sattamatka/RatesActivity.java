/*
 * Shows the rates title and text through HelpActivity's screen.
 */
package lorvimex.playmatka_game.sattamatka;

public class RatesActivity extends HelpActivity {
    {
        title = R.string.rates;
        text = R.string.rates_text;
    }
}
