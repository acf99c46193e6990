/*
 * Holds one bid entry as strings. The constructor fixes digit and point, while digit2 stays null
 * until setDigit2 is called, so readers must allow a null second digit.
 */
package lorvimex.playmatka_game.datamodels;

public class BidHolder {

    private String digit = null;
    private String digit2 = null;
    private String point = null;

    public BidHolder(String digit, String point) {
        this.digit = digit;
        this.point = point;
    }

    public String getDigit2() {
        return digit2;
    }

    public void setDigit2(String digit2) {
        this.digit2 = digit2;
    }

    public String getDigit() {
        return digit;
    }

    public String getPoint() {
        return point;
    }
}
