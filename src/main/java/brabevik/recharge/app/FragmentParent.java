/*
 * Base fragment with shared helpers for swapping fragments, setting up the host's action bar,
 * showing alerts, reading JSON values and checking required fields. It assumes an
 * AppCompatActivity host whose layout has an R.id.frame container, and setupToolbar also needs
 * that host to be HomeRecharge. The listener callbacks are empty defaults for subclasses to
 * override.
 */
package brabevik.recharge.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import brabevik.recharge.R;
import brabevik.recharge.helper.ConstantsRecharge;
import brabevik.recharge.ui.HomeRecharge;
import brabevik.recharge.webservice.RequestListener;
import brabevik.recharge.webservice.WebserviceConstants;

public class FragmentParent extends Fragment implements RequestListener, WebserviceConstants, ConstantsRecharge {
    public void onSuccessResponse(String methodName, int status, String message) {

    }

    public void onErrorResponse(String methodName, int status, String message) {

    }

    /**
     * With no focused view, the NullPointerException from the null focus is swallowed and nothing
     * happens.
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

    /**
     * Uses the given view's window token, so this works even when the activity has no current
     * focus; a null view makes it a no-op and a null activity's exception is swallowed.
     */
    public static void hideKeyBoard(View view, Activity activity) {
        try {
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (NullPointerException exception) {
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns "" for a missing key, an empty value, or a JSON null read back as the text "null".
     */
    public String getJsonValueFromString(JSONObject jsonObject, String value) {
        String res = "";

        if (jsonObject.has(value)) {
            try {
                res = jsonObject.getString(value);
                if (res.equals("null")|| TextUtils.isEmpty(res)) {
                    res = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }
    /**
     * Uses the fragment manager this fragment belongs to, so the replacement happens in the host
     * activity's R.id.frame and is recorded on the back stack.
     */
    public void setFragment(Fragment fragment, Bundle args) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        if (args != null) {
            fragment.setArguments(args);
        }
        mFragmentTransaction.replace(R.id.frame, fragment, fragment.getClass().getName());
        mFragmentTransaction.addToBackStack(null);
        mFragmentTransaction.commit();
    }

    /**
     * Same replacement as setFragment but without a back stack entry, so Back does not return to
     * the fragment being replaced.
     */
    public void setFragmentClearStack(Fragment fragment, Bundle args){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        if (args != null) {
            fragment.setArguments(args);
        }
        mFragmentTransaction.replace(R.id.frame, fragment, fragment.getClass().getName());
        mFragmentTransaction.commit();
    }

    /**
     * A null action bar throws a NullPointerException, which is caught and printed; a host that is
     * not HomeRecharge throws a ClassCastException, which is not caught.
     */
    protected void setupToolbar(AppCompatActivity activity, String title) {
        try {
            Drawable indicator = ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_nav_menu);
            activity.getSupportActionBar().setHomeAsUpIndicator(indicator);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((HomeRecharge) getActivity()).setActionBarTitle(title);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public AppCompatActivity getAppCompatActivity() {
        return (AppCompatActivity) getActivity();
    }

    /**
     * The title is set only when it is non-null and non-empty, so an empty title gives a
     * message-only dialog. Both OK and tapping outside dismiss it.
     */
    public void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getAppCompatActivity());
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }

        });
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * Whitespace-only input counts as empty. On failure the layout shows errorMsg and the field
     * takes focus; on success the existing error is left untouched.
     */
    public boolean validateFieldsEmpty(EditText editText, TextInputLayout TextLayout, String errorMsg) {
        if (editText.getText().toString().trim().isEmpty()) {
            TextLayout.setError(errorMsg);
            editText.requestFocus();
            return false;
        }
        return true;
    }
}
