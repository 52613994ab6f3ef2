package brabevik.recharge.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import brabevik.recharge.R;
import brabevik.recharge.app.AppCompatParent;

/**
 * Lists the operators of one kind of recharge (extra "recharge_option": mobile, dth or postpaid).
 * A tap finishes with the operator's name under "mobile" and its provider key under
 * "recharge_key".
 */
public class ListOptions extends AppCompatParent implements AdapterView.OnItemClickListener {

    private String[] operators, rechargeKeys;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_options);
        getSupportActionBar().setTitle(getString(R.string.select_operator));

        String option = getIntent().getStringExtra("recharge_option");
        if ("dth".equals(option)) {
            operators = getResources().getStringArray(R.array.dth_operators);
            rechargeKeys = getResources().getStringArray(R.array.dth_operator_keys);
        } else if ("postpaid".equals(option)) {
            operators = getResources().getStringArray(R.array.postpaid_operators);
            rechargeKeys = getResources().getStringArray(R.array.postpaid_operator_keys);
        } else {
            operators = getResources().getStringArray(R.array.mobile_operators);
            rechargeKeys = getResources().getStringArray(R.array.mobile_operator_keys);
        }

        ListView lstOptions = (ListView) findViewById(R.id.lstOptions);
        lstOptions.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, operators));
        lstOptions.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("mobile", operators[position]);
        data.putExtra("recharge_key", rechargeKeys[position]);
        setResult(RESULT_OK, data);
        finish();
    }
}
