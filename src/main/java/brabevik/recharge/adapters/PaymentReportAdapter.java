/*
 * Shows payment report entries in a RecyclerView. It reads rows from the Results list of a single
 * PaymentReportData, not from a plain list. Each card reuses the generic status layout with
 * relabelled fields and a rupee-formatted amount. A REJECTED status shows the failure icon, and
 * any other status shows the success icon.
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
import java.util.Locale;

import brabevik.recharge.R;
import brabevik.recharge.model.PaymentReportData;

public class PaymentReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the whole report object, and row count and data both come from its Results list.
     */
    private PaymentReportData paymentReportDatas;
    private Context context;
    NumberFormat numberFormat;

    public PaymentReportAdapter(PaymentReportData paymentReportDatas, Context context) {
        this.paymentReportDatas = paymentReportDatas;
        this.context = context;
        numberFormat = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_status_list_item, parent, false);
        return new PaymentReportHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Results must hold at least getItemCount entries, which is true because the count reads
        // the same list.
        PaymentReportData.Results results = paymentReportDatas.Results.get(position);
        PaymentReportHolder viewHolder = (PaymentReportHolder) holder;
        viewHolder.lblId.setText("ID: "+results.ID);
        viewHolder.lblVmrId.setText("REF_ID: "+results.REF_ID);
        // The AMOUNT is formatted in en-IN currency, so the label reads as "Amount: " followed by
        // a rupee-formatted figure.
        viewHolder.lblAmount.setText("Amount: " + numberFormat.format(results.AMOUNT));
        // The fields are remapped: lblMobileNumber shows the pay mode and lblProvider the request
        // date.
        viewHolder.lblMobileNumber.setText("Pay Mode: " + results.PAY_MODE);
        viewHolder.lblProvider.setText("Req Date: " + results.REQ_DATE);
        viewHolder.lblDate.setText("Updated on: " + results.UPDATED_ON);
        viewHolder.lblStatus.setText(results.STATUS);

        // Only REJECTED, in any case, counts as failure, so pending or unknown statuses still show
        // the success icon. A null STATUS would throw here.
        if (results.STATUS.equalsIgnoreCase("REJECTED")) {
            viewHolder.imgStatus.setImageResource(R.drawable.ic_status_failure);
        } else {
            viewHolder.imgStatus.setImageResource(R.drawable.ic_status_success);
        }
    }

    @Override
    public int getItemCount() {
        // Results must not be null, because there is no null check.
        return paymentReportDatas.Results.size();
    }

    class PaymentReportHolder extends RecyclerView.ViewHolder {
        TextView lblDate, lblStatus, lblMobileNumber, lblAmount, lblId, lblVmrId, lblProvider;
        ImageView imgStatus;

        public PaymentReportHolder(View itemView) {
            super(itemView);
            lblDate = (TextView) itemView.findViewById(R.id.lblDate);
            lblStatus = (TextView) itemView.findViewById(R.id.lblStatus);
            lblMobileNumber = (TextView) itemView.findViewById(R.id.lblMobileNumber);
            lblAmount = (TextView) itemView.findViewById(R.id.lblAmount);
            imgStatus = (ImageView) itemView.findViewById(R.id.imgStatus);
            lblId = (TextView) itemView.findViewById(R.id.lblId);
            lblVmrId = (TextView) itemView.findViewById(R.id.lblVMRId);
            lblProvider = (TextView) itemView.findViewById(R.id.lblProvider);
        }
    }
}
