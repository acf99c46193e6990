/*
 * Logs a user in. The username and password are checked and then posted as form fields to
 * /login.php. On success, the returned token, username and name are saved to the MatkaUser.xml
 * preferences, which GameActivity reads when it places bids. The screen then opens
 * DashboardActivity and finishes itself and ActionActivity.instance, so back does not lead to the
 * start screens. A failure response shows its numbered reasons in a dialog, and transport errors
 * show a toast chosen by network availability.
 */
package lorvimex.playmatka_game.sattamatka;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.util.HashMap;
import java.util.Map;

import lorvimex.playmatka_game.utils.CustomActivity;
import lorvimex.playmatka_game.utils.Utility;
import lorvimex.playmatka_game.utils.Validator;
import lorvimex.playmatka_game.views.CustomEditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends CustomActivity {

    CustomEditText edt_username = null;
    CustomEditText edt_password = null;
    RequestQueue requestQueue = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.login));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_ab_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edt_username = findViewById(R.id.edt_username);
        edt_password = findViewById(R.id.edt_password);

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are checked, so each shows its own error.
                boolean nameError = Validator.validateName(edt_username);
                // The Validator methods return true on an error, so login runs only when both
                // return false.
                boolean passError = Validator.validatePass(edt_password);
                if (!nameError && !passError) {
                    // The raw field texts are passed as final parameters so that getParams can
                    // read them later.
                    login(edt_username.getText().toString(), edt_password.getText().toString());
                }
            }
        });
    }

    private void login(final String username, final String password) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Processing...");
        // The dialog cannot be cancelled, which blocks a second tap while the request is pending.
        // Both listeners dismiss it.
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.api_url) + "/login.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getBoolean("success")) {
                        // On success message is an object, while on failure it is an array. A body
                        // that does not fit this shape throws JSONException, which is caught
                        // below.
                        JSONObject msg = result.getJSONObject("message");
                        SharedPreferences.Editor editor = getSharedPreferences("MatkaUser.xml", MODE_PRIVATE).edit();
                        editor.putString("token", msg.getString("token"));
                        editor.putString("username", msg.getString("username"));
                        editor.putString("name", msg.getString("name"));
                        // commit writes synchronously, so the session is stored before the next
                        // screen starts.
                        editor.commit();

                        startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
                        finish();
                        // The static field holds the last ActionActivity created. It is null if
                        // that screen never ran in this process.
                        if (ActionActivity.instance != null) {
                            ActionActivity.instance.finish();
                        }
                    } else {
                        JSONArray reasons = result.getJSONArray("message");
                        String errorMsg = getString(R.string.error_login);
                        for (int i = 0; i < reasons.length(); i++) {
                            errorMsg = errorMsg + "\n\n" + (i + 1) + ". " + reasons.getString(i);
                        }
                        new AlertDialog.Builder(LoginActivity.this).setTitle(R.string.error).setMessage(errorMsg).setCancelable(true).setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    }
                } catch (JSONException j) {
                    j.printStackTrace();
                    // Shows the parse error, for example when the body is not JSON or lacks
                    // "success".
                    Toast.makeText(LoginActivity.this, j.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!Utility.isNetworkAvailable(LoginActivity.this)) {
                    Toast.makeText(LoginActivity.this, getString(R.string.no_networ), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent in the POST body, not in the URL.
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("password", password);
                return params;
            }
        };
        request.setTag(this);
        // The queue is created on the first login attempt and reused by retries.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) requestQueue.stop();
    }
}
