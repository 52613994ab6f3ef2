/*
 * Shows credit purchase history, either the user's own or, for a distributor, that of a user
 * picked from a spinner. init decides the path from the stored "userType" and the "fromPurchase"
 * argument. It then calls getHistory directly, or calls getUserList so the spinner can be filled
 * and a selection can trigger getHistory. Both requests report to the one onSuccessResponse, which
 * tells them apart by the label passed to doRequestwithGET. An empty history either hides the list
 * or, when the screen was opened for a purchase, closes it after one second.
 */
package brabevik.recharge.ui.fragments.transactions;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import brabevik.recharge.R;
import brabevik.recharge.adapters.PurchaseHistoryAdapter;
import brabevik.recharge.app.FragmentParent;
import brabevik.recharge.helper.Helper;
import brabevik.recharge.helper.InternetUtils;
import brabevik.recharge.helper.RechargePreferences;
import brabevik.recharge.model.CreditHistory;
import brabevik.recharge.model.UserData;
import brabevik.recharge.webservice.WebService;

public class PurchaseHistory extends FragmentParent {
    private RecyclerView recyclerView;
    private AppCompatSpinner spinUser;
    /**
     * userDatas and name are filled together from the user-list response and share indices, so
     * name[k] is the spinner label for userDatas.get(k).
     */
    ArrayAdapter<String> userDataAdapter;
    List<UserData> userDatas;
    String[] name;
    private View rootView;
    private View lnrRoot;
    /**
     * Kept from init so that onSuccessResponse can tell, when no history comes back, whether the
     * screen was opened with "fromPurchase".
     */
    Bundle bundle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_purchase_history, container, false);
        init();
        return rootView;
    }

    private void init() {
        lnrRoot = rootView.findViewById(R.id.lnrRoot);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getAppCompatActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        spinUser = (AppCompatSpinner) rootView.findViewById(R.id.spinUsersList);
        setupToolbar(getAppCompatActivity(), getResources().getString(R.string.purchase_history));
        // Offline, init returns before either request and before the spinner listener is attached.
        if (!InternetUtils.isConnected(getAppCompatActivity())) {
            return;
        }
        // A distributor opened with "fromPurchase" gets their own history with the spinner hidden.
        // Other distributors see the spinner and get the user list first. A distributor with no
        // arguments triggers no request, and the spinner row keeps its layout visibility.
        if (RechargePreferences.getStringValue(getAppCompatActivity(), "userType").equalsIgnoreCase("Distributor")) {
            bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("fromPurchase")) {
                    rootView.findViewById(R.id.lnrSpin).setVisibility(View.GONE);
                    getHistory("");
                } else {
                    rootView.findViewById(R.id.lnrSpin).setVisibility(View.VISIBLE);
                    getUserList();
                }
            }
        } else {
            // Non-distributors never see the spinner and always get their own history.
            rootView.findViewById(R.id.lnrSpin).setVisibility(View.GONE);
            getHistory("");
        }
        // The spinner has items only after a user list arrives, so selections, and with them these
        // history requests, can only follow that response.
        spinUser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes userDatas directly because name was built in the same order;
                // picking "r1 (Shop A)" requests the history of r1.
                String userName = userDatas.get(position).USERNAME;
                getHistory(userName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * With an empty userName the request names the logged-in user as cuser; otherwise a second
     * cuser carrying the chosen user is appended after the first.
     */
    private void getHistory(String userName) {
        String userNameString = RechargePreferences.getStringValue(getAppCompatActivity(), "UserName");
        String param = "http://login.topupservice.example/apk/ucredithistory.php?"
                + "username=" + Uri.encode(userNameString)
                + "&password=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "password"))
                + "&cuser=" + Uri.encode(userNameString);
        if (userName.length() > 0) {
            param += "&cuser=" + Uri.encode(userName);
        }
        // The "ucredithistory.php?" label comes back as urlString and routes the response to the
        // history branch.
        WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(), "ucredithistory.php?", param,
                new HashMap<String, String>(), PurchaseHistory.this, true);
    }

    private void getUserList() {
        // Unlike the other offline checks in these screens, this one tells the user with a
        // Snackbar.
        if (!InternetUtils.isConnected(getAppCompatActivity())) {
            Snackbar.make(lnrRoot, "No Internet", Snackbar.LENGTH_LONG).show();
            return;
        }
        String param = "http://login.topupservice.example/apk/userlist.php?"
                + "username=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "UserName"))
                + "&password=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "password"));
        // The "userlist.php?" label routes the response to the branch that fills the spinner.
        WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(), "userlist.php?", param,
                new HashMap<String, String>(), PurchaseHistory.this, true);
    }


    @Override
    public void onSuccessResponse(String urlString, int statusCode, String response) {
        super.onSuccessResponse(urlString, statusCode, response);
        try {
            JSONObject stateObject = new JSONObject(response);
            if (stateObject.has("status")) {
                if (Helper.getJsonObjectValueForString(stateObject, "status").equalsIgnoreCase("success")) {
                    // Both requests share this callback, so the label decides which branch parses
                    // the body; any other label is ignored.
                    if (urlString.equalsIgnoreCase("ucredithistory.php?")) {
                        if (stateObject.has("Results")) {
                            JSONArray stateArray = stateObject.getJSONArray("Results");
                            Gson gson = new Gson();
                            if (stateArray.length() > 0) {
                                // The list is made visible again because an earlier empty result
                                // may have hidden it.
                                recyclerView.setVisibility(View.VISIBLE);
                                List<CreditHistory> creditHistories = Arrays.asList(gson.fromJson(stateArray.toString(), CreditHistory[].class));
                                // The list is wrapped by Arrays.asList, so it has a fixed size.
                                Log.d("Purchase History", "onSuccessResponse: " + creditHistories.size());
                                PurchaseHistoryAdapter purchaseHistoryAdapter = new PurchaseHistoryAdapter(creditHistories, getAppCompatActivity());
                                recyclerView.setAdapter(purchaseHistoryAdapter);
                            } else {
                                Snackbar snackbar = Snackbar.make(lnrRoot, "No Purchase History found.", Snackbar.LENGTH_LONG);
                                // When the screen was opened with "fromPurchase", it closes itself
                                // one second after the notice, and isAdded skips the pop if the
                                // fragment was removed in that time. In every other case the list
                                // is hidden, leaving only the Snackbar.
                                if (bundle != null) {
                                    if (bundle.containsKey("fromPurchase")) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isAdded())
                                                    getFragmentManager().popBackStack();
                                            }
                                        }, 1000);
                                    } else recyclerView.setVisibility(View.GONE);
                                } else recyclerView.setVisibility(View.GONE);

                                // The notice is shown in every empty case, including just before
                                // the delayed pop.
                                snackbar.show();
                            }

                        }
                    } else if (urlString.equalsIgnoreCase("userlist.php?")) {
                        if (stateObject.has("Results")) {
                            JSONArray stateArray = stateObject.getJSONArray("Results");
                            Gson gson = new Gson();
                            userDatas = Arrays.asList(gson.fromJson(stateArray.toString(), UserData[].class));
                            name = new String[userDatas.size()];
                            for (int k = 0; k < userDatas.size(); k++) {
                                // Labels read "USERNAME (SHOPNAME)"; for example, r1 with Shop A
                                // gives "r1 (Shop A)".
                                name[k] = userDatas.get(k).USERNAME + " (" + userDatas.get(k).SHOPNAME + ")";
                            }
                            userDataAdapter = new ArrayAdapter<String>(getAppCompatActivity(), android.R.layout.simple_dropdown_item_1line, name);
                            // Setting the adapter replaces the spinner's items, and the selection
                            // listener set in init then drives the history request.
                            spinUser.setAdapter(userDataAdapter);
                        }
                    }
                } else {
                    if (stateObject.has("message")) {
                        String messageString = Helper.getJsonObjectValueForString(stateObject, "message");
                        Snackbar.make(lnrRoot, messageString, Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON is only logged, so the list and spinner keep their earlier state.
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(String urlString, int statusCode, String response) {
        super.onErrorResponse(urlString, statusCode, response);
        // Either request failing shows the same fixed text, since the label is not checked here.
        Snackbar.make(lnrRoot, "There was an error processing your request. Please try after some time.", Snackbar.LENGTH_LONG).show();
    }
}
