/*
 * Pairs a game name with two GameData sessions, one for open and one for close, plus three result
 * strings called open, jodi and close. A setter can replace any field except gameName's session
 * getters' duplicates: getDataOpen and getData_open both return the same data_open field, so
 * either may be used.
 */
package lorvimex.playmatka_game.datamodels;

public class GameModel {

    GameData data_open = null;
    GameData data_closed = null;
    String gameName = null;
    /**
     * The three digit strings start empty, but the constructor assigns whatever it is passed, so a
     * null argument leaves the field null.
     */
    private String open = "";
    private String jodi = "";
    private String close = "";

    public GameModel(String gameName, GameData open_data, GameData close_data, String open_digit, String jodi_digit, String close_digit) {
        data_open = open_data;
        data_closed = close_data;
        this.gameName = gameName;
        this.open = open_digit;
        this.jodi = jodi_digit;
        this.close = close_digit;
    }

    public GameData getDataOpen() {
        return data_open;
    }

    public GameData getData_closed() {
        return data_closed;
    }

    public String getGameName() {
        return gameName;
    }

    public GameData getData_open() {
        return data_open;
    }

    public void setData_open(GameData data_open) {
        this.data_open = data_open;
    }

    public void setData_closed(GameData data_closed) {
        this.data_closed = data_closed;
    }

    public String getJodi() {
        return jodi;
    }

    public void setJodi(String jodi) {
        this.jodi = jodi;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }
}
