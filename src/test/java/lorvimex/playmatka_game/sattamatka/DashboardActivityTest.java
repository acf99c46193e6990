package lorvimex.playmatka_game.sattamatka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

public class DashboardActivityTest extends AppTest {

    @Test
    public void homeShowsGamesAndBalance() throws Exception {
        logIn("player1", "secret1");
        final DashboardActivity dashboard = launch(DashboardActivity.class, null);
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        assertNotNull(nav.getMenu().findItem(R.id.nav_withdraw));
        waitFor(() -> dashboard.recycler.getAdapter().getItemCount() == 2 && "5000".equals(dashboard.points.getTitle().toString()));
        assertEquals(2, ((RecyclerView) dashboard.findViewById(R.id.recycler2)).getAdapter().getItemCount());
    }
}
