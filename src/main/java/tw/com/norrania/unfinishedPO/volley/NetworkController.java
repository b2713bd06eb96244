/*
 * Keeps the running Application in a static field from onCreate so getInstance can hand it out
 * anywhere, and builds one Volley request queue on the first addToRequestQueue.
 */
package tw.com.norrania.unfinishedPO.volley;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: one instance, holding the one request queue that VolleyFN sends through.
 */
public class NetworkController extends Application {
    private static NetworkController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized NetworkController getInstance() {
        // Returns null if called before the application's onCreate.
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // The queue is created lazily with the application context and then reused for every
        // request.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(request);
    }
}
