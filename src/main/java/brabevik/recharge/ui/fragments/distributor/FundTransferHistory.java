/*
 * Shows the logged-in user's fund transfer history as a vertical list. init finds the views, sets
 * up the RecyclerView and the toolbar, and, when online, sends a single GET with the stored
 * credentials; WebService then calls back into this fragment. onSuccessResponse turns the Results
 * array into FundTransferData objects and gives them to a new FundTransferHistoryAdapter,
 * replacing any earlier one. A reply with a non-success status shows the server's message, and a
 * transport error shows a fixed message.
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
import brabevik.recharge.adapters.FundTransferHistoryAdapter;
import brabevik.recharge.app.FragmentParent;
import brabevik.recharge.helper.Helper;
import brabevik.recharge.helper.InternetUtils;
import brabevik.recharge.helper.RechargePreferences;
import brabevik.recharge.model.FundTransferData;
import brabevik.recharge.webservice.WebService;

public class FundTransferHistory extends FragmentParent {
  private RecyclerView recyclerView;
  /**
   * lnrRoot is kept as a plain View because it serves only as the Snackbar anchor.
   */
  private View rootView, lnrRoot;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The layout is shared with PaymentReport; both look up the lnrRoot and recycler_view ids in
    // it.
    rootView = inflater.inflate(R.layout.fragment_last_transactions, container, false);
    init();
    return rootView;
  }

  private void init() {
    lnrRoot = rootView.findViewById(R.id.lnrRoot);
    recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    // Without a layout manager the RecyclerView lays out no rows.
    recyclerView.setLayoutManager(new LinearLayoutManager(getAppCompatActivity()));
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    setupToolbar(getAppCompatActivity(), getResources().getString(R.string.fund_transfer_history));

    // When offline, no request is made and the list stays empty.
    if (!InternetUtils.isConnected(getAppCompatActivity())) {
      Snackbar.make(lnrRoot, "Please check your internet connection.", Snackbar.LENGTH_LONG).show();
    } else {
      String url = "http://portal.example/apk/ddebithistory.php?username=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "UserName")) + "&password=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "password"));
      // This screen sends only one request, so the response handler never checks the tag.
      WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(), "ddebithistory.php?", url, new HashMap<>(), this, true);
    }
  }

  @Override
  public void onSuccessResponse(String tag, int code, String message) {
    super.onSuccessResponse(tag, code, message);
    try {
      JSONObject jsonObject = new JSONObject(message);
      if (jsonObject.has("status")) {
        String status = Helper.getJsonObjectValueForString(jsonObject, "status");
        if (status.equalsIgnoreCase("success")) {
          if (jsonObject.has("Results")) {
            JSONArray jsonArray = jsonObject.getJSONArray("Results");
            Gson gson = new Gson();
            // Each element of Results becomes one FundTransferData, so an empty array gives an
            // empty list and an adapter with no rows.
            List<FundTransferData> fundTransfers = Arrays.asList(gson.fromJson(jsonArray.toString(), FundTransferData[].class));
            FundTransferHistoryAdapter fundTransferHistoryAdapter = new FundTransferHistoryAdapter(fundTransfers, getAppCompatActivity());
            recyclerView.setAdapter(fundTransferHistoryAdapter);
          }
        } else if (jsonObject.has("message")) {
          Snackbar.make(lnrRoot, Helper.getJsonObjectValueForString(jsonObject, "message"), Snackbar.LENGTH_LONG).show();
        }
      }
    } catch (Exception ex) {
      // A parse failure is printed and the list is left unchanged.
      ex.printStackTrace();
    }
  }

  @Override
  public void onErrorResponse(String tag, int code, String message) {
    super.onErrorResponse(tag, code, message);
    // The message is fixed and ignores the tag, code and server text.
    Snackbar.make(lnrRoot, "There was an error processing your request. Please try after some time.", Snackbar.LENGTH_LONG).show();
  }
}
