/*
 * Shows the signed-in user's personal and banking details fetched from a server, and lets the user
 * edit both through dialogs that post changes back. loadData reads the username and token from
 * shared preferences, sends a GET and fills the text views. It runs on create, on swipe-to-refresh
 * and after each successful update. editProfile and editBanking seed their dialog fields from the
 * text currently shown, and their update methods post the edited values and then reload. Banking
 * edits are gated: unless the launching intent carried a validated phone or an otpVerified value
 * of "success", the banking button sends the user to OtpActivity and closes this screen. All
 * requests share one lazily created Volley queue, which is stopped in onDestroy.
 */
package lorvimex.playmatka_game.sattamatka;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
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

import lorvimex.playmatka_game.utils.CustomActivityNoBg;
import lorvimex.playmatka_game.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends CustomActivityNoBg {

    Toolbar toolbar = null;
    SwipeRefreshLayout swiper = null;
    TextView name = null, email = null, mobile = null, location = null, bnk_name = null, branch = null, account = null, ifsc = null;
    ScrollView container = null;
    RequestQueue requestQueue = null;
    Button edt_profile = null, edt_banking = null;
    boolean extras = false;
    /**
     * Holds the "validatedPhone" extra; any non-null value lets the banking button open the editor
     * directly.
     */
    String mobileNum = null;
    /**
     * Holds the "otpVerified" extra; the exact value "success" also counts as verified for the
     * banking button.
     */
    String otpVerified = null;
    String validatedPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Starts unverified; only the intent extras read at the end of onCreate can set this.
        mobileNum = null;

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.profile);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_ab_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        mobile = findViewById(R.id.mobile);
        location = findViewById(R.id.location);
        bnk_name = findViewById(R.id.bnk_name);
        branch = findViewById(R.id.bnk_branch);
        account = findViewById(R.id.account);
        ifsc = findViewById(R.id.ifsc);

        container = findViewById(R.id.profile);

        edt_profile = findViewById(R.id.edt_profile);
        edt_banking = findViewById(R.id.edt_banking);

        swiper = findViewById(R.id.swiper);

        // First fetch; the refresh listener below reuses the same method, so a pull simply repeats
        // the request.
        loadData();

        swiper.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        edt_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editProfile();
            }
        });

        edt_banking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OTP screen is opened only when both checks fail: no validated phone and
                // otpVerified not "success". A null otpVerified counts as not verified, because
                // "success".equals(null) is false.
                if((mobileNum == null) && !"success".equals(otpVerified)){
                    Intent intent = new Intent(ProfileActivity.this, OtpActivity.class);
                    intent.putExtra("roleOTP", "editBanking");
                    // Passes the mobile text as displayed, which is "N/A" when the server returned
                    // an empty mobile.
                    intent.putExtra("mobNo", mobile.getText().toString());
                    startActivity(intent);
                    // Closes this screen; a verified state reaches the activity only through the
                    // extras read below.
                    finish();
                }else {
                    editBanking();
                }
            }
        });

        // Any extras at all mark the launch as a return from verification; the toast reports which
        // outcome the extras carry.
        if(getIntent().getExtras() != null){
            extras = true;
            mobileNum = getIntent().getStringExtra("validatedPhone");
            otpVerified = getIntent().getStringExtra("otpVerified");
            if((mobileNum != null) || (otpVerified.equals("success"))){
                Toast.makeText(ProfileActivity.this, "Mobile verified click on EDIT BANKING DETAIL", Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(ProfileActivity.this, "Invalid otp", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the profile and banking details and renders them, toggling the swipe spinner around
     * the request. Success fills the views; a server-side failure lists the reasons in a dialog; a
     * transport failure shows a toast.
     */
    private void loadData() {
        swiper.setRefreshing(true);

        // The same preferences file and keys are read by both update methods; the fallback strings
        // are used when a key is absent.
        SharedPreferences pref = getSharedPreferences("MatkaUser.xml", Context.MODE_PRIVATE);
        String username = pref.getString("username", "Invalid_name");
        String token = pref.getString("token", "Invalid_token");
        String url = getString(R.string.api_url) + "/details.php?username=" + username + "&token=" + token;

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner is stopped before parsing, so a JSON error still leaves it off.
                swiper.setRefreshing(false);
                try {
                    JSONObject result = new JSONObject(response);
                    boolean success = result.getBoolean("success");
                    if (success) {
                        // The details container is only made visible once a successful response
                        // arrives.
                        container.setVisibility(View.VISIBLE);
                        JSONObject msg = result.getJSONObject("message");
                        // getString throws JSONException when a key is missing, which skips all
                        // view updates and lands in the catch toast. The name gets no "N/A"
                        // fallback.
                        String _name = msg.getString("name");
                        String _email = msg.getString("email");
                        String _mob = msg.getString("mobile");
                        String _location = msg.getString("location");
                        String _bank = msg.getString("bank");
                        String _branch = msg.getString("branch");
                        String _account = msg.getString("accountno");
                        String _ifsc = msg.getString("ifsc");

                        // Empty fields show as "N/A"; editProfile and editBanking turn "N/A" back
                        // into an empty string when seeding their dialogs.
                        if (_email.isEmpty()) _email = "N/A";
                        if (_mob.isEmpty()) _mob = "N/A";
                        if (_location.isEmpty()) _location = "N/A";
                        if (_bank.isEmpty()) _bank = "N/A";
                        if (_branch.isEmpty()) _branch = "N/A";
                        if (_account.isEmpty()) _account = "N/A";
                        if (_ifsc.isEmpty()) _ifsc = "N/A";

                        // The four banking values are wrapped in labelled format strings;
                        // editBanking strips the bank, account and IFSC labels again before
                        // editing.
                        _bank = getString(R.string.bank_name, _bank);
                        _branch = getString(R.string.branch_name, _branch);
                        _account = getString(R.string.account_no, _account);
                        _ifsc = getString(R.string.ifsc, _ifsc);

                        name.setText(_name);
                        email.setText(_email);
                        mobile.setText(_mob);
                        location.setText(_location);
                        bnk_name.setText(_bank);
                        branch.setText(_branch);
                        account.setText(_account);
                        ifsc.setText(_ifsc);

                    } else {
                        // On failure the "message" field is an array of reasons. For example,
                        // reasons ["a","b"] produce the header followed by "\n\n1. a\n\n2. b".
                        JSONArray reasons = result.getJSONArray("message");
                        String errorMsg = getString(R.string.error_in_fetching);
                        for (int i = 0; i < reasons.length(); i++) {
                            errorMsg = errorMsg + "\n\n" + (i + 1) + ". " + reasons.getString(i);
                        }
                        // The OK handler is empty; the button only dismisses the dialog.
                        new AlertDialog.Builder(ProfileActivity.this).setTitle(R.string.error).setMessage(errorMsg).setCancelable(true).setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    }


                } catch (JSONException j) {
                    j.printStackTrace();
                    Toast.makeText(ProfileActivity.this, j.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Connectivity is checked after the failure, to tell "no network" apart from a
                // server or request error.
                if (!Utility.isNetworkAvailable(ProfileActivity.this)) {
                    Toast.makeText(ProfileActivity.this, getString(R.string.no_networ), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ProfileActivity.this, getString(R.string.error_in_details), Toast.LENGTH_SHORT).show();
                }
                // The spinner is also cleared on failure, so the pull gesture can be retried.
                swiper.setRefreshing(false);
            }
        });
        request.setTag(this);
        // The queue is created once, on first use, and shared by the fetch and both update
        // requests.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);

    }

    /**
     * Opens a dialog for email and location, seeded from the displayed values. The mobile field is
     * shown but cannot be edited.
     */
    private void editProfile() {

        String param_email = email.getText().toString();
        String param_mobile = mobile.getText().toString();
        String param_location = location.getText().toString();
        // Maps the "N/A" placeholder back to empty, so the user sees a blank field rather than the
        // placeholder text.
        if (param_email.equals("N/A")) param_email = "";
        if (param_mobile.equals("N/A")) param_mobile = "";
        if (param_location.equals("N/A")) param_location = "";

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_personal, null);
        final EditText edt_email = v.findViewById(R.id.edt_email);
        final EditText edt_mobile = v.findViewById(R.id.edt_mobile);
        final EditText edt_location = v.findViewById(R.id.edt_location);
        final Button btn_update = v.findViewById(R.id.btn_update);

        edt_email.setText(param_email);
        edt_mobile.setText(param_mobile);
        // The mobile field is read-only, yet its text is still sent by the update button, so the
        // server receives the displayed number unchanged.
        edt_mobile.setEnabled(false);
        edt_location.setText(param_location);


        // A title-less dialog stretched to the full screen width, sized in height to its content.
        final Dialog alert = new Dialog(this);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setContentView(v);
        alert.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alert.show();

        // The dialog is not dismissed here; updateToServer dismisses it only on success, leaving
        // it open for correction after an error.
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateToServer(edt_email.getText().toString(), edt_mobile.getText().toString(), edt_location.getText().toString(), alert);
            }
        });
    }

    /**
     * Posts the personal fields with the stored credentials. On success it closes the edit dialog
     * and reloads the details so the views show what the server saved.
     */
    private void updateToServer(final String param_email, final String param_mobile, final String param_location, final Dialog alert) {

        final ProgressDialog progress = new ProgressDialog(this);
        // A non-cancelable progress dialog blocks input while the request is in flight; both
        // listeners dismiss it.
        progress.setCancelable(false);
        progress.setMessage("Updating...");
        progress.show();

        SharedPreferences pref = getSharedPreferences("MatkaUser.xml", Context.MODE_PRIVATE);
        final String username = pref.getString("username", "Invalid_name");
        final String token = pref.getString("token", "Invalid_token");
        // The credentials travel in the POST body built by getParams, not in the URL as in
        // loadData.
        String url = getString(R.string.api_url) + "/update_personal.php";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                try {
                    JSONObject result = new JSONObject(response);
                    boolean success = result.getBoolean("success");
                    if (success) {
                        Toast.makeText(ProfileActivity.this, "Profile updated... " , Toast.LENGTH_SHORT).show();
                        alert.dismiss();
                        // Reloads rather than copying the edited values into the views, so the
                        // screen reflects the server's stored data.
                        loadData();
                    } else {
                        JSONArray reasons = result.getJSONArray("message");
                        // Failure reasons are numbered the same way as in loadData, under a
                        // different header string.
                        String errorMsg = getString(R.string.error_registration);
                        for (int i = 0; i < reasons.length(); i++) {
                            errorMsg = errorMsg + "\n\n" + (i + 1) + ". " + reasons.getString(i);
                        }
                        new AlertDialog.Builder(ProfileActivity.this).setTitle(getString(R.string.error)).setMessage(errorMsg).setCancelable(true).setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    }

                } catch (JSONException j) {
                    j.printStackTrace();
                    Toast.makeText(ProfileActivity.this, j.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // no HTTP response exists when the request failed before reaching the server
                String status = error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : "";
                // The status code is appended directly to the message, for example a 500 response
                // adds "500" to the end of the error text; with no response nothing is added.
                if (!Utility.isNetworkAvailable(ProfileActivity.this)) {
                    Toast.makeText(ProfileActivity.this, getString(R.string.no_networ) + status, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ProfileActivity.this, getString(R.string.error_saving) + status, Toast.LENGTH_SHORT).show();
                }

                progress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("token", token);
                params.put("location", param_location);
                params.put("mobile", param_mobile);
                params.put("email", param_email);
                return params;
            }
        };

        request.setTag(this);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    /**
     * Opens a dialog for account holder name, bank, account number and IFSC, seeded from the
     * displayed labels. The branch is neither shown in the dialog nor sent.
     */
    private void editBanking() {

        String param_name = name.getText().toString();
        String param_bank = bnk_name.getText().toString();
        String param_account = account.getText().toString();
        String param_ifsc = ifsc.getText().toString();

        // Removes the literal label prefixes, so a displayed "IFSC : ABCD0123456" becomes
        // "ABCD0123456" in the field.
        param_bank = param_bank.replace("Bank Name : ",  "");
        param_account = param_account.replace("Account No : ", "");
        param_ifsc = param_ifsc.replace("IFSC : ", "");

        // The placeholder checks run after stripping, so a label that reads "Bank Name : N/A"
        // becomes "N/A" and then an empty field. The name has no label to strip.
        if (param_name.equals("N/A")) param_name = "";
        if (param_bank.equals("N/A")) param_bank = "";
        if (param_account.equals("N/A")) param_account = "";
        if (param_ifsc.equals("N/A")) param_ifsc = "";

        LayoutInflater inflater = LayoutInflater.from(this);
        final View v = inflater.inflate(R.layout.dialog_banking, null);
        final EditText edt_name = v.findViewById(R.id.edt_name);
        final EditText edt_bank_name = v.findViewById(R.id.edt_bank);
        final EditText edt_account_no = v.findViewById(R.id.edt_account);
        final EditText edt_ifsc = v.findViewById(R.id.edt_ifsc);
        final Button btn_update = v.findViewById(R.id.btn_update);

        edt_name.setText(param_name);

        edt_bank_name.setText(param_bank);

        edt_account_no.setText(param_account);

        edt_ifsc.setText(param_ifsc);

        final Dialog alert = new Dialog(this);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setContentView(v);
        alert.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alert.show();

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are read at click time, so any edits made in the dialog are what gets
                // posted.
                updateBankingToServer(edt_name.getText().toString(), edt_bank_name.getText().toString(), edt_account_no.getText().toString(), edt_ifsc.getText().toString(), alert);
            }
        });
    }

    /**
     * Mirrors updateToServer for banking data: it blocks with a progress dialog, posts name, bank,
     * account and IFSC with the stored credentials, and on success closes the dialog and reloads.
     */
    private void updateBankingToServer(final String param_name, final String param_bank, final String param_account, final String param_ifsc, final Dialog alert) {

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.setMessage("Updating...");
        progress.show();

        SharedPreferences pref = getSharedPreferences("MatkaUser.xml", Context.MODE_PRIVATE);
        final String username = pref.getString("username", "Invalid_name");
        final String token = pref.getString("token", "Invalid_token");
        String url = getString(R.string.api_url) + "/update_banking.php";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                try {
                    JSONObject result = new JSONObject(response);
                    boolean success = result.getBoolean("success");
                    if (success) {
                        Toast.makeText(ProfileActivity.this, "Banking details updated... ", Toast.LENGTH_SHORT).show();
                        alert.dismiss();
                        // The reload re-renders the labelled banking values, so a later edit
                        // strips them again.
                        loadData();
                    } else {
                        JSONArray reasons = result.getJSONArray("message");
                        String errorMsg = getString(R.string.error_registration);
                        for (int i = 0; i < reasons.length(); i++) {
                            errorMsg = errorMsg + "\n\n" + (i + 1) + ". " + reasons.getString(i);
                        }
                        new AlertDialog.Builder(ProfileActivity.this).setTitle(getString(R.string.error)).setMessage(errorMsg).setCancelable(true).setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    }

                } catch (JSONException j) {
                    j.printStackTrace();
                    Toast.makeText(ProfileActivity.this, j.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // no HTTP response exists when the request failed before reaching the server
                String status = error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : "";
                // Reports connectivity or a save failure, with the HTTP status appended when a
                // response was received.
                if (!Utility.isNetworkAvailable(ProfileActivity.this)) {
                    Toast.makeText(ProfileActivity.this, getString(R.string.no_networ) + status, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ProfileActivity.this, getString(R.string.error_saving) + status, Toast.LENGTH_SHORT).show();
                }

                progress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The keys sent here differ from the response keys loadData reads; for example the
                // account is posted as "account" but read back as "accountno".
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("token", token);
                params.put("name", param_name);
                params.put("bank", param_bank);
                params.put("account", param_account);
                params.put("ifsc", param_ifsc);
                return params;
            }
        };

        request.setTag(this);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    /**
     * Stops the shared queue's dispatchers when the screen goes away, so queued requests are not
     * sent after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue may never have been created if no request ran, hence the null check.
        if (requestQueue != null) requestQueue.stop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the app-wide menu, shared with other screens.
        getMenuInflater().inflate(R.menu.global_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The home action closes this screen and still passes the item to the superclass
            // handler.
            case R.id.action_home:
                finish();
                return super.onOptionsItemSelected(item);
            // The toolbar's up arrow behaves like the system back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
