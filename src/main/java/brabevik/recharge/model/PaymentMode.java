package brabevik.recharge.model;

import java.util.List;

/**
 * The answer of paymentMode.php: the modes a payment request can name.
 */
public class PaymentMode {
    public String status;
    public List<Results> Results;

    public static class Results {
        public String ID;
        public String PAYMENTMODE;
    }
}
