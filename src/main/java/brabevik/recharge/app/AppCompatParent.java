/*
 * Base activity that tracks which screen is in the foreground and offers shared helpers for forms,
 * fragments, JSON and the keyboard. On resume it registers itself as the application's current
 * activity. On pause and destroy it clears that registration only if it still owns it. setFragment
 * and setupToolbar need the layout to provide the frame and toolbar ids.
 */
package brabevik.recharge.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import brabevik.recharge.R;
import brabevik.recharge.helper.ConstantsRecharge;
import brabevik.recharge.webservice.RequestListener;
import brabevik.recharge.webservice.WebserviceConstants;

public class AppCompatParent extends AppCompatActivity implements RequestListener, WebserviceConstants, ConstantsRecharge {
    private BrabevikApplication application;
    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This cast works only while the manifest's application class is BrabevikApplication; any
        // other class makes it throw here.
        application = (BrabevikApplication) getApplicationContext();
    }

    /**
     * Whitespace-only text counts as empty: "  " trims to "", so the layout shows errorMsg, the
     * field takes focus and false is returned. On success the layout's existing error is left as
     * it was.
     */
    public boolean validateFieldsEmpty(EditText editText, TextInputLayout TextLayout, String errorMsg) {
        if (editText.getText().toString().trim().isEmpty()) {
            TextLayout.setError(errorMsg);
            editText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Swaps the fragment inside R.id.frame, tagged with its class name, and records the swap on
     * the back stack so Back returns to the previous fragment; args, when given, are attached
     * before the commit.
     */
    public void setFragment(Fragment fragment, Bundle args) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        if (args != null) {
            fragment.setArguments(args);
        }
        mFragmentTransaction.replace(R.id.frame, fragment, fragment.getClass().getName());
        mFragmentTransaction.addToBackStack(null);
        mFragmentTransaction.commit();
    }

    /**
     * Empty default for the request listener callback, so a subclass can override it to act on
     * responses.
     */
    public void onSuccessResponse(String methodName, int status, String message) {

    }

    public void onErrorResponse(String methodName, int status, String message) {

    }

    /**
     * The equality check matters because a new activity's onResume can run before the old one's
     * onDestroy; clearing unconditionally would wipe the newer registration.
     */
    protected void clearReferences() {
        Activity currentActivity = application.getCurrentActivity();
        if (this.equals(currentActivity))
            application.setCurrentActivity(null);
    }

    /**
     * If the layout has no toolbar view, the action bar stays null and the resulting
     * NullPointerException is only printed.
     */
    protected void setupToolbar() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        application.setCurrentActivity(this);
        Log.e("Activity IS_ALIVE", "true");
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearReferences();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearReferences();
    }


    /**
     * Returns "" when the key is absent, when its value is empty, or when a JSON null is read back
     * as the text "null".
     */
    public String getJsonObjectValueForString(JSONObject jsonObject, String value) {
        String res = "";

        if (jsonObject.has(value)) {
            try {
                res = jsonObject.getString(value);
                if (res.equals("null") || TextUtils.isEmpty(res)) {
                    res = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * With no focused view, the null focus throws a NullPointerException that is swallowed, so
     * nothing happens.
     */
    public static void hideKeyBoard(Activity context) {
        try {
            if (context != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (NullPointerException exception) {

        }

    }
}
