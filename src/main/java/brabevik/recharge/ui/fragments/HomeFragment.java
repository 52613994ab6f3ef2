/*
 * Home dashboard: shows a grid of menu entries built from the stored user type, and a balance
 * label refreshed by a "balancecheck.php?" request both on creation and whenever the refresh icon
 * is tapped. Grid taps open screens chosen by raw position and by role. Position 3 instead sends a
 * "dmtdashboard.php?" request, and its reply decides between the money-transfer screens and
 * remitter registration. All replies arrive in onSuccessResponse and are routed by request tag.
 * The spinning refresh icon is stopped by a balance reply or by any error. userRole is read once
 * in init and shared by the click and response handlers.
 */
package brabevik.recharge.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brabevik.recharge.R;
import brabevik.recharge.adapters.HomeGridAdapter;
import brabevik.recharge.app.FragmentParent;
import brabevik.recharge.helper.Helper;
import brabevik.recharge.helper.InternetUtils;
import brabevik.recharge.helper.RechargePreferences;
import brabevik.recharge.model.HomeMenuItem;
import brabevik.recharge.ui.fragments.distributor.CreateUser;
import brabevik.recharge.ui.fragments.distributor.FundTransfer;
import brabevik.recharge.ui.fragments.distributor.FundTransferHistory;
import brabevik.recharge.ui.fragments.distributor.PaymentReport;
import brabevik.recharge.ui.fragments.distributor.PaymentRequest;
import brabevik.recharge.ui.fragments.distributor.UserList;
import brabevik.recharge.ui.fragments.moneytransfer.AddRemitter;
import brabevik.recharge.ui.fragments.moneytransfer.DistributorMoneyTransfer;
import brabevik.recharge.ui.fragments.moneytransfer.RemitterSearch;
import brabevik.recharge.ui.fragments.recharge.EBBillPay;
import brabevik.recharge.ui.fragments.transactions.BookComplaint;
import brabevik.recharge.ui.fragments.transactions.CheckStatus;
import brabevik.recharge.ui.fragments.transactions.LastTransactions;
import brabevik.recharge.ui.fragments.transactions.PurchaseHistory;
import brabevik.recharge.ui.fragments.transactions.UtilityReport;
import brabevik.recharge.webservice.WebService;

public class HomeFragment extends FragmentParent implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View rootView;
    private LinearLayout lnrRoot;
    private ImageView imgRefresh;
    /**
     * Compared case-insensitively with "Distributor" and "Retailer". Any value other than
     * Distributor takes the else branch in onItemClick.
     */
    String userRole;

    /**
     * Permission String
     */
    private final String[] PERMISSIONS = {Manifest.permission.CALL_PHONE};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // setHasOptionsMenu(true) lets this fragment receive options-menu callbacks from its host
        // activity.
        setHasOptionsMenu(true);

        init();
        return rootView;
    }

    private void init() {
        setupToolbar(getAppCompatActivity(), getResources().getString(R.string.home));

        lnrRoot = (LinearLayout) rootView.findViewById(R.id.lnrSubRoot);
        imgRefresh = (ImageView) rootView.findViewById(R.id.imgRefresh);
        imgRefresh.setOnClickListener(this);
        userRole = RechargePreferences.getStringValue(getAppCompatActivity(), "userType");

        GridView gridview = (GridView) rootView.findViewById(R.id.gridview);
        List<HomeMenuItem> menuList = Helper.getMenuItem(RechargePreferences.getStringValue(getAppCompatActivity(), "userType"), getActivity());
        // onItemClick maps raw positions 0 to 12 directly to screens. The list order from
        // Helper.getMenuItem must therefore stay in step with that switch, or taps will open the
        // wrong screen.
        gridview.setAdapter(new HomeGridAdapter(menuList, getActivity()));
        gridview.setOnItemClickListener(this);
        // Simulating a tap on the refresh icon starts the spinner and sends the first balance
        // request as soon as the view is built.
        imgRefresh.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgRefresh:
                // Each turn runs from 30 to 360 degrees around the icon's centre, lasts 2000 ms
                // and restarts indefinitely. It keeps spinning until a response handler calls
                // clearAnimation.
                RotateAnimation rotateAnimation = new RotateAnimation(30, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f);
                rotateAnimation.setRepeatMode(Animation.RESTART);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setDuration(2000);
                imgRefresh.startAnimation(rotateAnimation);
                checkBalance();
                break;
        }
    }

    private void checkBalance() {
        // Credentials come from the stored "UserName" and "password" preferences, each encoded so
        // that reserved characters cannot break the query.
        String balanceUrl = "http://login.topup-portal.example/apk/balancecheck.php?username=" + Uri.encode(RechargePreferences.getStringValue(getActivity(), "UserName")) + "&password=" + Uri.encode(RechargePreferences.getStringValue(getActivity(), "password"));
        WebService.getInstance(getActivity()).doRequestwithGET(getActivity(), "balancecheck.php?", balanceUrl, new HashMap<String, String>(), this, false);

    }

    @Override
    public void onSuccessResponse(String requestName, int statusCode, String response) {
        super.onSuccessResponse(requestName, statusCode, response);
        // The spinner is cleared for any balance reply before parsing, so malformed JSON or a
        // failure status does not leave it spinning.
        if (requestName.equals("balancecheck.php?"))
            imgRefresh.clearAnimation();
        try {
            JSONObject responseJson = new JSONObject(response);
            if (responseJson.has("status")) {
                String status = Helper.getJsonObjectValueForString(responseJson, "status");
                // This outer check needs exactly lowercase "success". "error" shows the server
                // message, and any other status is silently ignored.
                if (status.equals("success")) {
                    // For the DMT reply, Results is a JSON object, not an array. getString on a
                    // missing or non-string field throws and ends up in the outer catch.
                    if (requestName.equals("dmtdashboard.php?")) {
                        if (responseJson.has("Results")) {
                            JSONObject jsonObject = responseJson.getJSONObject("Results");
                            if (jsonObject.has("DMT_REG")) {
                                // "YES" passes the returned message as "Balance" to the
                                // money-transfer screen that matches the role. A role that is
                                // neither Distributor nor Retailer gets no screen.
                                if (jsonObject.getString("DMT_REG").equals("YES")) {
                                    if (jsonObject.has("message")) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("Balance", jsonObject.getString("message"));
                                        if (userRole.equalsIgnoreCase("Distributor")) {
                                            setFragment(new DistributorMoneyTransfer(), bundle);
                                        } else if (userRole.equalsIgnoreCase("Retailer")) {
                                            setFragment(new RemitterSearch(), bundle);
                                        }
                                    }
                                } else if (jsonObject.getString("DMT_REG").equals("NO")) {
                                    // "NO" needs both USER_NAME and REG_FEE before AddRemitter is
                                    // opened. MOBILE_NO and OTP are optional and default to empty
                                    // strings.
                                    if (jsonObject.has("USER_NAME")) {
                                        String username = jsonObject.getString("USER_NAME");
                                        String mobile_no = "";
                                        String otp = "";
                                        String reg_fee = "";
                                        if (jsonObject.has("MOBILE_NO"))
                                            mobile_no = jsonObject.getString("MOBILE_NO");
                                        if (jsonObject.has("OTP"))
                                            otp = jsonObject.getString("OTP");
                                        if (jsonObject.has("REG_FEE")) {
                                            reg_fee = jsonObject.getString("REG_FEE");
                                            Bundle bundle = new Bundle();
                                            bundle.putString("username", username);
                                            bundle.putString("mobileno", mobile_no);
                                            bundle.putString("OTP", otp);
                                            bundle.putString("Regfees", reg_fee);

                                            setFragment(new AddRemitter(), bundle);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // This runs only after the outer status was "success". It copies
                    // Results.message into the balance label, and any exception in this block is
                    // caught here and printed.
                    if (requestName.equals("balancecheck.php?")) {
                        try {
                            if (responseJson.has("status")) {
                                if (Helper.getJsonObjectValueForString(responseJson, "status").equalsIgnoreCase("success")) {
                                    if (responseJson.has("Results")) {
                                        JSONObject jsonObject = responseJson.getJSONObject("Results");
                                        if (jsonObject != null && jsonObject.length() > 0) {
                                            if (jsonObject.has("message")) {
                                                String balance = Helper.getJsonObjectValueForString(jsonObject, "message");
                                                ((TextView) rootView.findViewById(R.id.lblBalance)).setText(balance);
                                                imgRefresh.clearAnimation();
                                            }
                                        }
                                    }
                                } else if (responseJson.has("message")) {
                                    Snackbar.make(lnrRoot, Helper.getJsonObjectValueForString(responseJson, "message"), Snackbar.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if (status.equals("error")) {
                    // An "error" status shows the server message for either request. For a balance
                    // reply, the label keeps its previous value.
                    Snackbar.make(lnrRoot, Helper.getJsonObjectValueForString(responseJson, "message"), Snackbar.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            // Parse failures and type mismatches are only printed; the user gets no feedback.
            e.printStackTrace();
        }

    }

    @Override
    public void onErrorResponse(String requestName, int statusCode, String response) {
        super.onErrorResponse(requestName, statusCode, response);
        // Any failed request, including the DMT one, stops the refresh spinner.
        imgRefresh.clearAnimation();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Connectivity is checked before every grid tap, including entries that only open a local
        // screen.
        if (!InternetUtils.isConnected(getAppCompatActivity())) {
            Snackbar.make(lnrRoot, "Please check your internet connection.", Snackbar.LENGTH_SHORT).show();
            return;
        }
        Bundle bundle = new Bundle();
        // The position is passed on to every screen that receives this bundle. RechargeTabFragment
        // uses it as its starting tab, so non-distributor positions 0, 1 and 2 open the mobile,
        // DTH and postpaid tabs.
        bundle.putInt("position", position);

        switch (position) {
            case 0:
                if (userRole.equalsIgnoreCase("Distributor")) {
                    setFragment(new CreateUser(), bundle);
                } else {
                    setFragment(new RechargeTabFragment(), bundle);
                }
                break;
            case 1:

                if (userRole.equalsIgnoreCase("Distributor")) {
                    setFragment(new UserList(), bundle);
                } else {
                    setFragment(new RechargeTabFragment(), bundle);
                }
                break;

            case 2:
                if (userRole.equalsIgnoreCase("Distributor")) {
                    setFragment(new FundTransfer(), bundle);
                } else {
                    setFragment(new RechargeTabFragment(), bundle);
                }
                break;

            case 3:
                if (userRole.equalsIgnoreCase("Distributor")) {
                    // Both roles send the DMT dashboard request at position 3. The actual
                    // navigation happens later in onSuccessResponse.
                    callService();
                } else {
                    callService();
                }
                break;

            case 4:
                if (userRole.equalsIgnoreCase("Distributor")) {
                    setFragment(new PurchaseHistory(), bundle);
                } else {
                    setFragment(new EBBillPay(), bundle);
                }
                break;
            case 5:
                if (userRole.equalsIgnoreCase("Distributor")) {
                    // The extra "fromPurchase" = "distributer" is what separates position 5 from
                    // position 4, which opens the same PurchaseHistory screen for distributors.
                    bundle.putString("fromPurchase", "distributer");
                    setFragment(new PurchaseHistory(), bundle);
                } else {
                    setFragment(new LastTransactions(), bundle);
                }
                break;
            case 6:
                if (userRole.equalsIgnoreCase("Distributor")) {
                    setFragment(new FundTransferHistory(), bundle);
                } else {
                    // Some screens get a null bundle and so receive no position.
                    setFragment(new CheckStatus(), null);

                }
                break;
            case 7:
                if (userRole.equalsIgnoreCase("Distributor")) {
                    setFragment(new PaymentRequest(), bundle);
                } else {
                    setFragment(new UtilityReport(), null);
                }
                break;

            case 8:
                if (userRole.equalsIgnoreCase("Distributor")) {
                    setFragment(new PaymentReport(), bundle);
                } else {
                    setFragment(new PurchaseHistory(), null);
                }
                break;
            case 9:
                // Positions 9 to 12 behave the same for every role.
                setFragment(new BookComplaint(), null);
                break;

            case 10:
                setFragment(new PaymentRequest(), null);
                break;

            case 11:
                setFragment(new PaymentReport(), null);
                break;
            case 12:
                // Open the installed app, or its store page when it can't be launched
                try {
                    // getLaunchIntentForPackage returns null when that package has no launchable
                    // activity. The catch handles any failure to start the app by opening its
                    // store page instead.
                    Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("in.ireff.android");
                    startActivity(launchIntent);
                } catch (Exception e) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=in.ireff.android"));
                    startActivity(i);
                }
                break;

        }
    }

    /**
     * Sends the DMT dashboard request with the stored credentials. Its tag "dmtdashboard.php?"
     * must match the check in onSuccessResponse.
     */
    private void callService() {
        String urldmtDashboard = "http://login.topup-portal.example/apk/dmtdashboard.php?username=" + Uri.encode(RechargePreferences.getStringValue(getActivity(), "UserName")) + "&password=" + Uri.encode(RechargePreferences.getStringValue(getActivity(), "password"));
        WebService.getInstance(getActivity()).doRequestwithGET(getActivity(), "dmtdashboard.php?", urldmtDashboard, new HashMap<String, String>(), this, true);
    }


    void checkSimStatus() {
        TelephonyManager telMag = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMag.getSimState();

        // Only SIM_STATE_READY leads on to a call; every other SIM state does nothing.
        switch (simState) {
            case TelephonyManager.SIM_STATE_READY:
                startPermissionsActivity();
                break;
        }
    }

    private void startPermissionsActivity() {
        int hasCallPermission = ContextCompat.checkSelfPermission(getAppCompatActivity(), Manifest.permission.CALL_PHONE);
        // The call is placed only if CALL_PHONE is already granted. Nothing here asks for the
        // permission, so without it the method returns silently.
        if (hasCallPermission == PackageManager.PERMISSION_GRANTED) {
            Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+915550100000"));
            getActivity().startActivity(i);
        }
    }
}
