package brabevik.recharge.model;

/**
 * A beneficiary of a remitter, as the remitter search lists it.
 */
public class TransactionData {
    public String id;
    public String name;
    public String account;
    public String ifsc;
    public String bank;
    public String mobile;
    public String status;
}
