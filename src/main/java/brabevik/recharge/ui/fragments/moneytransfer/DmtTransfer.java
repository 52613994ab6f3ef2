/*
 * Lets the user pick a from date and a to date, fetches the DMT statement for that range, and
 * lists the rows in a RecyclerView. onClick sends each date row to a DatePickerFragment that
 * writes into a read-only EditText, and sends the button to getdmtlist. getdmtlist builds a GET
 * request from the stored credentials and both dates. WebService later calls onSuccessResponse
 * with that request, which parses the status/Results envelope, maps each element to
 * DmtTransferData with Gson and installs a fresh adapter, or swaps to the no-records label on an
 * error status. ini binds every view, so it must run before any click or callback.
 */
package brabevik.recharge.ui.fragments.moneytransfer;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brabevik.recharge.R;
import brabevik.recharge.adapters.DmtListAdapter;
import brabevik.recharge.app.FragmentParent;
import brabevik.recharge.helper.Helper;
import brabevik.recharge.helper.RechargePreferences;
import brabevik.recharge.model.DmtTransferData;
import brabevik.recharge.webservice.WebService;

public class DmtTransfer extends FragmentParent implements View.OnClickListener{
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Holds the rows of the latest non-empty response; the adapter receives this same list object,
     * so it is cleared and refilled rather than replaced.
     */
    private ArrayList<DmtTransferData> lstDmtTransfer = new ArrayList<>();
    private LinearLayout lytFromDate,lytToDate;
    private Button btnGetTransfer;
    private EditText txtFromDate,txtToDate;
    private LinearLayout lnrRoot;
    private TextView lblNoRecords;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView=inflater.inflate(R.layout.dmttransfer,container,false);
        ini();
        return rootView;
    }
    private void ini(){
        setupToolbar(getAppCompatActivity(),"DMT Statement");
        recyclerView=(RecyclerView)rootView.findViewById(R.id.recyclerView);
        lytFromDate=(LinearLayout)rootView.findViewById(R.id.lytFromDate);
        lytToDate=(LinearLayout)rootView.findViewById(R.id.lytToDate);
        btnGetTransfer=(Button)rootView.findViewById(R.id.btnGetTransfer);

        txtFromDate=(EditText)rootView.findViewById(R.id.txtFromDate);
        // Disabled so a date can only come from the picker; taps are caught by the enclosing
        // lytFromDate and lytToDate layouts instead.
        txtFromDate.setEnabled(false);
        txtToDate=(EditText)rootView.findViewById(R.id.txtToDate);
        txtToDate.setEnabled(false);

        lytFromDate.setOnClickListener(this);
        lytToDate.setOnClickListener(this);
        btnGetTransfer.setOnClickListener(this);
        lnrRoot=(LinearLayout)rootView.findViewById(R.id.lnrRoot);

        lblNoRecords=(TextView)rootView.findViewById(R.id.lblNoRecords);

    }

    private void getdmtlist(){
        String strUsername=RechargePreferences.getStringValue(getAppCompatActivity(),"UserName");
        String strPassword=RechargePreferences.getStringValue(getAppCompatActivity(),"password");
        String frDate=txtFromDate.getText().toString();
        String toDate=txtToDate.getText().toString();
        // The dates are sent exactly as the picker wrote them, and each value goes through
        // Uri.encode so characters such as spaces or '&' cannot split the query.
        String url="http://login.topup-portal.example/apk/Dmt_Statement.php?username="+Uri.encode(strUsername)+"&password="+Uri.encode(strPassword)+"&todate="+Uri.encode(toDate)+"&frdate="+Uri.encode(frDate);
        // The name "dmtlist" is handed back in the callbacks; the reply arrives later in
        // onSuccessResponse, not as a return value here.
        WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(),"dmtlist",url,new HashMap<String, String>(),this,true);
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
                        JSONArray jsonArray=jsonObject00.getJSONArray("Results");
                        Gson gson=new Gson();
                        // An empty Results array leaves the previous list and both visibilities
                        // untouched, so old rows stay on screen.
                        if(jsonArray.length()>0){
                            // drop rows of an earlier request so repeated searches don't duplicate entries
                            lstDmtTransfer.clear();
                            for(int i=0;i<jsonArray.length();i++){
                                String str=jsonArray.getJSONObject(i).toString();
                                // Each element is turned back into a string so Gson can map its
                                // keys onto DmtTransferData fields by name.
                                DmtTransferData dmtTransferData =gson.fromJson(str, DmtTransferData.class);
                                lstDmtTransfer.add(dmtTransferData);
                            }
                            LinearLayoutManager llm=new LinearLayoutManager(getActivity());
                            recyclerView.setLayoutManager(llm);
                            DmtListAdapter dmtListAdapter=new DmtListAdapter(getActivity(),lstDmtTransfer);
                            recyclerView.setAdapter(dmtListAdapter);
                            lblNoRecords.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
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
            // Malformed JSON is only logged; the screen keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(String requestName, int statusCode, String response) {
        // Failed requests are handled entirely by FragmentParent.
        super.onErrorResponse(requestName, statusCode, response);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lytFromDate:
                // Each picker receives the EditText it should fill; both share the "datePicker"
                // tag.
                DatePickerFragment datePicker=new DatePickerFragment(txtFromDate);
                datePicker.show(getFragmentManager(),"datePicker");
                break;
            case R.id.lytToDate:
                DatePickerFragment datePicker1=new DatePickerFragment(txtToDate);
                datePicker1.show(getFragmentManager(),"datePicker");
                break;
            case R.id.btnGetTransfer:
                // The request is blocked only when both dates are empty; with one date filled, the
                // other is sent as an empty parameter.
                if(TextUtils.isEmpty(txtFromDate.getText().toString().trim()) && TextUtils.isEmpty(txtToDate.getText().toString().trim())){
                    Snackbar snackbar=Snackbar.make(lnrRoot,"Please select Date",Snackbar.LENGTH_LONG);
                    snackbar.show();
                }else{
                    getdmtlist();

                }
                break;
        }
    }
    /**
     * Returns whole years from date2 to date1, not days; the day count is only logged. Example
     * with "dd/MM/yyyy", date1 "15/03/2024", date2 "20/06/2020": the year difference is 4, and
     * June 20 falls after March 15, so the result is 3. A parse failure returns 0.
     */
    private int timeDifferenceInDays(String date1, String date2, String dateFormat) {

        SimpleDateFormat myFormat = new SimpleDateFormat(dateFormat);
        int yearCount = 0;
        try {
            Date fromDate = myFormat.parse(date2);
            Date toDate = myFormat.parse(date1);
            // This is date2 minus date1, so it is negative when date1 is the later date.
            long diffInMilli = fromDate.getTime() - toDate.getTime();

            Log.v("Data1", ""+fromDate.getTime());
            Log.v("Data2", ""+toDate.getTime());

            // Integer division truncates toward zero, so 36 hours gives 1 day.
            int dayCount = (int) (diffInMilli / (1000 * 60 * 60 * 24));
            Calendar from = getCalendar(fromDate);
            Calendar to = getCalendar(toDate);
            yearCount = to.get(Calendar.YEAR) - from.get(Calendar.YEAR);
            // The last year counts only if from's month and day are not after to's; otherwise that
            // year is incomplete and is subtracted.
            if (from.get(Calendar.MONTH) > to.get(Calendar.MONTH) ||
                    (from.get(Calendar.MONTH) == to.get(Calendar.MONTH) && from.get(Calendar.DATE) > to.get(Calendar.DATE))) {
                yearCount--;
            }
            Log.e("", "TIme difference "+diffInMilli + " "+dayCount);

        } catch (ParseException e) {

            e.printStackTrace();
        }
        return yearCount;
    }

    private Calendar getCalendar(Date date) {
        // Uses Locale.US with the device's default time zone, matching the zone SimpleDateFormat
        // used to parse.
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        return cal;
    }
}
