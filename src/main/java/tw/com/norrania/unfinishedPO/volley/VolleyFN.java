/*
 * Wraps Volley so a screen can issue a GET for a JSON object and get the result through
 * DataCallback. fetchData builds the request and adds it to the queue returned by
 * NetworkController.getInstance(). Later a parsed response is logged and handed to onSuccess, and
 * a failure goes to onError.
 */
package tw.com.norrania.unfinishedPO.volley;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class VolleyFN {
    Context context ;
    Activity current_activity ;
    public interface DataCallback {
        void onSuccess(JSONObject jsonObject);
        void onError(VolleyError error);
    }
    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public VolleyFN(Context context){
    this.context = context ;
        current_activity = (Activity) context;
    }
    public void fetchData(final DataCallback callback, String url) {
        // Basic JSON Request
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url,
                null, // 這裡設為 null
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(VolleyLog.TAG, response.toString());
                        // Exceptions thrown inside the caller's onSuccess are caught and logged
                        // here, so they do not propagate into Volley.
                        try {
                            // Use the callback to pass the result
                            callback.onSuccess(response);
                        } catch (Exception e) {
                            Log.e(VolleyLog.TAG, e.getMessage(), e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 例外處理
                VolleyLog.d("Error: %s", error.getMessage());
                // onError runs without a try block, so an exception thrown from it is not caught
                // here.
                callback.onError(error);
            }

        });

        // Add to the request queue
        NetworkController.getInstance().addToRequestQueue(jsonObjReq);
    }

}
