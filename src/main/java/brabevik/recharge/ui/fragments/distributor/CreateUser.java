/*
 * Lets a user create a sub-account from a five-field form. createUser checks every field and the
 * network, then starts the MPin activity with request code 444 and this class name as "from". The
 * network call waits for onActivityResult, which sends newuser.php only when the result is
 * RESULT_OK and carries the same "from" value. onSuccessResponse shows the server message and
 * clears the form on success. OnCancel pops this fragment off the back stack.
 */
package brabevik.recharge.ui.fragments.distributor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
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
import brabevik.recharge.ui.MPin;
import brabevik.recharge.webservice.WebService;

public class CreateUser extends FragmentParent {
    @BindView(R.id.inLayUserName)
    TextInputLayout inLayUserName;
    @BindView(R.id.inLayPassword)
    TextInputLayout inLayPassword;
    @BindView(R.id.inLayMobileNo)
    TextInputLayout inLayMobileNo;
    @BindView(R.id.inLayShopName)
    TextInputLayout inLayShopName;
    @BindView(R.id.txtUserName)
    TextInputEditText txtUserName;
    @BindView(R.id.txtPassword)
    TextInputEditText txtPassword;
    @BindView(R.id.txtMobileNo)
    TextInputEditText txtMobileNo;
    @BindView(R.id.txtShopName)
    TextInputEditText txtShopName;
    @BindView(R.id.inLayEmailID)
    TextInputLayout inLayEmailID;
    @BindView(R.id.txtEmailID)
    TextInputEditText txtEmailID;
    /**
     * Anchor for every Snackbar here; it is set by ButterKnife, so it is null until onCreateView
     * binds.
     */
    @BindView(R.id.lnrRoot)
    LinearLayout lnrRoot;
    private static final String TAG = "Create User";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_create_user, container, false);
        ButterKnife.bind(this, rootView);
        setupToolbar(getAppCompatActivity(), getResources().getString(R.string.create_user));
        return rootView;
    }

    @OnClick(R.id.btnCancel)
    void OnCancel() {
        hideKeyBoard(getActivity());
        Log.d(TAG, "OnCancel() called");
        // Returns to the previous back-stack entry without sending anything that was typed.
        getFragmentManager().popBackStack();
    }

    @OnClick(R.id.btnCreateUser)
    void createUser() {
        hideKeyBoard(getActivity());
        // The first blank field stops the chain, so fields are reported top to bottom, one per
        // tap; only emptiness is tested, not the format of the mobile number or email.
        if (!validateFieldsEmpty(txtUserName, inLayUserName, "Enter User Name")) {
            return;
        }
        if (!validateFieldsEmpty(txtPassword, inLayPassword, "Enter Password")) {
            return;
        }
        if (!validateFieldsEmpty(txtMobileNo, inLayMobileNo, "Enter MobileNumber")) {
            return;
        }
        if (!validateFieldsEmpty(txtShopName, inLayShopName, "Enter Shop Name")) {
            return;
        }
        if (!validateFieldsEmpty(txtEmailID, inLayEmailID, "Enter Email Id")) {
            return;
        }
        if (!InternetUtils.isConnected(getAppCompatActivity())) {
            Snackbar.make(lnrRoot, "No Internet", Snackbar.LENGTH_LONG).show();
            return;
        }
        /**
         * MPin verification
         * */
        Intent intentMPin = new Intent(getAppCompatActivity(), MPin.class);
        // onActivityResult requires this same class name in the result's "from" extra before it
        // sends anything.
        intentMPin.putExtra("from", getClass().getName());
        // 444 has to match the request code tested in onActivityResult.
        startActivityForResult(intentMPin, 444);
    }


    @Override
    public void onSuccessResponse(String response_from, int statusCode, String content) {
        super.onSuccessResponse(response_from, statusCode, content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.has("status")) {
                // The form is cleared only on success and only when the reply also has a
                // "message"; a success with no message leaves the fields filled.
                if (Helper.getJsonObjectValueForString(jsonObject, "status").equalsIgnoreCase("success")) {
                    if (jsonObject.has("message")) {
                        Snackbar.make(lnrRoot, Helper.getJsonObjectValueForString(jsonObject, "message"), Snackbar.LENGTH_LONG).show();
                        clearTextFields();
                    }
                } else {
                    if (jsonObject.has("message")) {
                        Snackbar.make(lnrRoot, Helper.getJsonObjectValueForString(jsonObject, "message"), Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            // Any JSON or parsing failure is printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(String response_from, int statusCode, String content) {
        super.onErrorResponse(response_from, statusCode, content);
        Snackbar.make(lnrRoot, "There was an error processing your request. Please try after some time.", Snackbar.LENGTH_LONG).show();
    }

    /**
     * Empties all five inputs after a successful create, so the form is ready for the next entry.
     */
    void clearTextFields() {
        txtUserName.setText("");
        txtPassword.setText("");
        txtMobileNo.setText("");
        txtShopName.setText("");
        txtEmailID.setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every nested condition must hold: RESULT_OK, request code 444, non-null extras, and a
        // "from" equal to this class name. Any other result is ignored without a message.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 444) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        if (bundle.containsKey("from")) {
                            if (bundle.getString("from").equalsIgnoreCase(getClass().getName())) {

                                // Fields are read when the result arrives, not when createUser
                                // ran. The new user's password is sent untrimmed, while the other
                                // fields are trimmed.
                                String url = "http://login.portal.example/apk/" + "newuser.php?" +
                                        "username=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "UserName")) +
                                        "&password=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "password")) +
                                        "&runame=" + Uri.encode(txtUserName.getText().toString().trim())+
                                        "&rpwd=" + Uri.encode(txtPassword.getText().toString()) +
                                        "&rmob=" + Uri.encode(txtMobileNo.getText().toString().trim()) +
                                        "&rshop=" + Uri.encode(txtShopName.getText().toString().trim()) +
                                        "&rmail=" + Uri.encode(txtEmailID.getText().toString().trim());

                                // The tag "newuser.php?" reaches the callbacks as response_from.
                                WebService.getInstance(getAppCompatActivity()).doRequestwithGET(
                                        getAppCompatActivity(), "newuser.php?", url, new HashMap<String, String>(), this, true);
                            }
                        }
                    }
                }
            }
        }
    }
}
