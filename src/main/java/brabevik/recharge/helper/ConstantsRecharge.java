package brabevik.recharge.helper;

/**
 * Marker shared by the app's base classes and Helper; it holds no members.
 */
public interface ConstantsRecharge {
}
