/*
 * Lets a signed-in user change their password. onCreateView inflates the form and binds its
 * fields. onClickChangePassword checks the three inputs and the network, then sends a GET to
 * changepass.php through WebService with this fragment as the callback. The stored user name and
 * password from RechargePreferences go with the old and new passwords. The reply comes back
 * through onSuccessResponse, which shows the server's message, or through onErrorResponse, which
 * shows a fixed error text.
 */
package brabevik.recharge.ui.fragments.distributor;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;

import org.json.JSONObject;

import brabevik.recharge.R;
import brabevik.recharge.app.FragmentParent;
import brabevik.recharge.helper.Helper;
import brabevik.recharge.helper.InternetUtils;
import brabevik.recharge.helper.RechargePreferences;
import brabevik.recharge.webservice.WebService;

public class ChangePassword extends FragmentParent {

    @BindView(R.id.inLayCurrentPassword)
    TextInputLayout inLayCurrentPassword;
    @BindView(R.id.inLayNewPassword)
    TextInputLayout inLayNewPassword;
    @BindView(R.id.inLayConfirmPassword)
    TextInputLayout inLayConfirmPassword;
    @BindView(R.id.txtCurrentPassword)
    TextInputEditText txtCurrentPassword;
    @BindView(R.id.txtNewPassword)
    TextInputEditText txtNewPassword;
    @BindView(R.id.txtConfirmPassword)
    TextInputEditText txtConfirmPassword;
    /**
     * Found with findViewById in onCreateView rather than by ButterKnife, and stays null until
     * then; every Snackbar in this fragment is anchored on it.
     */
    private LinearLayout lnrRoot;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
        lnrRoot = (LinearLayout) rootView.findViewById(R.id.lnrRoot);
        setupToolbar(getAppCompatActivity(), getResources().getString(R.string.change_password));
        // Binding has to follow inflation, because ButterKnife looks up the annotated fields
        // inside rootView; until this line runs they are null.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @OnClick(R.id.btnChangePassword)
    void onClickChangePassword() {
        // The checks run in order and stop at the first one that fails, so only one field problem
        // is reported per tap; validateFieldsEmpty returning false ends the method.
        hideKeyBoard(getActivity());
        if (!validateFieldsEmpty(txtCurrentPassword, inLayCurrentPassword, "Enter current password")) {
            return;
        }

        if (!validateFieldsEmpty(txtNewPassword, inLayNewPassword, "Enter new password")) {
            return;
        }
        if (!validateFieldsEmpty(txtConfirmPassword, inLayConfirmPassword, "Enter confirm password")) {
            return;
        }
        // Compared untrimmed, so "abc " and "abc" count as different; the current password is
        // trimmed below, but the new one is sent exactly as typed.
        if (!txtNewPassword.getText().toString().equals(txtConfirmPassword.getText().toString())) {
            Snackbar.make(lnrRoot, "New Password and Confirm Password should be same", Snackbar.LENGTH_LONG).show();
            return;

        }
        if (!InternetUtils.isConnected(getAppCompatActivity())) {
            Snackbar.make(lnrRoot, "No Internet", Snackbar.LENGTH_LONG).show();
            return;
        }
        // Each value goes through Uri.encode so that an & or = in a password can't split the
        // query; for example "a&b" is sent as "a%26b".
        String url = "http://login.portal.example/apk/" + "changepass.php?" +
                "username=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "UserName")) +
                "&password=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "password")) +
                "&oldpass=" + Uri.encode(txtCurrentPassword.getText().toString().trim()) +
                "&newpass=" + Uri.encode(txtNewPassword.getText().toString());
        // The tag "changepass.php?" is handed back as response_from to onSuccessResponse and
        // onErrorResponse.
        WebService.getInstance(getAppCompatActivity()).doRequestwithGET(
                getAppCompatActivity(), "changepass.php?", url, new HashMap<String, String>(), this, true);
    }

    @Override
    public void onSuccessResponse(String response_from, int statusCode, String content) {
        super.onSuccessResponse(response_from, statusCode, content);
        // A body that is not JSON is caught and only printed, and a body without "status" shows
        // nothing, so in both cases the user sees no message.
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.has("status")) {
                // The status test ignores case, and both branches show the server's "message" only
                // when the reply has one.
                if (Helper.getJsonObjectValueForString(jsonObject, "status").equalsIgnoreCase("success")) {
                    if (jsonObject.has("message")) {
                        Snackbar.make(lnrRoot, Helper.getJsonObjectValueForString(jsonObject, "message"), Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    if (jsonObject.has("message")) {
                        Snackbar.make(lnrRoot, Helper.getJsonObjectValueForString(jsonObject, "message"), Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(String response_from, int statusCode, String content) {
        super.onErrorResponse(response_from, statusCode, content);
        // Shows the same fixed text whatever statusCode or content holds.
        Snackbar.make(lnrRoot, "There was an error processing your request. Please try after some time.", Snackbar.LENGTH_LONG).show();
    }
}
