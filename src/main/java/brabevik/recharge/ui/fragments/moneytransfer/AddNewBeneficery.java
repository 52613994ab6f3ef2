/*
 * Registers a bank beneficiary for a remitter and confirms it with a one-time code. The screen
 * checks that account number, IFSC code and name are not empty, then sends a GET request tagged
 * "addbeneficery". A success reply stores the returned beneficiary id and opens a code dialog,
 * whose buttons send "validateOTP" or "resendOTP" requests. All three replies arrive in
 * onSuccessResponse, which branches on the tag, so the add reply must set the beneficiary id
 * before the dialog's requests read it. A confirmed code closes the dialog and pops this screen
 * off the back stack.
 */
package brabevik.recharge.ui.fragments.moneytransfer;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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

public class AddNewBeneficery extends FragmentParent implements View.OnClickListener {

    private View rootView;
    private EditText txtAccountNo,txtIfscCode,txtBeneficeryName,txtBankName;
    private Button btnSave;
    /**
     * strid and strMobileNO come from the fragment arguments. strBeneficeryID is set only by a
     * successful add reply, and the validate and resend requests send it as beneficiary_id.
     */
    private String strMobileNO,strid,strBeneficeryID;
    /**
     * A new dialog is built each time showOTPAlert runs. The validateOTP reply branches dismiss
     * it, so they depend on the dialog having been shown by an earlier add reply.
     */
    private Dialog otpAlert;
    private LinearLayout lnrRoot;
    private TextInputLayout inAccountNo,inIfsccode,inBeneficeryName,inBankName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_add_new_beneficery,container,false);
        init();
        return rootView;
    }

    private void init() {
        setupToolbar(getAppCompatActivity(),"Add Beneficery");
        // A missing key leaves the field unset instead of failing. The argument bundle itself is
        // required, because getArguments() is dereferenced without a check.
        if (getArguments().getString("id")!=null){

            strid=getArguments().getString("id");
        }

        if (getArguments().getString("mobile")!=null){
            strMobileNO=getArguments().getString("mobile");
        }


        txtAccountNo=(EditText) rootView.findViewById(R.id.txtAccountNo);
        txtIfscCode=(EditText) rootView.findViewById(R.id.txtIfscCode);
        txtBeneficeryName=(EditText) rootView.findViewById(R.id.txtBeneficeryName);

        inAccountNo=(TextInputLayout) rootView.findViewById(R.id.inAccountNo);
        inIfsccode=(TextInputLayout) rootView.findViewById(R.id.inIfsccode);
        inBeneficeryName=(TextInputLayout) rootView.findViewById(R.id.inBeneficeryName);
        btnSave=(Button) rootView.findViewById(R.id.btnSave);

        btnSave.setOnClickListener(this);
        lnrRoot=(LinearLayout) rootView.findViewById(R.id.lnrRoot);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btnSave:
                validate();
                break;
        }
    }

    private void validate() {


        // Checks run in field order and stop at the first empty field, so each tap shows at most
        // one error. For example, an empty account number with a filled name shows only the
        // account error.
        if (TextUtils.isEmpty(txtAccountNo.getText().toString().trim())){
            inAccountNo.setError("Enter Mobile No");
        }
        else  if (TextUtils.isEmpty(txtIfscCode.getText().toString().trim())){
            inIfsccode.setError("Please enter IFSC Code");
        }
        else if (TextUtils.isEmpty(txtBeneficeryName.getText().toString().trim())){
            inBeneficeryName.setError("Please enter the name");
        }
        else {

            // Reached only when all three trimmed fields are non-empty.
            hideKeyBoard(getActivity());
            callWebSerivce();
        }

    }

    private void callWebSerivce() {

        String userName = RechargePreferences.getStringValue(getAppCompatActivity(), "UserName");
        String password = RechargePreferences.getStringValue(getAppCompatActivity(), "password");

        // Stored credentials are read on every call, and each value is percent-encoded so spaces
        // or '&' cannot split the query. Account and IFSC are trimmed, but the name is encoded
        // untrimmed, so surrounding spaces are sent.
        String APiurl = "http://login.portal.example/apk/dmtapi.php?username="+Uri.encode(userName)+"&password="+Uri.encode(password)+"&dmt=B_Register&baccount="+Uri.encode(txtAccountNo.getText().toString().trim())+"&bifsc="+
                Uri.encode(txtIfscCode.getText().toString().trim())+"&remitter_id="+Uri.encode(strid)+"&remitter_mobile="+Uri.encode(strMobileNO)+"&bname="+
                Uri.encode(txtBeneficeryName.getText().toString());

        // The tag "addbeneficery" is how onSuccessResponse recognises this reply. Passing this
        // makes the fragment the callback target.
        WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(),"addbeneficery",APiurl,new HashMap<String, String>(),this,true);

    }

    @Override
    public void onSuccessResponse(String tag, int code, String response) {
        super.onSuccessResponse(tag, code, response);


        // A reply that is not a JSON object, or that lacks a key read with getJSONObject or
        // getString, throws JSONException. The exception is only printed, so the user sees
        // nothing.
        try {
            JSONObject mobileOb=new JSONObject(response);

            if (mobileOb.has("status")){

                String status= Helper.getJsonObjectValueForString(mobileOb,"status");
                // Status is compared case-insensitively. Statuses other than success or error are
                // ignored without feedback.
                if (status.equalsIgnoreCase("success")){

                    if (tag.equals("addbeneficery")){

                        if (mobileOb.has("Results")){

                            // If "Results" is absent, no id is stored and no dialog opens.
                            strBeneficeryID=mobileOb.getJSONObject("Results").getString("Beneficiary_id");
                            showOTPAlert();
                        }
                        
                    }else if (tag.equals("validateOTP")){

                        JSONObject resultsOb=mobileOb.getJSONObject("Results");

                        hideKeyBoard(getActivity());
                        otpAlert.dismiss();
                        Snackbar.make(lnrRoot,resultsOb.getString("message"),Snackbar.LENGTH_LONG).show();
                        getFragmentManager().popBackStack();


                    }else if (tag.equals("resendOTP")){

                        JSONObject resultsOb=mobileOb.getJSONObject("Results");

                        hideKeyBoard(getActivity());
                        Snackbar.make(lnrRoot,resultsOb.getString("message"),Snackbar.LENGTH_LONG).show();
                    }

                }
                else if (status.equalsIgnoreCase("error")){

                    // Error replies show Results.message, and replies without "Results" are
                    // dropped.
                    if (mobileOb.has("Results")){

                        JSONObject resultsOb=mobileOb.getJSONObject("Results");

                        if (tag.equals("addbeneficery")){
                            Snackbar.make(lnrRoot,resultsOb.getString("message"),Snackbar.LENGTH_LONG).show();
                        }else if (tag.equals("validateOTP")){

                            // The dialog is closed before the message appears. Retrying a code
                            // therefore needs a new save, which sends a new add request and opens
                            // a new dialog.
                            otpAlert.dismiss();
                            Snackbar.make(lnrRoot,resultsOb.getString("message"),Snackbar.LENGTH_LONG).show();

                        }else if (tag.equals("resendOTP")){

                            // A failed resend leaves the dialog open, so the user can still enter
                            // a code.
                            Snackbar.make(lnrRoot,resultsOb.getString("message"),Snackbar.LENGTH_LONG).show();
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void showOTPAlert() {

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        otpAlert = new Dialog(getAppCompatActivity(), R.style.FullHeightDialog);
        // Cancelable, so back dismisses the dialog without sending any request.
        otpAlert.setCancelable(true);
        otpAlert.setContentView(R.layout.alert_validate_beneficery);

        final EditText txtOTP = (EditText) otpAlert.findViewById(R.id.txtOTP);
        Button btnConfirm = (Button) otpAlert.findViewById(R.id.btnConfirm);
        Button btnResend = (Button) otpAlert.findViewById(R.id.btnResend);



        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty or whitespace-only code shows "Invalid OTP" and sends nothing.
                // Otherwise the trimmed code is sent.
                if (!TextUtils.isEmpty(txtOTP.getText().toString().trim())){

                    callOTPValidateService(txtOTP.getText().toString().trim());
                }
                else {
                    hideKeyBoard(txtOTP, getActivity());
                    Snackbar.make(lnrRoot, "Invalid OTP", Snackbar.LENGTH_LONG).show();

                }
            }
        });
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyBoard(txtOTP,getActivity());

                callResendOTPService();
            }
        });


        otpAlert.show();


    }

    private void callOTPValidateService(String otp) {

        String userName = RechargePreferences.getStringValue(getAppCompatActivity(), "UserName");
        String password = RechargePreferences.getStringValue(getAppCompatActivity(), "password");

        // Sends the remitter id, the beneficiary id from the add reply and the typed code, all
        // encoded.
        String APIUrl = "http://login.portal.example/apk/dmtapi.php?username="+Uri.encode(userName)+"&password="+Uri.encode(password)+"&dmt=B_OTPVal&remitter_id="+
                Uri.encode(strid)+"&beneficiary_id="+Uri.encode(strBeneficeryID)+"&beneficiary_otp="+Uri.encode(otp);

        WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(),"validateOTP",APIUrl,new HashMap<String, String>(),this,true);
    }

    @Override
    public void onErrorResponse(String tag, int code, String response) {
        super.onErrorResponse(tag, code, response);
    }

    private void callResendOTPService() {

        String userName = RechargePreferences.getStringValue(getAppCompatActivity(), "UserName");
        String password = RechargePreferences.getStringValue(getAppCompatActivity(), "password");

        // A resend proceeds only when the stored "mobile" preference is non-empty. That value is
        // not sent; only the remitter and beneficiary ids are.
        if (!TextUtils.isEmpty(RechargePreferences.getStringValue(getAppCompatActivity(),"mobile"))) {
            String APIUrl = "http://login.portal.example/apk/dmtapi.php?username=" + Uri.encode(userName) + "&password=" + Uri.encode(password) + "&dmt=B_ResendOTP&remitter_id=" +
                    Uri.encode(strid) + "&beneficiary_id=" + Uri.encode(strBeneficeryID);

            WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(), "resendOTP", APIUrl, new HashMap<String, String>(), this, true);
        }else {

            Snackbar.make(lnrRoot,"Remitter Not found",Snackbar.LENGTH_LONG).show();

        }
        
    }

}
