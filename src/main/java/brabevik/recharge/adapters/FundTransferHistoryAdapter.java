/*
 * Lists fund transfers between users in a RecyclerView. It reuses the generic status card layout
 * and relabels its fields. Each row prints sender and receiver users and mobiles, the date, and an
 * amount prefixed with "Rs.". The status icon is hidden because a transfer carries no status here.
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
import brabevik.recharge.model.FundTransferData;

public class FundTransferHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FundTransferData> fundTransferDatas;
    private Context context;
    NumberFormat numberFormat;

    public FundTransferHistoryAdapter(List<FundTransferData> fundTransferDatas, Context context) {
        this.fundTransferDatas = fundTransferDatas;
        this.context = context;
        numberFormat = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This is the same card layout as the recharge status list. Its views keep their
        // recharge-style ids but show transfer fields.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_status_list_item, parent, false);
        return new FundTransferHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FundTransferData fundTransferData = fundTransferDatas.get(position);
        FundTransferHolder viewHolder = (FundTransferHolder) holder;
        viewHolder.lblDate.setText(fundTransferData.Date);
        // The fields are remapped: lblStatus shows the sender mobile, lblId the sender user and
        // lblVmrId the receiver user.
        viewHolder.lblMobileNumber.setText("To Mobile: " + fundTransferData.ToMob);
        // The amount is joined as text after "Rs.". The rupee formatter built in the constructor
        // is not used, so a value of 500 shows as "Rs. 500".
        viewHolder.lblAmount.setText("Rs. " + fundTransferData.Amount);
        viewHolder.lblId.setText("From: " + fundTransferData.FromUser);
        viewHolder.lblVmrId.setText("To: " + fundTransferData.ToUser);
        viewHolder.lblStatus.setText("From Mobile: " + fundTransferData.FromMob);
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because there is no null check.
        return fundTransferDatas.size();
    }

    class FundTransferHolder extends RecyclerView.ViewHolder {
        TextView lblDate, lblStatus, lblMobileNumber, lblAmount, lblId, lblVmrId;
        ImageView imgStatus;

        public FundTransferHolder(View itemView) {
            super(itemView);
            lblDate = (TextView) itemView.findViewById(R.id.lblDate);
            lblStatus = (TextView) itemView.findViewById(R.id.lblStatus);
            lblMobileNumber = (TextView) itemView.findViewById(R.id.lblMobileNumber);
            lblAmount = (TextView) itemView.findViewById(R.id.lblAmount);
            imgStatus = (ImageView) itemView.findViewById(R.id.imgStatus);
            // The icon is hidden once per holder, and since no bind shows it again, it stays
            // hidden on recycled cards.
            imgStatus.setVisibility(View.GONE);
            lblId = (TextView) itemView.findViewById(R.id.lblId);
            lblVmrId = (TextView) itemView.findViewById(R.id.lblVMRId);

        }
    }
}
