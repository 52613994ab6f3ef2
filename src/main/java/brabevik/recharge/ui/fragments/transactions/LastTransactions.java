/*
 * Fetches the user's recent recharges as soon as the view is built and lists them with a
 * TransactionsAdapter. init sends a GET carrying only the stored credentials. onSuccessResponse
 * fills the list from "Results", and onClick forwards a row's complaint button to BookComplaint
 * with the recharge ID under "status_id". Because the request is made in init, every recreation of
 * the view fetches the list again.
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

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import brabevik.recharge.R;
import brabevik.recharge.adapters.TransactionsAdapter;
import brabevik.recharge.app.FragmentParent;
import brabevik.recharge.helper.Helper;
import brabevik.recharge.helper.InternetUtils;
import brabevik.recharge.helper.RechargePreferences;
import brabevik.recharge.model.TransactionsRecharge;
import brabevik.recharge.webservice.WebService;

public class LastTransactions extends FragmentParent implements OnClickListener {
    private RecyclerView recyclerView;
    private View rootView;
    private View lnrRoot;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_last_transactions, container, false);
        init();
        return rootView;
    }

    private void init() {
        lnrRoot = rootView.findViewById(R.id.lnrRoot);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // A layout manager is set before any adapter can arrive, because RecyclerView lays out no
        // rows without one.
        recyclerView.setLayoutManager(new LinearLayoutManager(getAppCompatActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        setupToolbar(getAppCompatActivity(), getResources().getString(R.string.last_3_transcations));
        // Offline, the list stays empty and nothing retries; the next attempt comes only when the
        // view is created again.
        if (!InternetUtils.isConnected(getAppCompatActivity())) {
            return;
        }
        String param = "http://login.topupservice.example/apk/last10rc.php?"
                + "username=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "UserName"))
                + "&password=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(),
                "password"));
        // The response arrives in onSuccessResponse or onErrorResponse on this fragment; the label
        // is not checked there because only this one request is made.
        WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(), "rechargeapi.php?", param,
                new HashMap<String, String>(), LastTransactions.this, true);
    }

    @Override
    public void onSuccessResponse(String urlString, int statusCode, String response) {
        super.onSuccessResponse(urlString, statusCode, response);
        try {
            JSONObject stateObject = new JSONObject(response);
            if (stateObject.has("status")) {
                // Only "success", in any case, fills the list; a missing "status" key leaves the
                // screen unchanged.
                if (Helper.getJsonObjectValueForString(stateObject, "status").equalsIgnoreCase("success")) {
                    if (stateObject.has("Results")) {
                        JSONArray stateArray = stateObject.getJSONArray("Results");
                        // Gson maps each "Results" element to a TransactionsRecharge by field
                        // name; an empty array installs an adapter with no rows.
                        List<TransactionsRecharge> TransactionsRecharges = Arrays.asList(new Gson().fromJson(stateArray.toString(), TransactionsRecharge[].class));
                        // This fragment is handed to the adapter as the click listener, which is
                        // how row buttons reach onClick.
                        TransactionsAdapter transactionsAdapter = new TransactionsAdapter(TransactionsRecharges, getAppCompatActivity(), LastTransactions.this);
                        recyclerView.setAdapter(transactionsAdapter);
                    }
                } else {
                    if (stateObject.has("message")) {
                        String messageString = Helper.getJsonObjectValueForString(stateObject, "message");
                        Snackbar.make(lnrRoot, messageString, Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        } catch (
                Exception e)

        {
            // Malformed JSON is only logged, and the list stays as it was.
            e.printStackTrace();
        }

    }

    @Override
    public void onErrorResponse(String urlString, int statusCode, String response) {
        super.onErrorResponse(urlString, statusCode, response);
        // Any error response shows this fixed text, whatever statusCode or body came back.
        Snackbar.make(lnrRoot, "There was an error processing your request. Please try after some time.", Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBookComplaint:
                // The cast requires that the row's button be tagged with its TransactionsRecharge.
                TransactionsRecharge transactionsRecharge = (TransactionsRecharge) v.getTag();
                Bundle bundle = new Bundle();
                // RC_ID becomes text, for example 1234 becomes "1234", under the key
                // BookComplaint.init reads to prefill its ID field.
                bundle.putString("status_id", transactionsRecharge.RC_ID + "");
                setFragment(new BookComplaint(), bundle);
                break;
        }
    }
}
