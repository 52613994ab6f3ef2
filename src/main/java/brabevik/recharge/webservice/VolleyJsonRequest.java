/*
 * Volley request that sends an optional JSON body. Instead of the raw body, it delivers the string
 * produced by VolleyCustomResponse.serialize, so the listeners in WebService can read back both
 * the HTTP status code and the payload.
 */
package brabevik.recharge.webservice;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONObject;

class VolleyJsonRequest extends JsonRequest<String>
{
    private final Response.Listener<String> mListener;
    private final String BOUNDARY = "content";

    public VolleyJsonRequest(int method, String url, Response.ErrorListener listener, Response.Listener<String> responseListener)
    {
        super(method, url, null, responseListener, listener);
        this.mListener = responseListener;

    }

    public VolleyJsonRequest(int method, String url, Response.ErrorListener listener, Response.Listener<String> responseListener, JSONObject object)
    {
        // The object must be non-null because toString is called on it; use the other constructor
        // for a request without a body.
        super(method, url, object.toString(), responseListener, listener);
        this.mListener = responseListener;

    }

    @Override
    protected Response<String> parseNetworkResponse(
            NetworkResponse response)
    {
        VolleyCustomResponse customResponse = null;
        try
        {
            // Any failure while wrapping or serialising is printed, and null is returned to Volley
            // instead of a Response.
            customResponse = new VolleyCustomResponse(response);
            return Response.success(customResponse.serialize(),
                    getCacheEntry());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;

    }

    @Override
    protected void deliverResponse(String response)
    {
        mListener.onResponse(response);
    }


}
