/*
 * Fills a toolbar and a text view from two string resource ids kept in protected fields.
 * Subclasses set those fields in an instance initializer, which runs before onCreate reads them.
 */
package lorvimex.playmatka_game.sattamatka;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import lorvimex.playmatka_game.utils.CustomActivity;

/**
 * Shows a title and a text from string resources. RatesActivity and RulesActivity set their own.
 */
public class HelpActivity extends CustomActivity {

    /**
     * These are resource ids, not strings. They are read only in onCreate, so changing them later
     * has no effect.
     */
    protected int title = R.string.help;
    protected int text = R.string.help_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_ab_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.text)).setText(text);
    }
}
