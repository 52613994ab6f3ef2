package brabevik.recharge.model;

import java.util.List;

/**
 * The answer of paymentreqreport.php: the user's payment requests. AMOUNT is a number because the
 * adapter formats it as currency.
 */
public class PaymentReportData {
    public String status;
    public List<Results> Results;

    public static class Results {
        public String ID;
        public String REF_ID;
        public double AMOUNT;
        public String PAY_MODE;
        public String REQ_DATE;
        public String UPDATED_ON;
        public String STATUS;
    }
}
