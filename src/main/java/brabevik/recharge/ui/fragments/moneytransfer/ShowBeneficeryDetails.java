/*
 * Shows the remitter found for the stored mobile number, lists that remitter's beneficiaries, and
 * runs the delete and transfer flows from that list. Every request goes through the shared
 * WebService singleton with this fragment as listener, and each request carries a tag.
 * onSuccessResponse uses that tag to route the reply: "dmtapi.php?" for the search, "otpdelete"
 * and then "deleteben" for the two-step delete, and "transferfund" for a payment. State that spans
 * a request and its reply is kept in fields: the remitter id, the list, the position being deleted
 * and the open dialogs.
 */
package brabevik.recharge.ui.fragments.moneytransfer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brabevik.recharge.R;
import brabevik.recharge.adapters.BeneficeryListAdapter;
import brabevik.recharge.app.FragmentParent;
import brabevik.recharge.helper.Helper;
import brabevik.recharge.helper.RechargePreferences;
import brabevik.recharge.model.TransactionData;
import brabevik.recharge.webservice.WebService;

/**
 * List rows call back into onClick for their delete and transfer buttons, because the adapter is
 * handed this fragment as its listener.
 */
public class ShowBeneficeryDetails extends FragmentParent implements View.OnClickListener {

    private View rootView;
    private TextView lblRemitterName, lblMobileNumber, lblTotalLimit, lblAvailablelimit;
    private Button btnChangeRemitter, btnAddBeneficery;
    private RecyclerView rcyclView;
    private BeneficeryListAdapter beneficeryListAdapter;
    private LinearLayout lnrRoot;
    /**
     * name, mobile, totalLimit and remaininglimit are filled only from a successful search reply;
     * until then they are null.
     */
    private String name;
    private String remaininglimit;
    private String totalLimit;
    private String mobile;
    /**
     * Remitter id from the search reply; it is sent as remitter_id on every delete and transfer
     * request, so those requests depend on the search having succeeded.
     */
    private String id;
    /**
     * Backing list of the adapter; a deleted row is removed from here by position and the adapter
     * is then notified.
     */
    private ArrayList<TransactionData> transDatas;

    /**
     * Shared by the spinner rows and the selection listener, so a spinner position maps straight
     * to a transfer mode, e.g. position 1 gives "NEFT".
     */
    private String[] strtitle = {"IMPS", "NEFT"};
    /**
     * Last transfer mode chosen in the spinner; it is sent unchanged as tmode.
     */
    private String strSelectedItem;
    private EditText edittext;
    private SpinnerAdapter adapter;
    /**
     * Amount dialog, kept in a field so a success or pending transfer reply can dismiss it.
     */
    private Dialog dialog;
    /**
     * OTP dialog, kept in a field so a successful "deleteben" reply can close it.
     */
    private Dialog showOTPAlert;
    /**
     * List position of the row whose delete was confirmed; it is held until the "deleteben" reply
     * removes that entry, so only one delete should be in flight at a time.
     */
    private int deletedPosition;
    private TextView lblNorecords;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.money_transfer, container, false);
        init();
        return rootView;
    }


    private void init() {
        // The search is started before the views below are bound, yet its reply writes to those
        // views, so all of them must be set by the time onSuccessResponse runs.
        callService();
        setupToolbar(getAppCompatActivity(), "Money Transfer");
        lblRemitterName = (TextView) rootView.findViewById(R.id.lblRemitterName);
        lblMobileNumber = (TextView) rootView.findViewById(R.id.lblMobileNumber);
        lblTotalLimit = (TextView) rootView.findViewById(R.id.lblTotalLimit);
        lblAvailablelimit = (TextView) rootView.findViewById(R.id.lblAvailablelimit);
        btnChangeRemitter = (Button) rootView.findViewById(R.id.btnChangeRemitter);
        btnAddBeneficery = (Button) rootView.findViewById(R.id.btnAddBeneficery);
        rcyclView = (RecyclerView) rootView.findViewById(R.id.rcyclView);
        lnrRoot = (LinearLayout) rootView.findViewById(R.id.lnrRoot);
        lblNorecords = (TextView) rootView.findViewById(R.id.lblNorecords);
        btnAddBeneficery.setOnClickListener(this);
        btnChangeRemitter.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Delete and transfer buttons belong to list rows; their data travels in view tags keyed
        // by resource ids, and each key must match the one the adapter used when setting it.
        switch (v.getId()) {
            case R.id.btnAddBeneficery:
                Bundle args = new Bundle();
                // id and mobile are still null if the search reply has not arrived yet.
                args.putString("id", id);
                args.putString("mobile", mobile);
                setFragment(new AddNewBeneficery(), args);
                break;

            case R.id.btnDelete:
                String strBenId = (String) v.getTag(R.id.lblMobileNo);
                // Stored before the confirmation dialog so the later "deleteben" reply knows which
                // list entry to remove.
                deletedPosition = (Integer) v.getTag(R.id.lblAccountHolderName);
                showDeleteAlert(strBenId);
                break;

            case R.id.btnTransfer:
                // Each value is read from its own tag key, e.g. the beneficiary id under
                // lblAccountNO and the IFSC code under btnDelete; swapping keys would send the
                // wrong field to the server.
                String strBeneficeryId = (String) v.getTag(R.id.lblAccountNO);
                String strName = (String) v.getTag(R.id.lblBankName);
                String strAccountNo = (String) v.getTag(R.id.lblStatus);
                String strMobileNo = (String) v.getTag(R.id.lblIFSCCode);
                String strIfsc = (String) v.getTag(R.id.btnDelete);
                showTransferAlert(strBeneficeryId, strMobileNo, strName, strAccountNo, strIfsc);
                break;

            case R.id.btnChangeRemitter:
                // Popping the back stack returns to the previous screen, where another remitter
                // can be picked.
                getFragmentManager().popBackStack();
                break;
        }

    }


    /**
     * Builds a fresh amount dialog on every tap, with a mode spinner and an amount field;
     * confirming hands both to showTransfer for a second yes/no check.
     */
    private void showTransferAlert(final String strBeneficeryId, final String strMobileNo, final String strName, final String strAccountNo, final String strIfsc) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_transfer_amount);
        dialog.setCancelable(true);

        Spinner dynamicSpinner = (Spinner) dialog.findViewById(R.id.spinner1);
        TextView lblMsg = (TextView) dialog.findViewById(R.id.lblMsg);
        edittext = (EditText) dialog.findViewById(R.id.editText1);
        Button btnConfirm = (Button) dialog.findViewById(R.id.btnConfirm);


        // The adapter reads strtitle, so the spinner always offers exactly the same entries that
        // the listener indexes.
        adapter = new SpinnerAdapter(getContext());
        dynamicSpinner.setAdapter(adapter);
        lblMsg.setText("Transfer to " + strName);
        dynamicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With the default initial position 0, the mode is "IMPS" unless the user picks
                // another entry.
                strSelectedItem = strtitle[position];


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Only an empty amount is rejected here; any other text is passed through as it
                // is.
                if (!TextUtils.isEmpty(edittext.getText().toString())) {
                    showTransfer(strBeneficeryId,strMobileNo,strAccountNo,edittext.getText().toString(),strSelectedItem,strIfsc);
                } else {
                    hideKeyBoard(edittext, getActivity());
                    Snackbar.make(lnrRoot, "Please enter amount", Snackbar.LENGTH_LONG).show();
                }

            }
        });

        dialog.show();


    }




    /**
     * Sends the Fund_Transfer request; the reply is routed by the "transferfund" tag to the status
     * screen on success or pending.
     */
    private void callTransferWebService(String strBeneficeryId, String strMobileNo, String strAccountNo,String strAmount,String strSelectedItem,String strIfsc) {

        // Every value goes through Uri.encode, so characters such as &, = or spaces in the
        // password or account number cannot break the query string.
        String strUrl = "http://login.topup.example/apk/dmtapi.php?username=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "UserName"))
                + "&password=" +  Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "password")) + "&dmt=Fund_Transfer&beneficiary_id="+Uri.encode(strBeneficeryId)+"&remitter_mobile="+Uri.encode(strMobileNo)+"&remitter_id="+Uri.encode(id)+"&tmode="+ Uri.encode(strSelectedItem) +"&tamount="+Uri.encode(strAmount)+"&baccount="+ Uri.encode(strAccountNo) +"&ifsc="+Uri.encode(strIfsc);
        WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(), "transferfund", strUrl, new HashMap<String, String>(), this, true);

    }





    /**
     * Asks for confirmation; only YES starts the OTP request, and nothing is sent on NO.
     */
    void showDeleteAlert(final String strBenId) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Alert!!");
        alertDialog.setMessage("Are you sure to delete?");
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callDeleteOTP(strBenId);

            }

        });

        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }


    /**
     * First delete step (B_Delete); a successful reply shows the server message and opens the OTP
     * dialog for the beneficiary id returned by the server.
     */
    private void callDeleteOTP(String strBenId) {
        String strUrl = "http://login.topup.example/apk/dmtapi.php?username=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "UserName"))
                + "&password=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "password")) + "&dmt=B_Delete&beneficiary_id=" + Uri.encode(strBenId) + "&remitter_id=" + Uri.encode(id);
        WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(), "otpdelete", strUrl, new HashMap<String, String>(), this, true);
    }

    /**
     * Second delete step (B_DeleteVal); it sends the entered OTP, and on success the row at
     * deletedPosition is removed locally without reloading the list.
     */
    private void callDeleteService(String strOtp, String strBenId) {
        String strUrl = "http://login.topup.example/apk/dmtapi.php?username=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "UserName"))
                + "&password=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "password")) + "&dmt=B_DeleteVal&beneficiary_id=" + Uri.encode(strBenId) + "&remitter_id=" + Uri.encode(id) + "&del_otp=" + Uri.encode(strOtp);
        WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(), "deleteben", strUrl, new HashMap<String, String>(), this, true);

    }


    @Override
    public void onSuccessResponse(String TAG, int statusCode, String response) {
        // The parent class sees every reply before the tag-based routing below.
        super.onSuccessResponse(TAG, statusCode, response);
        try {
            // A reply that is not JSON, or that lacks a key read with getString, throws
            // JSONException and leaves the rest of the handling undone; e.g. a remitter object
            // without totalLimit updates id, name and mobile but no labels.
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("status")) {
                String strStatus = Helper.getJsonObjectValueForString(jsonObject, "status");
                // The status is compared ignoring case, while tags are compared exactly.
                if (strStatus.equalsIgnoreCase("success")) {
                    if (jsonObject.has("Results")) {
                        JSONObject objResult = jsonObject.getJSONObject("Results");
                        if (TAG.equals("otpdelete")) {
                            Snackbar.make(lnrRoot, objResult.getString("message"), Snackbar.LENGTH_LONG).show();
                            // The beneficiary id for the OTP step comes from this reply, not from
                            // the tapped row.
                            showOTPAlert(objResult.getString("Beneficiary_id"));
                        }else if(TAG.equals("deleteben")){
                            showOTPAlert.dismiss();
                            // Removing by stored position assumes the list has not been reloaded
                            // since the tap.
                            transDatas.remove(deletedPosition);
                            beneficeryListAdapter.notifyDataSetChanged();
                            Snackbar.make(lnrRoot, objResult.getString("message"), Snackbar.LENGTH_LONG).show();
                        }else if(TAG.equals("transferfund")){
                            // The amount dialog is closed before the status screen replaces this
                            // one.
                            dialog.dismiss();
                            Bundle args = new Bundle();
                            if(objResult.has("message")) {
                                // The literal "Success" is passed, not the server text;
                                // TransferStatus matches it exactly to pick its icon.
                                args.putString("message", "Success");
                            }

                            if(objResult.has("opr_id")) {
                                args.putString("opr_id", objResult.getString("opr_id"));
                            }

                            if(objResult.has("name")) {
                                args.putString("name", objResult.getString("name"));
                            }
                            // The key is spelled "closinging_bal" here, in the reply and in
                            // TransferStatus; all three must agree.
                            if(objResult.has("closinging_bal")) {
                                args.putString("closinging_bal", objResult.getString("closinging_bal"));
                            }
                            if(objResult.has("amount")) {
                                args.putString("amount", objResult.getString("amount"));
                            }
                            setFragment(new TransferStatus(), args);

                        }
                    }

                    // Handles the remitter search reply; its remitter and beneficiary parts are
                    // each optional and are applied on their own.
                    if (TAG.equals("dmtapi.php?")&& jsonObject.has("data")) {
                        JSONObject objData = jsonObject.getJSONObject("data");
                        if(objData.has("remitter")) {
                            JSONObject objremitter = objData.getJSONObject("remitter");

                            id = objremitter.getString("id");
                            name = objremitter.getString("name");
                            mobile = objremitter.getString("mobile");
                            totalLimit = objremitter.getString("totalLimit");
                            remaininglimit = objremitter.getString("remaininglimit");
                            lblRemitterName.setText(name);
                            lblMobileNumber.setText(mobile);
                            lblTotalLimit.setText(totalLimit);
                            lblAvailablelimit.setText(remaininglimit);
                        }

                        if (objData.has("beneficiary")) {
                            Gson gson = new Gson();
                            JSONArray jsonArray = objData.getJSONArray("beneficiary");
                            // An empty array switches to the "no records" label. A missing
                            // "beneficiary" key changes nothing, so an earlier list would stay on
                            // screen.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                transDatas = new ArrayList<TransactionData>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Gson maps each array element onto TransactionData field by
                                    // field.
                                    TransactionData   bindingData = gson.fromJson(jsonArray.getJSONObject(i).toString(), TransactionData.class);
                                    transDatas.add(bindingData);

                                }

                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                                rcyclView.setLayoutManager(linearLayoutManager);
                                rcyclView.setVisibility(View.VISIBLE);
                                // The adapter gets this fragment so row buttons reach onClick
                                // above.
                                beneficeryListAdapter = new BeneficeryListAdapter(transDatas,  getActivity(), this);
                                rcyclView.setAdapter(beneficeryListAdapter);
                                lblNorecords.setVisibility(View.GONE);
                            } else {
                                rcyclView.setVisibility(View.GONE);
                                lblNorecords.setVisibility(View.VISIBLE);
                            }
                        }

                    }



                } else if (strStatus.equalsIgnoreCase("error")) {
                    // Error replies only show the server message; dialogs stay open, so the user
                    // can retry.
                    if (jsonObject.has("Results")) {
                        JSONObject objResult = jsonObject.getJSONObject("Results");
                        if (TAG.equals("otpdelete")) {
                            Snackbar.make(lnrRoot, objResult.getString("message"), Snackbar.LENGTH_LONG).show();
                        }else if(TAG.equals("deleteben")){
                            Snackbar.make(lnrRoot, objResult.getString("message"), Snackbar.LENGTH_LONG).show();
                        }else if(TAG.equals("transferfund")){
                            // The keyboard is hidden first so the message is visible above it;
                            // edittext is the field of the last amount dialog.
                            hideKeyBoard(edittext, getActivity());
                            Snackbar.make(lnrRoot, objResult.getString("message"), Snackbar.LENGTH_LONG).show();
                        }else if(TAG.equals("dmtapi.php?")){
                            Snackbar.make(lnrRoot, objResult.getString("message"), Snackbar.LENGTH_LONG).show();
                        }
                    }
                }else if(strStatus.equalsIgnoreCase("pending")){
                    // A pending transfer follows the same path as a successful one but passes
                    // "pending", which TransferStatus shows with its own icon.
                    if(TAG.equals("transferfund")){
                        if (jsonObject.has("Results")) {
                            JSONObject objResult = jsonObject.getJSONObject("Results");
                            dialog.dismiss();
                            Bundle args = new Bundle();
                            if(objResult.has("message")) {
                                args.putString("message", "pending");
                            }

                            if(objResult.has("opr_id")) {
                                args.putString("opr_id", objResult.getString("opr_id"));
                            }

                            if(objResult.has("name")) {
                                args.putString("name", objResult.getString("name"));
                            }
                            if(objResult.has("closinging_bal")) {
                                args.putString("closinging_bal", objResult.getString("closinging_bal"));
                            }
                            if(objResult.has("amount")) {
                                args.putString("amount", objResult.getString("amount"));
                            }
                            setFragment(new TransferStatus(), args);

                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Parse failures are only logged; the user sees no message.
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable dialog with the given text that closes only through its OK button.
     */
    private void showSuccessTransferAlert(String strOpid) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        final Dialog showSuccessTransferAlert = new Dialog(getAppCompatActivity(), R.style.FullHeightDialog);
        showSuccessTransferAlert.setCancelable(false);
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View dialogLayout = inflater.inflate(R.layout.alert_money_transfer_sucess, null, false);
        final TextView lblStatus = (TextView) dialogLayout.findViewById(R.id.lblStatus);
        final Button btnOk = (Button) dialogLayout.findViewById(R.id.btnOk);


        showSuccessTransferAlert.setContentView(dialogLayout);
        lblStatus.setText(strOpid);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSuccessTransferAlert.dismiss();

            }
        });
        showSuccessTransferAlert.show();

    }


    /**
     * Builds the OTP dialog for the delete flow; the title and resend button of the shared layout
     * are hidden.
     */
    private void showOTPAlert(final String strBenId) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        showOTPAlert = new Dialog(getAppCompatActivity(), R.style.FullHeightDialog);
        showOTPAlert.setCancelable(true);
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View dialogLayout = inflater.inflate(R.layout.alert_validate_beneficery, null, false);
        final EditText txtOTP = (EditText) dialogLayout.findViewById(R.id.txtOTP);
        final Button btnConfirm = (Button) dialogLayout.findViewById(R.id.btnConfirm);
        final Button btnResend = (Button) dialogLayout.findViewById(R.id.btnResend);
        TextView lblTitle = (TextView) dialogLayout.findViewById(R.id.lblTitle);
        lblTitle.setVisibility(View.GONE);
        showOTPAlert.setContentView(dialogLayout);
        btnResend.setVisibility(View.GONE);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OTP is trimmed before the empty check and before sending, so an input of
                // only spaces counts as invalid.
                if (!TextUtils.isEmpty(txtOTP.getText().toString().trim())) {
                    hideKeyBoard(txtOTP, getActivity());
                    callDeleteService(txtOTP.getText().toString().trim(), strBenId);

                } else {
                    hideKeyBoard(txtOTP, getActivity());
                    Snackbar.make(lnrRoot, "Invalid OTP", Snackbar.LENGTH_LONG).show();

                }
            }
        });

        showOTPAlert.show();
    }


    /**
     * Searches for the remitter by the mobile number stored in preferences; the reply comes back
     * under the "dmtapi.php?" tag.
     */
    private void callService() {
        String strUserName = RechargePreferences.getStringValue(getAppCompatActivity(), "UserName");
        String strPwd = RechargePreferences.getStringValue(getAppCompatActivity(), "password");
        String strNumber = RechargePreferences.getStringValue(getAppCompatActivity(), "mobile");

        String strUrl = "http://login.topup.example/apk/dmtapi.php?username=" + Uri.encode(strUserName) + "&password=" + Uri.encode(strPwd) + "&dmt=R_Search&rmobile=" +Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "mobile"));
        WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(), "dmtapi.php?", strUrl, new HashMap<String, String>(), this, true);
    }


    /**
     * Second confirmation before money moves; the values captured here are sent unchanged even if
     * the amount field is edited while the dialog is open.
     */
    private void showTransfer(final String strBeneficeryId, final String strMobileNo,final String strAccountNo, final String strAmount,final String strSelectedItem, final String strIfsc) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Alert!!");
        alertDialog.setMessage("Are you want to Transfer?");
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callTransferWebService(strBeneficeryId, strMobileNo, strAccountNo, strAmount,strSelectedItem,strIfsc);
            }
        });

        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }


    /**
     * Supplies the spinner rows from strtitle, so the two transfer modes are defined only once.
     */
    public class SpinnerAdapter extends BaseAdapter {
        Context context;

        private LayoutInflater mInflater;

        public SpinnerAdapter(Context ctx) {

            context = ctx;

        }

        public int getCount() {

            return strtitle.length;

        }

        /**
         * The position itself is returned as the item; the mode text is read from strtitle where
         * it is needed.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * No drop-down view is supplied, so BaseAdapter reuses these rows for the open list as
         * well.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            ListContent holder;

            // A new row is inflated only when there is no recycled view; recycled rows keep their
            // holder in the tag.
            if (convertView == null) {

                mInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = mInflater.inflate(R.layout.row_textview, null);

                holder = new ListContent();


                holder.text = (TextView) convertView.findViewById(R.id.textView1);

                convertView.setTag(holder);

            } else {

                holder = (ListContent) convertView.getTag();
            }

            // Text is set on every call, because a recycled row may still show another position's
            // text.
            holder.text.setText(strtitle[position]);


            return convertView;

        }

    }

    /**
     * Caches the row's TextView so recycled rows skip findViewById.
     */
    static class ListContent {
        TextView text;
    }


}
