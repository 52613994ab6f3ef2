package brabevik.recharge.model;

/**
 * A fund transfer of the distributor, as ddebithistory.php lists it.
 */
public class FundTransferData {
    public String Date;
    public String ToMob;
    public String Amount;
    public String FromUser;
    public String ToUser;
    public String FromMob;
}
