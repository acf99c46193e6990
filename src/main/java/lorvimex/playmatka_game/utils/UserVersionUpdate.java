/*
 * Reports the app version and username to the server's UpdateUserVersion.php with a GET query. One
 * Volley queue is created per instance and reused by every update call. Responses and errors are
 * only logged, so callers get no result back.
 */
package lorvimex.playmatka_game.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import lorvimex.playmatka_game.sattamatka.R;

public class UserVersionUpdate {
    Context context;
    RequestQueue requestQueue;
    StringRequest stringRequestUpdateUserVersion;
    public  UserVersionUpdate(Context context){
        this.context=context;
        // Created once here, so repeated update calls share this queue.
        requestQueue= Volley.newRequestQueue(context);
    }
    public void update(String version, String username){
        try {
            // Uri.encode escapes both values so spaces or & cannot break the query; for example
            // the username "a b" is sent as "a%20b".
            stringRequestUpdateUserVersion =new StringRequest(Request.Method.GET, context.getString(R.string.api_url) + "/UpdateUserVersion.php?version=" + Uri.encode(version) + "&username=" + Uri.encode(username), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("Version update ----", response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("Response message----", error.toString());
                }
            });

            requestQueue.add(stringRequestUpdateUserVersion);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
