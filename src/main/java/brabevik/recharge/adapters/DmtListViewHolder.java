/*
 * Holds one transfer row's labels and fills them from a DmtTransferData. The status text is always
 * shown as received. Only its colour depends on the value: green for success, red for failure and
 * blue for anything else. The remaining fields are copied straight into their labels.
 */
package brabevik.recharge.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import brabevik.recharge.R;
import brabevik.recharge.model.DmtTransferData;

public class DmtListViewHolder extends RecyclerView.ViewHolder {

    private TextView lblStatus, lblDate, lblFromTo, lblBeneficery, lblImpsId, lblAmount, lblNewBalance, lblOldBalance;

    public DmtListViewHolder(View itemView) {
        super(itemView);

        lblStatus = (TextView) itemView.findViewById(R.id.lblStatus);
        lblDate = (TextView) itemView.findViewById(R.id.lblDate);
        lblFromTo = (TextView) itemView.findViewById(R.id.lblFromTo);
        lblBeneficery = (TextView) itemView.findViewById(R.id.lblBeneficery);
        lblImpsId = (TextView) itemView.findViewById(R.id.lblImpsId);
        lblAmount = (TextView) itemView.findViewById(R.id.lblAmount);
        lblNewBalance = (TextView) itemView.findViewById(R.id.lblNewBalance);
        lblOldBalance = (TextView) itemView.findViewById(R.id.lblOldBalance);
    }

    void setValues(Context context, DmtTransferData transferData) {

        // The comparison is exact and case-sensitive. "success" in lower case therefore falls to
        // the blue default branch, and a null Status throws. Each branch sets the colour, so
        // recycled rows don't keep an old colour.
        if (transferData.Status.equals("SUCCESS")) {
            lblStatus.setText(transferData.Status);
            lblStatus.setTextColor(context.getResources().getColor(R.color.green));
        } else if (transferData.Status.equals("FAILURE")) {
            lblStatus.setText(transferData.Status);
            lblStatus.setTextColor(context.getResources().getColor(R.color.red_300));
        } else {
            lblStatus.setText(transferData.Status);
            lblStatus.setTextColor(context.getResources().getColor(R.color.blue_400));
        }
        // All remaining fields are written as received, with no formatting or null handling.
        lblDate.setText(transferData.Date);
        lblFromTo.setText(transferData.From_To);
        lblBeneficery.setText(transferData.Beneficiary);
        lblImpsId.setText(transferData.IMPS_ID);
        lblAmount.setText(transferData.Amount);
        lblNewBalance.setText(transferData.New_Balance);
        lblOldBalance.setText(transferData.Old_Balance);
    }

}
