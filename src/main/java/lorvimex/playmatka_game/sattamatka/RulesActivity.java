/*
 * Rules screen: a HelpActivity whose initializer sets the rules title and text.
 */
package lorvimex.playmatka_game.sattamatka;

public class RulesActivity extends HelpActivity {
    {
        title = R.string.rules;
        text = R.string.rules_text;
    }
}
