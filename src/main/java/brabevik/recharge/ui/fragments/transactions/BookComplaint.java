/*
 * Lets the user file a complaint against a recharge by its ID, with an optional note. init wires
 * the toolbar and submit button, and prefills the ID from the "status_id" argument that
 * CheckStatus and LastTransactions pass in. onClick validates the ID and sends a GET through the
 * WebService singleton, with this fragment as the callback. onSuccessResponse or onErrorResponse
 * then report the outcome, and onActivityResult can resend the request for the ID still in the
 * field.
 */
package brabevik.recharge.ui.fragments.transactions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.HashMap;

import org.json.JSONObject;

import brabevik.recharge.R;
import brabevik.recharge.app.FragmentParent;
import brabevik.recharge.helper.Helper;
import brabevik.recharge.helper.InternetUtils;
import brabevik.recharge.helper.RechargePreferences;
import brabevik.recharge.webservice.WebService;

public class BookComplaint extends FragmentParent implements OnClickListener {
    /**
     * Holds the recharge ID: filled from arguments in init, read by onClick and onActivityResult,
     * and cleared after a successful booking.
     */
    private EditText txtRCId;
    private View rootView;
    /**
     * Anchor for every Snackbar this fragment shows.
     */
    private View lnrRoot;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_book_complaint, container, false);
        // init must run after rootView is assigned, because every view lookup it makes goes
        // through rootView.
        init();
        return rootView;
    }

    private void init() {
        lnrRoot = rootView.findViewById(R.id.lnrRoot);
        txtRCId = (EditText) rootView.findViewById(R.id.txtRCid);
        setupToolbar(getAppCompatActivity(), getResources().getString(R.string.book_complaint));
        rootView.findViewById(R.id.btnGetStatus).setOnClickListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without a bundle or this key the field opens empty for the user to type; with
            // "status_id" set to "1234" it opens showing 1234.
            if (bundle.containsKey("status_id")) {
                String rcId = bundle.getString("status_id");
                txtRCId.setText(rcId);
            }
        }
    }

    @Override
    public void onSuccessResponse(String urlString, int statusCode, String response) {
        super.onSuccessResponse(urlString, statusCode, response);
        try {
            JSONObject stateObject = new JSONObject(response);
            if (stateObject.has("status")) {
                // Only a status of "success", in any letter case, counts as booked; a response
                // with no "status" key is ignored without any message.
                if (Helper.getJsonObjectValueForString(stateObject, "status").equalsIgnoreCase("success")) {
                    if (stateObject.has("message")) {
                        String messageString = Helper.getJsonObjectValueForString(stateObject, "message");
                        // The server's text is shown as an alert and the ID is cleared, so a
                        // further tap hits the empty-ID check; a success without a "message" key
                        // changes nothing on screen.
                        showAlert(null, messageString);
                        txtRCId.setText("");
                    }
                } else {
                    if (stateObject.has("message")) {
                        String messageString = Helper.getJsonObjectValueForString(stateObject, "message");
                        Snackbar.make(lnrRoot, messageString, Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON ends here and is only logged; the user sees nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(String urlString, int statusCode, String response) {
        super.onErrorResponse(urlString, statusCode, response);
        // Whatever statusCode and body arrive, the user sees only this fixed text.
        Snackbar.make(lnrRoot, "There was an error processing your request. Please try after some time.", Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGetStatus:
                hideKeyBoard(getActivity());
                // Trimming makes an ID of only spaces count as empty, so it gets the field error
                // and no request is sent.
                String rcId = txtRCId.getText().toString().trim();
                if (rcId.length() == 0) {
                    txtRCId.setError("Please enter the valid ID.");
                    txtRCId.requestFocus();
                } else {
                    // Without a connection the click ends here and no request is sent.
                    if (!InternetUtils.isConnected(getAppCompatActivity())) {
                        return;
                    }
                    // Every value goes through Uri.encode, so a space or '&' in the note cannot
                    // break up the query; for example, the note "late credit" is sent as
                    // late%20credit. The note is read from rootView at this point rather than kept
                    // in a field.
                    String param = "http://login.topupservice.example/apk/bookcomplaint.php?"
                            + "username=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "UserName"))
                            + "&password=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "password"))
                            + "&id=" + Uri.encode(rcId)
                            + "&note=" + Uri.encode(((EditText) rootView.findViewById(R.id.txtNote)).getText().toString().trim());
                    // The "rechargeapi.php?" label, not the URL in param, comes back as urlString;
                    // this fragment sends only one kind of request, so it never checks the label.
                    WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(), "rechargeapi.php?", param,
                            new HashMap<String, String>(), BookComplaint.this, true);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 444 with RESULT_OK, and only when the result's "from" extra
        // names this class, so results meant for other screens pass through.
        if (resultCode == Activity.RESULT_OK && requestCode == 444) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("from")) {
                        if (bundle.getString("from").equalsIgnoreCase(getClass().getName())) {
                            // The resent request uses the field's current ID and carries no note
                            // parameter.
                            String rcId = txtRCId.getText().toString().trim();
                            String param = "http://login.topupservice.example/apk/bookcomplaint.php?"
                                    + "username=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "UserName"))
                                    + "&password=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "password"))
                                    + "&id=" + Uri.encode(rcId);
                            WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(), "rechargeapi.php?", param,
                                    new HashMap<String, String>(), BookComplaint.this, true);
                        }
                    }
                }
            }
        }
    }
}
