package lorvimex.playmatka_game.sattamatka;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import lorvimex.playmatka_game.utils.CustomActivity;

/**
 * The start for a user without a session: log in, or reset a forgotten password through the OTP
 * screen. LoginActivity and ForgetActivity finish it through instance.
 */
public class ActionActivity extends CustomActivity {

    public static ActionActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action);
        instance = this;

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActionActivity.this, LoginActivity.class));
            }
        });

        findViewById(R.id.btn_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActionActivity.this, OtpActivity.class);
                intent.putExtra("roleOTP", "forget");
                startActivity(intent);
            }
        });
    }
}
