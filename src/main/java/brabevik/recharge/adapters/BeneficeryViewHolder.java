/*
 * Holds the views of one beneficiary row and fills them from a TransactionData. The constructor
 * looks up the label and button views once. setValues then runs on each bind and writes text, a
 * verified or unverified status, and per-row tags. The click listener is shared across rows, so it
 * reads the tags set here to learn which beneficiary and position was tapped.
 */
package brabevik.recharge.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brabevik.recharge.R;
import brabevik.recharge.model.TransactionData;

public class BeneficeryViewHolder extends RecyclerView.ViewHolder {

    private TextView lblAccountHolderName;
    private TextView lblAccountNO;
    private TextView lblIFSCCode;
    private TextView lblBankName;
    private TextView lblMobileNo;
    private TextView lblStatus;
    private Button btnTransfer, btnDelete;

    public BeneficeryViewHolder(View itemView) {
        super(itemView);

        lblAccountHolderName = (TextView) itemView
                .findViewById(R.id.lblAccountHolderName);
        lblAccountNO = (TextView) itemView.findViewById(R.id.lblAccountNO);
        lblIFSCCode = (TextView) itemView.findViewById(R.id.lblIFSCCode);
        lblBankName = (TextView) itemView.findViewById(R.id.lblBankName);
        lblMobileNo = (TextView) itemView.findViewById(R.id.lblMobileNo);
        lblStatus = (TextView) itemView.findViewById(R.id.lblStatus);

        btnTransfer = (Button) itemView.findViewById(R.id.btnTransfer);
        btnDelete = (Button) itemView.findViewById(R.id.btnDelete);
    }

    /**
     * Binds one beneficiary and wires both buttons.
     */
    void setValues(TransactionData dmtData, int pos,
                 View.OnClickListener onClick, Context ctx) {

        lblAccountHolderName.setText(dmtData.name);
        lblAccountNO.setText(dmtData.account);
        lblIFSCCode.setText(dmtData.ifsc);
        lblBankName.setText(dmtData.bank);
        lblMobileNo.setText(dmtData.mobile);

        // Any non-empty status counts as verified, whatever its text. A null or empty status shows
        // NOT VERIFIED in red. Both branches set the text and the colour, so a recycled row never
        // keeps the previous row's state.
        if (!TextUtils.isEmpty(dmtData.status)) {
            lblStatus.setText("VERIFIED");
            lblStatus.setTextColor(ContextCompat.getColor(ctx, R.color.green));
        } else {
            lblStatus.setText("NOT VERIFIED");
            lblStatus.setTextColor(ContextCompat.getColor(ctx, R.color.red_300));
        }

        // Both buttons get the same listener, which must tell them apart by the clicked view
        // itself.
        btnTransfer.setOnClickListener(onClick);
        btnDelete.setOnClickListener(onClick);

        // These tags use view ids only as keys. Listeners must read with the same keys: btnDelete
        // gives ifsc, lblAccountNO gives id, lblIFSCCode gives mobile, lblBankName gives name, and
        // lblStatus gives account.
        btnTransfer.setTag(R.id.btnDelete, dmtData.ifsc);
        btnTransfer.setTag(R.id.lblAccountNO, dmtData.id);
        btnTransfer.setTag(R.id.lblIFSCCode, dmtData.mobile);
        btnTransfer.setTag(R.id.lblBankName, dmtData.name);
        btnTransfer.setTag(R.id.lblStatus, dmtData.account);

        // The delete button carries the beneficiary id and the adapter position, so the listener
        // can remove the right entry and index.
        btnDelete.setTag(R.id.lblMobileNo, dmtData.id);
        btnDelete.setTag(R.id.lblAccountHolderName, pos);
    }

}
