/*
 * Starts a new BackendStub on its fixed port before each test and stops it after. postRequest
 * returns a list with three shapes: the response lines for a known path, a single "Not Found"
 * entry for an unknown one, and the exception's text for a URL that cannot be built.
 */
package lorvimex.playmatka_game.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class AllRequestTest {

    private BackendStub backend;

    @Before
    public void start() throws Exception {
        backend = new BackendStub(BackendStub.PORT);
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void threeOutcomes() {
        String api = "http://127.0.0.1:" + BackendStub.PORT;
        ArrayList lines = AllRequest.postRequest(api + "/ActiveVersion.php", "api_key=x");
        assertEquals(1, lines.size());
        assertTrue(lines.get(0).toString().contains("\"v_number\":\"6\""));

        // "[Not Found]" is the list's toString, so the list holds one element, "Not Found".
        assertEquals("[Not Found]", AllRequest.postRequest(api + "/missing.php", "").toString());

        String failed = AllRequest.postRequest("no-such-scheme://x", "").get(0).toString();
        // Throwable.toString begins with the exception's class name, so the first element names
        // MalformedURLException.
        assertTrue(failed, failed.startsWith("java.net.MalformedURLException"));
    }
}
