package brabevik.recharge.model;

/**
 * A row of the DMT statement.
 */
public class DmtTransferData {
    public String Status;
    public String Date;
    public String From_To;
    public String Beneficiary;
    public String IMPS_ID;
    public String Amount;
    public String New_Balance;
    public String Old_Balance;
}
