package brabevik.recharge.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import brabevik.recharge.R;
import brabevik.recharge.app.AppCompatParent;
import brabevik.recharge.helper.Helper;
import brabevik.recharge.helper.PreferenceKeys;
import brabevik.recharge.helper.RechargePreferences;

/**
 * The 4-digit M-PIN. "from" picks the mode: setPin (from the login, with the credentials) saves
 * the PIN and the credentials; setpin (from the splash) unlocks the app; any other value is the
 * class name of a screen that asks for confirmation, and gets RESULT_OK with the same "from".
 */
public class MPin extends AppCompatParent implements View.OnClickListener {

    private TextInputLayout inLayMPin;
    private EditText txtMPin;
    private String from;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpin);
        from = getIntent().getStringExtra("from");
        getSupportActionBar().setTitle(getString("setPin".equals(from) ? R.string.set_mpin : R.string.enter_mpin));

        inLayMPin = (TextInputLayout) findViewById(R.id.inLayMPin);
        txtMPin = (EditText) findViewById(R.id.txtMPin);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        hideKeyBoard(this);
        String pin = txtMPin.getText().toString().trim();
        if (pin.length() != 4) {
            inLayMPin.setError(getString(R.string.mpin_length));
        } else if ("setPin".equals(from)) {
            Intent intent = getIntent();
            RechargePreferences.setStringValue(this, PreferenceKeys.userName, intent.getStringExtra("username"));
            RechargePreferences.setStringValue(this, PreferenceKeys.password, intent.getStringExtra("password"));
            RechargePreferences.setStringValue(this, PreferenceKeys.userType, intent.getStringExtra("userType"));
            RechargePreferences.setStringValue(this, PreferenceKeys.rechargePin, pin);
            RechargePreferences.setBooleanValue(this, PreferenceKeys.isFirstTime, true);
            Helper.showActivity(this, HomeRecharge.class);
        } else if (!pin.equals(RechargePreferences.getStringValue(this, PreferenceKeys.rechargePin))) {
            inLayMPin.setError(getString(R.string.mpin_not_match));
        } else if ("setpin".equals(from)) {
            Helper.showActivity(this, HomeRecharge.class);
        } else {
            Intent data = new Intent();
            data.putExtra("from", from);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
