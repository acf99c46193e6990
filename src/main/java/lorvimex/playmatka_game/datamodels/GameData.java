/*
 * Describes one game session: its type and time strings, an active flag and an int expires value,
 * all fixed by the constructor. The true default of isActive is always overwritten there.
 */
package lorvimex.playmatka_game.datamodels;

public class GameData {

    String gametype = null;
    String gametime = null;
    boolean isActive = true;
    int expires = 0;

    public GameData(String gametype, String gametime, boolean active, int expires) {
        this.gametype = gametype;
        this.gametime = gametime;
        isActive = active;
        this.expires = expires;
    }

    public String getGametype() {
        return gametype;
    }

    public String getGametime() {
        return gametime;
    }

    public boolean isActive() {
        return isActive;
    }

    public int getExpires() {
        return expires;
    }
}
