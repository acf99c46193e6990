package lorvimex.playmatka_game.sattamatka;

import lorvimex.playmatka_game.utils.CustomActivity;

public class RatesActivity extends CustomActivity {

}
