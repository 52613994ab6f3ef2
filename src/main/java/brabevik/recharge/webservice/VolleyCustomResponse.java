package brabevik.recharge.webservice;

import com.android.volley.NetworkResponse;
import com.google.gson.Gson;

/**
 * Carries an answer's status code and body through Volley's String delivery: the requests deliver
 * serialize(), and the listeners read it back with create().
 */
class VolleyCustomResponse
{
    private int statuscode;
    private byte[] responseData;

    public VolleyCustomResponse(NetworkResponse response)
    {
        statuscode = response.statusCode;
        responseData = response.data;
    }

    public String serialize()
    {
        return new Gson().toJson(this);
    }

    public static VolleyCustomResponse create(String serialized)
    {
        return new Gson().fromJson(serialized, VolleyCustomResponse.class);
    }

    public int getStatuscode()
    {
        return statuscode;
    }

    public byte[] getResponseData()
    {
        return responseData;
    }
}
