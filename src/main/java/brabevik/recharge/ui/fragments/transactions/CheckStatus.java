/*
 * Looks up the recharges sent to a mobile number and lists them, and each row offers a jump to the
 * complaint form. A tap on btnGetStatus validates the number and sends a GET through WebService,
 * with this fragment as the callback. onSuccessResponse turns the "Results" array into
 * TransactionsRecharge objects for a CheckStatusAdapter. The adapter also receives this fragment,
 * so row buttons come back to onClick carrying their record as the view tag.
 */
package brabevik.recharge.ui.fragments.transactions;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import brabevik.recharge.R;
import brabevik.recharge.adapters.CheckStatusAdapter;
import brabevik.recharge.app.FragmentParent;
import brabevik.recharge.helper.Helper;
import brabevik.recharge.helper.InternetUtils;
import brabevik.recharge.helper.RechargePreferences;
import brabevik.recharge.model.TransactionsRecharge;
import brabevik.recharge.webservice.WebService;

public class CheckStatus extends FragmentParent implements OnClickListener {
    private EditText txtMobileNumber;
    private RecyclerView recyclerView;
    private View rootView;
    private View lnrRoot;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_check_status, container, false);
        init();
        return rootView;
    }

    private void init() {
        lnrRoot = rootView.findViewById(R.id.lnrRoot);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // The list needs a layout manager before onSuccessResponse attaches an adapter, or
        // RecyclerView lays out no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getAppCompatActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        txtMobileNumber = (EditText) rootView.findViewById(R.id.txtMobileNumber);
        setupToolbar(getAppCompatActivity(), getResources().getString(R.string.check_status));
        rootView.findViewById(R.id.btnGetStatus).setOnClickListener(this);
    }

    @Override
    public void onSuccessResponse(String urlString, int statusCode, String response) {
        super.onSuccessResponse(urlString, statusCode, response);
        try {
            JSONObject stateObject = new JSONObject(response);
            if (stateObject.has("status")) {
                // Only "success", in any case, fills the list; a response with no "status" key
                // changes nothing on screen.
                if (Helper.getJsonObjectValueForString(stateObject, "status").equalsIgnoreCase("success")) {
                    if (stateObject.has("Results")) {
                        JSONArray stateArray = stateObject.getJSONArray("Results");
                        // Gson maps each JSON element to a TransactionsRecharge by field name, and
                        // Arrays.asList wraps the array as a fixed-size list.
                        List<TransactionsRecharge> TransactionsRecharges = Arrays.asList(new Gson().fromJson(stateArray.toString(), TransactionsRecharge[].class));
                        // Each search builds a new adapter, so rows from the previous number are
                        // replaced; an empty "Results" array leaves the list blank.
                        CheckStatusAdapter checkStatusAdapter = new CheckStatusAdapter(TransactionsRecharges, getAppCompatActivity(), CheckStatus.this);
                        recyclerView.setAdapter(checkStatusAdapter);
                    }
                } else {
                    if (stateObject.has("message")) {
                        String messageString = Helper.getJsonObjectValueForString(stateObject, "message");
                        // A failed lookup shows the server's own message, and only when one is
                        // present.
                        Snackbar.make(lnrRoot, messageString, Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON is only logged, and the list keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(String urlString, int statusCode, String response) {
        super.onErrorResponse(urlString, statusCode, response);
        Snackbar.make(lnrRoot, "There was an error processing your request. Please try after some time.", Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Row clicks arrive here because the adapter was given this fragment as its listener;
            // the cast requires that the button's tag hold that row's TransactionsRecharge.
            case R.id.btnBookComplaint:
                TransactionsRecharge transactionsRecharge = (TransactionsRecharge) v.getTag();
                Bundle bundle = new Bundle();
                // Appending "" turns RC_ID into text, for example 1234 into "1234", under the
                // "status_id" key that BookComplaint.init reads to prefill its ID field.
                bundle.putString("status_id", transactionsRecharge.RC_ID + "");
                setFragment(new BookComplaint(), bundle);
                break;
            case R.id.btnGetStatus:
                hideKeyBoard(getActivity());
                String mobileNumber = txtMobileNumber.getText().toString().trim();
                // A blank or space-only number gets a field error and no request is sent.
                if (mobileNumber.length() == 0) {
                    txtMobileNumber.setError("Please enter the mobile number.");
                    txtMobileNumber.requestFocus();
                } else {
                    // Offline, the tap ends here with no request.
                    if (!InternetUtils.isConnected(getAppCompatActivity())) {
                        return;
                    }
                    // The number is URL-encoded, so a leading '+' is sent as %2B instead of being
                    // read as a space.
                    String param = "http://login.topupservice.example/apk/checkstatus.php?"
                            + "username=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "UserName"))
                            + "&password=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "password"))
                            + "&tomobile=" + Uri.encode(mobileNumber);

                    // The label passed here comes back as urlString; onSuccessResponse ignores it
                    // because only one kind of request is sent.
                    WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(), "rechargeapi.php?", param,
                            new HashMap<String, String>(), CheckStatus.this, true);
                }
                break;
        }
    }
}
