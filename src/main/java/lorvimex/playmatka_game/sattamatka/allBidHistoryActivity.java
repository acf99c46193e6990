/*
 * Lists the user's bid history, or an account statement when started with the type extra "all", as
 * a paged list loaded from one of two server endpoints. The today, yesterday and all buttons,
 * pull-to-refresh and reaching the bottom of the list each call loadData. loadData builds the URL
 * from historytype, the time filter and the current row count, which it sends as the start offset.
 * Filter changes and refreshes clear the shared list first so the offset returns to zero, while
 * page loads append to the list. Each row carries an amount and a running balance, and requests
 * are tagged with the activity so a new load or onStop cancels any request still under way.
 */
package lorvimex.playmatka_game.sattamatka;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Button;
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

import lorvimex.playmatka_game.adapters.allBidHistoryAdapter;
import lorvimex.playmatka_game.datamodels.allbidhistory;
import lorvimex.playmatka_game.utils.CustomActivityNoBg;
import lorvimex.playmatka_game.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class allBidHistoryActivity extends CustomActivityNoBg {
    Toolbar toolbar= null;
    SwipeRefreshLayout swiper=null;
    RecyclerView recycler=null;
    RecyclerView.LayoutManager manager=null;
    ArrayList<allbidhistory> history=null;
    allBidHistoryAdapter adapter=null;
    RequestQueue requestQueue=null;
    TextView no_data=null;
    /**
     * Picks the endpoint in loadData: "all" uses allhistory.php and any other non-empty value uses
     * bidhistory.php.
     */
    String historytype="bid";
    /**
     * The current time filter, one of "all", "today" or "yesterday" as set by the buttons; refresh
     * and scroll loads reuse it, so they stay on the filter chosen last.
     */
    String when = "all";
    Button today,yesterday,all;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_bid_history);

        //setup toolbar
        toolbar= findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.bid_history);

        all=findViewById(R.id.all);
        today=findViewById(R.id.today);
        yesterday=findViewById(R.id.yesterday);

        setSupportActionBar(toolbar);
        // These listeners are attached before history and adapter exist, which works because a
        // click is only delivered after onCreate returns, when both are set.
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing first resets the start offset, so the new filter loads from its first
                // row. Example: with 30 rows shown under "all", tapping today sends start=0
                // instead of start=30.
                history.clear();
                adapter.notifyDataSetChanged();
                // The field is set as well as passed, so later refresh and scroll loads keep this
                // filter.
                when="all";
                loadData(when);

            }
        });
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                history.clear();
                adapter.notifyDataSetChanged();
                when="today";
                loadData(when);
            }
        });
        yesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                history.clear();
                adapter.notifyDataSetChanged();
                when="yesterday";
                loadData(when);
            }
        });
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_ab_back);

        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The "type" extra chooses the kind of history; "all" also retitles the screen as an
        // account statement, and any other non-empty value is kept and leads to the bid endpoint
        // in loadData.
        if (!(getIntent().getStringExtra("type").isEmpty())) {
            this.historytype = getIntent().getStringExtra("type");

            if(historytype.equals("all")){
                toolbar.setTitle("Account Statement");
            }
        }

        //GET VIEWS
        swiper=findViewById(R.id.swiper);
        recycler=findViewById(R.id.recycler);
        no_data=findViewById(R.id.no_data);

        //ALIVE DATA
        history=new ArrayList<>();

        //SETTING UP ADAPTER..
        manager=new LinearLayoutManager(this);
        // The adapter holds this same list, so rows change only through clear and add on it, each
        // followed by a notify call.
        adapter=new allBidHistoryAdapter(history,allBidHistoryActivity.this);

        //SETTING UP RECYCLER
        recycler.setLayoutManager(manager);
        recycler.setHasFixedSize(true);
        recycler.setAdapter(adapter);

        //SETTING UP SWIPER.
        swiper.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(){
                // A refresh keeps the current filter and restarts from the first row, because the
                // empty list makes the start offset 0.
                history.clear();
                adapter.notifyDataSetChanged();
                loadData(when);
            }
        });

        //SETTING UP ON SCROLL LISTENER.
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false at the bottom, and also when the list cannot
                // scroll, so each such scroll event calls loadData; the cancelAll in loadData
                // keeps only the newest request.
                if(!recyclerView.canScrollVertically(1)){
                    loadData(when);
                }
            }
        });

        //LOADING FIRST DATA..
        loadData(when);
    }
    /**
     * The parameter shadows the when field; every caller passes that field, so both hold the same
     * value here.
     */
    private void loadData(String when) {
        // The spinner shows for each load, and both the response handler and the error handler
        // turn it off.
        swiper.setRefreshing(true);
        no_data.setVisibility(View.GONE);

        //Getting user info from SP
        SharedPreferences pref=getSharedPreferences("MatkaUser.xml",Context.MODE_PRIVATE);
        String username=pref.getString("username","Invalid_name");
        String token=pref.getString("token","Invalid_token");

        String url;
        if (historytype.isEmpty()) {
            this.historytype = "bid";
        }
        // Example: type "all", filter "today" and 10 rows shown give
        // allhistory.php?time=today&username=...&token=...&start=10. The time value is added
        // without encoding and comes from the fixed button strings.
        if (this.historytype.equals("all")) {
            url = getString(R.string.api_url) + "/allhistory.php?time="+when+"&username=" + Uri.encode(username)
                    + "&token=" + Uri.encode(token) + "&start=" + history.size();
        }else {

            url = getString(R.string.api_url) + "/bidhistory.php?time="+when+"&username=" + Uri.encode(username)
                    + "&token=" + Uri.encode(token) + "&start=" + history.size();
        }
        StringRequest request=new StringRequest(Request.Method.GET,
                url,


                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        swiper.setRefreshing(false);
                        try {
                            JSONObject object=new JSONObject(response);
                            // On success the rows sit under message.history; on failure message is
                            // an array of error strings, handled in the else branch.
                            if(object.getBoolean("success")){
                                JSONArray array=object.getJSONObject("message").getJSONArray("history");
                                if(array.length()>0){
                                    for(int i=0;i<array.length();i++){
                                        JSONObject tempObject=array.getJSONObject(i);
                                        // Each row also carries balance, read as an integer; a
                                        // missing field, or an amnt or balance that is not an
                                        // integer, throws JSONException, which the catch below
                                        // handles.
                                        allbidhistory ref=new allbidhistory(
                                                tempObject.getString("particulars"),
                                                tempObject.getInt("amnt"),
                                                tempObject.getInt("balance"),
                                                tempObject.getString("when")
                                        );
                                        history.add(ref);
                                    }

                                    no_data.setVisibility(View.GONE);
                                    recycler.setVisibility(View.VISIBLE);
                                    // A single notify after the loop brings the adapter in step
                                    // with every row added from this page.
                                    adapter.notifyDataSetChanged();

                                }else{
                                    Toast.makeText(allBidHistoryActivity.this, "No history further." , Toast.LENGTH_SHORT).show();
                                    // An empty page ends paging for the current filter; the
                                    // no-data text appears only when the filter returned nothing
                                    // at all.
                                    if(history.size()<1){
                                        no_data.setVisibility(View.VISIBLE);
                                        no_data.setText("No history found");
                                        recycler.setVisibility(View.GONE);
                                    }
                                }
                            }else{
                                JSONArray array=object.getJSONArray("message");
                                String error=getString(R.string.error_in_fetching);

                                for(int i=0;i<array.length();i++){
                                    // Server messages are numbered under the generic heading; two
                                    // messages give "heading\n\n1. first\n\n2. second".
                                    error=error+"\n\n"+(i+1)+". "+array.getString(i);
                                }

                                new AlertDialog.Builder(allBidHistoryActivity.this)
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
                                // when it holds rows from earlier pages.
                                no_data.setVisibility(View.VISIBLE);
                                no_data.setText("Error occurred in fetching history");
                                recycler.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(allBidHistoryActivity.this, e.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            no_data.setVisibility(View.VISIBLE);
                            no_data.setText("Error parsing history data");
                            recycler.setVisibility(View.GONE);

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The toast tells missing connectivity apart from other failures, such as
                        // a timeout or an error status.
                        if(!Utility.isNetworkAvailable(allBidHistoryActivity.this)){
                            Toast.makeText(allBidHistoryActivity.this, getString(R.string.no_networ), Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(allBidHistoryActivity.this, getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
                        }
                        swiper.setRefreshing(false);
                        no_data.setVisibility(View.VISIBLE);
                        no_data.setText("Network error occurred");
                        recycler.setVisibility(View.GONE);

                    }
                });

        // With zero retries a failure reaches the error listener with no second attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(0,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The activity tag lets cancelAll in loadData and onStop pick out exactly this screen's
        // requests.
        request.setTag(allBidHistoryActivity.this);

        if(requestQueue==null) requestQueue = Volley.newRequestQueue(this);
        // A page still under way is cancelled first, so only the newest load adds rows and a new
        // filter gets no rows of the one before.
        requestQueue.cancelAll(allBidHistoryActivity.this);
        requestQueue.add(request);
    }
    @Override
    protected void onStop() {
        super.onStop();
        if(requestQueue!=null){
            // Cancelled requests call neither listener, so no view updates arrive while the screen
            // is hidden.
            requestQueue.cancelAll(allBidHistoryActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(requestQueue!=null){
            // stop() ends the queue's dispatcher threads once the activity is destroyed.
            requestQueue.stop();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.global_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        switch (id){
            // The home action opens the dashboard on top of this screen without finishing it;
            // break then passes the event on to super.
            case R.id.action_home:
                startActivity(new Intent(allBidHistoryActivity.this, DashboardActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
