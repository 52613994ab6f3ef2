/*
 * Turns a Volley failure into a message for the user. getMessage sorts the error by its type and
 * either returns a fixed string resource or, for server and auth failures, passes it to
 * handleServerError, which reads the response status and body. Everything is static, and the
 * Context is used only to resolve string resources.
 */
package brabevik.recharge.webservice;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import brabevik.recharge.R;

class VolleyErrorHelper
{


    /**
     * The checks run in the order timeout, server, network. Any argument that is none of these
     * Volley types, including null, falls through to generic_error.
     */
    public static String getMessage(Object error, Context context)
    {
        if (error instanceof TimeoutError)
        {
            return context.getResources().getString(R.string.generic_server_down);
        }
        else if (isServerProblem(error))
        {
            return handleServerError(error, context);
        }
        else if (isNetworkProblem(error))
        {
            return context.getResources().getString(R.string.network_error);
        }
        return context.getResources().getString(R.string.generic_error);
    }

    private static boolean isNetworkProblem(Object error)
    {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    private static boolean isServerProblem(Object error)
    {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    private static String handleServerError(Object err, Context context)
    {
        // The cast holds because getMessage sends only ServerError and AuthFailureError here. A
        // null networkResponse, where no HTTP reply was captured, ends at generic_error below.
        VolleyError error = (VolleyError) err;
        NetworkResponse response = error.networkResponse;
        if (response != null)
        {
            switch (response.statusCode)
            {
                case 404:
                case 422:
                case 401:
                    // The body is decoded with the platform default charset and parsed as a flat
                    // string-to-string map. For a 422 with body {"error":"Invalid OTP"} the result
                    // is "Invalid OTP". A body without that key, non-JSON text or nested objects
                    // all end at error.getMessage().
                    try
                    {
                        // server might return error like this { "error": "Some error occured" }
                        // Use "Gson" to parse the result
                        Map<String, String> result = new Gson().fromJson(
                                new String(response.data),
                                new TypeToken<Map<String, String>>()
                                {
                                }.getType()
                        );

                        if (result != null && result.containsKey("error"))
                        {
                            return result.get("error");
                        }

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // invalid request
                    return error.getMessage();

                // Any other status, such as 500, is reported as the server being down.
                default:
                    return context.getResources().getString(R.string.generic_server_down);
            }
        }
        return context.getResources().getString(R.string.generic_error);
    }
}
