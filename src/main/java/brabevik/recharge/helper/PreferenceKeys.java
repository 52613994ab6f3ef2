/*
 * Constant key strings for values stored through RechargePreferences, whose clearPreferences
 * removes two of them.
 */
package brabevik.recharge.helper;

public interface PreferenceKeys {

    String userName = "UserName";
    String strMobileNo = "mobile";
    String userType = "userType";
    String password = "password";
    String rechargePin = "rechargePin";
    String isRememberMe = "isRememberMe";
    String isFirstTime = "isFirstTime";
}
