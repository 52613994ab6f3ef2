package brabevik.recharge.model;

/**
 * A credit to a user, as ucredithistory.php lists it.
 */
public class CreditHistory {
    public String SNo;
    public String FromUser;
    public String ToUser;
    public String Amount;
    public String Date;
    public String OldBalance;
    public String Balance;
}
