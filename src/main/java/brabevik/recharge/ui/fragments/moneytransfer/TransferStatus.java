/*
 * Displays the outcome of a money transfer from the fragment arguments set by
 * ShowBeneficeryDetails, and returns to the previous screen when OK is tapped. Each label is
 * filled only when its key is present, so missing reply fields leave the layout's default text.
 */
package brabevik.recharge.ui.fragments.moneytransfer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import brabevik.recharge.R;
import brabevik.recharge.app.FragmentParent;

public class TransferStatus extends FragmentParent implements View.OnClickListener {

    private View rootView;
    private TextView lblStatus, lblName, lblAmount, lblClosingBalance, lblOprId;
    private Button btnOk;
    private ImageView imgStatus;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_transfer_status, container, false);
        // Registers the fragment as a contributor to the options menu.
        setHasOptionsMenu(true);
        init();
        return rootView;
    }

    private void init() {
        setupToolbar(getAppCompatActivity(), "Transaction details");
        lblStatus = (TextView) rootView.findViewById(R.id.lblStatus);
        lblName = (TextView) rootView.findViewById(R.id.lblName);
        lblAmount = (TextView) rootView.findViewById(R.id.lblAmount);
        lblClosingBalance = (TextView) rootView.findViewById(R.id.lblClosingBalance);
        lblOprId = (TextView) rootView.findViewById(R.id.lblOprId);
        btnOk = (Button) rootView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        imgStatus= (ImageView) rootView.findViewById(R.id.imgStatus);

        if (getArguments() != null) {
            if (getArguments().containsKey("message")) {
                lblStatus.setText(getArguments().getString("message"));
                // Exact, case-sensitive match: the sender passes only "Success" or "pending"; any
                // other value sets the status text but keeps the default image.
                if(getArguments().getString("message").equals("Success")) {
                    imgStatus.setImageResource(R.drawable.ic_status_success);
                }else if(getArguments().getString("message").equals("pending")){
                    imgStatus.setImageResource(R.drawable.ic_action_pending);
                }
            }

            if (getArguments().containsKey("name")) {
                lblName.setText(getArguments().getString("name"));
            }

            if (getArguments().containsKey("amount")) {
                lblAmount.setText(getArguments().getString("amount"));
            }


            // The "closinging_bal" key must match the spelling used by the sender.
            if (getArguments().containsKey("closinging_bal")) {
                lblClosingBalance.setText(getArguments().getString("closinging_bal"));
            }

            if (getArguments().containsKey("opr_id")) {
                lblOprId.setText(getArguments().getString("opr_id"));
            }

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                // Pops this screen off the back stack, back to the beneficiary list it was started
                // from.
                getFragmentManager().popBackStack();
                break;
        }

    }
}
