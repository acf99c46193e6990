/*
 * Shows the signed-in user's withdrawal history as a paged list fetched from the server with
 * Volley. onCreate binds the RecyclerView to one shared history list through the adapter, then
 * starts the first load. Pull-to-refresh empties the list and reloads it, and reaching the bottom
 * of the list loads the next page. Each load sends the current list size as the start offset, so
 * the server returns the rows after those already shown. The response handler appends those rows
 * and switches between the list and a no-data message, and requests are tagged with the activity
 * so a new load or onStop can cancel them.
 */
package lorvimex.playmatka_game.sattamatka;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import lorvimex.playmatka_game.adapters.BidHistoryAdapter;
import lorvimex.playmatka_game.datamodels.BidHistory;
import lorvimex.playmatka_game.utils.CustomActivityNoBg;
import lorvimex.playmatka_game.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalHistoryActivity extends CustomActivityNoBg {

    Toolbar toolbar = null;
    SwipeRefreshLayout swiper = null;
    RecyclerView recycler = null;
    RecyclerView.LayoutManager manager = null;
    /**
     * The adapter holds this same list object, so rows change only by clearing or adding to it in
     * place and then calling a notify method; assigning a new list would leave the adapter showing
     * the old one.
     */
    ArrayList<BidHistory> history = null;
    BidHistoryAdapter adapter = null;
    /**
     * Created on the first load and reused for every later page, so cancelAll by tag reaches
     * requests started by earlier loads.
     */
    RequestQueue requestQueue = null;
    TextView no_data = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_history);

        //setup toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.withdrawal_history);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_ab_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        //GET VIEWS
        swiper = findViewById(R.id.swiper);
        recycler = findViewById(R.id.recycler);
        no_data = findViewById(R.id.no_data);

        //ALIVE DATA
        history = new ArrayList<>();

        //SETTING UP ADAPTER..
        manager = new LinearLayoutManager(this);
        adapter = new BidHistoryAdapter(history, WithdrawalHistoryActivity.this);

        //SETTING UP RECYCLER
        recycler.setLayoutManager(manager);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a full
        // layout pass when rows change.
        recycler.setHasFixedSize(true);
        recycler.setAdapter(adapter);

        //SETTING UP SWIPER.
        swiper.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before loadData matters because loadData sends history.size() as the
                // start offset; an empty list makes the request ask for the first page again with
                // start=0.
                history.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }
        });

        //SETTING UP ON SCROLL LISTENER.
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the last row is fully visible, and also
                // when the list is too short to scroll, so each scroll event in that state calls
                // loadData; the cancelAll inside it drops any page still under way.
                if (!recyclerView.canScrollVertically(1)) {
                    loadData();
                }
            }
        });

        //LOADING FIRST DATA..
        loadData();
    }

    private void loadData() {
        // The spinner shows for every load, including page loads triggered by scrolling, and both
        // the response handler and the error handler turn it off.
        swiper.setRefreshing(true);
        no_data.setVisibility(View.GONE);

        //Getting user info from SP
        SharedPreferences pref = getSharedPreferences("MatkaUser.xml", Context.MODE_PRIVATE);
        // Without stored login data the placeholder strings are sent as they are, and the server's
        // reply goes through the same success and failure branches.
        String username = pref.getString("username", "Invalid_name");
        String token = pref.getString("token", "Invalid_token");

        // Example: with 20 rows already listed the URL ends in "&start=20". Uri.encode escapes
        // characters in the username and token that would otherwise break the query string.
        StringRequest request = new StringRequest(Request.Method.GET,
                getString(R.string.api_url) + "/WithdrawalHistory.php?username=" + Uri.encode(username)
                        + "&token=" + Uri.encode(token) + "&start=" + history.size(),

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        swiper.setRefreshing(false);
                        try {
                            JSONObject object = new JSONObject(response);
                            // On success the rows sit under message.history; on failure message is
                            // an array of error strings, handled in the else branch.
                            if (object.getBoolean("success")) {
                                JSONArray array = object.getJSONObject("message").getJSONArray("history");
                                // An empty page marks the end of the history: rows already shown
                                // stay, and the no-data text appears only when nothing at all has
                                // been loaded.
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject tempObject = array.getJSONObject(i);
                                        // A missing field, or an amnt that is not an integer,
                                        // throws JSONException, which the catch below handles.
                                        BidHistory ref = new BidHistory(
                                                tempObject.getString("particulars"),
                                                tempObject.getInt("amnt"),
                                                tempObject.getString("when")
                                        );
                                        history.add(ref);
                                    }

                                    no_data.setVisibility(View.GONE);
                                    recycler.setVisibility(View.VISIBLE);
                                    // A single notify after the whole page brings the adapter in
                                    // step with every row added in the loop.
                                    adapter.notifyDataSetChanged();

                                } else {
                                    Toast.makeText(WithdrawalHistoryActivity.this, "No further Withdrawl History.", Toast.LENGTH_SHORT).show();
                                    if (history.size() < 1) {
                                        no_data.setVisibility(View.VISIBLE);
                                        no_data.setText("No history found");
                                        recycler.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // The server's messages are numbered under the generic heading;
                                // for example, two messages give "heading\n\n1. first\n\n2.
                                // second".
                                JSONArray array = object.getJSONArray("message");
                                String error = getString(R.string.error_in_fetching);

                                for (int i = 0; i < array.length(); i++) {
                                    error = error + "\n\n" + (i + 1) + ". " + array.getString(i);
                                }

                                // The empty click handler is enough because a negative button
                                // dismisses the dialog on its own.
                                new AlertDialog.Builder(WithdrawalHistoryActivity.this)
                                        .setTitle(R.string.error)
                                        .setMessage(error)
                                        .setCancelable(true)
                                        .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                            }
                                        })
                                        .show();

                                // On a failure reported by the server the list is hidden, even
                                // when it already holds rows from earlier pages.
                                no_data.setVisibility(View.VISIBLE);
                                no_data.setText("Error occurred in fetching history");
                                recycler.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(WithdrawalHistoryActivity.this, e.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            no_data.setVisibility(View.VISIBLE);
                            no_data.setText("Error parsing history data");
                            recycler.setVisibility(View.GONE);

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The toast tells a device with no connectivity apart from a request that
                        // failed for another reason, such as a timeout or an error status.
                        if (!Utility.isNetworkAvailable(WithdrawalHistoryActivity.this)) {
                            Toast.makeText(WithdrawalHistoryActivity.this, getString(R.string.no_networ), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(WithdrawalHistoryActivity.this, getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
                        }
                        swiper.setRefreshing(false);
                        no_data.setVisibility(View.VISIBLE);
                        no_data.setText("Network error occurred");
                        recycler.setVisibility(View.GONE);

                    }
                });

        // With zero retries a failed request goes straight to the error listener with no second
        // attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(0,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The activity tag lets cancelAll here and in onStop pick out exactly this screen's
        // requests.
        request.setTag(WithdrawalHistoryActivity.this);

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        // A page still under way is cancelled first, so only the newest load adds rows and a
        // refresh gets no rows of the list it cleared.
        requestQueue.cancelAll(WithdrawalHistoryActivity.this);
        requestQueue.add(request);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (requestQueue != null) {
            // A cancelled request calls neither listener, so no view updates arrive while the
            // screen is hidden; the next load starts only on a refresh or a scroll.
            requestQueue.cancelAll(WithdrawalHistoryActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop() ends the queue's dispatcher threads; the queue is not used again after the
        // activity is destroyed.
        if (requestQueue != null) requestQueue.stop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.global_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The home action closes this screen; break falls through to the final return, so
            // super also sees the event.
            case R.id.action_home:
                finish();
                break;

            // The toolbar's up arrow acts like the back button and reports the event as handled.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
