/*
 * Static helpers shared across screens: starting activities, forcing the soft keyboard, reading
 * JSON values with defaults, checking required fields, and building the home menu for a user type.
 * Each menu entry pairs a string from a resource array with the icon at the same index.
 */
package brabevik.recharge.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brabevik.recharge.R;
import brabevik.recharge.model.HomeMenuItem;

public class Helper implements ConstantsRecharge {

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target forward instead of
     * creating another; the caller is then finished so it leaves the stack.
     */
    public static void showActivity(Activity activity, Class<?> tclass) {
        Intent intent = new Intent(activity, tclass);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Same launch as showActivity, but the caller stays open underneath.
     */
    public static void showActivityNotFinished(Activity activity, Class<?> tClass) {
        Intent intent = new Intent(activity, tClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    /**
     * The keyboard is forced visible only if the view actually took focus.
     */
    public static void requestFocus(View view, Window window) {
        if (view.requestFocus()) {
            window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Missing keys, empty values and a JSON null (read as "null") all yield "".
     */
    public static String getJsonObjectValueForString(JSONObject jsonObject, String value) {
        String res = "";

        if (jsonObject.has(value)) {
            try {
                res = jsonObject.getString(value);
                if (res.equals("null") || TextUtils.isEmpty(res)) {
                    res = "";
                }
            } catch (JSONException e) {
            }
        }
        return res;
    }

    /**
     * The result is text: missing, empty or null values give "0", and any other value comes back
     * as its raw string, e.g. 25 becomes "25".
     */
    public static String getJsonObjectValueForInteger(JSONObject jsonObject, String value) {
        String res = "0";

        if (jsonObject.has(value)) {
            try {
                res = jsonObject.getString(value);
                if (res.equals("null") || TextUtils.isEmpty(res)) {
                    res = "0";
                }
            } catch (JSONException e) {
            }
        }
        return res;
    }

    /**
     * Unlike the parent-class versions, a non-empty field turns the layout's error display off.
     */
    public static boolean validateFieldsEmpty(EditText editText, TextInputLayout TextLayout, String errorMsg, Window window) {
        if (editText.getText().toString().trim().isEmpty()) {
            TextLayout.setError(errorMsg);
            editText.requestFocus();
            return false;
        } else {
            TextLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * userType must be non-null; any value other than "Distributor" (case ignored) gets the retail
     * menu. Each string array must not be longer than its icon array (9 icons for distributor, 13
     * for retail), or the loop throws ArrayIndexOutOfBoundsException. An icon without a matching
     * string is simply not used.
     */
    public static List<HomeMenuItem> getMenuItem(String userType, Context context) {
        List<HomeMenuItem> homeMenuItems = new ArrayList<HomeMenuItem>();
        Resources res = context.getResources();
        if (userType.equalsIgnoreCase("Distributor")) {
            String[] menuitems = res.getStringArray(R.array.distributor_menu);
            int[] icons = {R.drawable.menu_mobile_recharge, R.drawable.menu_dth, R.drawable.menu_icon_postpaid,
                    R.drawable.menu_money_transfer, R.drawable.menu_electricity, R.drawable.menu_transactions, R.drawable.ic_report, R.drawable.menu_payment_request,
                    R.drawable.menu_payment_report};
            for (int i = 0; i < menuitems.length; i++) {
                HomeMenuItem homeMenuItem = new HomeMenuItem();
                homeMenuItem.title = menuitems[i];
                homeMenuItem.drawableId = icons[i];
                homeMenuItems.add(homeMenuItem);
            }
        } else {
            String[] menuitems = res.getStringArray(R.array.retail_menu);
            int[] icons = {R.drawable.menu_mobile_recharge, R.drawable.menu_dth, R.drawable.menu_icon_postpaid,
                    R.drawable.ic_action_money, R.drawable.menu_electricity, R.drawable.menu_transactions, R.drawable.ic_check_status, R.drawable.ic_report, R.drawable.menu_purchase_history, R.drawable.menu_book_complaint,
                    R.drawable.menu_payment_request, R.drawable.menu_payment_report, R.drawable.menu_plans
            };
            for (int i = 0; i < menuitems.length; i++) {
                HomeMenuItem homeMenuItem = new HomeMenuItem();
                homeMenuItem.title = menuitems[i];
                homeMenuItem.drawableId = icons[i];
                homeMenuItems.add(homeMenuItem);
            }
        }
        return homeMenuItems;
    }


}
