/*
 * A Volley request whose result is the raw response body as bytes, with a cache entry built from
 * the response headers. Form parameters come from the map passed in, and the bytes go to the
 * listener.
 */
package tw.com.norrania.unfinishedPO.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * A request whose answer is the response body's bytes, as sent (the update file's download).
 */
public class volleyConnection extends Request<byte[]> {
    private final Response.Listener<byte[]> mListener;
    private final Map<String, String> mParams;

    public volleyConnection(int method, String url, Response.Listener<byte[]> listener,
                            Response.ErrorListener errorListener, Map<String, String> params) {
        super(method, url, errorListener);
        mListener = listener;
        mParams = params;
    }

    /**
     * Volley encodes this map as the body of POST and PUT requests; it has no effect on GET.
     */
    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The body bytes are passed on untouched; the cache entry lets Volley's cache serve repeat
        // requests.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }
}
