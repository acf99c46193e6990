/*
 * Collects bids for one game type from the digit and points fields and posts them in one form
 * request to /bid.php. The extras game, gamename and identifier are read once in onCreate and sent
 * later as parameters. identifier picks both the toolbar label and the digit rule. Add validates
 * the fields and appends to bids, which the adapter shows. Submit opens a dialog with the total
 * and a list, and only Confirm calls submitBids. Subclasses override validateDigits and newBid to
 * handle a second number.
 */
package lorvimex.playmatka_game.sattamatka;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lorvimex.playmatka_game.adapters.BidHolderAdapter;
import lorvimex.playmatka_game.adapters.BidShowerAdapter;
import lorvimex.playmatka_game.datamodels.BidHolder;
import lorvimex.playmatka_game.utils.CustomActivity;
import lorvimex.playmatka_game.utils.Utility;
import lorvimex.playmatka_game.views.CustomEditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects bids of one game type (the "identifier" extra, its rate) for one session of a game,
 * then sends them together to /bid.php. GameActivitySangam adds the second digit.
 */
public class GameActivity extends CustomActivity {

    /**
     * edt_digit2 is cleared on each add here but is read only by GameActivitySangam.
     */
    CustomEditText edt_digit = null, edt_digit2 = null, edt_points = null;
    /**
     * The same list object is given to both adapters. It is changed in place with add and clear,
     * so the adapters keep seeing it.
     */
    ArrayList<BidHolder> bids = null;
    BidHolderAdapter adapter = null;
    /**
     * All three are null when their extra is missing. A null identifier makes the switch in
     * getType throw NullPointerException.
     */
    String game = null, gamename = null, identifier = null;
    RequestQueue requestQueue = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        game = getIntent().getStringExtra("game");
        gamename = getIntent().getStringExtra("gamename");
        identifier = getIntent().getStringExtra("identifier");

        Toolbar toolbar = findViewById(R.id.toolbar);
        // For example, game "Kalyan" with identifier "140" gives the title "Kalyan - Single
        // Patti".
        toolbar.setTitle(game + " - " + getType(identifier));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_ab_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edt_digit = findViewById(R.id.edt_digit);
        edt_digit2 = findViewById(R.id.edt_digit2);
        edt_points = findViewById(R.id.edt_points);

        bids = new ArrayList<>();
        adapter = new BidHolderAdapter(this, bids);
        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);

        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBid();
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmBids();
            }
        });
    }

    /**
     * Only the six listed strings have their own label. Any other value, such as "10000", falls to
     * "Full Sangam".
     */
    private static String getType(String identifier) {
        switch (identifier) {
            case "9.5": return "Single";
            case "95": return "Jodi";
            case "140": return "Single Patti";
            case "280": return "Double Patti";
            case "1000": return "Tripple Patti";
            case "1001": return "Half Sangam";
            default: return "Full Sangam";
        }
    }

    /**
     * Checks the field against a game type and shows the outcome on it. Returns true when there
     * is an error, as Validator does. Pattis are three digits: all different for a single patti
     * (140), exactly two alike for a double (280), all alike for a tripple (1000); any other type
     * takes any three digits.
     */
    static boolean validateDigit(CustomEditText field, String identifier) {
        String digit = field.getText().toString();
        // This counts the distinct characters of the text: "123" gives 3, "112" gives 2 and "111"
        // gives 1. Only the patti cases read it, and only together with the three-digit match.
        long distinct = digit.chars().distinct().count();
        boolean valid;
        String error;
        switch (identifier) {
            case "9.5":
                // matches tests the whole string, so "5" passes while "05" and "" fail.
                valid = digit.matches("[0-9]");
                error = "Enter one digit.";
                break;
            case "95":
                valid = digit.matches("[0-9]{2}");
                error = "Enter two digits.";
                break;
            case "140":
                valid = digit.matches("[0-9]{3}") && distinct == 3;
                error = "Enter three different digits.";
                break;
            case "280":
                valid = digit.matches("[0-9]{3}") && distinct == 2;
                error = "Enter three digits, exactly two alike.";
                break;
            case "1000":
                valid = digit.matches("[0-9]{3}") && distinct == 1;
                error = "Enter three alike digits.";
                break;
            default:
                valid = digit.matches("[0-9]{3}");
                error = "Enter three digits.";
        }
        if (valid) {
            field.setSuccess();
        } else {
            field.setError(error);
        }
        // The result is inverted so that true means an error, matching validateDigits and addBid.
        return !valid;
    }

    /** Returns true when the digits of the bid have an error. */
    protected boolean validateDigits() {
        return validateDigit(edt_digit, identifier);
    }

    /**
     * points arrives already normalised by addBid. Overrides call this and then add their own
     * fields.
     */
    protected BidHolder newBid(String points) {
        return new BidHolder(edt_digit.getText().toString(), points);
    }

    private void addBid() {
        // Both checks run before either result is tested, so each field shows its own success or
        // error state.
        boolean digitError = validateDigits();
        String points = edt_points.getText().toString();
        // The regex allows 1 to 7 digits, so the largest value, 9999999, fits an int and parseInt
        // cannot overflow. Short-circuit evaluation keeps parseInt away from empty or non-digit
        // text. "000" matches but parses to 0, so it is rejected.
        boolean pointError = !points.matches("[0-9]{1,7}") || Integer.parseInt(points) <= 0;
        if (pointError) {
            edt_points.setError(getString(R.string.invalid_points));
        } else {
            edt_points.setSuccess();
        }

        if (!digitError && !pointError) {
            // Parsing again drops leading zeros, so "007" is stored as "7".
            bids.add(newBid(String.valueOf(Integer.parseInt(points))));
            adapter.notifyDataSetChanged();
            // Only the digit fields are cleared. The points stay, so the same stake can be reused
            // for the next bid.
            edt_digit.setText("");
            edt_digit2.setText("");
        }
    }

    private void confirmBids() {
        // With no bids, only a toast is shown and no dialog opens.
        if (bids.isEmpty()) {
            Toast.makeText(this, getString(R.string.no_bids), Toast.LENGTH_SHORT).show();
            return;
        }
        // Every point string came from addBid, so parseInt here only meets 1 to 7 plain digits.
        int total = 0;
        for (BidHolder bid : bids) {
            total += Integer.parseInt(bid.getPoint());
        }

        // A new list view is built each time Submit is tapped, showing the same bids through
        // BidShowerAdapter.
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new BidShowerAdapter(this, bids));

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage("Total points: " + total)
                .setView(list)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog, and bids keeps its contents for more editing.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitBids();
                    }
                })
                .show();
    }

    private void submitBids() {
        // The array is built once, before the request, and getParams sends its text. Each element
        // holds digit, digit2 and points as strings, for example
        // {"digit":"5","digit2":"","points":"10"}.
        final JSONArray bidArray = new JSONArray();
        try {
            for (BidHolder bid : bids) {
                bidArray.put(new JSONObject()
                        .put("digit", bid.getDigit())
                        .put("digit2", bid.getDigit2() == null ? "" : bid.getDigit2())
                        .put("points", bid.getPoint()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Not cancelable, so the user cannot act during the request. Both listeners dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Processing...");
        progressDialog.show();

        // These are the same file and keys that LoginActivity writes. Without a session, the
        // default strings are sent instead.
        SharedPreferences pref = getSharedPreferences("MatkaUser.xml", MODE_PRIVATE);
        final String username = pref.getString("username", "Invalid_name");
        final String token = pref.getString("token", "Invalid_token");

        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.api_url) + "/bid.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject result = new JSONObject(response);
                    // On success the bids are cleared, this screen closes, and the static
                    // GameSelectorActivity.gameselector closes too when it is set.
                    if (result.getBoolean("success")) {
                        Toast.makeText(GameActivity.this, getString(R.string.bid_placed), Toast.LENGTH_SHORT).show();
                        bids.clear();
                        adapter.notifyDataSetChanged();
                        finish();
                        if (GameSelectorActivity.gameselector != null) {
                            GameSelectorActivity.gameselector.finish();
                        }
                    } else {
                        // On failure, message is an array of reasons, and they are numbered. For
                        // example, ["Closed","Low balance"] gives the error text, then "1.
                        // Closed", then "2. Low balance", each after a blank line.
                        JSONArray reasons = result.getJSONArray("message");
                        String errorMsg = getString(R.string.error_bid);
                        for (int i = 0; i < reasons.length(); i++) {
                            errorMsg = errorMsg + "\n\n" + (i + 1) + ". " + reasons.getString(i);
                        }
                        new AlertDialog.Builder(GameActivity.this).setTitle(R.string.error).setMessage(errorMsg).setCancelable(true).setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    }
                } catch (JSONException j) {
                    // Reached when the body is not JSON or a key is missing. The progress dialog
                    // was already dismissed at the top of onResponse.
                    j.printStackTrace();
                    Toast.makeText(GameActivity.this, j.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network state is checked when the error arrives, to choose between the
                // no-network toast and the generic toast.
                if (!Utility.isNetworkAvailable(GameActivity.this)) {
                    Toast.makeText(GameActivity.this, getString(R.string.no_networ), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(GameActivity.this, getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("token", token);
                params.put("game", game);
                params.put("gamename", gamename);
                params.put("identifier", identifier);
                params.put("bids", bidArray.toString());
                return params;
            }
        };
        request.setTag(this);
        // The queue is created on the first submit and reused by later submits from this screen.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // requestQueue is still null if nothing was ever submitted.
        if (requestQueue != null) requestQueue.stop();
    }
}
