/*
 * Runs a two-step mobile check against the backend. Send calls /sendotp.php and Verify calls
 * /verifyotp.php, both as GET requests with the mobile and code URL-encoded into the query. Both
 * go through call, which shows numbered failure reasons in a dialog. After a send it shows a
 * toast, and after a successful verify it hands the mobile to verified. verified routes by roleOTP
 * and finishes this screen in every branch. onStop cancels the requests this screen still has
 * pending.
 */
package lorvimex.playmatka_game.sattamatka;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import lorvimex.playmatka_game.utils.CustomActivity;
import lorvimex.playmatka_game.utils.Utility;
import lorvimex.playmatka_game.views.CustomEditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a code to the mobile and checks it. roleOTP says what follows: "validate" goes back to
 * the dashboard, "editBanking" to ProfileActivity and "forget" to ForgetActivity, the last two
 * with the verified mobile as validatedPhone.
 */
public class OtpActivity extends CustomActivity {

    CustomEditText edt_mobile = null;
    CustomEditText edt_otp = null;
    RequestQueue requestQueue = null;
    /**
     * A null or unknown value, "validate" included, takes the toast branch of verified.
     */
    String roleOTP = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.verify_mobile));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_ab_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The queue is created here, before any tap, because onStop and onDestroy use it without a
        // null check.
        requestQueue = Volley.newRequestQueue(this);
        roleOTP = getIntent().getStringExtra("roleOTP");
        edt_mobile = findViewById(R.id.edt_mobile);
        edt_otp = findViewById(R.id.edt_otp);

        // A known mobile is shown as it is; the user types one only when none came.
        String mobNo = getIntent().getStringExtra("mobNo");
        if (mobNo != null && !mobNo.isEmpty()) {
            edt_mobile.setText(mobNo);
            // Disabling the field keeps the mobile that was passed in as the one used for both
            // sending and verifying.
            edt_mobile.setEnabled(false);
        }

        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.encode escapes characters such as "+" and space, so "+91 98" becomes
                // "%2B91%2098" in the query.
                call("/sendotp.php?mobile=" + Uri.encode(edt_mobile.getText().toString()), false);
            }
        });

        findViewById(R.id.btn_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call("/verifyotp.php?mobile=" + Uri.encode(edt_mobile.getText().toString())
                        + "&otp=" + Uri.encode(edt_otp.getText().toString()), true);
            }
        });
    }

    /**
     * verify false means a code was requested, and success only shows a toast. verify true means
     * success moves on to verified.
     */
    private void call(String path, final boolean verify) {
        StringRequest request = new StringRequest(Request.Method.GET, getString(R.string.api_url) + path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (!result.getBoolean("success")) {
                        JSONArray reasons = result.getJSONArray("message");
                        String errorMsg = getString(R.string.error_otp);
                        for (int i = 0; i < reasons.length(); i++) {
                            errorMsg = errorMsg + "\n\n" + (i + 1) + ". " + reasons.getString(i);
                        }
                        new AlertDialog.Builder(OtpActivity.this).setTitle(R.string.error).setMessage(errorMsg).setCancelable(true).setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    } else if (!verify) {
                        Toast.makeText(OtpActivity.this, getString(R.string.otp_sent), Toast.LENGTH_SHORT).show();
                    } else {
                        // The field's text at response time is what gets passed on as the verified
                        // mobile.
                        verified(edt_mobile.getText().toString());
                    }
                } catch (JSONException j) {
                    j.printStackTrace();
                    Toast.makeText(OtpActivity.this, j.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!Utility.isNetworkAvailable(OtpActivity.this)) {
                    Toast.makeText(OtpActivity.this, getString(R.string.no_networ), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(OtpActivity.this, getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        request.setTag(this);
        requestQueue.add(request);
    }

    private void verified(String mobile) {
        if ("editBanking".equals(roleOTP)) {
            Intent intent = new Intent(OtpActivity.this, ProfileActivity.class);
            intent.putExtra("validatedPhone", mobile);
            // Only the editBanking route adds otpVerified alongside the phone.
            intent.putExtra("otpVerified", "success");
            startActivity(intent);
        } else if ("forget".equals(roleOTP)) {
            Intent intent = new Intent(OtpActivity.this, ForgetActivity.class);
            intent.putExtra("validatedPhone", mobile);
            startActivity(intent);
        } else {
            Toast.makeText(OtpActivity.this, getString(R.string.mobile_validated), Toast.LENGTH_SHORT).show();
        }
        // Runs after every branch, so back from ProfileActivity or ForgetActivity does not return
        // to this screen.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Volley delivers no response to a cancelled request. So leaving during a verify means no
        // navigation and no dialog afterwards.
        requestQueue.cancelAll(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }
}
