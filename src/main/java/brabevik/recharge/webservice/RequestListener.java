package brabevik.recharge.webservice;

/**
 * Receives the answers of the requests that WebService sends, named by the tag the caller gave.
 */
public interface RequestListener
{
    void onSuccessResponse(String methodName, int status, String message);

    void onErrorResponse(String methodName, int status, String message);
}
