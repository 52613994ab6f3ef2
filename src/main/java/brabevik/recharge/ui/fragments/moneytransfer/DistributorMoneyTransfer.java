/*
 * Distributor money transfer dashboard that shows a balance and links to the transfer and
 * statement screens. The balance first comes from the "Balance" argument. Tapping the refresh icon
 * starts an endless spin and requests the dashboard. The reply stops the spin and, when it reports
 * DMT_REG "YES" with a message, shows that message as the new balance.
 */
package brabevik.recharge.ui.fragments.moneytransfer;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brabevik.recharge.R;
import brabevik.recharge.app.FragmentParent;
import brabevik.recharge.helper.Helper;
import brabevik.recharge.helper.RechargePreferences;
import brabevik.recharge.ui.fragments.distributor.DmtTransferDistributor;
import brabevik.recharge.webservice.WebService;

public class DistributorMoneyTransfer extends FragmentParent implements View.OnClickListener {

    private View view;
    private Button btnDmtTransfer,btnDmtStatement;
    private TextView lblBalance;
    private ImageView imgRefresh;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view=inflater.inflate(R.layout.fragment_money_transfer_distributor,container,false);
        init();
        return view;
    }

    private void init() {

        setupToolbar(getAppCompatActivity(),"Money transfer");
        imgRefresh=(ImageView) view.findViewById(R.id.imgRefresh);
        imgRefresh.setOnClickListener(this);

        btnDmtTransfer=(Button) view.findViewById(R.id.btnDmtTransfer);
        btnDmtTransfer.setOnClickListener(this);

        btnDmtStatement=(Button) view.findViewById(R.id.btnDmtStatement);
        lblBalance=(TextView) view.findViewById(R.id.lblBalance);
        btnDmtStatement.setOnClickListener(this);

        // getArguments() must be non-null here. Without a "Balance" key, the label keeps its
        // layout text until a refresh succeeds.
        if (getArguments().containsKey("Balance")){
            String strBal=getArguments().getString("Balance");
            lblBalance.setText(strBal);
            imgRefresh.clearAnimation();

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btnDmtTransfer:

                // Both buttons open their screens with no arguments.
                setFragment(new DmtTransferDistributor(), null);

                break;

            case R.id.btnDmtStatement:

                setFragment(new DmtTransfer(), null);

                break;


            case R.id.imgRefresh:

                // Rotates from 30 to 360 degrees around the icon's centre every 2000 ms, repeating
                // until clearAnimation is called.
                Animation rotate = new RotateAnimation(30, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotate.setRepeatMode(Animation.RESTART);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setDuration(2000);
                imgRefresh.startAnimation(rotate);

                callBalService();

                break;
        }
    }

    private void callBalService() {

        String userName = RechargePreferences.getStringValue(getActivity(), "UserName");
        String password = RechargePreferences.getStringValue(getActivity(), "password");

        String APiurl = "http://login.portal.example/apk/dmtdashboard.php?username="+Uri.encode(userName)+"&password="+Uri.encode(password);
        // onSuccessResponse matches this exact tag string, so the two must stay identical.
        WebService.getInstance(getActivity()).doRequestwithGET(getActivity(),"dmtdashboard.php?",APiurl,new HashMap<String, String>(),this,true);



    }

    @Override
    public void onSuccessResponse(String tag, int code, String response) {
        super.onSuccessResponse(tag, code, response);
        // The spin stops as soon as any success callback arrives, before parsing, so a malformed
        // reply still stops it.
        imgRefresh.clearAnimation();

        try {
            JSONObject mobileOb=new JSONObject(response);


            if (mobileOb.has("status")){

                String status= Helper.getJsonObjectValueForString(mobileOb,"status");
                // Other tags, other statuses, or a DMT_REG other than exactly "YES" leave the
                // shown balance unchanged.
                if (tag.equals("dmtdashboard.php?")){

                    if (status.equalsIgnoreCase("success")){


                        if (mobileOb.has("Results")){

                            JSONObject resultsOb=mobileOb.getJSONObject("Results");

                            if (resultsOb.has("DMT_REG")&&resultsOb.getString("DMT_REG").equals("YES")){

                                if (resultsOb.has("message")){

                                    lblBalance.setText(resultsOb.getString("message"));
                                    imgRefresh.clearAnimation();
                                }
                            }

                        }

                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
