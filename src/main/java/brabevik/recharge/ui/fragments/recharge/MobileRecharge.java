/*
 * Collects a mobile number, an operator and an amount, and sends them as a recharge request
 * through WebService. ListOptions (request 121) supplies the operator label and rechargeKey. The
 * contacts picker (122) can fill the number; it opens directly when READ_CONTACTS is held, or
 * after PermissionsActivity returns (213). The recharge button validates the fields, checks
 * connectivity and sends a GET tagged "rechargeapi.php?". onSuccessResponse shows the reply and
 * resets the form. A result under request 444 that names this class re-sends the request from the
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
 * Toolbar, keyboard, alert and web-service callback helpers come from FragmentParent. This one
 * click listener serves the operator row, the contacts icon and the recharge button.
 */
public class MobileRecharge extends FragmentParent implements View.OnClickListener {
  private EditText txtMobileNumber, txtAmount;
  private TextView lblOperator;
  private View rootView;
  private final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS};
  private LinearLayout lnrRoot;
  /**
   * Provider code from the operator picker. An empty value means no operator is chosen, which
   * blocks submission; a successful recharge sets it back to empty.
   */
  private String rechargeKey = "";

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The view is inflated unattached because the fragment's container adds it itself. init()
    // needs rootView set before it looks up child views.
    rootView = inflater.inflate(R.layout.fragment_mobile_recharge, container, false);
    init();
    return rootView;
  }

  private void init() {
    setupToolbar(getAppCompatActivity(), "Recharge and Bill Payment");
    lnrRoot = (LinearLayout) rootView.findViewById(R.id.lnrRoot);
    txtMobileNumber = (EditText) rootView.findViewById(R.id.txtMobileNumber);
    txtAmount = (EditText) rootView.findViewById(R.id.txtAmount);
    lblOperator = (TextView) rootView.findViewById(R.id.lblOperator);
    rootView.findViewById(R.id.lnrOperator).setOnClickListener(this);
    rootView.findViewById(R.id.imgContacts).setOnClickListener(this);
    rootView.findViewById(R.id.btnRecharge).setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // Opens the operator list in "mobile" mode; its answer comes back in onActivityResult under
      // code 121.
      case R.id.lnrOperator:
        Intent intent = new Intent(getAppCompatActivity(), ListOptions.class);
        intent.putExtra("recharge_option", "mobile");
        startActivityForResult(intent, 121);
        break;
      case R.id.imgContacts:
        startPermissionsActivity();
        break;
      case R.id.btnRecharge:
        hideKeyBoard(getActivity());
        String mobileNumber = txtMobileNumber.getText().toString().trim();
        String amount = txtAmount.getText().toString().trim();
        // Checks run in the order number, operator, amount and stop at the first failure. With an
        // empty number and no operator, only the number error shows. Trimming means input of only
        // spaces counts as empty.
        if (mobileNumber.length() == 0) {
          txtMobileNumber.setError("Please enter the mobile number.");
          txtMobileNumber.requestFocus();
        } else if (rechargeKey.length() == 0) {
          Snackbar.make(lnrRoot, "Please select the operator.", Snackbar.LENGTH_LONG).show();
        } else if (amount.length() == 0) {
          txtAmount.setError("Please enter the amount.");
          txtAmount.requestFocus();
        } else {
          boolean isOnline = InternetUtils.isConnected(getAppCompatActivity());
          // When offline, the form keeps its values and no request is made.
          if (!isOnline) {
            Snackbar.make(lnrRoot, "Please check your internet connection.", Snackbar.LENGTH_LONG).show();
            return;
          }
          // Each value goes through Uri.encode so spaces or '&' cannot split the query string; an
          // amount typed as "10 0" is sent as "10%200". The credentials are read from
          // RechargePreferences under "UserName" and "password".
          String requestUrl = "http://login.topup-portal.example/rechargeapi.php?uname=" + Uri.encode(RechargePreferences.getStringValue
            (getAppCompatActivity(), "UserName")) + "&password=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "password")) +
            "&provider=" + Uri.encode(rechargeKey) + "&mobno=" + Uri.encode(mobileNumber) + "&amount=" + Uri.encode(amount) + "&mobapi=apk&version=3.5";
          // "rechargeapi.php?" is the tag onSuccessResponse compares against. All values travel in
          // the URL, and an empty map is passed alongside.
          WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(), "rechargeapi.php?", requestUrl, new HashMap<String, String>(), this, true);
        }
        break;
    }
  }

  private void startPermissionsActivity() {
    // With permission granted, the picker opens at once. Otherwise PermissionsActivity runs under
    // code 213, and onActivityResult opens the picker when it returns.
    int status = ContextCompat.checkSelfPermission(getAppCompatActivity(), Manifest.permission.READ_CONTACTS);
    if (status == PackageManager.PERMISSION_GRANTED) {
      Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
      startActivityForResult(contactPickerIntent, 122);
    } else {
      PermissionsActivity.startActivityForResult(getAppCompatActivity(), 213, PERMISSIONS);
    }
  }

  @Override
  public void onSuccessResponse(String serviceUrl, int statusCode, String response) {
    super.onSuccessResponse(serviceUrl, statusCode, response);
    try {
      if (serviceUrl.equalsIgnoreCase("rechargeapi.php?")) {
        showAlert("Recharge", response.trim());
        // Clearing the form and rechargeKey forces a fresh operator choice before the next
        // recharge.
        txtMobileNumber.setText("");
        txtAmount.setText("");
        lblOperator.setText("Select Operator");
        rechargeKey = "";
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Errors are left to FragmentParent, and the form stays filled so the user can resend.
   */
  @Override
  public void onErrorResponse(String serviceUrl, int statusCode, String response) {
    super.onErrorResponse(serviceUrl, statusCode, response);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results other than RESULT_OK are ignored for every request code.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 121:
          if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
              // The label arrives under "mobile" and the provider code under "recharge_key". If
              // either key is absent, the earlier value stays.
              if (bundle.containsKey("mobile")) {
                lblOperator.setText(bundle.getString("mobile"));
              }
              if (bundle.containsKey("recharge_key")) {
                rechargeKey = bundle.getString("recharge_key");
              }
            }
          }
          break;
        case 122: {
          // For every picked-contact row with HAS_PHONE_NUMBER equal to 1, that contact's phone
          // rows are queried and the last number wins; a contact with numbers A then B fills in B.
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
            txtMobileNumber.setText(phoneNumber);
          }
        }
        break;
        // Reached once PermissionsActivity reports success, so the picker opens just as when
        // permission was already held.
        case 213:
          if (resultCode != Activity.RESULT_FIRST_USER)
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 122);
          break;
        case 444: {
          if (data != null) {
            Bundle bundle = data.getExtras();
            // Only results whose "from" extra matches this class's full name trigger the re-send.
            if (bundle != null && bundle.containsKey("from") && bundle.getString("from").equalsIgnoreCase(this.getClass().getName())) {
              String mobileNumber = txtMobileNumber.getText().toString().trim();
              String amount = txtAmount.getText().toString().trim();
              // Rebuilt from the fields as they stand now, without the button's checks, and sent
              // with the same tag, so the reply reaches the same success handler.
              String requestUrl = "http://login.topup-portal.example/apk/rechargeapi.php?uname=" + Uri.encode(RechargePreferences.getStringValue
                (getAppCompatActivity(), "UserName")) + "&password=" + Uri.encode(RechargePreferences.getStringValue(getAppCompatActivity(), "password")) +
                "&provider=" + Uri.encode(rechargeKey) + "&mobno=" + Uri.encode(mobileNumber) + "&amount=" + Uri.encode(amount) + "&mobapi=apk";
              WebService.getInstance(getAppCompatActivity()).doRequestwithGET(getAppCompatActivity(), "rechargeapi.php?", requestUrl,
                new HashMap<String, String>(), this, true);
            }
          }
        }
        break;
      }
    }
  }
}
