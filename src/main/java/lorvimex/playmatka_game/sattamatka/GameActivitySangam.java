package lorvimex.playmatka_game.sattamatka;

import android.os.Bundle;
import android.view.View;

import lorvimex.playmatka_game.datamodels.BidHolder;

/**
 * Sangam bids hold two numbers, the second in BidHolder.digit2: half sangam (1001) an open digit
 * and a close patti, full sangam (10000) an open patti and a close patti.
 */
public class GameActivitySangam extends GameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        edt_digit.setHint(identifier.equals("1001") ? "Open digit" : "Open patti");
        edt_digit2.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean validateDigits() {
        // Both are checked, so each field shows its own error.
        boolean openError = validateDigit(edt_digit, identifier.equals("1001") ? "9.5" : identifier);
        boolean closeError = validateDigit(edt_digit2, identifier);
        return openError || closeError;
    }

    @Override
    protected BidHolder newBid(String points) {
        BidHolder bid = super.newBid(points);
        bid.setDigit2(edt_digit2.getText().toString());
        return bid;
    }
}
