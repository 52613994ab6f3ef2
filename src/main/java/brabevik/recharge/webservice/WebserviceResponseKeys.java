/*
 * Case-sensitive key strings; "UserType" and "Results" keep their capitals, so they must match the
 * server's spelling exactly.
 */
package brabevik.recharge.webservice;

public interface WebserviceResponseKeys
{
    public String status = "status";
    public String userType ="UserType";
    String response = "response";
    String message ="message";
    String result = "result";
    String error = "error";
    String sitter ="sitter";
    String status_code ="status_code";
    String status_message ="status_message";
    String results ="Results";

}
