/*
 * Lists recharge transactions, binding each TransactionsRecharge record into a row from
 * inflate_status_list_item. The amount is formatted as Indian-locale currency, the other fields
 * are prefixed with short labels, and the status picks an icon. Rows that did not fail show a
 * complaint button. That button's tag carries the record, and its clicks go to the listener
 * supplied by the caller.
 */
package brabevik.recharge.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import brabevik.recharge.R;
import brabevik.recharge.model.TransactionsRecharge;

public class TransactionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<TransactionsRecharge> transactionsRecharges;
    private Context ctx;
    /**
     * Shared by every row's complaint button; only rows not marked ERROR or FAILURE get it
     * attached.
     */
    View.OnClickListener onClickListener;

    NumberFormat numberFormat;
    public TransactionsAdapter(List<TransactionsRecharge> transactionsRecharges, Context ctx,View.OnClickListener onClickListener) {
        this.transactionsRecharges = transactionsRecharges;
        this.ctx = ctx;
        this.onClickListener = onClickListener;
            // Built once and reused for all rows; the en/in locale selects the English-India
            // currency format.
            numberFormat =  NumberFormat.getCurrencyInstance(new Locale("en","in"));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_status_list_item,parent,false);
        return new TransactionHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TransactionsRecharge data  = transactionsRecharges.get(position);
        // The cast holds because onCreateViewHolder only ever creates TransactionHolder.
        TransactionHolder transactionHolder = (TransactionHolder) holder;

        transactionHolder.lblDate.setText(data.DT);
        transactionHolder.lblMobileNumber.setText(data.MOB);
        // NumberFormat.format needs AMT to be numeric; the result carries the locale's currency
        // sign and digit grouping.
        transactionHolder.lblAmount.setText(numberFormat.format(data.AMT));
        transactionHolder.lblStatus.setText(data.STAT);
        transactionHolder.lblId.setText("ID: "+data.OPERATOR_ID);
        transactionHolder.lblVmrId.setText("RC ID: "+data.RC_ID);
        transactionHolder.lblProvider.setText("Provider: "+data.PROVIDER);
        transactionHolder.lblOldBalance.setText("O.Balance: Rs. "+data.OLD_BAL);
        transactionHolder.lblNewbalance.setText("N.Balance: Rs. "+data.NEW_BAL);

        if(data.STAT.equalsIgnoreCase("ERROR") || data.STAT.equalsIgnoreCase("FAILURE"))
        {
            transactionHolder.imgStatus.setImageResource(R.drawable.ic_status_failure);
        }
        else {
            transactionHolder.imgStatus.setImageResource(R.drawable.ic_status_success);
        }

        // The status test ignores case, so "Failure" or "error" count as failed; every other
        // status, including an unknown one, is treated as success. Both branches set visibility
        // because rows are recycled: without the VISIBLE call, a row reused from a failed record
        // would keep its button hidden.
        if(data.STAT.equalsIgnoreCase("ERROR") || data.STAT.equalsIgnoreCase("FAILURE"))
        {
            transactionHolder.imgStatus.setImageResource(R.drawable.ic_status_failure);
            transactionHolder.btnBookComplaint.setVisibility(View.GONE);
        }
        else {

            transactionHolder.imgStatus.setImageResource(R.drawable.ic_status_success);
            transactionHolder.btnBookComplaint.setVisibility(View.VISIBLE);
            // The tag ties the button to this row's record, so the one shared listener can recover
            // the chosen transaction from the clicked view.
            transactionHolder.btnBookComplaint.setTag(data);
            transactionHolder.btnBookComplaint.setOnClickListener(onClickListener);

        }

    }

    @Override
    public int getItemCount() {
        return transactionsRecharges.size();
    }

    /**
     * Caches the row's views once per inflation. Both info blocks are forced visible here, since
     * every row of this adapter shows provider and balance details.
     */
    class TransactionHolder extends RecyclerView.ViewHolder {
        TextView lblDate;
        TextView lblStatus;
        TextView lblMobileNumber;
        TextView lblAmount;
        ImageView imgStatus;
        TextView lblId;
        TextView lblVmrId;
        TextView lblProvider;
        LinearLayout lnrOtherInfo;
        LinearLayout lnrBalanceInfo;
        TextView lblOldBalance, lblNewbalance;
        Button btnBookComplaint;

        public TransactionHolder(View view) {
            super(view);

            lblDate = view.findViewById(R.id.lblDate);
            lblStatus = view.findViewById(R.id.lblStatus);
            lblMobileNumber = view.findViewById(R.id.lblMobileNumber);
            lblAmount = view.findViewById(R.id.lblAmount);
            imgStatus = view.findViewById(R.id.imgStatus);
            lblId = view.findViewById(R.id.lblId);
            lblVmrId = view.findViewById(R.id.lblVMRId);
            lblProvider = view.findViewById(R.id.lblProvider);

            lnrOtherInfo = view.findViewById(R.id.lnrOtherInfo);
            lnrOtherInfo.setVisibility(View.VISIBLE);

            lnrBalanceInfo = view.findViewById(R.id.lnrBalanceInfo);
            lnrBalanceInfo.setVisibility(View.VISIBLE);

            lblOldBalance  = view.findViewById(R.id.lblOldBalnce);
            lblNewbalance = view.findViewById(R.id.lblNewBalance);

            btnBookComplaint = view.findViewById(R.id.btnBookComplaint);

        }
    }
}
