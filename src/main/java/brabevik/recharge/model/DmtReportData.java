package brabevik.recharge.model;

/**
 * A row of the DMT report.
 */
public class DmtReportData {
    public String Remitter;
    public String Beneficiary;
    public String Account;
    public String Amount;
    public String Charges;
    public String Date;
    public String Status;
    public String IMPS_ID;
}
