package brabevik.recharge.model;

/**
 * A paid utility bill, as utilityreport.php lists it.
 */
public class UtilityReportData {
    public String Customer_Name;
    public String Service_R_R_No;
    public String BILL_AMOUNT;
    public String E_TIME;
    public String Customer_Mob;
    public String Category;
    public String STATUS;
}
