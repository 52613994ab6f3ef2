/*
 * Lets a distributor move an amount to one of their users. onCreateView binds the form, and init
 * loads the user list from userlist.php right away. onSuccessResponse fills userDatas, builds one
 * label per user and sets up the spinner, and selecting a row stores that user's USERNAME. The
 * transfer button sends dmt_ectransfer.php under the tag "ectransfer.php?". Both replies come back
 * through the shared onSuccessResponse, which branches on that tag.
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
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import brabevik.recharge.R;
import brabevik.recharge.app.FragmentParent;
import brabevik.recharge.helper.Helper;
import brabevik.recharge.helper.InternetUtils;
import brabevik.recharge.helper.RechargePreferences;
import brabevik.recharge.model.UserData;
import brabevik.recharge.webservice.WebService;

public class DmtTransferDistributor extends FragmentParent {
    @BindView(R.id.spinnerUsers)
    Spinner spinnerUsers;
    @BindView(R.id.inLayTransferAmount)
    TextInputLayout inLayTransferAmount;
    @BindView(R.id.txtTransferAmount)
    TextInputEditText txtTransferAmount;
    @BindView(R.id.btnTransfer)
    AppCompatButton btnTransfer;
    @BindView(R.id.lnrRoot)
    LinearLayout lnrRoot;
    /**
     * Parsed from the "Results" array; index i matches spinner row i, which onSpinnerItemSelected
     * relies on.
     */
    List<UserData> userDatas;
    ArrayAdapter<String> userDataAdapter;
    /**
     * Spinner labels, built in the same order as userDatas.
     */
    String[] name;
    /**
     * USERNAME of the chosen spinner row; null until the spinner reports a selection.
     */
    String selectedUserName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fund_transfer, container, false);
        ButterKnife.bind(this, rootView);
        init();
        return rootView;
    }

    private void init() {
        setupToolbar(getAppCompatActivity(), "DMT Transfer");
        // The list request starts as soon as the view is built, and the spinner stays empty until
        // its reply arrives.
        getUserList();
    }

    @OnItemSelected(R.id.spinnerUsers)
    void onSpinnerItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes userDatas directly, so the adapter must be built from the same list in
        // the same order.
        selectedUserName = userDatas.get(position).USERNAME;
    }

    @OnClick(R.id.btnTransfer)
    void onClickbtnTranfer() {
        hideKeyBoard(getActivity());
        // Only connectivity is checked before sending; the amount and chosen user go to the server
        // as they are.
        if (!InternetUtils.isConnected(getAppCompatActivity())) {
            Snackbar.make(lnrRoot, "No Internet", Snackbar.LENGTH_LONG).show();
            return;
        }
        // Values are URL-encoded. The request is tagged "ectransfer.php?" even though it calls
        // dmt_ectransfer.php, so its reply takes the transfer branch of onSuccessResponse.
        String url = "http://login.portal.example/apk/" + "dmt_ectransfer.php?" +
                "username=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "UserName")) +
                "&password=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "password")) +
                "&amount=" + Uri.encode(txtTransferAmount.getText().toString().trim()) +
                "&&touser=" + Uri.encode(selectedUserName);
        WebService.getInstance(getAppCompatActivity()).doRequestwithGET(
                getAppCompatActivity(), "ectransfer.php?", url, new HashMap<String, String>(), this, true);
    }

    private void getUserList() {
        if (!InternetUtils.isConnected(getAppCompatActivity())) {
            Snackbar.make(lnrRoot, "No Internet", Snackbar.LENGTH_LONG).show();
            return;
        }
        // The list request adds dmt=dmt after the stored credentials.
        String url = "http://login.portal.example/apk/" + "userlist.php?" +
                "username=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "UserName")) +
                "&password=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "password")) + "&dmt=dmt";
        WebService.getInstance(getAppCompatActivity()).doRequestwithGET(
                getAppCompatActivity(), "userlist.php?", url, new HashMap<String, String>(), this, true);
    }

    @Override
    public void onSuccessResponse(String response_from, int statusCode, String content) {
        super.onSuccessResponse(response_from, statusCode, content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.has("status")) {
                if (Helper.getJsonObjectValueForString(jsonObject, "status").equalsIgnoreCase("success")) {
                    // Branches on the tag passed to doRequestwithGET, compared without regard to
                    // case.
                    if (response_from.equalsIgnoreCase("userlist.php?")) {
                        if (jsonObject.has("Results")) {
                            JSONArray resultJSONArray = jsonObject.getJSONArray("Results");
                            Gson gson = new Gson();
                            // Gson maps each array element onto UserData by field name, and
                            // Arrays.asList wraps the array in a fixed-size list.
                            userDatas = Arrays.asList(gson.fromJson(resultJSONArray.toString(), UserData[].class));
                            name = new String[userDatas.size()];
                            for (int i = 0; i < userDatas.size(); i++) {
                                // Label example: USERNAME "u1", BALANCE 150 and SHOPNAME "S1" give
                                // "u1 (Rs.150) - S1".
                                name[i] = userDatas.get(i).USERNAME + " (Rs." + userDatas.get(i).BALANCE + ") - " + userDatas.get(i).SHOPNAME;
                            }
                            // Replaces any earlier adapter, so a new list resets the spinner rows.
                            userDataAdapter = new ArrayAdapter<String>(getAppCompatActivity(),
                                    android.R.layout.simple_dropdown_item_1line, name);
                            spinnerUsers.setAdapter(userDataAdapter);
                        }
                    } else if (response_from.equalsIgnoreCase("ectransfer.php?")) {
                        if (jsonObject.has("message")) {
                            // The amount is cleared only when the reply has a message; the message
                            // is then shown in a dialog rather than a Snackbar.
                            txtTransferAmount.setText("");
                            showAlert(null, Helper.getJsonObjectValueForString(jsonObject, "message"));

                        }
                    }
                } else {
                    // A non-success status from either request shows the server's message as a
                    // Snackbar.
                    if (jsonObject.has("message")) {
                        Snackbar.make(lnrRoot, Helper.getJsonObjectValueForString(jsonObject, "message"), Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON, or a "Results" value that is not an array, is printed and ignored,
            // and the spinner keeps its previous rows.
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(String response_from, int statusCode, String content) {
        super.onErrorResponse(response_from, statusCode, content);
        Snackbar.make(lnrRoot, "There was an error processing your request. Please try after some time.", Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 444) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        if (bundle.containsKey("from")) {
                            if (bundle.getString("from").equalsIgnoreCase(getClass().getName())) {
                                String url = "http://login.portal.example/apk/" + "ectransfer.php?" +
                                        "username=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "UserName")) +
                                        "&password=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "password")) +
                                        "&amount=" + Uri.encode(txtTransferAmount.getText().toString().trim()) +
                                        "&&touser=" + Uri.encode(selectedUserName);
                                WebService.getInstance(getAppCompatActivity()).doRequestwithGET(
                                        getAppCompatActivity(), "ectransfer.php?", url, new HashMap<String, String>(), this, true);
                            }
                        }
                    }
                }
            }
        }

    }
}
