package lorvimex.playmatka_game.sattamatka;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lorvimex.playmatka_game.utils.AllRequest;
import stub.BackendStub;

/** Runs each test against a fresh stub backend, with helpers to wait for its answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendStub backend;
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();

    static {
        // The stub's log stands in for the SMS gateway: the codes that it sends are read there.
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                out.write(b);
                log.write(b);
            }
        }, true));
    }

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStub(BackendStub.PORT);
    }

    /**
     * Lets the requests and tasks that the test left under way end inside it, before and after the
     * stub stops: their callbacks would otherwise reach the main looper while the next test is set up.
     */
    @After
    public void stopBackend() throws Exception {
        settle();
        backend.stop();
        settle();
    }

    protected static void settle() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (busy() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Whether the main looper has work due, or a Volley dispatcher or AsyncTask of the app is at work. */
    private static boolean busy() throws Exception {
        if (!shadowOf(Looper.getMainLooper()).isIdle() || holdsWork(AsyncTask.SERIAL_EXECUTOR)) return true;
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (!thread.getKey().getClass().getName().startsWith("com.android.volley.")) continue;
            // An idle dispatcher waits on its empty queue; one that sends a request runs Volley's toolbox.
            if (thread.getKey().getState() != Thread.State.WAITING || holdsWork(thread.getKey())) return true;
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.android.volley.toolbox.")) return true;
            }
        }
        return false;
    }

    /** Whether one of the object's own fields holds a running task or a queue that isn't empty. */
    private static boolean holdsWork(Object owner) throws IllegalAccessException {
        for (Field field : owner.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            Object value = field.get(owner);
            if (value instanceof Runnable || value instanceof Collection && !((Collection<?>) value).isEmpty()) return true;
        }
        return false;
    }

    /** Volley's live network dispatchers: four for each queue that runs. */
    protected static long networkDispatchers() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getClass().getName().equals("com.android.volley.NetworkDispatcher")).count();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until done holds, as the stub's answers arrive. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The clock moves on too, so that lists lay out their rows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The last code that the stub sent to this mobile. */
    protected static String otpFor(String mobile) {
        Matcher m = Pattern.compile("OTP for " + mobile + " is (\\d+)").matcher(log.toString());
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sends a code to the mobile on the OTP screen and types what the stub sent. */
    protected static void verifyOtp(OtpActivity otp, String mobile) {
        click(otp, R.id.btn_send);
        waitFor(() -> app().getString(R.string.otp_sent).equals(ShadowToast.getTextOfLatestToast()));
        type(otp, R.id.edt_otp, otpFor(mobile));
        click(otp, R.id.btn_verify);
        waitFor(otp::isFinishing);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the stub as the app does, and answers its first line. */
    protected static String call(String path, String params) {
        return AllRequest.postRequest(app().getString(R.string.api_url) + path, params).get(0).toString();
    }

    /** Stores a session that /login.php made, as LoginActivity does. */
    protected static String logIn(String username, String password) throws Exception {
        JSONObject message = new JSONObject(call("/login.php", "username=" + username + "&password=" + password)).getJSONObject("message");
        app().getSharedPreferences("MatkaUser.xml", 0).edit().putString("token", message.getString("token"))
                .putString("username", message.getString("username")).putString("name", message.getString("name")).commit();
        return "username=" + username + "&token=" + message.getString("token");
    }

    /** Waits for a shown dialog whose message holds text. */
    protected static Dialog dialogSaying(String text) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView message = dialog.findViewById(android.R.id.message);
                if (dialog.isShowing() && message != null && message.getText().toString().contains(text)) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Presses a button of a framework or support AlertDialog. */
    protected static void press(Dialog dialog, int which) {
        (dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Everything that the stub has logged. */
    protected static String log() {
        return log.toString();
    }

    /** Starts the activity that the app asked for last, as the system would. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return launch(type, intent);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    /**
     * Shows the window before onResume sends its requests, so that the toolbar's menu is made
     * before the stub's answers arrive, as a device's network is slower than its first frame.
     */
    protected static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create().start().postCreate(null).visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller.resume().postResume();
    }

    /** Clicks a view of the row at position in a list. */
    protected static void clickRow(RecyclerView list, int position, int id) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }}
