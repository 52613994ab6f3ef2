/*
 * Collects the details of a water bill and submits them to the utility bill endpoint through
 * WebService. The form holds an RR number, customer name, mobile number, connection type, sub
 * division and amount. The contacts picker (122) can fill the mobile number; it opens directly or
 * via PermissionsActivity (213). The pay button validates all six fields, checks connectivity and
 * sends a GET tagged "rechargeapi.php?". onSuccessResponse parses the reply as JSON and either
 * clears the form or shows the error. A result under 444 naming this class re-sends from the
 * current fields.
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

import java.util.HashMap;

import org.json.JSONObject;

import brabevik.recharge.R;
import brabevik.recharge.app.FragmentParent;
import brabevik.recharge.helper.Helper;
import brabevik.recharge.helper.InternetUtils;
import brabevik.recharge.helper.RechargePreferences;
import brabevik.recharge.permission.PermissionsActivity;
import brabevik.recharge.webservice.WebService;

public class WaterBillPay extends FragmentParent implements View.OnClickListener {
  private static final String TAG = "WaterBillPay";
  /**
   * All six inputs are sent as text and checked only for being non-empty after trimming.
   */
  private EditText txtMobileNumber, txtAmount, txtRRNumber, txtName, txtConnectionType, txtSubDivision;
  private View rootView;
  private final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS};
  private LinearLayout lnrRoot;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflated unattached; init() depends on rootView being assigned first.
    rootView = inflater.inflate(R.layout.fragment_water_bill, container, false);
    init();
    return rootView;
  }

  private void init() {
    setupToolbar(getAppCompatActivity(), "Recharge and Bill Payment");
    lnrRoot = (LinearLayout) rootView.findViewById(R.id.lnrRoot);
    txtMobileNumber = (EditText) rootView.findViewById(R.id.txtMobileNumber);
    txtAmount = (EditText) rootView.findViewById(R.id.txtAmount);
    txtRRNumber = (EditText) rootView.findViewById(R.id.txtRRNumber);
    txtName = (EditText) rootView.findViewById(R.id.txtName);
    txtConnectionType = (EditText) rootView.findViewById(R.id.txtConnectionType);
    txtSubDivision = (EditText) rootView.findViewById(R.id.txtSubDivision);
    // Only the contacts icon and the pay button listen for clicks; there is no operator picker on
    // this screen.
    rootView.findViewById(R.id.imgContacts).setOnClickListener(this);
    rootView.findViewById(R.id.btnPayBill).setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.imgContacts:
        startPermissionsActivity();
        break;
      case R.id.btnPayBill:
        hideKeyBoard(getActivity());
        String mobileNumber = txtMobileNumber.getText().toString().trim();
        String amount = txtAmount.getText().toString().trim();
        String rrNumber = txtRRNumber.getText().toString().trim();
        String name = txtName.getText().toString().trim();
        String connectionType = txtConnectionType.getText().toString().trim();
        String subDivision = txtSubDivision.getText().toString().trim();
        // The fields are checked in the order RR number, name, mobile, connection type, sub
        // division, amount, and only the first empty one gets an error. With every field empty,
        // only the RR number is flagged.
        if (rrNumber.length() == 0) {
          txtRRNumber.setError("Please enter the RR number.");
          txtRRNumber.requestFocus();
        } else if (name.length() == 0) {
          txtName.setError("Please enter the customer name.");
          txtName.requestFocus();
        } else if (mobileNumber.length() == 0) {
          txtMobileNumber.setError("Please enter the customer mobile number.");
          txtMobileNumber.requestFocus();
        } else if (connectionType.length() == 0) {
          txtConnectionType.setError("Please enter the connection type.");
          txtConnectionType.requestFocus();
        } else if (subDivision.length() == 0) {
          txtSubDivision.setError("Please enter the sub division.");
          txtSubDivision.requestFocus();
        } else if (amount.length() == 0) {
          txtAmount.setError("Please enter the amount.");
          txtAmount.requestFocus();
        } else {
          // Offline: a snackbar, an early return, and the entered values kept.
          boolean isOnline = InternetUtils.isConnected(getAppCompatActivity());
          if (!isOnline) {
            Snackbar.make(lnrRoot, "Please check your internet connection.", Snackbar.LENGTH_LONG).show();
            return;
          }
          // Every user value and both stored credentials go through Uri.encode, so a name like "A
          // & B" arrives as one parameter. billtype is fixed, and the amount is sent as bamount.
          String requestUrl = "http://login.topup-portal.example/apk/utilitybill.php?uname=" + Uri.encode(RechargePreferences.getStringValue
                  (getAppCompatActivity(), "UserName")) + "&password=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "password")) +
                  "&billtype=2&rrno=" + Uri.encode(rrNumber) + "&cname=" + Uri.encode(name) + "&ctype=" + Uri.encode(connectionType) + "&sdiv=" + Uri.encode(subDivision) +
                  "&cmob=" + Uri.encode(mobileNumber) + "&bamount=" + Uri.encode(amount) + "&mobapi=apk";
          // The request hits the utility bill page but carries the "rechargeapi.php?" tag, because
          // that is the string onSuccessResponse matches.
          WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(), "rechargeapi.php?", requestUrl, new
                  HashMap<String, String>(), this, true);
        }
        break;
    }
  }

  private void startPermissionsActivity() {
    // Granted permission opens the picker now; otherwise PermissionsActivity runs under code 213,
    // and its success opens the picker.
    int status = ContextCompat.checkSelfPermission(getAppCompatActivity(), Manifest.permission.READ_CONTACTS);
    if (status == PackageManager.PERMISSION_GRANTED) {
      Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
      startActivityForResult(contactPickerIntent, 122);
    } else {
      PermissionsActivity.startActivityForResult(getAppCompatActivity(), 213, PERMISSIONS);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK results are processed.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 122:
          // For each picked-contact row with HAS_PHONE_NUMBER equal to 1, all of its phone rows
          // are read and the last number is kept.
          Uri contactData = data.getData();
          Cursor cur = getAppCompatActivity().managedQuery(contactData, null, null, null, null);
          String phoneNumber = null;
          while (cur.moveToNext()) {
            String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
            if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) == 1) {
              Cursor pCur = getAppCompatActivity().getContentResolver()
                      .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,
                              null, null);
              while (pCur.moveToNext()) {
                phoneNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
              }
              pCur.close();
            }
            // Written once per contact row; if no phone row was read, phoneNumber is still null.
            txtMobileNumber.setText(phoneNumber);
          }
          break;
        case 213:
          // After PermissionsActivity reports success, the contact picker is launched just as for
          // an already granted permission.
          if (resultCode != Activity.RESULT_FIRST_USER)
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 122);
          break;
        case 444: {
          if (data != null) {
            Bundle bundle = data.getExtras();
            // The re-send happens only when "from" names this class exactly (case ignored).
            if (bundle != null && bundle.containsKey("from") && bundle.getString("from").equalsIgnoreCase(this.getClass().getName())) {
              String mobileNumber = txtMobileNumber.getText().toString().trim();
              String amount = txtAmount.getText().toString().trim();
              String rrNumber = txtRRNumber.getText().toString().trim();
              String name = txtName.getText().toString().trim();
              String connectionType = txtConnectionType.getText().toString().trim();
              String subDivision = txtSubDivision.getText().toString().trim();
              // Built from the fields as they are now, skipping the button's validation and
              // connectivity check, and sent with the same tag.
              String requestUrl = "http://login.topup-portal.example/apk/utilitybill.php?uname=" + Uri.encode(RechargePreferences.getStringValue
                      (getAppCompatActivity(), "UserName")) + "&password=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "password")) +
                      "&billtype=2&rrno=" + Uri.encode(rrNumber) + "&cname=" + Uri.encode(name) + "&ctype=" + Uri.encode(connectionType) + "&sdiv=" + Uri.encode(subDivision) +
                      "&cmob=" + Uri.encode(mobileNumber) + "&bamount=" + Uri.encode(amount) + "&mobapi=apk";
              WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(), "rechargeapi.php?", requestUrl, new
                      HashMap<String, String>(), this, true);
            }
          }
        }
        break;
      }
    }
  }

  @Override
  public void onSuccessResponse(String serviceUrl, int statusCode, String response) {
    super.onSuccessResponse(serviceUrl, statusCode, response);
    try {
      if (serviceUrl.equalsIgnoreCase("rechargeapi.php?")) {
        // The reply must be a JSON object; a parse failure lands in the empty catch, and nothing
        // is shown.
        JSONObject jsData = new JSONObject(response);
        if (jsData.has("status")) {
          // The status is compared ignoring case, so {"status":"SUCCESS","message":"Paid"} shows
          // "Paid" and clears all six fields. A success without "message" shows nothing and keeps
          // the form.
          if (Helper.getJsonObjectValueForString(jsData, "status").equalsIgnoreCase("success")) {
            if (jsData.has("message")) {
              showAlert(null, Helper.getJsonObjectValueForString(jsData, "message"));
              txtMobileNumber.setText("");
              txtAmount.setText("");
              txtRRNumber.setText("");
              txtName.setText("");
              txtConnectionType.setText("");
              txtSubDivision.setText("");
            }
          } else {
            // Any other status, such as {"status":"failed","message":"Invalid RR"}, shows the
            // message in a snackbar and keeps the entries for correction. A reply without "status"
            // is ignored.
            if (jsData.has("message"))
              Snackbar.make(lnrRoot, Helper.getJsonObjectValueForString(jsData, "message"), Snackbar.LENGTH_LONG).show();
          }
        }
      }
    } catch (Exception e) {
    }
  }

  @Override
  public void onErrorResponse(String serviceUrl, int statusCode, String response) {
    // Errors are handled by FragmentParent alone; the form stays filled.
    super.onErrorResponse(serviceUrl, statusCode, response);
  }
}
