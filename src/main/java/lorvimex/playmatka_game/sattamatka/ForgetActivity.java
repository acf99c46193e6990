/*
 * Lets the user set a new password for the phone number passed in the validatedPhone extra. On
 * creation it fetches a contact number from mobile.php and, if that works, shows it in a row that
 * opens the dialer when tapped. Submitting checks the two password fields with Validator, then
 * posts the new password and the phone number to reset.php. A response containing success returns
 * to LoginActivity and also finishes ActionActivity's instance if there is one. Every request is
 * tagged with the activity so onStop can cancel them all, and the queue is made on first use and
 * stopped in onDestroy.
 */
package lorvimex.playmatka_game.sattamatka;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import lorvimex.playmatka_game.utils.CustomActivity;
import lorvimex.playmatka_game.utils.Utility;
import lorvimex.playmatka_game.utils.Validator;
import lorvimex.playmatka_game.views.CustomEditText;

public class ForgetActivity extends CustomActivity implements View.OnFocusChangeListener {

    Toolbar toolbar = null;
    CustomEditText edt_fpassword = null;
    CustomEditText edt_password = null;
    Button reset = null;
    RequestQueue requestQueue = null;
    LinearLayout mobcontainer = null;
    TextView mobileno = null;
    /**
     * Contact number from mobile.php; it stays null until that request succeeds, which is what
     * onRestart checks.
     */
    String phone = null;
    TextView loginNow = null;

    /**
     * Becomes true when the launching intent has any extras at all; mobileNum is then read from
     * validatedPhone and is null if that key is absent.
     */
    boolean extras = false;
    String mobileNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.login));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_ab_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        if (getIntent().getExtras() != null) {
            extras = true;
            mobileNum = getIntent().getStringExtra("validatedPhone");
        }
        edt_fpassword = findViewById(R.id.edt_fpassword);
        edt_password = findViewById(R.id.edt_password);
        reset = findViewById(R.id.btn_login);

        mobcontainer = findViewById(R.id.mob_container);
        mobileno = findViewById(R.id.mobno);
        loginNow = findViewById(R.id.loginNow);

        mobcontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only puts the number in the dialer and does not place the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + phone));
                startActivity(callIntent);
            }
        });

        loginNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing here keeps this screen out of the back stack under the login screen.
                Intent intent = new Intent(ForgetActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Both fields report focus changes to onFocusChange, but it only validates edt_password.
        edt_fpassword.setOnFocusChangeListener(this);
        edt_password.setOnFocusChangeListener(this);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
        loadPhone();
    }

    private void loadPhone() {
        StringRequest request = new StringRequest(Request.Method.GET,
                getString(R.string.api_url) + "/mobile.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The whole response body is used as the number, with no parsing.
                        phone = response;
                        mobileno.setText(phone);
                        mobcontainer.setVisibility(View.VISIBLE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure hides the contact row, and phone stays null so onRestart tries
                // again.
                mobcontainer.setVisibility(View.GONE);
            }
        });
        // The tag lets onStop cancel this lookup along with any pending reset.
        request.setTag(this);
        // Made on first use and shared by both requests, so it must be checked for null before
        // each add.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    private void submitForm() {

        // Without extras there is no phone number to reset against, so only an error toast is
        // shown.
        if (extras) {

            // Show ProgressDialog
            final ProgressDialog progressDialog = new ProgressDialog(this);

            // The dialog can't be cancelled by the user, so it stays up until the response, the
            // error callback or failed validation dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Processing...");
            progressDialog.show();
            // Spaces become %20 before sending; for example, a b becomes a%20b, and getParams
            // sends that replaced text.
            final String temp_fpassword = edt_fpassword.getText().toString().replace(" ", "%20");
            String password = edt_password.getText().toString().replace(" ", "%20");

            // validateBothPass is given the fields themselves, so it checks the text as typed, not
            // the replaced strings above.
            if (Validator.validateBothPass(edt_fpassword, edt_password)) {

                StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.api_url) + "/reset.php", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();

                        // Success is found by substring, so any response text that contains
                        // success counts.
                        if (response.contains("success")) {

                            Toast.makeText(ForgetActivity.this, getString(R.string.reset_done), Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(ForgetActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();

                            // ActionActivity exposes a static instance; finishing it here closes
                            // that screen as well if it is still set.
                            if (ActionActivity.instance != null) {
                                ActionActivity.instance.finish();
                            }
                        } else {
                            // Any other response text is added to the end of the error message, so
                            // the server's reply is shown to the user.
                            new AlertDialog.Builder(ForgetActivity.this)
                                    .setTitle(R.string.error)
                                    .setMessage("Password reset is unsuccessful. Please try again later. " + response)
                                    .setCancelable(true)
                                    .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Both branches end by dismissing the dialog, so the form can be submitted
                        // again.
                        if (!Utility.isNetworkAvailable(ForgetActivity.this)) {

                            Toast.makeText(ForgetActivity.this, getString(R.string.no_networ), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ForgetActivity.this, getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                        }

                        progressDialog.dismiss();
                    }
                }) {
                    // Provide Key and values
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        // secretp carries the space-replaced new password and secretm the number
                        // taken from validatedPhone.
                        params.put("secretp", temp_fpassword);
                        params.put("secretm", mobileNum);
                        return params;
                    }
                };

                request.setTag(this);
                if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
                requestQueue.add(request);
            } else {
                progressDialog.dismiss();
                Toast.makeText(this, getString(R.string.not_matched), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.invalid_run), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (requestQueue != null) {
            // Cancelling by tag drops both the contact lookup and any pending reset, and Volley
            // delivers no callback for a cancelled request.
            requestQueue.cancelAll(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The lookup that onStop cancelled is sent again.
        if (phone == null) loadPhone();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping halts the queue's dispatch threads; the queue isn't used again once the
        // activity is destroyed.
        if (requestQueue != null) requestQueue.stop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has finished the activity, so this slide animation is the exit
        // transition.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        int id = view.getId();

        // Validates only when the password field loses focus, so the check runs after the user
        // leaves the field and not while typing.
        if (!hasFocus) {

            if (id == R.id.edt_password) {
                Validator.validatePass(edt_password);
            }
        }
    }
}
