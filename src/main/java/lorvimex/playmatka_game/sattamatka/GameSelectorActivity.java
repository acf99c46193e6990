/*
 * Shows a two-column grid of game types for one game and session, taken from the game and type
 * extras. Utility.decideGame combines the two into a short code, which getGame turns into the
 * toolbar title and which GameTypesAdapter receives along with the game. loadData rebuilds the
 * list and notifies the adapter: an open session lists seven entries and any other session four. A
 * static gameselector field points at the live instance so other code can reach it, and it is
 * cleared on destroy.
 */
package lorvimex.playmatka_game.sattamatka;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

import lorvimex.playmatka_game.adapters.GameTypesAdapter;
import lorvimex.playmatka_game.datamodels.GameTypes;
import lorvimex.playmatka_game.utils.CustomActivityNoBg;
import lorvimex.playmatka_game.utils.Utility;

public class GameSelectorActivity extends CustomActivityNoBg {

    /**
     * Static handle to the current screen; onDestroy clears it only if it still points at this
     * instance, so a newer instance that has already replaced it is kept.
     */
    public static GameSelectorActivity gameselector = null;

    Toolbar toolbar = null;
    SwipeRefreshLayout swiper = null;
    RecyclerView recycler = null;
    RecyclerView.LayoutManager manager = null;
    ArrayList<GameTypes> games = null;
    RecyclerView.Adapter gameTypesAdapter = null;
    String game = null;
    String type = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_selector);
        gameselector = this;

        toolbar = findViewById(R.id.toolbar);
        swiper = findViewById(R.id.swiper);

        game = getIntent().getStringExtra("game");
        type = getIntent().getStringExtra("type");

        // An empty type falls back to open, which also turns on the open-only entries in loadData.
        if (type.isEmpty()) {  // Default case
            type = "open";
        }

        swiper.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Refreshing only stops the spinner, because the list is built locally and this
                // never rebuilds it.
                swiper.setRefreshing(false);
            }
        });

        // Must run after the default above, so an empty type is decided as open.
        String decidedGame = Utility.decideGame(game, type);

        games = new ArrayList<>();
        recycler = findViewById(R.id.recycler);
        manager = new GridLayoutManager(this, 2);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(manager);
        // loadData fills games after this adapter is set and then calls notifyDataSetChanged so
        // the grid shows the entries.
        gameTypesAdapter = new GameTypesAdapter(this, games, game, decidedGame);
        recycler.setAdapter(gameTypesAdapter);

        loadData();

        // getGame returns an empty string for any code it does not know, which leaves the title
        // blank.
        toolbar.setTitle(getGame(decidedGame));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_ab_back);
    }

    /*
        getGame
        This method will give the full name of game
    */
    private String getGame(String game) {

        // Codes match exactly and are case-sensitive; for example, mdc gives Milan Day Close,
        // while MDC falls through to the empty string.
        if (game.equals("ko")) {
            return "Kalyan Open";
        } else if (game.equals("kc")) {
            return "Kalyan Close";
        } else if (game.equals("to")) {
            return "Time Open";
        } else if (game.equals("tc")) {
            return "Time Close";
        } else if (game.equals("mdo")) {
            return "Milan Day Open";
        } else if (game.equals("mdc")) {
            return "Milan Day Close";
        } else if (game.equals("mno")) {
            return "Milan Night Open";
        } else if (game.equals("mnc")) {
            return "Milan Night Close";
        } else if (game.equals("mao")) {
            return "Rajdhani Day Open";
        } else if (game.equals("mac")) {
            return "Rajdhani Day Close";
        } else if (game.equals("mio")) {
            return "Rajdhani Night Open";
        } else if (game.equals("mic")) {
            return "Rajdhani Night Close";
        } else if (game.equals("mo")) {
            return "Mumbai Open";
        } else if (game.equals("mc")) {
            return "Mumbai Close";
        }
        return "";
    }

    private void loadData() {

        // Clearing first makes a repeat call rebuild the list instead of appending duplicates.
        games.clear();

        // Each entry passes a name, an icon, an ARGB color and an identifier string to the
        // adapter, and the order of adds is the order in the grid.
        games.add(new GameTypes("Single", R.drawable.ic_single_digit, 0xff8bc34a, "9.5"));
        // Only a type of exactly open adds Jodi here and the two Sangam entries below; close, for
        // example, gives Single, Single Patti, Double Patti and Tripple Patti.
        if (type.equals("open")) {
            // Only on Open Result
            games.add(new GameTypes("Jodi", R.drawable.ic_double_digit, 0xffffa000, "95"));
        }

        games.add(new GameTypes("Single Patti", R.drawable.ic_single_patti, 0xff607d8b, "140"));
        games.add(new GameTypes("Double Patti", R.drawable.ic_double_patti, 0xff03a9f4, "280"));
        games.add(new GameTypes("Tripple Patti", R.drawable.ic_tripple_patti, 0xff795548, "1000"));

        if (type.equals("open")) {
            // Only on Open Result
            games.add(new GameTypes("Half Sangam", R.drawable.half, 0xff707b7c, "1001"));
            games.add(new GameTypes("Full Sangam", R.drawable.full, 0xffb4beaa, "10000"));
        }
        gameTypesAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gameselector == this) gameselector = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.global_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            // The toolbar's up arrow acts like back and consumes the event.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_home:
                // Closes only this screen, then falls through to super like any item not handled
                // here.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
