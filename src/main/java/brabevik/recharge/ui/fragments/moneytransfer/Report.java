/*
 * Lists DMT report rows for an optional remitter number, fetched as soon as the view is created.
 * ini reads "MobileNo" from the arguments, or uses an empty string when there are none, and
 * callService sends it as the remitter parameter along with the stored credentials.
 * onSuccessResponse maps each Results element to DmtReportData with Gson, refills dmtReportDatas
 * and installs a new ReportListAdapter. An empty array or an error status shows the no-records
 * label instead.
 */
package brabevik.recharge.ui.fragments.moneytransfer;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brabevik.recharge.R;
import brabevik.recharge.adapters.ReportListAdapter;
import brabevik.recharge.app.FragmentParent;
import brabevik.recharge.helper.Helper;
import brabevik.recharge.helper.RechargePreferences;
import brabevik.recharge.model.DmtReportData;
import brabevik.recharge.webservice.WebService;

public class Report extends FragmentParent {
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * The adapter is given this same list, so each non-empty reply clears and refills it instead
     * of creating a new list.
     */
    private ArrayList<DmtReportData> dmtReportDatas=new ArrayList<>();
    private TextView lblNoRecords;
    /**
     * Set in ini before callService runs; it is an empty string when the fragment was opened
     * without arguments.
     */
    private String strMobileNO;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_report,container,false);
        ini();
        return rootView;
    }
    private void ini(){
        setupToolbar(getAppCompatActivity(),"Report");
        recyclerView=(RecyclerView)rootView.findViewById(R.id.recyclerView);
        lblNoRecords=(TextView)rootView.findViewById(R.id.lblNoRecords);
        // RemitterSearch passes no arguments when its number field is empty, so both branches end
        // in the same request and differ only in the remitter value.
        if(getArguments()!=null){
            strMobileNO=getArguments().getString("MobileNo");
            callService();
        }else{
            strMobileNO="";
            callService();
        }

    }

    private void callService(){
        String strUsername=RechargePreferences.getStringValue(getAppCompatActivity(),"UserName");
        String strPassword=RechargePreferences.getStringValue(getAppCompatActivity(),"password");
        String url="http://login.topup-portal.example/apk/Dmt_Report.php?username="+Uri.encode(strUsername)+"&password="+Uri.encode(strPassword)+"&remitter="+Uri.encode(strMobileNO);
        WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(),"dmtReport",url,new HashMap<String, String>(),this,true);

    }
    @Override
    public void onSuccessResponse(String requestName, int statusCode, String response) {
        super.onSuccessResponse(requestName, statusCode, response);
        try {
            JSONObject jsonObject00=new JSONObject(response);
            if(jsonObject00.has("status")){
                String status= Helper.getJsonObjectValueForString(jsonObject00,"status");
                if(status.equals("success")){
                    if(jsonObject00.has("Results")){
                        // getJSONArray throws if Results is an object instead, which lands in the
                        // catch block and leaves the screen unchanged.
                        JSONArray jsonArray=jsonObject00.getJSONArray("Results");
                        Gson gson=new Gson();
                        if(jsonArray.length()>0){
                                // Old rows are dropped only when new rows exist; an empty array
                                // switches to the no-records label instead.
                                dmtReportDatas.clear();
                                for(int i=0;i<jsonArray.length();i++){
                                    String str=jsonArray.getJSONObject(i).toString();
                                    // Each element is turned back into a string so Gson can map
                                    // its keys onto DmtReportData fields by name.
                                    DmtReportData dmtReportData=gson.fromJson(str,DmtReportData.class);
                                    dmtReportDatas.add(dmtReportData);
                                }
                                LinearLayoutManager llm=new LinearLayoutManager(getActivity());
                                recyclerView.setLayoutManager(llm);
                                ReportListAdapter reportListAdapter=new ReportListAdapter(getActivity(),dmtReportDatas);
                                recyclerView.setAdapter(reportListAdapter);
                                lblNoRecords.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                        }else{
                                recyclerView.setVisibility(View.GONE);
                                lblNoRecords.setVisibility(View.VISIBLE);
                        }

                    }
                }else{
                        // A status other than "success" or "error" changes nothing on screen.
                        if(status.equals("error")){
                            recyclerView.setVisibility(View.GONE);
                            lblNoRecords.setVisibility(View.VISIBLE);
                        }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; whatever was shown before stays visible.
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(String requestName, int statusCode, String response) {
        // Failed requests are handled entirely by FragmentParent.
        super.onErrorResponse(requestName, statusCode, response);
    }
}
