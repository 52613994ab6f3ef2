package brabevik.recharge.model;

/**
 * A recharge, as last10rc.php and checkstatus.php list it. AMT is a number because the adapters
 * format it as currency.
 */
public class TransactionsRecharge {
    public String DT;
    public String MOB;
    public double AMT;
    public String STAT;
    public String OPERATOR_ID;
    public String RC_ID;
    public String PROVIDER;
    public String OLD_BAL;
    public String NEW_BAL;
}
