/*
 * Serves as the money-transfer home: it shows the DMT balance, looks up a remitter by mobile
 * number, and opens the beneficiary, registration, report or statement screens. Two requests share
 * onSuccessResponse, which tells them apart by the request names "dmtapi.php?" for search and
 * "dmtdashboard.php?" for balance, so those strings must match the names used when sending. The
 * refresh icon spins from the moment a balance request starts until a successful balance reply
 * clears it. A found remitter is saved under the "mobile" preference before ShowBeneficeryDetails
 * opens, and an error status clears that preference.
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
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONObject;

import brabevik.recharge.R;
import brabevik.recharge.app.FragmentParent;
import brabevik.recharge.helper.Helper;
import brabevik.recharge.helper.RechargePreferences;
import brabevik.recharge.webservice.WebService;

public class RemitterSearch extends FragmentParent implements View.OnClickListener {
    private View rootView;
    private EditText txtBeneficeryNO;
    private TextInputLayout inBeneficeryNO;
    private Button btnContinue,btnReport,btnDmtStatement;
    private ImageView imgRefresh;
    private View lnrRoot;
    private TextView lblBalance;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_search_beneficery,container,false);
        init();
        return rootView;
    }

    private void init(){
        // This first balance request goes out before any view is bound; the reply is handled later
        // through onSuccessResponse.
        callBalService();
        setupToolbar(getAppCompatActivity(),"Money Transfer");
        lnrRoot=rootView.findViewById(R.id.lnrRoot);
        imgRefresh=(ImageView)rootView.findViewById(R.id.imgRefresh);
        imgRefresh.setOnClickListener(this);
        lblBalance=(TextView)rootView.findViewById(R.id.lblBalance);
        // getArguments() is assumed non-null; a "Balance" entry shows a known balance right away,
        // before the server replies.
        Bundle bundle=getArguments();
        if(bundle.containsKey("Balance")){
            String balance=bundle.getString("Balance");
            lblBalance.setText(balance);
            imgRefresh.clearAnimation();
        }

        txtBeneficeryNO=(EditText)rootView.findViewById(R.id.txtBeneficeryNO);
        inBeneficeryNO=(TextInputLayout)rootView.findViewById(R.id.inBeneficeryNO);
        btnContinue=(Button)rootView.findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this);
        btnReport=(Button)rootView.findViewById(R.id.btnReport);
        btnReport.setOnClickListener(this);
        btnDmtStatement=(Button)rootView.findViewById(R.id.btnDmtStatement);
        btnDmtStatement.setOnClickListener(this);
        // Runs the imgRefresh branch of onClick, which starts the spin and sends a second balance
        // request.
        imgRefresh.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnContinue:
                String strBenificere=txtBeneficeryNO.getText().toString();
                // Input shorter than 10 characters is rejected first, then the first digit must be
                // 6, 7, 8 or 9. For example, "9876543210" passes, while "5876543210" and "98765"
                // both get "Invalid MobileNo". Longer input is not rejected.
                if(strBenificere.length()<10){
                    inBeneficeryNO.setError("Invalid MobileNo");
                    }else  if(strBenificere.startsWith("9") || strBenificere.startsWith("8") || strBenificere.startsWith("7") || strBenificere.startsWith("6")){
                        if(TextUtils.isEmpty(txtBeneficeryNO.getText().toString().trim())){
                            inBeneficeryNO.setError("Invalid MobileNo");
                        }else{
                            hideKeyBoard(getActivity());
                            callService();
                        }

                }else{
                    inBeneficeryNO.setError("Invalid MobileNo");
                }
                break;
            case R.id.btnReport:
                String mobileNo=txtBeneficeryNO.getText().toString();
                    // With an empty field, Report gets no arguments and queries with an empty
                    // remitter value; otherwise the number goes under "MobileNo", the key Report
                    // reads.
                    if(TextUtils.isEmpty(txtBeneficeryNO.getText())){
                        setFragment(new Report(),null);
                    }
                    else{
                        Bundle bundle=new Bundle();
                        bundle.putString("MobileNo",mobileNo);
                        setFragment(new Report(),bundle);
                    }

                break;
            case R.id.btnDmtStatement:
                setFragment(new DmtTransfer(),null);
                break;
            case R.id.imgRefresh:
                // Rotates from 30° to 360° around the icon's centre every 2 seconds, restarting
                // forever until clearAnimation is called on a successful balance reply.
                RotateAnimation rotateAnimation=new RotateAnimation(30f,360f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
                rotateAnimation.setRepeatMode(Animation.RESTART);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setDuration(2000);
                imgRefresh.startAnimation(rotateAnimation);
                callBalService();
                break;
        }
    }

    private void callService(){
        String strUsername= RechargePreferences.getStringValue(getAppCompatActivity(),"UserName");
        String strPassword=RechargePreferences.getStringValue(getAppCompatActivity(),"password");
        String url="http://login.topup-portal.example/apk/dmtapi.php?username="+Uri.encode(strUsername)+"&password="+Uri.encode(strPassword)+"&dmt=R_Search&rmobile="+Uri.encode(txtBeneficeryNO.getText().toString().trim());
        // The request name "dmtapi.php?" is the key onSuccessResponse uses to route this reply to
        // the search branch.
        WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(),"dmtapi.php?",url,new HashMap<String, String>(),this,true);
    }

    @Override
    public void onSuccessResponse(String requestName, int statusCode, String response) {
        super.onSuccessResponse(requestName, statusCode, response);
        try {
            JSONObject jsonObject00=new JSONObject(response);
            if(jsonObject00.has("status")){
                String strStatus= Helper.getJsonObjectValueForString(jsonObject00,"status");
                if(requestName.equals("dmtapi.php?")){
                if(strStatus.equalsIgnoreCase("success")){
                    // The searched number is stored under "mobile" before ShowBeneficeryDetails
                    // opens, and that fragment is given no arguments.
                    RechargePreferences.setStringValue(getAppCompatActivity(),"mobile",txtBeneficeryNO.getText().toString());
                    setFragment(new ShowBeneficeryDetails(),null);
                }else if(strStatus.equalsIgnoreCase("RNF")){
                    // An "RNF" status opens RemitterRegistration with the number under
                    // "mobilenumber", the key its init reads.
                    Bundle bundle=new Bundle();
                    bundle.putString("mobilenumber",txtBeneficeryNO.getText().toString());
                    setFragment(new RemitterRegistration(),bundle);
                }else if(strStatus.equalsIgnoreCase("error")){
                    // The stored number is cleared so a failed search doesn't leave the previous
                    // remitter in the "mobile" preference.
                    RechargePreferences.setStringValue(getAppCompatActivity(),"mobile","");
                    inBeneficeryNO.setError("Invalid MobileNo");
                }

                }else{
                        if(requestName.equals("dmtdashboard.php?")){
                            if(strStatus.equalsIgnoreCase("success")){
                                    if(jsonObject00.has("Results")){
                                        JSONObject jsonObject=jsonObject00.getJSONObject("Results");
                                        if(jsonObject.has("DMT_REG")){
                                            String status=jsonObject.getString("DMT_REG");
                                            // The label is updated and the spin stopped only when
                                            // DMT_REG is exactly "YES" and a message exists; any
                                            // other reply leaves the icon spinning.
                                            if(status.equals("YES")){
                                                if(jsonObject.has("message")){
                                                   lblBalance.setText(jsonObject.getString("message"));
                                                    imgRefresh.clearAnimation();
                                                }}}}}else if(strStatus.equalsIgnoreCase("error")){
                                // On a dashboard error, the message is read from the top level of
                                // the reply, not from Results as on success.
                                Snackbar snackbar=Snackbar.make(lnrRoot,jsonObject00.getString("message"),Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            }
                }
            }
        }}
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onErrorResponse(String requestName, int statusCode, String response) {
        super.onErrorResponse(requestName, statusCode, response);
    }
    /**
     * Sends the balance request under the name "dmtdashboard.php?", which onSuccessResponse checks
     * to route the reply.
     */
    private void callBalService(){
        String strUsername=RechargePreferences.getStringValue(getActivity(),"UserName");
        String strPassword=RechargePreferences.getStringValue(getActivity(),"password");
        String dmtBal="http://login.topup-portal.example/apk/dmtdashboard.php"+
                "?username="+ Uri.encode(strUsername)+"&password="+Uri.encode(strPassword);
       WebService.getInstance(getActivity()).doRequestwithGET(getActivity(),"dmtdashboard.php?",dmtBal,new HashMap<String, String>(),this,true);

    }
}
