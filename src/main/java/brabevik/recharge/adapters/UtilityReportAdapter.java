/*
 * Lists utility bill payments, binding each UtilityReportData record into an
 * inflate_utility_report_time row. Text fields are copied as they are, including the bill amount,
 * and the status selects a failure or success icon.
 */
package brabevik.recharge.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import brabevik.recharge.R;
import brabevik.recharge.model.UtilityReportData;

public class UtilityReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<UtilityReportData> utilityReports;
    private Context ctx;
    NumberFormat numberFormat;
    public UtilityReportAdapter(List<UtilityReportData> utilityReports, Context ctx) {
        this.utilityReports = utilityReports;
        this.ctx = ctx;
        numberFormat =  NumberFormat.getCurrencyInstance(new Locale("en","in"));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_utility_report_time,parent,false);
        return new UtilityReportHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        UtilityReportData data  = utilityReports.get(position);
        // The cast holds because onCreateViewHolder only creates UtilityReportHolder.
        UtilityReportHolder utilityHolder = (UtilityReportHolder)holder;
        utilityHolder.lblName.setText(data.Customer_Name);
        utilityHolder.lblServiceNumber.setText(data.Service_R_R_No);
        // The amount string is shown unformatted, unlike the recharge list, which passes its
        // amount through a currency formatter.
        utilityHolder.lblAmount.setText(data.BILL_AMOUNT);
        // The entry time goes into the view found under the lblTime id, which the holder stores as
        // lblDate.
        utilityHolder.lblDate.setText(data.E_TIME);
        utilityHolder.lblMobileNumber.setText(data.Customer_Mob);
        utilityHolder.lblCategory.setText(data.Category);
        utilityHolder.lblStatus.setText(data.STATUS);

        // Case is ignored, so "Failure" shows the failure icon, while any other status, such as
        // "PENDING", gets the success icon. Both branches set an image, so a recycled row never
        // keeps the last record's icon.
        if(data.STATUS.equalsIgnoreCase("ERROR") || data.STATUS.equalsIgnoreCase("FAILURE"))
        {
            utilityHolder.imgStatus.setImageResource(R.drawable.ic_status_failure);
        }
        else {
            utilityHolder.imgStatus.setImageResource(R.drawable.ic_status_success);
        }
    }

    @Override
    public int getItemCount() {
        return utilityReports.size();
    }

    /**
     * Looks each view up once when the row is inflated, so binding only sets values; every id must
     * exist in the row layout.
     */
    class UtilityReportHolder extends RecyclerView.ViewHolder {
            TextView lblDate;
            TextView lblStatus;
            TextView lblMobileNumber;
            TextView lblAmount;
            ImageView imgStatus;
            TextView lblName;
            TextView lblServiceNumber;
            TextView lblCategory;



        public UtilityReportHolder(View itemView) {
            super(itemView);
            lblDate = itemView.findViewById(R.id.lblTime);
            lblStatus = itemView.findViewById(R.id.lblStatus);
            lblMobileNumber = itemView.findViewById(R.id.lblMobileNumber);
            lblAmount = itemView.findViewById(R.id.lblAmount);
            imgStatus = itemView.findViewById(R.id.imgStatus);
            lblName = itemView.findViewById(R.id.lblName);
            lblServiceNumber = itemView.findViewById(R.id.lblServiceNumber);
            lblCategory = itemView.findViewById(R.id.lblCategory);
        }
    }
}
