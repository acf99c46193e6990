package lorvimex.playmatka_game.sattamatka;

import lorvimex.playmatka_game.utils.CustomActivity;

public class ActionActivity extends CustomActivity {
    public static ActionActivity instance = null;
}
