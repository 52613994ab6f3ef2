/*
 * Building blocks for request URLs, joined by plain string concatenation: server roots, script
 * paths ending in "?", and parameter names. baseUrlWithoutApk followed by apk gives exactly
 * baseUrl.
 */
package brabevik.recharge.webservice;

public interface WebserviceConstants
{
    String baseUrl = "http://login.recharge.example/apk/";
    String baseUrlWithoutApk = "http://login.recharge.example/";
    String apk = "apk/";
    /**
     * userOtp already ends with "mobileno=", so only the number is appended. The other script
     * paths stop at "?" and need a parameter next.
     */
    String userOtp = "userotplogin.php?mobileno=";
    String ebSection = "ebsection.php?";
    /**
     * Used to join the bare keys that carry no separator of their own, such as ebSectionlist or
     * ApiParams.password.
     */
    String andSymbol = "&";
    String equalSymbol = "=";
    String login = "userlogin.php?";
    String changepassword = "changepass.php?";
    String newuser = "newuser.php?";
    String userlist = "userlist.php?";
    String paymentmode = "paymentMode.php?";
    String paymentrequest = "paymentreq.php?";
    String paymentreqreport = "paymentreqreport.php?";
    String bookcomplaint = "bookcomplaint.php?";
    String dashboard = "dmtdashboard.php?";
    String balanceCheck = "balancecheck.php?";
    String utilitybill = "utilitybill.php?";
    String utilityreport = "utilityreport.php?";
    String ucredithistory = "ucredithistory.php?";
    String debithistory = "ddebithistory.php?";
    String dmtapi = "dmtapi.php?";
    String tranfer = "ectransfer.php?";
    String last10rc = "last10rc.php?";
    String recharge = "rechargeapi.php?";
    String versionupdate = "versionUpdate.php?";
    String dmtStatement = "Dmt_Statement.php?";
    String dmtReport = "Dmt_Report.php?";
    String checkstatus = "checkstatus.php?";

    /**
     * Unlike the script paths above, these values carry no "?", except ecTransferNew, which is a
     * script path like the others.
     */
    String dmt = "dmt";
    String fund_transfer = "Fund_Transfer";
    String remitterRegister = "R_Register";
    String remitterSearch = "R_Search";
    String register = "Register";
    String ecTransferNew = "dmt_ectransfer.php?";

    String ebSectionlist = "ebsection";
    String remitterName = "rname";
    String remitterMobileNumber = "rmobile";
    String remitterPINCode = "rpincode";
    /**
     * Entries that start with "&" and end with "=" continue a query that is already open. Those
     * ending only with "=" come first after "?", and plain words are bare keys. For example, login
     * + mobno + "9000" + version + versionNum gives "userlogin.php?mobno=9000&version=3.5".
     */
    interface ApiParams
    {
        String versionNum = "3.5";
        String mobno = "mobno=";
        String password = "password";
        String uname = "uname=";
        String username = "username";
        String code = "code";
        String ebSection = "ebsection";
        String sec = "&sec=";
        String sdiv = "&sdiv=";
        String id = "&id=";
        String cname = "&cname=";
        String cuser = "&cuser=";
        String cmob = "&cmob=";
        String rcom = "&rcom=";
        String ctype = "&ctype=";
        String version = "&version=";
        String transnum = "&transnum=";
        String tomobile = "&tomobile=";
        String provider = "provider=";
        String amount = "amount=";
        String billtype = "&billtype=";
        String bamount = "&bamount=";
        String paymentmode = "&paymentmode=";
        String paymentamount = "&paymentAmount=";
        String serno = "serno";
        String touser = "&touser=";
        String oldpass = "&oldpass=";
        String newpass = "&newpass=";
        String rrno = "&rrno=";
        String rshop = "&rshop=";
        String runame = "&runame=";
        String rmail = "&rmail=";
        String rmob = "&rmob=";
        String rpwd = "&rpwd=";
        String notes = "&notes=";
        String remarks = "&remarks=";
        String utype = "&utype=";

    }
}
