/*
 * Shows recharge transactions in a RecyclerView, one status card per TransactionsRecharge. Amounts
 * are formatted as Indian rupee currency. Status text picks a failure or success icon, and on
 * success a complaint button appears. The button is tagged with its transaction and wired to the
 * listener given to the constructor. The card layout is shared with other adapters, so this holder
 * reveals the balance section that only this screen fills.
 */
package brabevik.recharge.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import brabevik.recharge.R;
import brabevik.recharge.model.TransactionsRecharge;

public class CheckStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TransactionsRecharge> transactionsRecharges;
    private Context ctx;
    private View.OnClickListener clickListener;
    NumberFormat numberFormat;


    public CheckStatusAdapter(List<TransactionsRecharge> transactionsRecharges, Context ctx, View.OnClickListener onClickListener) {
        this.transactionsRecharges = transactionsRecharges;
        this.ctx = ctx;
        // The en-IN currency format is created once and reused on every bind, not rebuilt for each
        // row.
        numberFormat = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
        this.clickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_status_list_item, parent, false);
        return new TransactionHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransactionsRecharge transactionsRecharge = transactionsRecharges.get(position);
        TransactionHolder viewHolder = (TransactionHolder) holder;
        // Date, mobile and status text are shown as received, while only AMT goes through the
        // currency formatter.
        viewHolder.lblDate.setText(transactionsRecharge.DT);
        viewHolder.lblMobileNumber.setText(transactionsRecharge.MOB);
        viewHolder.lblAmount.setText(numberFormat.format(transactionsRecharge.AMT));
        viewHolder.lblStatus.setText(transactionsRecharge.STAT);
        viewHolder.lblId.setText("ID: " + transactionsRecharge.OPERATOR_ID);
        viewHolder.lblVmrId.setText("RC ID: " + transactionsRecharge.RC_ID);
        viewHolder.lblProvider.setText("Provider: " + transactionsRecharge.PROVIDER);
        viewHolder.lblOldBalance.setText("O.Bal: " + transactionsRecharge.OLD_BAL);
        viewHolder.lblNewBalance.setText("N.Bal: " + transactionsRecharge.NEW_BAL);

        // STAT is matched case-insensitively, so "Failure" and "ERROR" both count as failed. A
        // null STAT would throw here. Every other value, including pending states, takes the
        // success branch and can book a complaint. Both branches set the icon and the button
        // visibility, so a recycled card shows the right state.
        if (transactionsRecharge.STAT.equalsIgnoreCase("ERROR") || transactionsRecharge.STAT.equalsIgnoreCase("FAILURE")) {
            viewHolder.imgStatus.setImageResource(R.drawable.ic_status_failure);
            viewHolder.btnBookComplaint.setVisibility(View.GONE);
        }else {
            viewHolder.imgStatus.setImageResource(R.drawable.ic_status_success);
            viewHolder.btnBookComplaint.setVisibility(View.VISIBLE);
            // The tag hands the whole transaction to the shared click listener, which needs it to
            // know which recharge the complaint is for.
            viewHolder.btnBookComplaint.setTag(transactionsRecharge);
            viewHolder.btnBookComplaint.setOnClickListener(clickListener);
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because there is no null check here.
        return transactionsRecharges.size();
    }

    /**
     * Caches the card's views so binding doesn't look them up again for each row.
     */
    class TransactionHolder extends RecyclerView.ViewHolder {
        TextView lblDate, lblStatus, lblMobileNumber, lblAmount, lblId, lblVmrId, lblProvider,lblOldBalance, lblNewBalance;
        ImageView imgStatus;
        Button btnBookComplaint;

        public TransactionHolder(View itemView) {
            super(itemView);
            lblDate = (TextView) itemView.findViewById(R.id.lblDate);
            lblStatus = (TextView) itemView.findViewById(R.id.lblStatus);
            lblMobileNumber = (TextView) itemView.findViewById(R.id.lblMobileNumber);
            lblAmount = (TextView) itemView.findViewById(R.id.lblAmount);
            imgStatus = (ImageView) itemView.findViewById(R.id.imgStatus);
            lblId = (TextView) itemView.findViewById(R.id.lblId);
            lblVmrId = (TextView) itemView.findViewById(R.id.lblVMRId);
            btnBookComplaint = (Button) itemView.findViewById(R.id.btnBookComplaint);
            lblProvider = (TextView) itemView.findViewById(R.id.lblProvider);

            // The id is spelled lblOldBalnce, matching the layout, and PurchaseHistoryAdapter uses
            // the same spelling.
            lblOldBalance = (TextView) itemView.findViewById(R.id.lblOldBalnce);
            lblNewBalance = (TextView) itemView.findViewById(R.id.lblNewBalance);
            // The balance section is made visible once per holder. Fund transfer and payment
            // report adapters inflate the same layout without touching this section.
            itemView.findViewById(R.id.lnrBalanceInfo).setVisibility(View.VISIBLE);
        }
    }
}
