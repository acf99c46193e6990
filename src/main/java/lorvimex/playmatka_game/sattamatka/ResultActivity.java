package lorvimex.playmatka_game.sattamatka;

import lorvimex.playmatka_game.utils.CustomActivity;

public class ResultActivity extends CustomActivity {

}
