package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stands in for the app's PHP backend, which can't be had here: every call that the app makes to
 * getString(R.string.api_url) + "/name.php", answered from state in memory that is seeded at each
 * start from stubs/server/backend.json. It listens on 127.0.0.1. Start it alone with
 * {@code mvn -q test-compile exec:java -Dexec.mainClass=stub.BackendStub -Dexec.classpathScope=test}.
 */
public class BackendStub {

    public static final int PORT = 8089;
    private static final DateTimeFormatter WHEN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PAGE = 10;

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Random random = new Random();

    public BackendStub(int port) throws IOException, JSONException {
        this(port, new String(Files.readAllBytes(Paths.get("stubs/server/backend.json")), StandardCharsets.UTF_8));
    }

    /** Seeds the state from data, a text of backend.json's form. */
    public BackendStub(int port, String data) throws IOException, JSONException {
        this.data = new JSONObject(data);
        for (JSONObject user : list(this.data.getJSONArray("users"))) {
            user.put("history", new JSONArray());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        new BackendStub(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("Stub backend listening on http://127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        try (InputStream in = exchange.getRequestBody()) {
            parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
        }
        String path = exchange.getRequestURI().getPath();
        String answer;
        try {
            answer = answer(path.substring(path.lastIndexOf('/') + 1), p);
        } catch (Exception e) {
            answer = failure(e.toString());
        }
        int status = answer == null ? 404 : 200;
        answer = answer == null ? "Not found" : answer;
        System.out.println("stub: " + exchange.getRequestMethod() + " " + path + " " + p + " -> " + answer);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String call, Map<String, String> p) throws JSONException {
        switch (call) {
            case "login.php":
                return login(p);
            case "allgames.php":
                return ok(allGames());
            case "results.php":
                return ok(results());
            case "mobile.php":
                return data.getString("mobile");
            case "whatsapp.php":
                return data.getString("whatsapp");
            case "ActiveNotification.php":
                return new JSONObject().put("notification_text", data.getString("notification_text")).toString();
            case "ActiveVersion.php":
                return data.getJSONObject("version").toString();
            case "UpdateUserVersion.php":
                JSONObject versioned = byName(p.get("username"));
                if (versioned != null) versioned.put("version", p.get("version"));
                return "ok";
            case "fcmtoken.php":
                JSONObject owner = byName(sessions.get(p.get("st")));
                if (owner == null) return "invalid";
                owner.put("fcm", p.get("ft"));
                return "ok";
            case "sendotp.php":
                return sendOtp(p.get("mobile"));
            case "verifyotp.php":
                return verifyOtp(p.get("mobile"), p.get("otp"));
            case "reset.php":
                JSONObject resetting = byMobile(p.get("secretm"));
                if (resetting == null || !resetting.optBoolean("verified")) return "Mobile is not verified.";
                resetting.put("password", p.get("secretp"));
                resetting.remove("verified");
                return "success";
        }
        if (!call.matches("(points|details|update_personal|update_banking|bid|withdrawl|WithdrawlRequestChecking"
                + "|WithdrawalHistory|allhistory|bidhistory)\\.php")) {
            return null;
        }
        JSONObject user = byName(sessions.get(p.get("token")));
        if (user == null || !user.getString("username").equals(p.get("username"))) {
            return failure("Invalid session. Please log in again.");
        }
        switch (call) {
            case "points.php":
                return ok(new JSONObject().put("points", user.getInt("points"))
                        .put("mobile", user.getString("mobile")).put("validated", user.getInt("validated")));
            case "details.php":
                return ok(new JSONObject().put("name", user.getString("name")).put("email", user.getString("email"))
                        .put("mobile", user.getString("mobile")).put("location", user.getString("location"))
                        .put("bank", user.getString("bank")).put("branch", user.getString("branch"))
                        .put("accountno", user.getString("account")).put("ifsc", user.getString("ifsc")));
            case "update_personal.php":
                user.put("location", p.get("location")).put("mobile", p.get("mobile")).put("email", p.get("email"));
                return ok(null);
            case "update_banking.php":
                user.put("name", p.get("name")).put("bank", p.get("bank")).put("account", p.get("account")).put("ifsc", p.get("ifsc"));
                return ok(null);
            case "bid.php":
                return bid(user, p);
            case "withdrawl.php":
                return withdraw(user, Integer.parseInt(p.get("amount")));
            case "WithdrawlRequestChecking.php":
                for (JSONObject row : list(user.getJSONArray("history"))) {
                    if (row.getString("kind").equals("withdrawal") && row.getString("when").startsWith(LocalDate.now().toString())) {
                        return "true";
                    }
                }
                return "false";
            case "WithdrawalHistory.php":
                return history(user, "withdrawal", "all", p.get("start"));
            case "allhistory.php":
                return history(user, null, p.get("time"), p.get("start"));
            default:
                return history(user, "bid", p.get("time"), p.get("start"));
        }
    }

    private String login(Map<String, String> p) throws JSONException {
        JSONObject user = byName(p.get("username"));
        if (user == null || !user.getString("password").equals(p.get("password"))) {
            return failure("Invalid username or password.");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.getString("username"));
        return ok(new JSONObject().put("token", token).put("name", user.getString("name")).put("username", user.getString("username")));
    }

    private JSONArray allGames() throws JSONException {
        JSONArray games = new JSONArray();
        for (JSONObject game : list(data.getJSONArray("games"))) {
            JSONObject digits = new JSONObject().put("open", "***").put("jodi", "**").put("close", "***");
            for (JSONObject result : list(data.getJSONArray("results"))) {
                if (result.getInt("day") == 0 && result.getString("gamename").equals(game.getString("gamename"))) {
                    digits.put("open", result.getString("open")).put("jodi", result.getString("jodi")).put("close", result.getString("close"));
                }
            }
            games.put(new JSONObject().put("gamename", game.getString("gamename")).put("gametype", game.getInt("gametype"))
                    .put("gamedata", new JSONObject().put("open", session(game, "open")).put("close", session(game, "close")))
                    .put("digits", digits));
        }
        return games;
    }

    private static JSONObject session(JSONObject game, String side) throws JSONException {
        long left = LocalTime.now().until(LocalTime.parse(game.getString(side)), ChronoUnit.SECONDS);
        return new JSONObject().put("game", game.getString("gamename") + " " + side).put("time", game.getString(side))
                .put("expiresin", Math.max(left, 0)).put("active", left > 0 ? "true" : "false");
    }

    private JSONArray results() throws JSONException {
        List<JSONObject> rows = list(data.getJSONArray("results"));
        rows.sort((a, b) -> a.optInt("day") - b.optInt("day"));
        JSONArray answer = new JSONArray();
        for (JSONObject result : rows) {
            JSONObject game = game(result.getString("gamename"));
            answer.put(new JSONObject().put("date", LocalDate.now().minusDays(result.getInt("day")).toString())
                    .put("gamename", result.getString("gamename"))
                    .put("open_time", game.getString("open")).put("close_time", game.getString("close"))
                    .put("open", result.getString("open")).put("jodi", result.getString("jodi")).put("close", result.getString("close")));
        }
        return answer;
    }

    private String sendOtp(String mobile) throws JSONException {
        if (byMobile(mobile) == null) return failure("This mobile number is not registered.");
        String code = String.format("%04d", random.nextInt(10000));
        otps.put(mobile, code);
        System.out.println("stub: OTP for " + mobile + " is " + code);
        return ok(null);
    }

    private String verifyOtp(String mobile, String otp) throws JSONException {
        JSONObject user = byMobile(mobile);
        if (user == null || otp == null || !otp.equals(otps.get(mobile))) return failure("Invalid OTP.");
        otps.remove(mobile);
        user.put("validated", 1).put("verified", true);
        return ok(null);
    }

    private String bid(JSONObject user, Map<String, String> p) throws JSONException {
        JSONArray bids = new JSONArray(p.get("bids"));
        JSONObject game = game(p.get("game"));
        String code = p.get("gamename");
        String side = code.endsWith("o") ? "open" : "close";
        if (bids.length() == 0) return failure("No bids placed.");
        if (game == null) return failure("Unknown game.");
        // A jodi (identifier 95) runs till the close session's time, whichever session's code it carries.
        String timedBy = "95".equals(p.get("identifier")) ? "close" : side;
        if (!LocalTime.now().isBefore(LocalTime.parse(game.getString(timedBy)))) return failure("Bidding closed for this session.");
        int total = 0;
        for (JSONObject b : list(bids)) {
            int points = Integer.parseInt(b.getString("points"));
            if (points <= 0) return failure("Points must be above zero.");
            total += points;
        }
        if (total > user.getInt("points")) return failure("Insufficient balance.");
        for (JSONObject b : list(bids)) {
            int points = Integer.parseInt(b.getString("points"));
            String digits = b.getString("digit") + (b.optString("digit2").isEmpty() ? "" : "-" + b.getString("digit2"));
            record(user, "bid", p.get("game") + " " + side + " " + type(p.get("identifier")) + " <b>" + digits + "</b>", -points);
        }
        return ok(new JSONObject().put("points", user.getInt("points")));
    }

    private String withdraw(JSONObject user, int amount) throws JSONException {
        if (amount > user.getInt("points")) return failure("Insufficient balance.");
        record(user, "withdrawal", "Withdrawal requested", -amount);
        return ok(new JSONObject().put("points", user.getInt("points")));
    }

    private static void record(JSONObject user, String kind, String particulars, int change) throws JSONException {
        int balance = user.getInt("points") + change;
        user.put("points", balance);
        user.getJSONArray("history").put(new JSONObject().put("kind", kind).put("particulars", particulars)
                .put("amnt", Math.abs(change)).put("balance", balance).put("when", LocalDateTime.now().format(WHEN)));
    }

    private static String history(JSONObject user, String kind, String time, String start) throws JSONException {
        List<JSONObject> rows = list(user.getJSONArray("history"));
        JSONArray page = new JSONArray();
        String day = "today".equals(time) ? LocalDate.now().toString() : "yesterday".equals(time) ? LocalDate.now().minusDays(1).toString() : "";
        int skip = start == null ? 0 : Integer.parseInt(start);
        for (int i = rows.size() - 1; i >= 0 && page.length() < PAGE; i--) {
            JSONObject row = rows.get(i);
            if ((kind == null || row.getString("kind").equals(kind)) && row.getString("when").startsWith(day) && skip-- <= 0) {
                page.put(row);
            }
        }
        return ok(new JSONObject().put("history", page));
    }

    private static String type(String identifier) {
        switch (identifier) {
            case "9.5": return "Single";
            case "95": return "Jodi";
            case "140": return "Single Patti";
            case "280": return "Double Patti";
            case "1000": return "Tripple Patti";
            case "1001": return "Half Sangam";
            case "10000": return "Full Sangam";
            default: return identifier;
        }
    }

    private JSONObject byName(String username) throws JSONException {
        return find("users", "username", username);
    }

    private JSONObject byMobile(String mobile) throws JSONException {
        return find("users", "mobile", mobile);
    }

    private JSONObject game(String name) throws JSONException {
        return find("games", "gamename", name);
    }

    private JSONObject find(String table, String key, String value) throws JSONException {
        for (JSONObject row : list(data.getJSONArray(table))) {
            if (row.getString(key).equals(value)) return row;
        }
        return null;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) rows.add(array.getJSONObject(i));
        return rows;
    }

    private static String ok(Object message) throws JSONException {
        JSONObject answer = new JSONObject().put("success", true);
        return (message == null ? answer : answer.put("message", message)).toString();
    }

    private static String failure(String reason) {
        return "{\"success\":false,\"message\":[" + JSONObject.quote(reason) + "]}";
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
