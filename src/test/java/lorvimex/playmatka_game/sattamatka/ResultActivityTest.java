/*
 * Checks the results screen and the drawer's text screens. The stub's four results load with
 * Kalyan first. Tapping the last row leaves the list showing. A stub restarted with an empty
 * results array shows the no-data text instead of the list. Help, Rates and Rules each show their
 * string resource, and the result item opens ResultActivity.
 */
package lorvimex.playmatka_game.sattamatka;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.NavigationView;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

import stub.BackendStub;

public class ResultActivityTest extends AppTest {

    @Test
    public void resultTileListsResults() throws Exception {
        logIn("player1", "secret1");
        DashboardActivity dashboard = launch(DashboardActivity.class, null);
        // The result tile is clicked only once the dashboard's container is visible.
        waitFor(() -> dashboard.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        dashboard.findViewById(R.id.result).performClick();

        ResultActivity results = next(ResultActivity.class);
        waitFor(() -> results.results.size() == 4);
        assertEquals("Kalyan", results.results.get(0).getGameName());
        assertEquals("137", results.results.get(0).getOpenDigit());
        // Row 3 is the last of the four results.
        clickRow(results.recycler, 3, 0);
        assertEquals(View.GONE, results.no_data.getVisibility());
    }

    @Test
    public void noResultsShowsNoData() throws Exception {
        // The running stub is stopped, its JSON data is read, "results" is replaced by an empty
        // array, and a new stub is started on the same port. The new stub is stored in the shared
        // backend field.
        backend.stop();
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/backend.json")), "UTF-8"));
        backend = new BackendStub(BackendStub.PORT, data.put("results", new JSONArray()).toString());

        ResultActivity results = launch(ResultActivity.class, null);
        waitFor(() -> results.no_data.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.recycler.getVisibility());
    }

    @Test
    public void drawerOpensHelpRatesAndRules() throws Exception {
        logIn("player1", "secret1");
        DashboardActivity dashboard = launch(DashboardActivity.class, null);
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        // Each pair is a menu id and the string expected in R.id.text. The screens array lines up
        // with these pairs by index.
        int[][] items = {{R.id.nav_help, R.string.help_text}, {R.id.nav_rates, R.string.rates_text}, {R.id.nav_rules, R.string.rules_text}};
        Class<?>[] screens = {HelpActivity.class, RatesActivity.class, RulesActivity.class};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i][0], 0);
            // asSubclass throws ClassCastException for a class outside HelpActivity, so all three
            // screens are HelpActivity or its subclasses sharing the text view.
            HelpActivity screen = (HelpActivity) next(screens[i].asSubclass(HelpActivity.class));
            assertEquals(app().getString(items[i][1]), text(screen, R.id.text));
        }
        nav.getMenu().performIdentifierAction(R.id.nav_result, 0);
        next(ResultActivity.class);
    }
}
