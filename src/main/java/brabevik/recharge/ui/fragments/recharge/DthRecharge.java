/*
 * Collects a DTH number, an operator and an amount, checks them, and sends a recharge request over
 * GET through the shared WebService. WebService calls back onSuccessResponse or onErrorResponse
 * with the request name it was given. The operator comes back from the ListOptions screen as a
 * display label and a recharge key, and the key is the only operator value sent; it is kept in
 * rechargeKey between clicks. The number can be typed, or filled from a contact picked once the
 * contacts permission is confirmed. A successful reply is shown as an alert and clears the form,
 * so each recharge starts with no operator picked.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import brabevik.recharge.R;
import brabevik.recharge.app.FragmentParent;
import brabevik.recharge.helper.InternetUtils;
import brabevik.recharge.helper.RechargePreferences;
import brabevik.recharge.permission.PermissionsActivity;
import brabevik.recharge.ui.ListOptions;
import brabevik.recharge.webservice.WebService;

/**
 * @Description This class is used to do dth Recharge
 */
public class DthRecharge extends FragmentParent implements View.OnClickListener
{
    private static final String TAG = "MobileRecharge";
    /**
     * Permission list handed to PermissionsActivity when the contacts permission has not yet been
     * granted.
     */
    private final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS};
    /**
     * Inflated layout; init and the click handlers look views up through it, so it must be set
     * before init runs.
     */
    private View rootView;
    private EditText txtMobileNumber, txtAmount;
    private TextView lblOperator;
    private LinearLayout lnrRoot;
    /**
     * Provider key chosen in the operator list; empty means no operator is picked, which the
     * recharge check rejects, and it is set back to empty after each successful reply.
     */
    private String rechargeKey = "";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        // Reuses the mobile recharge layout; the hint set in init is the only visible change for
        // this screen.
        rootView = inflater.inflate(R.layout.fragment_mobile_recharge, container, false);

        // init looks views up in rootView, so it must run after inflation.
        init();

        return rootView;
    }


    private void init()
    {
        setupToolbar(getAppCompatActivity(), "Recharge and Bill Payment");

        lnrRoot = (LinearLayout) rootView.findViewById(R.id.lnrRoot);
        txtMobileNumber = (EditText) rootView.findViewById(R.id.txtMobileNumber);
        txtAmount = (EditText) rootView.findViewById(R.id.txtAmount);
        lblOperator = (TextView) rootView.findViewById(R.id.lblOperator);
        // All three click targets route to onClick, which branches on the view id.
        rootView.findViewById(R.id.lnrOperator).setOnClickListener(this);
        rootView.findViewById(R.id.imgContacts).setOnClickListener(this);
        rootView.findViewById(R.id.btnRecharge).setOnClickListener(this);

        txtMobileNumber.setHint("Please enter dth number");
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {

            case R.id.lnrOperator:

                // Opens the option list with "dth" as recharge_option; request code 121 brings the
                // choice back to onActivityResult.
                Intent intent = new Intent(getAppCompatActivity(), ListOptions.class);
                intent.putExtra("recharge_option", "dth");
                startActivityForResult(intent, 121);

                break;

            case R.id.imgContacts:

                // Either opens the contact picker at once or asks for the permission first.
                startPermissionsActivity();
                break;

            case R.id.btnRecharge:

                hideKeyBoard(getActivity());

                String strMObileNumber = txtMobileNumber.getText().toString().trim();
                String strAmount = txtAmount.getText().toString().trim();

                // Checks run in a fixed order and stop at the first failure, so one problem is
                // reported per click: number, then operator key, then amount, then connectivity.
                if (strMObileNumber.length() == 0)
                {
                    txtMobileNumber.setError("Please enter the dth number.");
                    txtMobileNumber.requestFocus();
                }
                else if (rechargeKey.length() == 0)
                {
                    Snackbar.make(lnrRoot, "Please select the operator.", Snackbar.LENGTH_LONG).show();
                }
                else if (strAmount.length() == 0)
                {
                    txtAmount.setError("Please enter the amount.");
                    txtAmount.requestFocus();
                }
                else if (!InternetUtils.isConnected(getAppCompatActivity()))
                {
                    Snackbar.make(lnrRoot, "Please check your internet connection.", Snackbar.LENGTH_LONG).show();
                }
                else
                {

                    // Every value is Uri-encoded so spaces or symbols in the stored user name or
                    // password, the key, the number or the amount can't break the query string.
                    String strUrl = "http://login.topup-portal.example/rechargeapi.php?uname=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "UserName")) + "&password=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "password")) + "&provider=" + Uri.encode(rechargeKey) + "&mobno=" + Uri.encode(strMObileNumber) + "&amount=" + Uri.encode(strAmount) + "&mobapi=apk";

                    // The request name "rechargeapi.php?" is the tag onSuccessResponse matches to
                    // recognise this reply.
                    WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(), "rechargeapi.php?", strUrl, new HashMap<String, String>(), DthRecharge.this, true);
                }
                break;
        }
    }


    private void startPermissionsActivity()
    {
        // With the permission already granted, the picker opens directly under code 122; otherwise
        // PermissionsActivity starts under 213, and the picker follows from onActivityResult.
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
                case 121:

                    // Operator list result: "mobile" holds the label shown in lblOperator and
                    // "recharge_key" the provider value sent later; each is applied only when
                    // present, so a reply without a key keeps the previous key.
                    if (data != null)
                    {
                        Bundle bundle = data.getExtras();

                        if (bundle != null)
                        {
                            if (bundle.containsKey("mobile"))
                            {
                                lblOperator.setText(bundle.getString("mobile"));
                            }

                            if (bundle.containsKey("recharge_key"))
                            {
                                rechargeKey = bundle.getString("recharge_key");
                            }
                        }
                    }
                    break;

                case 122:

                    // Contact picker result: walks the picked contact rows and, for each one whose
                    // HAS_PHONE_NUMBER is 1, queries its phone rows by contact id.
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

                            // Each phone row overwrites number, so the last one wins; a contact
                            // with numbers A and B fills the field with B.
                            while (numbers.moveToNext())
                            {
                                number = numbers.getString(numbers.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            }

                            numbers.close();
                        }

                        // For a contact with no phone number, number stays null or keeps an
                        // earlier row's value, so the field is emptied or repeats that value.
                        txtMobileNumber.setText(number);
                    }

                    break;

                case 213:

                    if (resultCode == Activity.RESULT_FIRST_USER)
                    {

                    }
                    else
                    {
                        // Opening the picker under 122 after the permission screen returns lets
                        // the chosen contact flow into the lookup case above.
                        Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(i, 122);
                    }
                    break;

                case 444:

                    if (data != null)
                    {
                        Bundle bundle = data.getExtras();

                        // Acts only when the "from" extra names this class. It then resends the
                        // recharge with the current field values and rechargeKey, without the
                        // click-time checks, to the path under /apk/.
                        if (bundle != null && bundle.containsKey("from") && bundle.getString("from").equalsIgnoreCase(getClass().getName()))
                        {

                            String strMObileNumber = txtMobileNumber.getText().toString().trim();
                            String strAmount = txtAmount.getText().toString().trim();


                            String strUrl = "http://login.topup-portal.example/apk/rechargeapi.php?uname=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "UserName")) + "&password=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "password")) + "&provider=" + Uri.encode(rechargeKey) + "&mobno=" + Uri.encode(strMObileNumber) + "&amount=" + Uri.encode(strAmount) + "&mobapi=apk";

                            WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(), "rechargeapi.php?", strUrl, new HashMap<String, String>(), DthRecharge.this, true);
                        }
                    }
                    break;
            }
        }
    }


    @Override
    public void onSuccessResponse(String requestName, int responseCode, String result)
    {
        // The parent's handling runs before this screen's.
        super.onSuccessResponse(requestName, responseCode, result);

        try
        {
            // Only the recharge reply is handled; its raw body, trimmed, is shown as the alert
            // text.
            if (requestName.equalsIgnoreCase("rechargeapi.php?"))
            {
                showAlert(null, result.trim());
                txtMobileNumber.setText("");
                txtAmount.setText("");
                // Resetting the label and the key together keeps them in step; the next recharge
                // fails the operator check until one is picked again.
                lblOperator.setText("Select Operator");
                rechargeKey = "";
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
