/*
 * Fetches the active notification with a Volley GET and shows its notification_text in the
 * offer_notification TextView of the calling activity. The constructor reads the stored token from
 * the MatkaUser.xml preferences. getNotification sends the request on a fresh queue and returns at
 * once, so the text appears later through the response callback. The context must be an
 * AppCompatActivity whose layout contains offer_notification.
 */
package lorvimex.playmatka_game.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import lorvimex.playmatka_game.sattamatka.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNotification {
    Context context;
    public String Message="";
    String api_key;
    public GetNotification(Context context) {
        this.context=context;
        SharedPreferences preferences=context.getSharedPreferences("MatkaUser.xml",Context.MODE_PRIVATE);
        // Falls back to "not" when no token has been saved.
        api_key=preferences.getString("token","not");
    }

    public String getNotification(){

        String url = context.getString(R.string.api_url)+"/ActiveNotification.php";
        StringRequest stringRequest=new StringRequest(Request.Method.GET,url , new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The cast requires the context to be an AppCompatActivity; the view is looked up
                // when the response arrives, not when the request is sent.
                TextView tx=((AppCompatActivity)context).findViewById(R.id.offer_notification);


                    Message=response;
                    Log.d("sadfsdfsdfsd",Message);
                    if(Message!=null) {
                        try {
                            // A reply that is not a JSON object, or has no notification_text key,
                            // throws JSONException; it is printed and the TextView keeps its old
                            // text.
                            JSONObject jsonObject = new JSONObject(response);

                            tx.setText(jsonObject.getString("notification_text"));
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error---", error+"");
                // Network and HTTP errors both end here, with a short toast on the given context.
                Toast.makeText(context, "Error to read sms api", Toast.LENGTH_SHORT).show();

            }
        });
        // Tagging with this instance lets the request be cancelled by that tag.
        stringRequest.setTag(this);
        // A new queue is created on every call, and stopped once its one request has finished.
        final RequestQueue requestQueue= Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.stop();
            }
        });
        requestQueue.add(stringRequest);
        Log.d("sds----",Message);
        // Returned before the response arrives, so this is "" on the first call or the body from
        // an earlier finished request.
        return Message;
    }
}
