/*
 * Posts a string body to a URL and returns the reply as a list of text lines. Every call clears
 * and refills one static list, so all callers get the same list object and a later call replaces
 * the contents an earlier caller was given. The list holds the body lines on HTTP 200, the status
 * message on any other code, or the exception text when the request fails.
 */
package lorvimex.playmatka_game.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class AllRequest {

    /**
     * Shared by every call; postRequest hands back this object itself.
     */
    static ArrayList responseMessage= new ArrayList();

    public static ArrayList postRequest(String urlCall, String param) {


        URL url;
        try {
            // Cleared first so lines from the previous call do not mix into this result.
            responseMessage.clear();

            url = new URL(urlCall);


            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(30000);
            connection.setConnectTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(param);
            writer.flush();
            writer.close();
            os.close();

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {

                // Lines are stored without their line terminators; an empty 200 body leaves the
                // list empty.
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    responseMessage.add(line);
                }
                br.close();
                connection.disconnect();
            } else {
                responseMessage.add(connection.getResponseMessage());
                connection.disconnect();
            }

        } catch (Exception e) {
            // Any failure, such as a malformed URL, a timeout or an I/O error, becomes one entry
            // holding the exception text, so callers see it as an ordinary line.
            responseMessage.add(e.toString());
            return responseMessage;
        }
        return responseMessage;
    }

    ArrayList getRequest() {
        return null;
    }
}
