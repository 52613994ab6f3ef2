/*
 * Shows the account's users in a list. On view creation it sets up a RecyclerView and, if online,
 * requests the user list with the saved credentials. On a successful reply the Results array is
 * parsed by Gson into UserData and handed to UserListAdapter. Server failures show the server's
 * message, and request errors show a fixed message, both in a Snackbar at lnrRoot.
 */
package brabevik.recharge.ui.fragments.distributor;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import brabevik.recharge.R;
import brabevik.recharge.adapters.UserListAdapter;
import brabevik.recharge.app.FragmentParent;
import brabevik.recharge.helper.Helper;
import brabevik.recharge.helper.InternetUtils;
import brabevik.recharge.helper.RechargePreferences;
import brabevik.recharge.model.UserData;
import brabevik.recharge.webservice.WebService;

public class UserList extends FragmentParent {
    /**
     * Set in onCreateView before init, because init looks up every view through it.
     */
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Used only as the anchor for Snackbars.
     */
    private View lnrRoot;
    UserListAdapter userListAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init expects this layout to contain lnrRoot and recycler_view.
        rootView = inflater.inflate(R.layout.fragment_last_transactions, container, false);
        init();
        return rootView;
    }

    private void init() {
        lnrRoot = rootView.findViewById(R.id.lnrRoot);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // LinearLayoutManager with just a context lays the rows out vertically.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getAppCompatActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        setupToolbar(getAppCompatActivity(), getResources().getString(R.string.users_list));
        // When offline the method returns before any request, so the list stays empty and nothing
        // retries.
        if (!InternetUtils.isConnected(getAppCompatActivity())) {
            Snackbar.make(lnrRoot, "No Internet", Snackbar.LENGTH_LONG).show();
            return;
        }

        // Saved credentials are passed through Uri.encode so characters such as & cannot break the
        // query.
        String strUserList = "http://login.payments-portal.example/apk/userlist.php?username=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "UserName")) + "&password=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "password"));
        // "userlist.php?" is the name onSuccessResponse checks to recognise this reply.
        WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(), "userlist.php?", strUserList, new HashMap<String, String>(), this, true);


    }

    @Override
    public void onSuccessResponse(String requestName, int statusCode, String strResponse) {
        super.onSuccessResponse(requestName, statusCode, strResponse);
        try {
            JSONObject jsonObject = new JSONObject(strResponse);
            if (jsonObject.has("status")) {
                if (Helper.getJsonObjectValueForString(jsonObject, "status").equalsIgnoreCase("success")) {
                    if (requestName.equalsIgnoreCase("userlist.php?")) {
                        // A successful reply without Results leaves the list unchanged.
                        if (jsonObject.has("Results")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("Results");
                            // The array is parsed directly into UserData[]; Arrays.asList wraps it
                            // in a fixed-size list, so the adapter cannot add or remove rows in
                            // it.
                            UserData[] items = new Gson().fromJson(jsonArray.toString(), UserData[].class);
                            List<UserData> lstUsers = Arrays.asList(items);
                            userListAdapter = new UserListAdapter(lstUsers, getAppCompatActivity());
                            // Each reply builds a new adapter, replacing any earlier one.
                            recyclerView.setAdapter(userListAdapter);
                        }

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
    public void onErrorResponse(String requestName, int statusCode, String strError) {
        super.onErrorResponse(requestName, statusCode, strError);
        // Every failed request shows the same message, whatever the status code.
        Snackbar.make(lnrRoot, "There was an error processing your request. Please try after some time.", Snackbar.LENGTH_LONG).show();
    }
}
