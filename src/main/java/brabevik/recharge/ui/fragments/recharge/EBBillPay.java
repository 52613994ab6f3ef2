/*
 * Collects consumer number, bill number, amount, mobile number and customer name, plus an EB
 * section, and sends a utility bill payment over GET through WebService. The section list is
 * requested as soon as the view is built. Its JSON reply fills lstEBSectioData and a spinner whose
 * first entry is a placeholder, so spinner positions run one ahead of list indexes. The spinner
 * listener stores the picked section's ID and name; the pay click checks the fields and that name,
 * then sends the ID. Both replies arrive in onSuccessResponse, told apart by request name, and the
 * mobile number can also be filled from a contact.
 */
package brabevik.recharge.ui.fragments.recharge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import brabevik.recharge.R;
import brabevik.recharge.app.FragmentParent;
import brabevik.recharge.helper.Helper;
import brabevik.recharge.helper.InternetUtils;
import brabevik.recharge.helper.RechargePreferences;
import brabevik.recharge.model.EBSectionData;
import brabevik.recharge.permission.PermissionsActivity;
import brabevik.recharge.webservice.WebService;

/**
 * @Description This class is used to do EB Bill Payment
 */
public class EBBillPay extends FragmentParent implements View.OnClickListener
{
    private static final String TAG = "EBBillPay";
    /**
     * Permission list handed to PermissionsActivity when contacts access has not been granted.
     */
    private final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS};
    private View rootView;
    private EditText txtMobileNumber, txtConsumerNumber, txtCustomerName, txtBillNumber, txtBillAmount;
    private LinearLayout lnrRoot;
    private AppCompatSpinner spinner;

    /**
     * Parsed sections in server order; the entry at index i is shown at spinner position i + 1.
     */
    private ArrayList<EBSectionData> lstEBSectioData = new ArrayList<EBSectionData>();

    /**
     * Spinner labels: the placeholder at index 0, followed by each section name.
     */
    String[] arrSection;

    ArrayAdapter<String> sectionAdapter;

    /**
     * ID of the picked section, sent as the ebsection parameter; it is set only when a real
     * section is picked.
     */
    String strSelectedItemID;
    /**
     * Name of the picked section; it is null while the placeholder is selected, and a null name
     * blocks payment.
     */
    String strSelectedItemSection;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        // init needs rootView, so inflation comes first.
        rootView = inflater.inflate(R.layout.fragment_eb_bill, container, false);

        init();

        return rootView;
    }


    private void init()
    {
        setupToolbar(getAppCompatActivity(), "Recharge and Bill Payment");

        lnrRoot = (LinearLayout) rootView.findViewById(R.id.lnrRoot);
        txtConsumerNumber = (EditText) rootView.findViewById(R.id.txtConsumerNumber);
        txtBillNumber = (EditText) rootView.findViewById(R.id.txtBillNumber);
        txtBillAmount = (EditText) rootView.findViewById(R.id.txtBillAmount);
        txtMobileNumber = (EditText) rootView.findViewById(R.id.txtMobileNumber);
        txtCustomerName = (EditText) rootView.findViewById(R.id.txtCustomerName);
        spinner = (AppCompatSpinner) rootView.findViewById(R.id.spinnerEBSection);

        rootView.findViewById(R.id.imgContacts).setOnClickListener(this);
        rootView.findViewById(R.id.btnPayBill).setOnClickListener(this);

        // The list request is sent before the listener is attached; the spinner gets its adapter
        // only in onSuccessResponse, once the reply has arrived.
        getEBSectionList();

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Position 0 is the "Please Select the Section" placeholder
                if (position > 0)
                {
                    // Shift by one past the placeholder: spinner position 3 reads
                    // lstEBSectioData.get(2).
                    strSelectedItemID = lstEBSectioData.get(position - 1).ID;
                    strSelectedItemSection = lstEBSectioData.get(position - 1).SECTION;
                }
                else
                {
                    // Only the name is cleared; the ID keeps the last pick but is never sent,
                    // because the pay check stops on a null name.
                    strSelectedItemSection = null;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
    }


    private void getEBSectionList()
    {
        // Stored credentials are Uri-encoded into the query; the reply is handled in
        // onSuccessResponse under "ebsection.php?".
        String strUrl = "http://login.topup-portal.example/apk/ebsection.php?username=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "UserName")) + "&password=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "password"));
        WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(), "ebsection.php?", strUrl, new HashMap<String, String>(), EBBillPay.this, true);
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.imgContacts:

                // Either opens the contact picker directly or asks for the contacts permission
                // first.
                startPermissionsActivity();
                break;

            case R.id.btnPayBill:

                hideKeyBoard(getActivity());

                String strCustomerName = txtCustomerName.getText().toString().trim();
                String strMObileNumber = txtMobileNumber.getText().toString().trim();
                String strBillAmount = txtBillAmount.getText().toString().trim();
                String strBillNumber = txtBillNumber.getText().toString().trim();
                String strConsumerNumber = txtConsumerNumber.getText().toString().trim();

                // Checks run in a fixed order and stop at the first failure: consumer number, bill
                // number, amount, mobile number, name, section, then connectivity.
                if (strConsumerNumber.length() == 0)
                {
                    txtConsumerNumber.setError("Please enter the Consumer Number.");
                    txtConsumerNumber.requestFocus();
                }
                else if (strBillNumber.length() == 0)
                {
                    txtBillNumber.setError("Please enter the Bill Number.");
                    txtBillNumber.requestFocus();
                }
                else if (strBillAmount.length() == 0)
                {
                    txtBillAmount.setError("Please enter the Bill Amount");
                    txtBillAmount.requestFocus();
                }
                else if (strMObileNumber.length() == 0)
                {
                    txtMobileNumber.setError("Please enter the Mobile Number.");
                    txtMobileNumber.requestFocus();
                }
                else if (strCustomerName.length() == 0)
                {
                    txtCustomerName.setError("Please enter the Consumer Name.");
                    txtCustomerName.requestFocus();
                }
                else if (strSelectedItemSection == null || strSelectedItemSection.equals("Please Select the Section"))
                {
                    // The section check rejects both a null name and the placeholder text.
                    Toast.makeText(getActivity(), "Please selecet the EB Section", Toast.LENGTH_LONG).show();
                }
                else if (!InternetUtils.isConnected(getAppCompatActivity()))
                {
                    Snackbar.make(lnrRoot, "Please check your internet connection.", Snackbar.LENGTH_LONG).show();
                }
                else
                {

                    // Sends the section ID rather than its name, with every value Uri-encoded; the
                    // reply comes back under "utilitybill.php?".
                    String strUrl = "http://login.topup-portal.example/apk/utilitybill.php?username=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "UserName")) + "&password=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "password")) + "&ebsection=" + Uri.encode(strSelectedItemID) + "&serno=" + Uri.encode(strConsumerNumber) + "&code=" + Uri.encode(strBillNumber) + "&bamount=" + Uri.encode(strBillAmount) + "&cmob=" + Uri.encode(strMObileNumber) + "&cname=" + Uri.encode(strCustomerName);

                    WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(), "utilitybill.php?", strUrl, new HashMap<String, String>(), EBBillPay.this, true);
                }
                break;
        }
    }


    private void startPermissionsActivity()
    {
        // With permission granted, the picker opens under 122; otherwise PermissionsActivity runs
        // under 213, and the picker follows from onActivityResult.
        if (ContextCompat.checkSelfPermission(getAppCompatActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
        {
            Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(i, 122);
        }
        else
        {
            PermissionsActivity.startActivityForResult(getAppCompatActivity(), 213, PERMISSIONS);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that are not RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case 122:

                    // Contact picker result: for each picked row whose HAS_PHONE_NUMBER is 1, the
                    // phone rows for that contact id are queried.
                    String number = null;
                    Uri uri = data.getData();
                    Cursor cursor1 = getAppCompatActivity().managedQuery(uri, null, null, null, null);

                    while (cursor1.moveToNext())
                    {
                        String name = cursor1.getString(cursor1.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String contactId = cursor1.getString(cursor1.getColumnIndex(ContactsContract.Contacts._ID));
                        String hasNumber = cursor1.getString(cursor1.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                        if (Integer.parseInt(hasNumber) == 1)
                        {
                            Cursor numbers = getAppCompatActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

                            // Each phone row overwrites number, so the last one listed ends up in
                            // the field.
                            while (numbers.moveToNext())
                            {
                                number = numbers.getString(numbers.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            }

                            numbers.close();
                        }

                        // With no phone number, number stays null or keeps an earlier row's value,
                        // so the field is emptied or repeats that value.
                        txtMobileNumber.setText(number);
                    }

                    break;

                case 213:

                    if (resultCode == Activity.RESULT_FIRST_USER)
                    {

                    }
                    else
                    {
                        // Reopening the picker under 122 sends the chosen contact to the lookup
                        // case above.
                        Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(i, 122);
                    }
                    break;

                case 444:

                    if (data != null)
                    {
                        Bundle bundle = data.getExtras();

                        // Reacts only to results whose "from" extra names this class.
                        if (bundle != null && bundle.containsKey("from") && bundle.getString("from").equalsIgnoreCase(getClass().getName()))
                        {
                            RechargePreferences.getStringValue(getAppCompatActivity(), "UserName");
                            RechargePreferences.getStringValue(getAppCompatActivity(), "password");
                        }
                    }
                    break;
            }
        }
    }


    @Override
    public void onSuccessResponse(String requestName, int responseCode, String result)
    {
        super.onSuccessResponse(requestName, responseCode, result);

        try
        {
            // Payment reply: a JSON object whose "status" decides the display. "success" shows
            // "message" in an alert, any other status shows it in a Snackbar, and a missing status
            // or message shows nothing. The form is not cleared.
            if (requestName.equalsIgnoreCase("utilitybill.php?"))
            {
                JSONObject jsonObject = new JSONObject(result);

                if (jsonObject.has("status"))
                {
                    if (Helper.getJsonObjectValueForString(jsonObject, "status").equalsIgnoreCase("success"))
                    {
                        if (jsonObject.has("message"))
                        {
                            showAlert(null, Helper.getJsonObjectValueForString(jsonObject, "message"));
                        }
                    }
                    else
                    {
                        if (jsonObject.has("message"))
                        {
                            Snackbar.make(lnrRoot, Helper.getJsonObjectValueForString(jsonObject, "message"), Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
            }
            else if (requestName.equals("ebsection.php?"))
            {
                // Section list reply, parsed only when status is "success" and a "Results" array
                // is present.
                JSONObject jsonObject = new JSONObject(result);

                if (jsonObject.has("status"))
                {
                    Gson gson = new Gson();
                    if (Helper.getJsonObjectValueForString(jsonObject, "status").equalsIgnoreCase("success"))
                    {
                        if (jsonObject.has("Results"))
                        {
                            JSONArray jsonArray = jsonObject.getJSONArray("Results");

                            // An empty Results array leaves the earlier list and spinner
                            // unchanged; a non-empty one replaces both.
                            if (jsonArray.length() > 0)
                            {
                                // Clearing first stops a repeated reply from appending duplicate
                                // sections.
                                lstEBSectioData.clear();

                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                    // Gson maps each entry onto EBSectionData, whose ID and
                                    // SECTION feed the listener and the labels.
                                    EBSectionData sectionData = gson.fromJson(jsonObject1.toString(), EBSectionData.class);

                                    lstEBSectioData.add(sectionData);
                                }

                                // One extra slot for the placeholder: three sections give an array
                                // of four, with the names at indexes 1 to 3.
                                arrSection = new String[lstEBSectioData.size() + 1];
                                arrSection[0] = "Please Select the Section";

                                for (int i = 0; i < lstEBSectioData.size(); i++)
                                {
                                    arrSection[i + 1] = lstEBSectioData.get(i).SECTION;
                                }

                                sectionAdapter = new ArrayAdapter<String>(getAppCompatActivity(), android.R.layout.simple_dropdown_item_1line, arrSection);

                                // Labels come from arrSection while the listener reads from
                                // lstEBSectioData, so both are rebuilt together here to keep
                                // positions aligned.
                                spinner.setAdapter(sectionAdapter);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {

        }
    }


    @Override
    public void onErrorResponse(String requestName, int responseCode, String error)
    {
        // Errors are left entirely to the parent handler.
        super.onErrorResponse(requestName, responseCode, error);
    }

}
