/*
 * Holds the eight labels of one report row and fills them from a DmtReportData record, colouring
 * the status text by its value. Views are looked up once in the constructor. setValues runs on
 * every bind, possibly on a recycled row.
 */
package brabevik.recharge.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import brabevik.recharge.R;
import brabevik.recharge.model.DmtReportData;

public class ReportViewHolder extends RecyclerView.ViewHolder {

    private TextView lblRemitter,lblBeneficiary,lblAccount,lblAmount,lblCharges,lblDate,lblStatus,lblImpsId ;

    public ReportViewHolder(View itemView) {
        super(itemView);

        // Each lookup assumes the row layout has a TextView with that id.
        lblRemitter = itemView.findViewById(R.id.lblRemitter);
        lblBeneficiary = itemView.findViewById(R.id.lblBeneficiary);
        lblAccount = itemView.findViewById(R.id.lblAccount);
        lblAmount = itemView.findViewById(R.id.lblAmount);
        lblCharges = itemView.findViewById(R.id.lblCharges);
        lblDate = itemView.findViewById(R.id.lblDate);
        lblStatus = itemView.findViewById(R.id.lblStatus);
        lblImpsId = itemView.findViewById(R.id.lblImpsId);

    }


    public void setValues(Context context,DmtReportData dmtReportData)
    {
        lblRemitter.setText(dmtReportData.Remitter);
        lblBeneficiary.setText(dmtReportData.Beneficiary);
        lblAccount.setText(dmtReportData.Account);
        lblAmount.setText(dmtReportData.Amount);
        lblCharges.setText(dmtReportData.Charges);
        lblDate.setText(dmtReportData.Date);
        lblStatus.setText(dmtReportData.Status);
        lblImpsId.setText(dmtReportData.IMPS_ID);
        // The match is exact and case-sensitive: "SUCCESS" turns green, "FAILURE" turns red, and
        // anything else, including "success", turns blue. Every branch sets a colour, so a
        // recycled row never keeps the previous record's colour.
        if(dmtReportData.Status.equals("SUCCESS"))
            lblStatus.setTextColor(context.getResources().getColor(R.color.green));
        else if (dmtReportData.Status.equals("FAILURE"))
            lblStatus.setTextColor(context.getResources().getColor(R.color.red_300));
        else
            lblStatus.setTextColor(context.getResources().getColor(R.color.blue_400));

    }

}
