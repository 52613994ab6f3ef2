/*
 * Collects a remitter's mobile number, full name and pin code, registers the remitter through the
 * DMT API, and returns to the previous screen on success. init prefills the mobile number from the
 * "mobilenumber" argument, which RemitterSearch supplies, so the fragment must be created with
 * arguments. validate checks the fields in order and stops at the first empty one. Only when all
 * three are filled does callWebSerivce send the R_Register request with the stored credentials.
 * onSuccessResponse shows the server's message from Results in a Snackbar on both success and
 * error.
 */
package brabevik.recharge.ui.fragments.moneytransfer;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brabevik.recharge.R;
import brabevik.recharge.app.FragmentParent;
import brabevik.recharge.helper.Helper;
import brabevik.recharge.helper.RechargePreferences;
import brabevik.recharge.webservice.WebService;

public class RemitterRegistration extends FragmentParent implements View.OnClickListener {
    private View rootView;
    private EditText txtRemitterMobileNO,txtFullName,txtPinCode;
    private TextInputLayout inRemitterMobileNo,inFullName,inPinCode;
    private Button btnContinue;
    /**
     * Set in validate just before the request is built, and kept untrimmed, unlike the mobile
     * number and pin code, which are trimmed when the URL is built.
     */
    private String strFullName;
    private LinearLayout lnrRoot;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_remitter_registration_,container,false);
        init();
        return rootView;
    }

    private void init(){
        setupToolbar(getAppCompatActivity(),"Remitter Registration");

        // getArguments() is assumed non-null here; opening this fragment without a bundle would
        // fail before any view is bound.
        String strMobile=getArguments().getString("mobilenumber");

        txtRemitterMobileNO=(EditText)rootView.findViewById(R.id.txtRemitterMobileNO);
        txtRemitterMobileNO.setText(strMobile);
        txtFullName=(EditText)rootView.findViewById(R.id.txtFullName);
        txtPinCode=(EditText)rootView.findViewById(R.id.txtPinCode);
        inRemitterMobileNo=(TextInputLayout)rootView.findViewById(R.id.inRemitterMobileNo);
        inFullName=(TextInputLayout)rootView.findViewById(R.id.inFullName);
        inPinCode=(TextInputLayout)rootView.findViewById(R.id.inPinCode);
        btnContinue=(Button)rootView.findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this);
        lnrRoot=(LinearLayout)rootView.findViewById(R.id.lnrRoot);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnContinue:
                validate();
                break;
        }
    }
    private void validate(){
        // Only the first empty field, checked in the order mobile, name, pin code, gets an error
        // per click; no request is sent until all three pass.
        if(TextUtils.isEmpty(txtRemitterMobileNO.getText().toString().trim())){
            inRemitterMobileNo.setError(getString(R.string.error_enter_MobileNo));
        }else if(TextUtils.isEmpty(txtFullName.getText().toString().trim())){
            inFullName.setError(getString(R.string.error_name));
        }else if(TextUtils.isEmpty(txtPinCode.getText().toString().trim())){
            inPinCode.setError(getString(R.string.error_pin_code));
        }else{
            // The keyboard is hidden before the request so the Snackbar with the reply isn't
            // covered.
            hideKeyBoard(getActivity());
            strFullName=txtFullName.getText().toString();

            callWebSerivce();
        }
    }
    private void callWebSerivce(){
        String strUsername= RechargePreferences.getStringValue(getAppCompatActivity(),"UserName");
        String strPassword=RechargePreferences.getStringValue(getAppCompatActivity(),"password");
        // Every value is percent-encoded; dmt=R_Register selects the registration action on the
        // same endpoint that RemitterSearch uses for R_Search.
        String url="http://login.topup-portal.example/apk/dmtapi.php?username="+Uri.encode(strUsername)+"&password="+Uri.encode(strPassword)+
                "&dmt=R_Register&rmobile="+Uri.encode(txtRemitterMobileNO.getText().toString().trim())+
                "&rname="+Uri.encode(strFullName)+"&rpincode="+Uri.encode(txtPinCode.getText().toString().trim());
        WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(),"remitterregistration",url,new HashMap<String, String>(),this,true);
    }



    @Override
    public void onSuccessResponse(String requestName, int statusCode, String response) {
        super.onSuccessResponse(requestName, statusCode, response);
        try {
            JSONObject jsonObject00=new JSONObject(response);
            if(jsonObject00.has("status")){
                String strStatus= Helper.getJsonObjectValueForString(jsonObject00,"status");
                // Status is compared ignoring case, so "SUCCESS" and "success" both count.
                if(strStatus.equalsIgnoreCase("success")){
                        if(jsonObject00.has("Results")){
                                JSONObject jsonObject=jsonObject00.getJSONObject("Results");
                                if(jsonObject.has("message")){
                                    Snackbar snackbar=Snackbar.make(lnrRoot,jsonObject.getString("message"),Snackbar.LENGTH_LONG);
                                    snackbar.show();
                                    // The back stack is popped only when a message is present;
                                    // without one, the user stays on the form.
                                    getFragmentManager().popBackStack();
                                }
                        }
                }else if(strStatus.equalsIgnoreCase("error")){
                    // The error branch expects Results to be an object with a message; if either
                    // is missing, the JSONException is caught below and only logged, so nothing is
                    // shown.
                    JSONObject jsonObject=jsonObject00.getJSONObject("Results");
                    Snackbar snackbar=Snackbar.make(lnrRoot,jsonObject.getString("message"),Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onErrorResponse(String requestName, int statusCode, String response) {
        // Failed requests are handled entirely by FragmentParent.
        super.onErrorResponse(requestName, statusCode, response);
    }
}
