/*
 * Wraps Volley so screens can fire GET, POST, plain JSON-object and multipart requests and get the
 * outcome through one RequestListener pair carrying a tag, a status code and a body. Each public
 * method can show the shared progress dialog. It then builds a request whose listeners first hide
 * that dialog and then route the outcome to onSuccessResponse or onErrorResponse, turns caching
 * off, sets a retry policy and queues the request through BrabevikApplication. The header map set
 * by the GET and POST overloads is read later, when Volley asks the request for its headers.
 * Failures that carry no HTTP reply are reported with code 204.
 */
package brabevik.recharge.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brabevik.recharge.R;
import brabevik.recharge.app.BrabevikApplication;

public class WebService implements WebserviceConstants
{
    private static final String TAG = "WebService";
    /**
     * Static, so one dialog serves every instance and request. Showing a new one dismisses the
     * previous one, and the first callback of any request hides it even while other requests are
     * still pending.
     */
    private static ProgressDialog pDialog;
    /**
     * Per instance, and read by getHeaders when Volley sends the request rather than captured when
     * it is built. Replacing it on the same instance before a queued request goes out changes that
     * request's headers. Null means the form-encoded default.
     */
    private Map<String, String> header;

    /**
     * Every call builds a new instance, so header starts out null each time; only pDialog is
     * shared between instances.
     */
    public static synchronized WebService getInstance(Context context)
    {
        return new WebService(context);
    }

    private WebService(Context context)
    {
    }

    /* Initiates the Http request with type-GET*/
    public void doRequestwithGET(Context context, String TAG, String url, JSONObject jobject, final RequestListener listener, boolean showDialog)
    {
        // This overload leaves header as it is, so on a fresh instance the default Content-Type
        // header is sent, and the request carries no body.
        volleyJsonRequest(context, TAG, Request.Method.GET, url, jobject, listener, showDialog);
    }

    public void doRequestwithGET(Context context, String TAG, String url, Map<String, String> header, final RequestListener listener, boolean showDialog)
    {
        // Replaces the instance header map before queuing, so the request sends exactly these
        // headers. Passing null falls back to the form-encoded Content-Type.
        this.header = header;
        volleyJsonRequest(context, TAG, Request.Method.GET, url, null, listener, showDialog);
    }

    /* Initiates the Http request with type-POST*/
    public void doRequestwithPOST(Context context, String TAG, String url, JSONObject jobject, Map<String, String> header, final RequestListener listener, boolean showDialog)
    {
        // jobject is sent as the request body through VolleyJsonRequest. The header map replaces
        // the defaults entirely, so a caller that needs a Content-Type must include it.
        this.header = header;
        volleyJsonRequestPost(context, TAG, Request.Method.POST, url, jobject, listener, showDialog);
    }

    /**
     * Uses Volley's own JsonObjectRequest. The listener therefore receives the plain JSON text
     * with code 0, never the serialized status wrapper, and the header map is not consulted.
     */
    public void doObjectRequest(Context context, String url, String TAG, JSONObject object, final RequestListener listener, boolean showDialog)
    {
        try
        {
            final RequestListener responseListener = listener;
            if (showDialog)
            {
                showpDialog(context);
            }
            Log.e("Webservice : TAG", TAG);
            Log.e("Webservice : URL", url);
            // Without an explicit method, this constructor sends POST when object is non-null and
            // GET when it is null.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(url, object,
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            hidepDialog();
                            try
                            {
                                if (responseListener != null)
                                    responseListener.onSuccessResponse(TAG, 0, response.toString());
                            }
                            catch (JsonSyntaxException ex)
                            {
                                // Reached only when the listener itself throws Gson's
                                // JsonSyntaxException while handling the body; it is then called
                                // again with the empty JSON array string "[]".
                                try
                                {
                                    responseListener.onSuccessResponse(TAG, 0, new JSONArray("[]").toString());
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    hidepDialog();
                    NetworkResponse response = error.networkResponse;
                    if (responseListener != null)
                    {
                        // When there is no HTTP reply, for example with no connection,
                        // error.networkResponse is null and reading statusCode throws, so the
                        // listener gets "204" instead. The code argument stays 0, and the status
                        // travels as the message string.
                        try
                        {
                            responseListener.onErrorResponse(TAG, 0, Integer.toString(response.statusCode));
                        }
                        catch (Exception e)
                        {
                            responseListener.onErrorResponse(TAG, 0, Integer.toString(204));
                            e.printStackTrace();
                        }

                    }
                }
            });

            jsonRequest.setShouldCache(false);
            // The first attempt waits 30 s. With Volley's default of one retry and a backoff
            // multiplier of 1, the timeout grows by its own value, so the retry waits 60 s before
            // the error listener runs.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            BrabevikApplication.getInstance().addToRequestQueue(jsonRequest, TAG);
        }
        catch (IllegalStateException e)
        {
            // An IllegalStateException while building or queuing is only logged. The listener is
            // not called, and a dialog shown above stays open.
            Log.v(WebService.TAG, e.toString());
        }
    }

    /* Initiates the Multipart request with multiple file-POST*/
    public void doMultipartObjectRequestWithPOST(Context context, String TAG, String url, String fileName, List<File> files, HashMap<String, String> param, final RequestListener listener, boolean showDialog)
    {
        // A single String file name selects the private overload further down, which passes it
        // straight to MultiPartEntityRequest and has no blank-body check.
        volleyMultipartEntityRequest(context, TAG, url, param, fileName, files, listener, showDialog);


    }

    //No photos attached to this request (text only  )
    public void doMultipartObjectRequestWithPOST(Context context, String TAG, String URL, HashMap<String, String> param, final RequestListener listener, boolean showDialog)
    {
        // Passing an empty list rather than a String picks the list overload, so text-only posts
        // get the blank-body check; files is passed as null.
        volleyMultipartEntityRequest(context, TAG, URL, param, new ArrayList<String>(), null, listener, showDialog);

    }

    /* Initiates the Multipart request-POST*/

    public void doMultipartObjectRequestWithPOST(Context context, String TAG, String URL, List<String> fileNames, List<File> files, HashMap<String, String> param, final RequestListener listener, boolean showDialog)
    {
        volleyMultipartEntityRequest(context, TAG, URL, param, fileNames, files, listener, showDialog);

    }


    /**
     * Success here is status 200 only, whereas the JSON paths also accept 201.
     */
    private void volleyMultipartEntityRequest(final Context context, final String tag, final String uri, final HashMap<String, String> params, List<String> filenames, List<File> fileParams, final RequestListener listener, boolean showDialog)
    {
        if (showDialog)
        {
            showpDialog(context);
        }
        MultiPartEntityRequest smr = new MultiPartEntityRequest(uri, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                hidepDialog();
                Log.e(TAG, "Error:" + error.networkResponse);
                NetworkResponse response = error.networkResponse;
                if (listener != null)
                {
                    try
                    {
                        // If networkResponse or its data is null, this line throws and the catch
                        // tells the listener 204 with an empty body. The log line above then
                        // prints "null".
                        listener.onErrorResponse(tag, response.statusCode, new String(response.data));
                    }
                    catch (Exception e)
                    {
                        listener.onErrorResponse(tag, 204, "");
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                hidepDialog();
                if (listener != null)
                {
                    // create reads the status code and the raw body back from the delivered
                    // string.
                    VolleyCustomResponse responseData = VolleyCustomResponse.create(response);
                    if (responseData.getStatuscode() == 200)
                    {
                        String result = new String(responseData.getResponseData()).trim();
                        // A 200 whose body is empty or only whitespace, such as "  \n", goes to
                        // onErrorResponse with code 200 and an empty message.
                        if (result.length() == 0)
                        {
                            listener.onErrorResponse(tag, responseData.getStatuscode(), "");
                        }
                        else
                        {
                            try
                            {
                                // An exception thrown by the listener while it handles success is
                                // printed and swallowed, and no error callback follows.
                                listener.onSuccessResponse(tag, responseData.getStatuscode(), new String(responseData.getResponseData()));
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try
                        {
                            listener.onErrorResponse(tag, responseData.getStatuscode(), new String(responseData.getResponseData()));
                        }
                        catch (Exception e)
                        {
                            // If the listener throws while it handles the error, it is called a
                            // second time with 204 and the same body.
                            listener.onErrorResponse(tag, 204, new String(responseData.getResponseData()));
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, filenames, fileParams, params);
        smr.setShouldCache(false);
        // The first attempt waits 60 s, and one retry with multiplier 1.0 waits 120 s, double the
        // JSON timeouts.
        smr.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, 1.0f));
        BrabevikApplication.getInstance().addToRequestQueue(smr);
    }

    /**
     * Shared by both GET overloads. It builds VolleyJsonRequest without a body and overrides
     * getHeaders to return the instance header map.
     */
    private void volleyJsonRequest(final Context context, final String tag, int method, final String url, JSONObject object, final RequestListener responseListener, boolean showDialog)
    {
        if (showDialog)
        {
            showpDialog(context);
        }
        Log.e("Webservice : TAG", tag);
        Log.e("Webservice : URL", url);
        VolleyJsonRequest strReq = new VolleyJsonRequest(method, url,
                new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        hidepDialog();
                        NetworkResponse response = error.networkResponse;
                        if (responseListener != null)
                        {

                            try
                            {
                                // If networkResponse or its data is null, this throws before
                                // anything is logged, and the catch sends 204 with an empty
                                // message.
                                responseListener.onErrorResponse(tag, response.statusCode, new String(response.data));
                                Log.e(context.getClass().getSimpleName(), "onErrorResponse:\n" + tag + "\n responseCode =" + response.statusCode + "\n ResponseMsg = " + new String(response.data));

                            }
                            catch (Exception e)
                            {
                                responseListener.onErrorResponse(tag, 204, "");
                                Log.e(context.getClass().getSimpleName(), "onErrorResponse:\n" + tag + "\n responseCode =204\n ResponseMsg = " );

                                e.printStackTrace();
                            }
                        }

                    }
                },
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        hidepDialog();
                        if (responseListener != null)
                        {
                            VolleyCustomResponse responseData = VolleyCustomResponse.create(response);
                            // Both 200 and 201 count as success. A 201 reply reaches
                            // onSuccessResponse with code 201 and the decoded body, while any
                            // other code, such as 400, goes to onErrorResponse with that code.
                            if (responseData.getStatuscode() == 200 || responseData.getStatuscode() == 201)
                            {
                                try
                                {
                                    responseListener.onSuccessResponse(tag, responseData.getStatuscode(), new String(responseData.getResponseData()));
                                    Log.e(context.getClass().getSimpleName(), "onSuccessResponse:\n" + tag + "\n responseCode =" + responseData.getStatuscode() + "\n ResponseMsg = " + new String(responseData.getResponseData()));
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                            }
                            else
                            {
                                try
                                {
                                    responseListener.onErrorResponse(tag, responseData.getStatuscode(), new String(responseData.getResponseData()));
                                    Log.e(context.getClass().getSimpleName(), "onSuccessResponse:\n" + tag + "\n responseCode =" + responseData.getStatuscode() + "\n ResponseMsg = " + new String(responseData.getResponseData()));
                                }
                                catch (Exception e)
                                {
                                    // A listener exception in the error branch triggers a second
                                    // call with 204 and an empty message, so one reply can produce
                                    // two error callbacks.
                                    responseListener.onErrorResponse(tag, 204, "");
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // With no map set, only the form-encoded Content-Type is sent. A map that is set
                // is returned as it stands, and nothing is merged into it.
                if (header == null)
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    return params;
                }
                return header;
            }
        };
        // Caching is off, so every call goes to the network instead of being answered from
        // Volley's cache.
        strReq.setShouldCache(false);
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // adding request to request queue
        BrabevikApplication.getInstance().addToRequestQueue(strReq, tag);
    }

    /**
     * Same as volleyJsonRequest, except that object is handed to VolleyJsonRequest as the body, so
     * it must not be null here.
     */
    private void volleyJsonRequestPost(final Context context, final String tag, int method, final String url, JSONObject object, final RequestListener responseListener, boolean showDialog)
    {
        if (showDialog)
        {
            showpDialog(context);
        }
        Log.e("Webservice : TAG", tag);
        Log.e("Webservice : URL", url);
        VolleyJsonRequest strReq = new VolleyJsonRequest(method, url,
                new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        hidepDialog();
                        NetworkResponse response = error.networkResponse;
                        if (responseListener != null)
                        {

                            try
                            {
                                responseListener.onErrorResponse(tag, response.statusCode, new String(response.data));
                                Log.e(context.getClass().getSimpleName(), "onErrorResponse:\n" + tag + "\n responseCode =" + response.statusCode + "\n ResponseMsg = " + new String(response.data));
                            }
                            catch (Exception e)
                            {
                                responseListener.onErrorResponse(tag, 204, "");
                                Log.e(context.getClass().getSimpleName(), "onErrorResponse:\n" + tag + "\n responseCode =204\n ResponseMsg = " );
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        hidepDialog();
                        if (responseListener != null)
                        {
                            VolleyCustomResponse responseData = VolleyCustomResponse.create(response);
                            if (responseData.getStatuscode() == 200 || responseData.getStatuscode() == 201)
                            {
                                try
                                {
                                    responseListener.onSuccessResponse(tag, responseData.getStatuscode(), new String(responseData.getResponseData()));
                                    Log.e(context.getClass().getSimpleName(), "onSuccessResponse:\n" + tag + "\n responseCode =" + responseData.getStatuscode() + "\n ResponseMsg = " + new String(responseData.getResponseData()));
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                            }
                            else
                            {
                                try
                                {
                                    responseListener.onErrorResponse(tag, responseData.getStatuscode(), new String(responseData.getResponseData()));
                                    Log.e(context.getClass().getSimpleName(), "onSuccessResponse:\n" + tag + "\n responseCode =" + responseData.getStatuscode() + "\n ResponseMsg = " + new String(responseData.getResponseData()));
                                }
                                catch (Exception e)
                                {
                                    responseListener.onErrorResponse(tag, 204, "");
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, object)
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                if (header == null)
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    return params;
                }
                return header;
            }
        };
        strReq.setShouldCache(false);
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // adding request to request queue

        BrabevikApplication.getInstance().addToRequestQueue(strReq, tag);
    }

    /**
     * Same flow as the list overload, except that a 200 with an empty body goes to
     * onSuccessResponse unchanged and the request is queued under tag.
     */
    private void volleyMultipartEntityRequest(final Context context, final String tag, final String uri, final HashMap<String, String> params, String filename, List<File> fileParam, final RequestListener listener, boolean showdialog)
    {
        if (showdialog)
        {
            showpDialog(context);
        }
        MultiPartEntityRequest smr = new MultiPartEntityRequest(uri, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                hidepDialog();
                Log.e(TAG, "Error:" + error.networkResponse);
                NetworkResponse response = error.networkResponse;
                if (listener != null)
                {
                    try
                    {
                        listener.onErrorResponse(tag, response.statusCode, new String(response.data));
                    }
                    catch (Exception e)
                    {
                        listener.onErrorResponse(tag, 204, "");
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                hidepDialog();
                if (listener != null)
                {
                    VolleyCustomResponse responseData = VolleyCustomResponse.create(response);
                    // Only 200 is success; 201 or any other code goes to onErrorResponse.
                    if (responseData.getStatuscode() == 200)
                    {
                        try
                        {
                            listener.onSuccessResponse(tag, responseData.getStatuscode(), new String(responseData.getResponseData()));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        try
                        {
                            listener.onErrorResponse(tag, responseData.getStatuscode(), new String(responseData.getResponseData()));
                        }
                        catch (Exception e)
                        {
                            listener.onErrorResponse(tag, 204, new String(responseData.getResponseData()));
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, filename, fileParam, params);
        smr.setShouldCache(false);
        smr.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, 1.0f));
        BrabevikApplication.getInstance().addToRequestQueue(smr, tag);
    }


    /**
     * Always replaces the previous dialog: a visible one is dismissed, and a new dialog is created
     * for this context with no title, a transparent background and horizontal centring.
     */
    private void showpDialog(Context context)
    {
        try
        {
            if (pDialog != null && pDialog.isShowing())
            {
                pDialog.dismiss();
            }
            pDialog = null;
            pDialog = new ProgressDialog(context);
            pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
            // context must be an Activity, since any other Context throws ClassCastException here.
            // The catch swallows that, leaving pDialog created but never shown. Showing is skipped
            // while the activity is finishing, because adding a window to a finishing activity can
            // fail.
            if (!((Activity) context).isFinishing())
            {
                pDialog.show();
            }
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
            // Set after show, so the bare spinner tinted with colorAccent replaces the dialog's
            // default layout.
            pDialog.setContentView(progressBar);
            // Not cancelable by back or by an outside touch, so the dialog stays until a request
            // callback calls hidepDialog.
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses whichever dialog is current without clearing the reference; it has no record of
     * which request showed it.
     */
    private void hidepDialog()
    {
        if (pDialog != null)
        {
            pDialog.dismiss();
        }
    }
}
