/*
 * Runs the signed-in user's home screen. On every resume it rebuilds the two game grids, loads the
 * wallet balance and the support phone and chat numbers, and fills both grids from one games
 * response, split by game type. Session data lives in the "MatkaUser.xml" preferences: the stored
 * username and token go into the points, withdrawal and messaging-token requests, and logging out
 * clears them and closes the screen. All network calls share the Volley queue created in onCreate,
 * so onCreate must run before loadData. Withdrawal is a chain: a pending-request check in the
 * drawer handler, then the amount dialog, then the minimum check and the request itself.
 */
package lorvimex.playmatka_game.sattamatka;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.kobakei.ratethisapp.RateThisApp;

import java.util.ArrayList;

import lorvimex.playmatka_game.adapters.DelhiDataAdapter;
import lorvimex.playmatka_game.adapters.GameDataAdapter;
import lorvimex.playmatka_game.datamodels.GameData;
import lorvimex.playmatka_game.datamodels.GameModel;
import lorvimex.playmatka_game.firebase.MessagingService;
import lorvimex.playmatka_game.utils.CustomActivityNoBg;
import lorvimex.playmatka_game.utils.GetNotification;
import lorvimex.playmatka_game.utils.UserVersionUpdate;
import lorvimex.playmatka_game.utils.Utility;
import lorvimex.playmatka_game.utils.VersionControll;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the navigation drawer and acts as its item listener, so drawer taps arrive in
 * onNavigationItemSelected below.
 */
public class DashboardActivity extends CustomActivityNoBg
        implements NavigationView.OnNavigationItemSelectedListener {
    TextView menu_username = null;
    /**
     * recycler lists games whose gametype is 1; recycler2 lists every other type, under the
     * delhi_text heading.
     */
    RecyclerView recycler = null, recycler2=null;
    RecyclerView.LayoutManager manager = null, delhimanager=null;
    /**
     * Lists backing the two adapters; processHome replaces them with new lists on each call and
     * loadData refills them in place.
     */
    ArrayList<GameModel> gamedata = null, delhigame=null;
    RecyclerView.Adapter adapter = null, delhiAdapter=null;
    TextView offer_notification = null;
    SwipeRefreshLayout swiper = null;
    /**
     * Mobile number from the points response, kept only when that response reports the number as
     * not validated; it is handed to the OTP screen if set.
     */
    String mob_no = null;
    ProgressBar loader = null;
    TextView no_data = null;
    /**
     * One queue for the whole screen; requests are tagged with this activity.
     */
    RequestQueue requestQueue = null;
    /**
     * Latest games request, kept so loadData can cancel it before sending a new one.
     */
    StringRequest stringRequest = null;
    /**
     * Reused for the points, pending-withdrawal and withdrawal requests, so it holds only the most
     * recent of them.
     */
    StringRequest stringRequestPoints = null;
    /**
     * Assigned twice in loadPhone, so it ends up holding the second of the two contact requests.
     */
    StringRequest stringRequestPhone = null;
    LinearLayout container = null;
    /**
     * Toolbar item whose title shows the balance; onCreateOptionsMenu sets it to "0" and
     * loadPoints overwrites it.
     */
    MenuItem points = null;
    TextView delhi_text = null, refreshs = null;
    LinearLayout history = null, result = null, caller = null, whatsapper = null;
    CardView mobcontainer = null;
    TextView mobno = null, whatsappno = null;
    /**
     * Raw response bodies from the two contact endpoints, used unchanged in the dial and chat
     * intents; both stay null until their request answers.
     */
    String phone = null, whatsapp = null;
    /**
     * Mirrors the "notification" preference, which defaults to on.
     */
    SwitchCompat notification = null;
    CardView mob_warning = null;
    SharedPreferences sharedPreferences = null;

    /**
     * Wires the drawer, header and notification switch, starts the background service and the
     * one-off server calls, and sets up the rating prompt. Data for the grids is not loaded here;
     * onResume calls loadData right after creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        offer_notification = findViewById(R.id.offer_notification);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // The version shown here is the same literal that is sent to UserVersionUpdate below, so
        // both must be changed together.
        navigationView.getMenu().findItem(R.id.version).setTitle("App Version: "+"5");
        navigationView.setNavigationItemSelectedListener(this);

        // Every other method reopens this preferences file by the same name, so this name must not
        // change on its own.
        sharedPreferences = getSharedPreferences("MatkaUser.xml", MODE_PRIVATE);

        Intent intent = new Intent(DashboardActivity.this, MessagingService.class);
        // Started on every creation of this screen, not only on the first launch.
        startService(intent);

        View navHeader = navigationView.getHeaderView(0);
        menu_username = navHeader.findViewById(R.id.menu_username);
        ImageView logout = navHeader.findViewById(R.id.logout);

        mobcontainer = findViewById(R.id.mob_container);
        mob_warning = findViewById(R.id.mob_warning);
        mobno = findViewById(R.id.mobno);
        caller = findViewById(R.id.caller);
        whatsapper = findViewById(R.id.whatsapper);
        whatsappno = findViewById(R.id.whatsapp);
        notification = findViewById(R.id.notification);

        // Both helpers receive this activity and are started without their results being read
        // here.
        new GetNotification(this).getNotification();
        new VersionControll(this).execute();
        // If no username is stored, the title and drawer header show the placeholder instead.
        String username = sharedPreferences.getString("username", "Invalid name");

        setTitle(username);
        menu_username.setText(username);

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doLogOut();
            }
        });

        // With no stored value the switch starts checked.
        boolean noti = sharedPreferences.getBoolean("notification", true);
        notification.setChecked(noti);

        mob_warning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The warning is hidden at once, so it comes back only if a later points response
                // still reports the number as not validated.
                mob_warning.setVisibility(View.GONE);

                Intent intent = new Intent(DashboardActivity.this, OtpActivity.class);
                intent.putExtra("roleOTP", "validate");
                // mob_no is set only by a points response with validated equal to 0, so otherwise
                // the OTP screen gets no number.
                if (mob_no!=null) {
                    intent.putExtra("mobNo", mob_no);
                }
                startActivity(intent);

            }
        });


        notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                // Each flip of the switch is written straight away; commit writes synchronously
                // before apply is queued.
                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.putBoolean("notification", b);
                editor.commit();
                editor.apply();
            }
        });

        // This queue carries the points, games, contact, withdrawal and messaging-token requests.
        requestQueue = Volley.newRequestQueue(DashboardActivity.this);

        // An empty string means no messaging token has been stored, and then nothing is sent to
        // the server.
        String fcmToken = sharedPreferences.getString("fcmToken", "");
        // The username is read again with an empty default, unlike the placeholder used for the
        // title above.
        String username1 = sharedPreferences.getString("username", "");

        UserVersionUpdate versionUpdate = new UserVersionUpdate(this);
        versionUpdate.update("5", username1);

        if (!fcmToken.isEmpty()) {
            sendTokenToServer(fcmToken);
        }

        // The launch is recorded with the library first, so the thresholds set by init and checked
        // by showRateDialogIfNeeded count it.
        RateThisApp.onCreate(this);
        // If the condition is satisfied, "Rate this app" dialog will be shown
        RateThisApp.Config config = new RateThisApp.Config(30, 5);
        RateThisApp.init(config);

        // Only the positive answer gives feedback; the other two answers do nothing.
        RateThisApp.setCallback(new RateThisApp.Callback() {
            @Override
            public void onYesClicked() {
                Toast.makeText(DashboardActivity.this, "Thank you for rating the application.", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onNoClicked() {
            }
            @Override
            public void onCancelClicked() {
            }
        });

        RateThisApp.showRateDialogIfNeeded(this);
    }

    /**
     * The balance item starts at "0" and stays there until a points response arrives.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard_menu, menu);
        points = menu.findItem(R.id.my_ewallet);
        points.setTitle("0");
        return true;
    }

    /**
     * Refresh runs the same full reload as onResume.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.my_ewallet:
                Toast.makeText(this, "Wallet Balance: " + points, Toast.LENGTH_SHORT).show();
                return true;

            case R.id.refresh:
                loadData();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the home views, builds fresh two-column grids with new adapters over new lists,
     * attaches the click handlers and starts the contact requests. loadData calls it on every
     * resume and refresh, so each call drops the earlier adapters and rows. It must run before
     * loadPoints and the games response, which use the views it binds.
     */
    private void processHome() {
        loader = findViewById(R.id.loader);
        no_data = findViewById(R.id.no_data);
        swiper = findViewById(R.id.swiper);
        container = findViewById(R.id.container);
        history = findViewById(R.id.history);
        result = findViewById(R.id.result);
        delhi_text = findViewById(R.id.text_delhi);
        recycler = findViewById(R.id.recycler);
        recycler2 = findViewById(R.id.recycler2);

        manager = new GridLayoutManager(DashboardActivity.this, 2);
        delhimanager = new GridLayoutManager(DashboardActivity.this, 2);

        gamedata = new ArrayList<GameModel>();
        delhigame = new ArrayList<GameModel>();

        adapter = new GameDataAdapter(DashboardActivity.this, gamedata);
        delhiAdapter = new DelhiDataAdapter(DashboardActivity.this, delhigame);

        recycler.setAdapter(adapter);
        recycler.setLayoutManager(manager);

        recycler2.setAdapter(delhiAdapter);
        recycler2.setLayoutManager(delhimanager);

        swiper.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // With the layout disabled, the pull gesture never starts a refresh; reloads come from the
        // menu's refresh item and onResume.
        swiper.setRefreshing(false);
        swiper.setEnabled(false);

        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadHisory();
            }
        });

        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadResult();
            }
        });

        caller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone number is the unmodified response body from the mobile endpoint.
                Intent in=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
                startActivity(in);
            }
        });

        whatsapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Opening Whatsapp Chat Screen in the app.
                Intent whatsAppIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://api.whatsapp.com/send?phone=+91" + whatsapp + "&text=" )
                );

                // If no installed app can open the chat link, starting it would throw, so the user
                // gets a message instead.
                try {
                    startActivity(whatsAppIntent);
                } catch (Exception e) {
                    Toast.makeText(DashboardActivity.this, "No application found to handle!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The contact numbers are fetched again on every home rebuild.
        loadPhone();
    }

    /**
     * Opens the full bid history, with the same "all" type that the drawer's bidding item uses.
     */
    private void loadHisory() {
        Intent intent = new Intent(DashboardActivity.this, allBidHistoryActivity.class);
        intent.putExtra("type", "all");
        startActivity(intent);
    }

    private void loadResult() {
        Intent intent = new Intent(DashboardActivity.this, ResultActivity.class);
        startActivity(intent);
    }

    /**
     * Shares the app name as the subject and the store listing link as the text, through the
     * system chooser.
     */
    private void shareApp() {
        String body = getString(R.string.app_name);
        String sub = "https://play.google.com/store/apps/details?id=lorvimex.playmatka_game.sattamatka";
        Intent myIntent = new Intent(Intent.ACTION_SEND);
        myIntent.setType("text/plain");
        myIntent.putExtra(Intent.EXTRA_SUBJECT, body);
        myIntent.putExtra(Intent.EXTRA_TEXT, sub);
        startActivity(Intent.createChooser(myIntent, "Share with: "));
    }

    /**
     * Sends the messaging token together with the stored session token as query parameters. The
     * plain reply "invalid" is the only answer acted on: it logs the user out. Other replies and
     * network errors are ignored.
     */
    private void sendTokenToServer(String fCMToken) {
        SharedPreferences sharedPreferences = getSharedPreferences("MatkaUser.xml", MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "invalid_token");

        StringRequest stringRequest = new StringRequest(Request.Method.GET, getString(R.string.api_url) +"/fcmtoken.php?ft="+fCMToken+"&st=" + token,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("invalid")) {
                            doLogOut();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the balance for the stored username and token; the container stays hidden unless the
     * reply parses as a success. A success carries an object with points, mobile and validated. A
     * failure carries an array of messages, which are numbered under a heading: for ["a","b"] the
     * text is the heading, then "\n\n1. a\n\n2. b".
     */
    private void loadPoints() {
        container.setVisibility(View.GONE);

        SharedPreferences sharedPreferences = getSharedPreferences("MatkaUser.xml", MODE_PRIVATE);
        final String username = sharedPreferences.getString("username", "Invalid_name");
        String token = sharedPreferences.getString("token", "Invalid_token");

        stringRequestPoints = new StringRequest(Request.Method.GET, getString(R.string.api_url)+"/points.php?username=" + username+"&token="+token,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getBoolean("success")) {
                                JSONObject msgObj = jsonObject.getJSONObject("message");
                                String points = msgObj.getString("points");
                                String mobile = msgObj.getString("mobile");
                                // A missing or non-numeric validated field throws, and the catch
                                // below hides the container.
                                int validated = msgObj.getInt("validated");

                                // Only 0 shows the warning; any other value leaves it as it was.
                                if (validated==0) {
                                    mob_warning.setVisibility(View.VISIBLE);
                                    mob_no = mobile;
                                }

                                // Relies on onCreateOptionsMenu having already set the points
                                // item.
                                DashboardActivity.this.points.setTitle(points);
                                container.setVisibility(View.VISIBLE);
                            } else {
                                JSONArray msgs = jsonObject.getJSONArray("message");
                                String errors = getString(R.string.error_in_fetching);

                                for (int i=0; i<msgs.length(); i++) {
                                    errors = errors + "\n\n" + (i+1) + ". " + msgs.getString(i);
                                }

                                container.setVisibility(View.GONE);
                                Toast.makeText(DashboardActivity.this, errors, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The parser's own message is shown to the user.
                            Toast.makeText(DashboardActivity.this, e.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            container.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are reported as either no network or a general failure, and the
                        // container is hidden in both cases.
                        if(!Utility.isNetworkAvailable(DashboardActivity.this)) {
                            Toast.makeText(DashboardActivity.this, getString(R.string.no_networ), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DashboardActivity.this, getString(R.string.error_in_details), Toast.LENGTH_SHORT).show();
                        }
                        container.setVisibility(View.GONE);
                    }
                });
        stringRequestPoints.setTag(this);
        requestQueue.add(stringRequestPoints);
    }

    /**
     * Sends two independent requests, one for the call number and one for the chat number. Either
     * success shows the shared contact card and its own row. A failure hides only that request's
     * row, so the card stays visible if the other request succeeded.
     */
    private void loadPhone() {
        stringRequestPhone = new StringRequest(Request.Method.GET, getString(R.string.api_url) + "/mobile.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        phone = response;
                        mobno.setText(phone);
                        caller.setVisibility(View.VISIBLE);
                        mobcontainer.setVisibility(View.VISIBLE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                caller.setVisibility(View.GONE);
            }
        });
        stringRequestPhone.setTag(this);
        requestQueue.add(stringRequestPhone);

        stringRequestPhone = new StringRequest(Request.Method.GET, getString(R.string.api_url) + "/whatsapp.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        whatsapp = response;
                        whatsappno.setText(whatsapp);
                        whatsapper.setVisibility(View.VISIBLE);
                        mobcontainer.setVisibility(View.VISIBLE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                whatsapper.setVisibility(View.GONE);
            }
        });
        stringRequestPhone.setTag(this);
        requestQueue.add(stringRequestPhone);
    }

    /**
     * Reloads the whole dashboard. processHome runs first because it binds loader, recycler and
     * the lists used below. Then the balance request goes out, the spinner replaces the grids, and
     * the games request is sent.
     */
    private void loadData() {
        processHome();

        loadPoints();

        loader.setVisibility(View.VISIBLE);
        recycler.setVisibility(View.GONE);
        no_data.setVisibility(View.GONE);
        gamedata.clear();
        delhigame.clear();

        // A games request still under way is cancelled, so its answer can't add its rows to the
        // lists made above as well.
        if (stringRequest != null) stringRequest.cancel();
        stringRequest = new StringRequest(Request.Method.GET, getString(R.string.api_url)+"/allgames.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The refresh indicator stops on any response, whether or not it parses.
                        swiper.setRefreshing(false);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                JSONArray msgs = jsonObject.getJSONArray("message");

                                for (int i=0; i<msgs.length(); i++) {
                                    JSONObject gameOBJ = msgs.getJSONObject(i);

                                    String gameName = gameOBJ.getString("gamename");

                                    JSONObject gameDataOBJ = gameOBJ.getJSONObject("gamedata");

                                    // Defaults for a missing or broken open or close block: empty
                                    // text, active, and 0 time left. For example, a game with no
                                    // "close" object gets a close entry of ("", "", true, 0).
                                    String gameOpen = "", gameClose = "", openTime = "", closeTime = "";
                                    boolean openActive = true, closeActive = true;
                                    int openTimeLeft = 0, closeTimeLeft = 0;
                                    // Missing or malformed fields keep their defaults
                                    try {
                                        JSONObject open = gameDataOBJ.getJSONObject("open");
                                        gameOpen = open.getString("game");
                                        openTime = open.getString("time");
                                        openTimeLeft = open.getInt("expiresin");
                                        // Only the value true counts as active; any other value
                                        // makes the side inactive.
                                        openActive = open.getString("active").equals("true");
                                    } catch (Exception e) {
                                    }

                                    try {
                                        JSONObject close = gameDataOBJ.getJSONObject("close");
                                        gameClose = close.getString("game");
                                        closeTime = close.getString("time");
                                        closeTimeLeft = close.getInt("expiresin");
                                        closeActive = close.getString("active").equals("true");
                                    } catch (Exception e) {
                                    }

                                    // Unlike the open and close blocks, a missing digits object or
                                    // gametype throws out of the loop into the outer catch. That
                                    // shows no_data and skips notifying the adapters.
                                    JSONObject digitOBJ = gameOBJ.getJSONObject("digits");
                                    String openDigit = digitOBJ.getString("open");
                                    String jodiDigit = digitOBJ.getString("jodi");
                                    String closeDigit = digitOBJ.getString("close");

                                    int gametype = gameOBJ.getInt("gametype");

                                    // Type 1 goes to the main grid; any other value, such as 2,
                                    // goes to the second grid.
                                    if (gametype==1)
                                        gamedata.add(new GameModel(gameName, new GameData(gameOpen, openTime, openActive, openTimeLeft), new GameData(gameClose, closeTime, closeActive, closeTimeLeft), openDigit, jodiDigit, closeDigit));
                                    else
                                        delhigame.add(new GameModel(gameName, new GameData(gameOpen, openTime, openActive, openTimeLeft), new GameData(gameClose, closeTime, closeActive, closeTimeLeft), openDigit, jodiDigit, closeDigit));
                                }

                                loader.setVisibility(View.GONE);
                                no_data.setVisibility(View.GONE);
                                recycler.setVisibility(View.VISIBLE);

                                // The second heading and grid appear only if at least one game was
                                // not type 1.
                                if (delhigame.size()>0) {
                                    delhi_text.setVisibility(View.VISIBLE);
                                    recycler2.setVisibility(View.VISIBLE);
                                } else {
                                    delhi_text.setVisibility(View.GONE);
                                    recycler2.setVisibility(View.GONE);
                                }

                                // The adapters are notified once, after all rows have been added.
                                adapter.notifyDataSetChanged();
                                delhiAdapter.notifyDataSetChanged();
                            } else {
                                JSONArray msgs = jsonObject.getJSONArray("message");
                                String errors = getString(R.string.error_in_fetching);

                                for (int i=0; i<msgs.length(); i++) {
                                    errors = errors + "\n\n" + (i+1) + ". " + msgs.getString(i);
                                }

                                // A failure reply hides the main grid and shows the server's
                                // numbered messages, built the same way as in loadPoints.
                                loader.setVisibility(View.GONE);
                                no_data.setVisibility(View.VISIBLE);
                                recycler.setVisibility(View.GONE);

                                delhi_text.setVisibility(View.VISIBLE);
                                recycler2.setVisibility(View.GONE);
                                Toast.makeText(DashboardActivity.this, errors, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(DashboardActivity.this, e.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            loader.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            // A network error leaves the second heading and grid in whatever state they had
            // before.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DashboardActivity.this, getString(R.string.error_in_details), Toast.LENGTH_SHORT).show();

                swiper.setRefreshing(false);
                loader.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.GONE);
            }
        });
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Opens the amount dialog. The dialog is passed on so processWithdrawl can close it only when
     * a withdrawal succeeds. An empty field or text that is not an int gets a toast and leaves the
     * dialog open. A signed value such as "-5" parses and is then rejected by the minimum check.
     */
    private void withdraw() {
        View promptsView = LayoutInflater.from(this).inflate(R.layout.dialog_amount, null);
        final EditText edt_amount = promptsView.findViewById(R.id.edt_amount);
        Button withdraw = promptsView.findViewById(R.id.btn_withdraw);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(promptsView);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!edt_amount.getText().toString().isEmpty()) {
                    try {
                        processWithdrawl(Integer.valueOf(edt_amount.getText().toString()), dialog);
                    } catch (NumberFormatException e) {
                        // An amount too long for an int is refused here, and the dialog stays open.
                        Toast.makeText(DashboardActivity.this, "Please enter a valid amount.", Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(DashboardActivity.this, "Please enter an amount to continue...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void processWithdrawl(int amount, final Dialog dialog) {
        // Amounts below 1000 are refused before any request is sent: 999 is rejected, 1000 goes
        // through. The amount dialog stays open so the user can retry.
        if (amount<1000) {
            new AlertDialog.Builder(this)
                    .setTitle("Error")
                    .setMessage("Minimum withdrawl amount is 1000.")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) { }
                    }).setCancelable(true)
                    .show();
        } else {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Processing...");
            progressDialog.show();

            SharedPreferences sharedPreferences = getSharedPreferences("MatkaUser.xml", MODE_PRIVATE);
            final String username = sharedPreferences.getString("username", "Invalid_name");
            String token = sharedPreferences.getString("token", "Invalid_token");

            // The amount goes as a query parameter alongside the stored username and token.
            stringRequestPoints = new StringRequest(Request.Method.GET, getString(R.string.api_url)+"/withdrawl.php?username=" + username+"&token="+token+"&amount="+amount,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();

                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                if (jsonObject.getBoolean("success")) {
                                    JSONObject msgObj = jsonObject.getJSONObject("message");
                                    // The value is not used, but a missing points field throws
                                    // into the catch, which leaves the amount dialog open.
                                    msgObj.getString("points");

                                    // The amount dialog closes only on success; on failure it
                                    // stays open behind the error alert.
                                    if (dialog!=null) dialog.dismiss();

                                    new AlertDialog.Builder(DashboardActivity.this)
                                            .setTitle("Success")
                                            .setMessage("Withdrawal processed. Please note withdrawal sometimes may take one working day.")
                                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    // The balance is reloaded when the user closes the
                                                    // alert, whether the withdrawal succeeded or failed.
                                                    loadPoints();
                                                }
                                            }).setCancelable(true)
                                            .show();
                                } else {
                                    JSONArray msgs = jsonObject.getJSONArray("message");
                                    String errors = getString(R.string.error_in_withdrawl);

                                    for (int i = 0; i < msgs.length(); i++) {
                                        errors = errors + "\n\n" + (i + 1) + ". " + msgs.getString(i);
                                    }

                                    new AlertDialog.Builder(DashboardActivity.this)
                                            .setTitle("Error")
                                            .setMessage(errors)
                                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    loadPoints();
                                                }
                                            }).setCancelable(true)
                                            .show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(DashboardActivity.this, e.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(DashboardActivity.this, getString(R.string.error_in_details), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            });
            stringRequestPoints.setTag(this);
            requestQueue.add(stringRequestPoints);
        }
    }

    /**
     * Creation is followed by a resume, so this is where the first load happens; every return to
     * this screen reloads everything.
     */
    @Override
    protected void onResume() {
        super.onResume();

        loadData();
    }

    /**
     * Stops the shared queue's dispatchers, so requests still waiting are not run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    /**
     * Putting null for a key removes it from the preferences, so token, name and username are
     * cleared. The screen then finishes with a slide transition; nothing else is started here.
     */
    private void doLogOut() {
        SharedPreferences sharedPreferences = getSharedPreferences("MatkaUser.xml", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("token", null);
        editor.putString("name", null);
        editor.putString("username", null);

        editor.commit();
        editor.apply();

        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Back first closes an open drawer. Otherwise it asks for confirmation in a dialog that cannot
     * be dismissed by tapping outside. "Yes" finishes the activity and ends the process.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage("Do you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            DashboardActivity.this.finish();
                            System.exit(0);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Each item is tested with its own if, and an id matches at most one of them. Every path
     * closes the drawer and returns true, so the tapped item is shown as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_profile) {
            Intent intent = new Intent(DashboardActivity.this, ProfileActivity.class);
            startActivity(intent);
        }

        if (id == R.id.nav_biddingall) {
            Intent intent = new Intent(DashboardActivity.this, allBidHistoryActivity.class);
            intent.putExtra("type", "all");
            startActivity(intent);
        }

        if (id == R.id.nav_fundhistory) {
            Intent intent = new Intent(DashboardActivity.this, WithdrawalHistoryActivity.class);
            startActivity(intent);
        }

        if (id == R.id.nav_result) {
            Intent intent = new Intent(DashboardActivity.this, ResultActivity.class);
            startActivity(intent);
        }

        if (id == R.id.nav_help) {
            Intent intent = new Intent(DashboardActivity.this, HelpActivity.class);
            startActivity(intent);
        }

        if (id == R.id.nav_rates) {
            Intent intent = new Intent(DashboardActivity.this, RatesActivity.class);
            startActivity(intent);
        }

        if (id == R.id.nav_rules) {
            Intent intent = new Intent(DashboardActivity.this, RulesActivity.class);
            startActivity(intent);
        }

        // Before opening the amount dialog, the server is asked whether a withdrawal is already
        // pending. The reply "true" shows the pending notice and reloads the balance when closed;
        // any other reply opens the amount dialog.
        if (id==R.id.nav_withdraw) {

            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Processing...");
            progressDialog.show();

            SharedPreferences sharedPreferences = getSharedPreferences("MatkaUser.xml", MODE_PRIVATE);
            final String username = sharedPreferences.getString("username", "Invalid_name");
            String token = sharedPreferences.getString("token", "Invalid_token");

            stringRequestPoints = new StringRequest(Request.Method.GET, getString(R.string.api_url)+"/WithdrawlRequestChecking.php?username=" + username+"&token="+token,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            try {
                                if (response.equals("true")) {
                                    new AlertDialog.Builder(DashboardActivity.this)
                                            .setTitle("Withdrawal Pending")
                                            .setMessage("All withdrawal will be processed after 24 hours \n\n" +
                                                    "Before next day 5pm \n\n" +
                                                    "Withdrawal is not applicable on Sunday & Bank holiday .\n\n" +
                                                    "\t Thank You")
                                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    loadPoints();
                                                }
                                            }).setCancelable(true)
                                            .show();
                                } else {
                                    withdraw();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(DashboardActivity.this, e.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error only a toast is shown, and no amount dialog opens.
                    Toast.makeText(DashboardActivity.this, getString(R.string.error_in_details), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            });
            stringRequestPoints.setTag(this);
            requestQueue.add(stringRequestPoints);
        }

        // Sharing goes through the same chooser as shareApp.
        if (id == R.id.nav_share) {
            shareApp();
        }

        // Runs for every item, including the version entry, which only shows a label.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
