package lorvimex.playmatka_game.sattamatka;

import lorvimex.playmatka_game.utils.CustomActivity;

public class SplashActivity extends CustomActivity {

}
