/*
 * Collects a username and password, checks that both are filled in and that the device is online,
 * then sends them through the shared WebService as query parameters of a GET login request tagged
 * "userlogin.php?". The activity is both the click listener and the response callback, and the tag
 * string is how onSuccessResponse tells replies apart. On a success status whose first Results
 * entry has a UserType, it opens MPin with that type and the typed credentials, then closes
 * itself. A non-cancelable forgot-password dialog accepts a 10-character mobile number and sends
 * an OTP request tagged "userotplogin.php?mobileno=", whose success message is shown in a
 * Snackbar.
 */
package brabevik.recharge.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brabevik.recharge.R;
import brabevik.recharge.app.AppCompatParent;
import brabevik.recharge.helper.InternetUtils;
import brabevik.recharge.webservice.WebService;

public class RechargeSettings extends AppCompatParent implements View.OnClickListener {

    /**
     * Anchor view for every Snackbar this screen shows: connectivity failures, OTP replies and
     * server error messages.
     */
    LinearLayout lnrRoot;

    /**
     * Read when Save is pressed and read again when a login reply arrives, so edits made while the
     * request is in flight are what get passed on to MPin.
     */
    EditText txtUsername, txtPassword;

    /**
     * Handed to validateFieldsEmpty together with the matching EditText and a prompt string, so
     * that check can report a problem on the field's own layout.
     */
    TextInputLayout inLayUsername, inLayPassword;

    private TextView txtForgotPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        init();
    }

    private void init() {
        getSupportActionBar().setTitle(getString(R.string.login));

        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);

        inLayUsername = (TextInputLayout) findViewById(R.id.inLayUserName);
        inLayPassword = (TextInputLayout) findViewById(R.id.inLayPassword);

        txtUsername = (EditText) findViewById(R.id.txtUserName);
        txtPassword = (EditText) findViewById(R.id.txtPassword);

        lnrRoot = (LinearLayout) findViewById(R.id.lnrRoot);

        txtForgotPassword = (TextView) findViewById(R.id.txtForgotPassword);
        // The forgot-password link goes to the same onClick as the two buttons and is routed by
        // view id.
        txtForgotPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Runs before the switch, so the keyboard is hidden for Save, Cancel and the
        // forgot-password link alike.
        hideKeyBoard(this);
        switch (view.getId()) {
            case R.id.btnSave:

                // The checks run in order: username, then password, then connectivity. The first
                // one that fails returns, so only one problem is reported at a time and no request
                // is sent.
                if (!validateFieldsEmpty(txtUsername, inLayUsername, getString(R.string.enter_username))) {
                    return;
                }
                if (!validateFieldsEmpty(txtPassword, inLayPassword, getString(R.string.enter_password))) {
                    return;
                }
                if (!InternetUtils.isConnected(RechargeSettings.this)) {
                    Snackbar.make(lnrRoot, getString(R.string.internetfail), Snackbar.LENGTH_SHORT).show();
                    return;
                }
                // The username is trimmed and the password is sent exactly as typed. Uri.encode
                // escapes characters such as '&' and '=', so a value like "a&b" cannot add or
                // split query parameters.
                String url = "http://login.topup-portal.example/apk/userlogin.php?username=" + Uri.encode(txtUsername.getText().toString().trim()) + "&password=" + Uri.encode(txtPassword.getText().toString());
                // "userlogin.php?" is only a routing key that onSuccessResponse compares with
                // equals, so both strings must change together. The parameter map is empty because
                // everything travels in the URL.
                WebService.getInstance(RechargeSettings.this).doRequestwithGET(RechargeSettings.this, "userlogin.php?", url, new HashMap<String, String>(), this, true);

                break;
            case R.id.btnCancel:
                finish();
                break;
            case R.id.txtForgotPassword:
                showalert();
                break;
        }
    }

    /**
     * Builds the forgot-password dialog. Because it is not cancelable, back presses and outside
     * touches are ignored, and only the two buttons close it.
     */
    private void showalert() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        final Dialog forgetPasswordAlert = new Dialog(RechargeSettings.this, R.style.FullHeightDialog);
        forgetPasswordAlert.setCancelable(false);
        forgetPasswordAlert.setContentView(R.layout.forgot_password_alert);

        final EditText txtForgotMobile = (EditText) forgetPasswordAlert.findViewById(R.id.txtEmail);
        final Button getOtpButton = (Button) forgetPasswordAlert.findViewById(R.id.btnGetOTP);
        Button cancelButton = (Button) forgetPasswordAlert.findViewById(R.id.btnCancel);

        getOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed before every check. Empty input focuses the field and
                // shows a toast; for example "98765" (5 characters) fails the length test. In both
                // cases the dialog stays open so the user can correct it.
                if (txtForgotMobile.getText().toString().trim().equals("")) {
                    txtForgotMobile.requestFocus();
                    Toast.makeText(getApplicationContext(), "Please enter Mobile Number", Toast.LENGTH_LONG).show();
                } else if (txtForgotMobile.getText().toString().trim().length() != 10) {
                    Toast.makeText(getApplicationContext(), "Make sure entered ", Toast.LENGTH_LONG).show();
                } else if (txtForgotMobile.getText().toString().trim().length() == 10) {
                    // The keyboard is hidden with the field's window token while the dialog is
                    // still showing. The OTP request is sent before the dialog is dismissed.
                    imm.hideSoftInputFromWindow(txtForgotMobile.getWindowToken(), 0);
                    getOTP(txtForgotMobile.getText().toString().trim());
                    forgetPasswordAlert.dismiss();

                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPasswordAlert.dismiss();
            }
        });

        forgetPasswordAlert.show();
    }

    @Override
    public void onSuccessResponse(String requestName, int statusCode, String response) {
        super.onSuccessResponse(requestName, statusCode, response);
        try {
            // A body that is not JSON throws JSONException here. It is caught at the end and only
            // printed, so the user sees no message.
            JSONObject responseJson = new JSONObject(response);
            if (responseJson.has("status")) {
                // Status is compared case-insensitively. A non-success status with a "message"
                // shows that message; without a "message", nothing is shown.
                if (getJsonObjectValueForString(responseJson, "status").equalsIgnoreCase("success")) {
                    if (requestName.equals("userlogin.php?")) {
                        if (responseJson.has("Results")) {
                            JSONArray resultsArray = responseJson.getJSONArray("Results");
                            // Only the first Results entry is read. If Results is empty, or the
                            // entry has no UserType, the login screen stays open with no feedback.
                            if (resultsArray != null && resultsArray.length() > 0) {
                                JSONObject jsonObject = resultsArray.getJSONObject(0);
                                if (jsonObject.has("UserType")) {
                                    Intent intent = new Intent(RechargeSettings.this, MPin.class);
                                    intent.putExtra("from", "setPin");
                                    intent.putExtra("userType", getJsonObjectValueForString(jsonObject, "UserType"));
                                    intent.putExtra("username", txtUsername.getText().toString().trim());
                                    // The password is trimmed when passed on to MPin, together
                                    // with the trimmed username and the UserType from the reply.
                                    intent.putExtra("password", txtPassword.getText().toString().trim());
                                    startActivity(intent);
                                    // Closing this screen after starting MPin removes it from the
                                    // back stack, so Back does not return to the login form.
                                    finish();
                                }

                            }
                        }
                    } else if (requestName.equals("userotplogin.php?mobileno=")) {
                        // An OTP success only shows the server's message; the user stays on this
                        // screen.
                        Snackbar.make(lnrRoot, getJsonObjectValueForString(responseJson, "message"), Snackbar.LENGTH_SHORT).show();
                    }
                } else if (responseJson.has("message")) {
                    Snackbar.make(lnrRoot, getJsonObjectValueForString(responseJson, "message"), Snackbar.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(String requestName, int statusCode, String response) {
        super.onErrorResponse(requestName, statusCode, response);
    }

    /**
     * Receives the already trimmed 10-character number from the dialog and encodes it into the
     * query. The tag it passes is the one onSuccessResponse matches.
     */
    private void getOTP(String number) {
        String otpUrl = "http://login.topup-portal.example/apk/userotplogin.php?mobileno=" + Uri.encode(number);

        WebService.getInstance(this).doRequestwithGET(this, "userotplogin.php?mobileno=", otpUrl, new HashMap<String, String>(), this, true);
    }


}
