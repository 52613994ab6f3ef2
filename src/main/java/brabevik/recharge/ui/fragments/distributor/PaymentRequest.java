/*
 * Lets the user send a payment request to the server. On view creation it fetches the payment
 * modes; a successful reply fills one spinner with those modes and the other with the fixed type
 * list. The button checks the four text fields and sends them, with the chosen mode ID and type,
 * as one GET request. Both replies arrive in onSuccessResponse, which tells them apart by the
 * request name given to WebService, so those strings must match in both places (case aside). The
 * mode ID is looked up in paymentModeList, which only a successful mode reply sets.
 */
package brabevik.recharge.ui.fragments.distributor;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

import brabevik.recharge.R;
import brabevik.recharge.app.FragmentParent;
import brabevik.recharge.helper.Helper;
import brabevik.recharge.helper.InternetUtils;
import brabevik.recharge.helper.RechargePreferences;
import brabevik.recharge.model.PaymentMode;
import brabevik.recharge.webservice.WebService;

public class PaymentRequest extends FragmentParent {

    @BindView(R.id.lnrRoot)
    LinearLayout lnrRoot;
    @BindView(R.id.txtRequestAmount)
    EditText txtRequestAmount;
    @BindView(R.id.txtRemarks)
    EditText txtRemarks;
    @BindView(R.id.txtRequestNumber)
    EditText txtRequestNumber;
    @BindView(R.id.txtNotes)
    EditText txtNotes;
    ArrayAdapter<String> paymentModeAdapter;
    @BindView(R.id.btnPaymentRequest)
    AppCompatButton btnPaymentRequest;
    /**
     * Display names in the same order as paymentModeList.Results, so a spinner position points
     * straight at the matching Results entry.
     */
    String[] paymentMode;
    /**
     * Parsed mode reply; onItemSelected reads it to turn a spinner position into a mode ID.
     */
    PaymentMode paymentModeList;
    @BindView(R.id.spinnerPaymentMode)
    Spinner spinnerPaymentMode;
    @BindView(R.id.spinnerPaymentType)
    Spinner spinnerPaymentType;
    ArrayAdapter<String> paymentAdapter;
    /**
     * Fixed choices for the type spinner; the chosen string is sent unchanged as the paytype
     * parameter.
     */
    String[] paymentRequest = {"NORMAL", "DMT"};

    /**
     * The mode field holds the server ID, not the display name; both stay null until a spinner
     * reports a selection.
     */
    String selectedPaymentMode, selectedPaymentType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_request, container, false);
        // Fills the annotated view fields from the inflated layout; the click handler and the
        // response handler both rely on them.
        ButterKnife.bind(this, view);
        setupToolbar(getAppCompatActivity(), getResources().getString(R.string.payment_request));
        init();
        return view;
    }

    private void init() {
        // Only the mode list is requested here; both spinners stay empty until its reply arrives.
        getPaymentMode();
    }

    /**
     * One handler serves both spinners, and the spinner instance passed in shows which one fired.
     */
    @OnItemSelected({R.id.spinnerPaymentMode, R.id.spinnerPaymentType})
    void onItemSelected(AppCompatSpinner spinner, int position) {
        if (spinner == spinnerPaymentMode) {
            // Works because paymentMode was filled in Results order: position 2 shows
            // Results.get(2).PAYMENTMODE and stores Results.get(2).ID.
            selectedPaymentMode = paymentModeList.Results.get(position).ID;
        } else if (spinner == spinnerPaymentType) {
            selectedPaymentType = paymentRequest[position];
        }
    }

    void getPaymentMode() {
        // Saved credentials are read from preferences and passed through Uri.encode, so characters
        // such as & or spaces cannot split the query.
        String url = "http://login.payments-portal.example/apk/paymentMode.php?username=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "UserName")) + "&password=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "password"));
        // "paymentMode.php?" is the request name that comes back to onSuccessResponse; this
        // fragment is the listener for the reply.
        WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(), "paymentMode.php?", url, new HashMap<String, String>(), this, true);
    }

    @OnClick(R.id.btnPaymentRequest)
    void OnbtnClick() {
        hideKeyBoard(getActivity());
        String strRequestAmount = txtRequestAmount.getText().toString().trim();
        String strRemarks = txtRemarks.getText().toString().trim();
        String strRequestNumber = txtRequestNumber.getText().toString().trim();
        String strNotes = txtNotes.getText().toString().trim();
        // Fields are checked in screen order and only the first empty one gets an error and focus.
        // Because of trim, a field holding only spaces counts as empty.
        if (strRequestAmount.length() == 0) {
            txtRequestAmount.setError("Please enter amount.");
            txtRequestAmount.requestFocus();
        } else if (strRemarks.length() == 0) {
            txtRemarks.setError("Please enter remarks.");
            txtRemarks.requestFocus();
        } else if (strRequestNumber.length() == 0) {
            txtRequestNumber.setError("Please enter request number.");
            txtRequestNumber.requestFocus();
        } else if (strNotes.length() == 0) {
            txtNotes.setError("Please enter notes.");
            txtNotes.requestFocus();
        } else {
            // The connection is checked only after validation, so field errors still show when
            // offline.
            if (!InternetUtils.isConnected(getAppCompatActivity())) {
                Snackbar.make(lnrRoot, "No Internet", Snackbar.LENGTH_LONG).show();
                return;
            }

            // The mode and type come from the spinner selections, not from the text fields; every
            // value goes through Uri.encode.
            String url = "http://login.payments-portal.example/apk/paymentreq.php?username=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "UserName")) + "&password=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "password")) + "&&paymentAmount=" + Uri.encode(strRequestAmount) + "&&utype=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "userType")) + "&&remarks=" + Uri.encode(strRemarks) +
                    "&&paymentmode=" + Uri.encode(selectedPaymentMode) + "&transnum=" + Uri.encode(strRequestNumber) + "&notes=" + Uri.encode(strNotes) + "&paytype=" + Uri.encode(selectedPaymentType);
            // The reply returns to onSuccessResponse under the name "paymentreq.php?".
            WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(), "paymentreq.php?", url, new HashMap<String, String>(), this, true);
        }
    }

    @Override
    public void onSuccessResponse(String requestName, int statusCode, String strResponse) {
        super.onSuccessResponse(requestName, statusCode, strResponse);
        try {
            JSONObject jsonObject = new JSONObject(strResponse);
            if (jsonObject.has("status")) {
                // Only a "success" status reaches the per-request branches; any other status only
                // shows the server's message, if there is one.
                if (Helper.getJsonObjectValueForString(jsonObject, "status").equalsIgnoreCase("success")) {
                    if (requestName.equalsIgnoreCase("paymentMode.php?")) {
                        // Gson maps the same JSON into PaymentMode, and its own status field is
                        // checked again before the spinners are filled.
                        paymentModeList = new Gson().fromJson(jsonObject.toString(), PaymentMode.class);
                        if (paymentModeList.status.equalsIgnoreCase("success")) {
                            // An empty Results list gives an empty spinner, so selectedPaymentMode
                            // is never set.
                            paymentMode = new String[paymentModeList.Results.size()];
                            for (int i = 0; i < paymentModeList.Results.size(); i++) {
                                paymentMode[i] = paymentModeList.Results.get(i).PAYMENTMODE;
                            }
                            paymentModeAdapter = new ArrayAdapter<String>
                                    (getAppCompatActivity(), android.R.layout.simple_dropdown_item_1line, paymentMode);
                            spinnerPaymentMode.setAdapter(paymentModeAdapter);
                            // The type adapter is also set only here, so the type spinner stays
                            // empty until the modes load.
                            paymentAdapter = new ArrayAdapter<String>
                                    (getAppCompatActivity(), android.R.layout.simple_dropdown_item_1line, paymentRequest);
                            spinnerPaymentType.setAdapter(paymentAdapter);
                        }
                    } else if (requestName.equalsIgnoreCase("paymentreq.php?")) {
                        // The form is cleared only when the reply carries a message; the spinner
                        // selections are kept for the next request.
                        if (jsonObject.has("message")) {
                            txtRequestAmount.setText("");
                            txtRemarks.setText("");
                            txtRequestNumber.setText("");
                            txtNotes.setText("");
                            showAlert(null, Helper.getJsonObjectValueForString(jsonObject, "message"));
                        }
                    }
                } else {
                    if (jsonObject.has("message")) {
                        showAlert(null, Helper.getJsonObjectValueForString(jsonObject, "message"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(String requestName, int statusCode, String strError) {
        // Failed requests get only the parent's handling here; no extra message is shown.
        super.onErrorResponse(requestName, statusCode, strError);

    }
}
