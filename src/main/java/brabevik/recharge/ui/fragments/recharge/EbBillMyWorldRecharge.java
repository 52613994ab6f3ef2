/*
 * Declares an empty class that holds no fields, methods or behaviour.
 */
package brabevik.recharge.ui.fragments.recharge;

public class EbBillMyWorldRecharge
{

}
