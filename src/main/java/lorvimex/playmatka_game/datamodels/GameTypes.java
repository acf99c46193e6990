/*
 * Describes one selectable game type for a grid: its display name, an icon drawable resource id,
 * an ARGB color int and an identifier string, all fixed by the constructor. The Color.WHITE
 * default lasts only until the constructor replaces it.
 */
package lorvimex.playmatka_game.datamodels;

import android.graphics.Color;

public class GameTypes {

    private String game_name = null;
    private int icon = 0;
    private int color = Color.WHITE;
    private String identifier = null;

    public GameTypes(String name, int res, int color, String identifier) {
        game_name = name;
        icon = res;
        this.color = color;
        this.identifier = identifier;
    }

    public String getGame_name() {
        return game_name;
    }

    public int getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    public String getIdentifier() {
        return identifier;
    }
}
