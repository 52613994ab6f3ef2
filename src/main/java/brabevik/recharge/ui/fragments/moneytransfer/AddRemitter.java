/*
 * Completes remitter registration after checking a one-time code on the device. Arguments carry
 * the username, mobile number, expected code and registration fee. The first two are shown
 * read-only and the fee appears in a label. Submitting compares the typed code with the expected
 * one and, only on a match, sends a "Register" request. A success reply whose DMT_REG is "YES"
 * replaces this screen with the distributor or retailer money transfer screen, chosen by the
 * stored user type, and passes the returned message as "Balance".
 */
package brabevik.recharge.ui.fragments.moneytransfer;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brabevik.recharge.R;
import brabevik.recharge.app.FragmentParent;
import brabevik.recharge.helper.Helper;
import brabevik.recharge.helper.RechargePreferences;
import brabevik.recharge.webservice.WebService;

public class AddRemitter extends FragmentParent implements View.OnClickListener {

    private View rootView;
    private EditText txtUserName,txtMobileNo,txtOTP;
    private TextView lblMsgBalance,lblMobileNumber,lblUserName;
    private Button  btnSubmit;
    /**
     * userRole is the stored "userType" preference read in init. strOTP is the expected code taken
     * from the arguments.
     */
    private String  userRole,strOTP;
    private LinearLayout lnrRoot;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.add_new_remitter,container,false);
        init();
        return rootView;
    }

    private void init() {

        setupToolbar(getAppCompatActivity(),"Add Remitter");

        userRole=RechargePreferences.getStringValue(getAppCompatActivity(),"userType");

        String username=getArguments().getString("username");
        String mobileNo=getArguments().getString("mobileno");
        strOTP=getArguments().getString("OTP");
        String regFees=getArguments().getString("Regfees");

        txtUserName=(EditText) rootView.findViewById(R.id.txtUserName);
        txtMobileNo=(EditText) rootView.findViewById(R.id.txtMobileNo);
        txtOTP=(EditText) rootView.findViewById(R.id.txtOTP);
        lblMsgBalance=(TextView) rootView.findViewById(R.id.lblMsgBalance);

        // The fee is appended after a space. A missing "Regfees" argument is concatenated as the
        // text "null".
        lblMsgBalance.setText(getString(R.string.your_registration_fee)+" "+regFees);

        txtUserName.setText(username);
        // Both fields are disabled and only display the passed values. Neither is sent in the
        // request.
        txtUserName.setEnabled(false);
        txtMobileNo.setEnabled(false);
        txtMobileNo.setText(mobileNo);


        btnSubmit=(Button) rootView.findViewById(R.id.btnSubmit);


        btnSubmit.setOnClickListener(this);
        lnrRoot=(LinearLayout) rootView.findViewById(R.id.lnrRoot);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btnSubmit:
                validate();
                break;
        }
    }

    private void validate() {

        // The empty check trims, but the match below compares the untrimmed text. For example,
        // "1234 " fails against an expected "1234".
        if (TextUtils.isEmpty(txtOTP.getText().toString().trim())){

            txtOTP.setError(getString(R.string.enter_the_otp));
            txtOTP.requestFocus();
            return;
        }

        else if (txtOTP.getText().toString().equals(strOTP)){

            hideKeyBoard(getActivity());
            callWebSerivce();
        }else {

            txtOTP.setError(getString(R.string.otp_not_match));
        }


    }

    private void callWebSerivce() {

        String userName = RechargePreferences.getStringValue(getAppCompatActivity(), "UserName");
        String password = RechargePreferences.getStringValue(getAppCompatActivity(), "password");

        // Only stored credentials and dmt=Register are sent; the typed code never leaves the
        // device.
        String APiurl = "http://login.portal.example/apk/dmtdashboard.php?username="+Uri.encode(userName)+"&password="+Uri.encode(password)+"&dmt=Register";
        WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(),"retailerregistration",APiurl,new HashMap<String, String>(),this,true);

    }

    @Override
    public void onSuccessResponse(String tag, int code, String response) {
        super.onSuccessResponse(tag, code, response);


        try {
            JSONObject mobileOb=new JSONObject(response);


            if (mobileOb.has("status")){

                String status= Helper.getJsonObjectValueForString(mobileOb,"status");
                if (status.equalsIgnoreCase("success")){


                      if (mobileOb.has("Results")){

                          JSONObject resultsOb=mobileOb.getJSONObject("Results");

                          // Navigation needs DMT_REG to be exactly "YES" (case-sensitive) and a
                          // "message" key; otherwise the reply has no visible effect.
                          if (resultsOb.has("DMT_REG")&&resultsOb.getString("DMT_REG").equals("YES")){

                              if (resultsOb.has("message")){

                                  Bundle bundle=new Bundle();
                                  bundle.putString("Balance",resultsOb.getString("message"));
                                  // Roles other than Distributor or Retailer (compared
                                  // case-insensitively) get no navigation.
                                  if (userRole.equalsIgnoreCase("Distributor")){
                                      setFragment(new DistributorMoneyTransfer(),bundle);
                                  }else if (userRole.equalsIgnoreCase("Retailer")){
                                      setFragment(new RemitterSearch(),bundle);
                                  }

                              }
                          }


                      }

                }
                else if (status.equalsIgnoreCase("error")){

                  // Error text is read from the top-level "message", not from "Results". If that
                  // key is missing, the JSONException is printed and no snackbar appears.
                  String strMsg=mobileOb.getString("message");
                  Snackbar.make(lnrRoot,strMsg, Snackbar.LENGTH_SHORT).show();

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onErrorResponse(String tag, int code, String response) {
        super.onErrorResponse(tag, code, response);
    }
}
