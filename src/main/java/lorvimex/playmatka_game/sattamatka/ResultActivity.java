/*
 * Fetches all results with one GET to /results.php and shows them in a swipe-to-refresh list,
 * reusing the bid history layout. loadData runs on create and on each swipe. It rebuilds the
 * shared results list in place from the message array and switches between the list and the
 * no-data view. A failure response shows its numbered reasons, and a transport error shows a toast
 * and the no-data view. onStop cancels this screen's pending request. The menu's home item and the
 * up button both leave the screen.
 */
package lorvimex.playmatka_game.sattamatka;

import android.content.DialogInterface;
import android.os.Bundle;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import lorvimex.playmatka_game.adapters.ResultAdapter;
import lorvimex.playmatka_game.datamodels.Result;
import lorvimex.playmatka_game.utils.CustomActivityNoBg;
import lorvimex.playmatka_game.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the declared results of every game, newest first, from /results.php.
 */
public class ResultActivity extends CustomActivityNoBg {

    Toolbar toolbar = null;
    SwipeRefreshLayout swiper = null;
    RecyclerView recycler = null;
    /**
     * The same list object is given to the adapter, so loadData clears and refills it instead of
     * replacing it.
     */
    ArrayList<Result> results = null;
    ResultAdapter adapter = null;
    RequestQueue requestQueue = null;
    TextView no_data = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_history);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.results);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_ab_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        swiper = findViewById(R.id.swiper);
        recycler = findViewById(R.id.recycler);
        no_data = findViewById(R.id.no_data);

        results = new ArrayList<>();
        adapter = new ResultAdapter(results, ResultActivity.this);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);

        swiper.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // This is the first load. loadData itself turns on the spinner, so opening the screen
        // looks the same as a swipe.
        loadData();
    }

    private void loadData() {
        swiper.setRefreshing(true);
        // Only the empty view is hidden while loading. The list keeps its previous rows until a
        // response arrives.
        no_data.setVisibility(View.GONE);

        StringRequest request = new StringRequest(Request.Method.GET, getString(R.string.api_url) + "/results.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        swiper.setRefreshing(false);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getBoolean("success")) {
                                JSONArray array = object.getJSONArray("message");
                                // The list is cleared only after success is true, so a failure
                                // response leaves the rows from the previous load on screen.
                                results.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject row = array.getJSONObject(i);
                                    // Each row must have all seven string keys, passed in the
                                    // order date, gamename, open_time, close_time, open, jodi,
                                    // close.
                                    results.add(new Result(row.getString("date"), row.getString("gamename"),
                                            row.getString("open_time"), row.getString("close_time"),
                                            row.getString("open"), row.getString("jodi"), row.getString("close")));
                                }
                                adapter.notifyDataSetChanged();
                                // An empty message array shows no_data and hides the list. Any
                                // rows show the list and hide no_data.
                                no_data.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
                                recycler.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
                            } else {
                                JSONArray array = object.getJSONArray("message");
                                String error = getString(R.string.error_in_fetching);
                                for (int i = 0; i < array.length(); i++) {
                                    // The reasons are numbered from 1, each after a blank line,
                                    // below the fetch error text.
                                    error = error + "\n\n" + (i + 1) + ". " + array.getString(i);
                                }
                                new AlertDialog.Builder(ResultActivity.this)
                                        .setTitle(R.string.error)
                                        .setMessage(error)
                                        .setCancelable(true)
                                        .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                            }
                                        })
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ResultActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!Utility.isNetworkAvailable(ResultActivity.this)) {
                            Toast.makeText(ResultActivity.this, getString(R.string.no_networ), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ResultActivity.this, getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
                        }
                        swiper.setRefreshing(false);
                        // After a transport error the list is hidden even if an earlier load had
                        // filled it.
                        no_data.setVisibility(View.VISIBLE);
                        recycler.setVisibility(View.GONE);
                    }
                });
        // This tag is the key that cancelAll in onStop matches.
        request.setTag(ResultActivity.this);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (requestQueue != null) {
            // Cancelled requests run neither listener, so no view is touched after the screen
            // stops.
            requestQueue.cancelAll(ResultActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) requestQueue.stop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared global_menu supplies the action_home item handled below.
        getMenuInflater().inflate(R.menu.global_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_home finishes the screen and then still falls through to super. The up arrow,
        // android.R.id.home, acts like back and consumes the event.
        switch (item.getItemId()) {
            case R.id.action_home:
                finish();
                break;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
