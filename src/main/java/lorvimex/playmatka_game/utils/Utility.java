/*
 * Static helpers for the game screens: reformatting a 24-hour time string, checking whether a time
 * of day has passed, mapping a game name and session to a short code, and checking connectivity.
 * None of them keep state between calls.
 */
package lorvimex.playmatka_game.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Utility {

    /**
     * Parses with HH:mm:ss and prints with hh:mm a, so "14:05:00" becomes "02:05 PM", with the
     * am/pm marker taken from the default locale.
     */
    public static String dateFormat(String time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat outputDateFormat = new SimpleDateFormat( "hh:mm a");
        // Stays "" when the input does not parse, for example "14:05" because it has no seconds.
        String result = "";
        try {
            result = outputDateFormat.format(dateFormat.parse(time));
        } catch (ParseException e) {

        }
        return result;
    }

    /**
     * Compares only the local time of day. Example: "10:30" is 37,800,000 ms after midnight. At
     * 11:00 local, now is 39,600,000 ms, so future = -1,800,000 and the result is true. Equal
     * times and unparseable input give false.
     */
    public static boolean isTimePassed(String time) {
        boolean timepassed = false;
        Date d = new Date();
        long l=d.getTime();
        // Milliseconds since local midnight.
        l=(l+TimeZone.getDefault().getOffset(l))%(24*3600*1000);


        // parse reads from the start and ignores trailing text, so "10:30:45" counts as 10:30.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        // Read as UTC, the time parses to its own milliseconds since midnight, as now is counted.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = format.parse(time);
            long t= date.getTime();
            // Lenient parsing can exceed one day: "25:00" gives 90,000,000 ms, and the modulo
            // brings it to 3,600,000, which is 01:00.
            t=t%(24*3600*1000);
            long future=t-l;

            if (future < 0) {
                timepassed = true;
            }

        } catch (ParseException e) {
            // Invalid date was entered
        }

        return timepassed;
    }

    /**
     * Matches gameName exactly and case-sensitively. A gameType of "open" selects the first group
     * of codes and any other value selects the second. For example, ("Kalyan", "open") gives "ko"
     * and ("Kalyan", "close") gives "kc". Unknown names fall back to "so" or "sc". A null gameType
     * throws NullPointerException.
     */
    public static String decideGame(String gameName, String gameType) {

        String game = "";
        if (gameType.equals("open")) {
            if (gameName.equals("Kalyan")) {

                game = "ko";

            } else if (gameName.equals("Mumbai")) {

                game = "mo";

            } else if (gameName.equals("Tara Mumbai Night")) {

                game = "mpo";

            } else if (gameName.equals("Tara Mumbai Day")) {

                game = "mmo";

            } else if (gameName.equals("Rajdhani Day")) {

                game = "mao";

            } else if (gameName.equals("Rajdhani Night")) {

                game = "mio";

            } else if (gameName.equals("Kuber")) {

                game = "kdo";

            } else if (gameName.equals("Time Night")) {

                game = "kno";

            } else if (gameName.equals("Milan Day")) {

                game = "mdo";

            } else if (gameName.equals("Milan Night")) {

                game = "mno";

            } else if (gameName.equals("Time")) {

                game = "to";

            } else if (gameName.equals("Gali")) {

                game = "go";

            } else if (gameName.equals("Desawar")) {

                game = "do";

            } else if (gameName.equals("Faridabad")) {

                game = "fo";

            } else if (gameName.equals("Gaziabad")) {

                game = "gao";

            } else {

                game = "so";

            }

        } else {
            if (gameName.equals("Kalyan")) {

                game = "kc";

            } else if (gameName.equals("Mumbai")) {

                game = "mc";

            } else if (gameName.equals("Tara Mumbai Night")) {

                game = "mpc";

            } else if (gameName.equals("Tara Mumbai Day")) {

                game = "mmc";

            } else if (gameName.equals("Rajdhani Day")) {

                game = "mac";

            } else if (gameName.equals("Rajdhani Night")) {

                game = "mic";

            } else if (gameName.equals("Kuber")) {

                game = "kdc";

            } else if (gameName.equals("Time Night")) {

                game = "knc";

            } else if (gameName.equals("Milan Day")) {

                game = "mdc";

            } else if (gameName.equals("Milan Night")) {

                game = "mnc";

            } else if (gameName.equals("Time")) {

                game = "tc";

            } else if (gameName.equals("Gali")) {

                game = "gc";

            } else if (gameName.equals("Desawar")) {

                game = "dc";

            } else if (gameName.equals("Faridabad")) {

                game = "fc";

            } else if (gameName.equals("Gaziabad")) {

                game = "gac";

            } else {

                game = "sc";

            }
        }
        return game;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when there is an active network that reports itself connected; the platform
        // requires the ACCESS_NETWORK_STATE permission for this query.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

}
