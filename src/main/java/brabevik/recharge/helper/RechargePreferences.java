/*
 * Static read and write access to one private SharedPreferences file named by KEY. Writes use
 * commit, so they reach storage before the method returns. Reads fall back to "" or false when the
 * context is null or the key is absent.
 */
package brabevik.recharge.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class RechargePreferences {

    private static final String KEY = "RechargePreferences";

    /**
     * A null context makes the write a silent no-op.
     */
    public static void setStringValue(Context context, String mKeyString, String mKeyValue) {
        if (context != null) {
            SharedPreferences mPrefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mPrefs.edit();
            mEditor.putString(mKeyString, mKeyValue);
            mEditor.commit();
        }
    }

    public static void setBooleanValue(Context context, String mKeyString, boolean mKeyValue) {
        if (context != null) {
            SharedPreferences mPrefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mPrefs.edit();
            mEditor.putBoolean(mKeyString, mKeyValue);
            mEditor.commit();
        }
    }

    public static String getStringValue(Context context, String mKeyValue) {
        return context != null && context.getSharedPreferences(KEY, Context.MODE_PRIVATE) != null ? context.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(mKeyValue, "") : "";
    }

    /**
     * A key that was never stored reads as false, e.g. isFirstTime before it is first set.
     */
    public static boolean getBooleanValue(Context context, String mKeyValue) {
        return context != null && context.getSharedPreferences(KEY, Context.MODE_PRIVATE) != null ? context.getSharedPreferences(KEY, Context.MODE_PRIVATE).getBoolean(mKeyValue, false) : false;
    }
    /**
     * Removes only the user name and the first-time flag; every other key in the file, such as
     * password or remember-me, stays stored.
     */
    public static void clearPreferences(Context context) {
        if (context != null) {
            SharedPreferences mPrefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mPrefs.edit();
            mEditor.remove(PreferenceKeys.userName);
            mEditor.remove(PreferenceKeys.isFirstTime);
            mEditor.commit();
        }
    }
}
