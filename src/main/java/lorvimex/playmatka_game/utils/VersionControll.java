/*
 * Checks the server's active version in the background and offers a store update when it is above
 * 2. doInBackground posts the stored token as an encoded query body to ActiveVersion.php through
 * AllRequest. onPostExecute then parses the joined reply on the UI thread and, when needed, shows
 * a dialog that cannot be dismissed by tapping outside. The context must be able to show dialogs
 * and start activities. Any parse or format problem is only logged.
 */
package lorvimex.playmatka_game.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import lorvimex.playmatka_game.sattamatka.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionControll extends AsyncTask<String, Void, String> {
    public String Message = "";
    JSONObject versionObject;
    Context context;
    String api_key;

    public VersionControll(Context context) {
        this.context = context;
        SharedPreferences preferences = context.getSharedPreferences("MatkaUser.xml", Context.MODE_PRIVATE);
        // Uses "not" as the token when none is stored.
        api_key = preferences.getString("token", "not");
    }

    @Override
    protected String doInBackground(String... strings) {
        String url = context.getString(R.string.api_url) + "/ActiveVersion.php";
        String param = selectVersion(api_key);

        // The line list is turned into one string in list form: a one-line reply {"v_number":"3"}
        // becomes [{"v_number":"3"}], which onPostExecute reads as a JSON array holding one
        // object.
        return AllRequest.postRequest(url, param).toString();
    }

    @Override
    protected void onPostExecute(String s) {
        try {
            // Error text from AllRequest is not JSON, so it throws here and no dialog appears.
            JSONArray jsonArray = new JSONArray(s);
            versionObject = jsonArray.getJSONObject(0);
            // v_number arrives as a string: "2.1" shows the dialog, "2" does not, and non-numeric
            // text throws and is logged.
            double v = Double.parseDouble(versionObject.getString("v_number"));
            if (v > 2) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setMessage("New version of app is available on playstore!")
                        .setCancelable(false)
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton("UPDATE NOW", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final String appPackageName = context.getPackageName();

                                try {
                                    // The store id comes from the reply's "url" field. If no app
                                    // handles market: links, the web fallback uses this app's own
                                    // package name instead. A missing "url" key opens nothing.
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + versionObject.getString("url"))));
                                } catch (ActivityNotFoundException anfe) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                AlertDialog alert = alertDialog.create();
                alert.show();
            }

        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
        super.onPostExecute(s);
    }

    /**
     * Produces an encoded query such as "api_key=a%20b" for the token "a b", which is then used as
     * the POST body.
     */
    public String selectVersion(String api_key) {
        return new Uri.Builder()
                .appendQueryParameter("api_key", api_key)
                .build().getEncodedQuery();
    }
}
