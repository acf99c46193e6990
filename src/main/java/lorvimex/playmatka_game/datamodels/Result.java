/*
 * Holds one result row for a game on a date as strings: the game name, the open and close times,
 * and the open, jodi and close digits. In the constructor, open and close are the times and
 * open_digit, jodi_digit and close_digit are the results, so callers must pass both times before
 * the three digits.
 */
package lorvimex.playmatka_game.datamodels;

public class Result {

    private String date=null;
    private String gameName=null;
    private String openTime = null;
    private String closeTime = null;
    private String openDigit = null;
    private String jodiDigit = null;
    private String closeDigit = null;

    public Result(String date, String name, String open, String close, String open_digit, String jodi_digit, String close_digit) {
        this.date = date;
        gameName = name;
        openTime = open;
        closeTime = close;
        openDigit = open_digit;
        jodiDigit = jodi_digit;
        closeDigit = close_digit;
    }

    public String getDate() {
        return date;
    }

    public String getGameName() {
        return gameName;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getOpenDigit() {
        return openDigit;
    }

    public String getJodiDigit() {
        return jodiDigit;
    }

    public String getCloseDigit() {
        return closeDigit;
    }
}
