/*
 * Lists credit transfers in a RecyclerView using the inflate_purchase_history layout. Each row
 * shows the serial number, sender and receiver, amount, date, and the balances before and after.
 * Money values are joined to an "Rs." prefix as plain text. The rupee formatter made in the
 * constructor is never applied.
 */
package brabevik.recharge.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import brabevik.recharge.R;
import brabevik.recharge.model.CreditHistory;

public class PurchaseHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CreditHistory> creditHistories;
    private Context ctx;
    NumberFormat numberFormat;

    public PurchaseHistoryAdapter(List<CreditHistory> creditHistories, Context ctx) {

        this.creditHistories = creditHistories;
        this.ctx = ctx;
        numberFormat = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_purchase_history, parent, false);
        return new CreditHistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CreditHistory creditHistory = creditHistories.get(position);
        CreditHistoryHolder viewHolder = (CreditHistoryHolder) holder;

        // SNo goes to setText as received, with no prefix.
        viewHolder.lblSNo.setText(creditHistory.SNo);
        viewHolder.lblFromUser.setText("From: " + creditHistory.FromUser);
        viewHolder.lblToUser.setText("To: " + creditHistory.ToUser);
        // The amount is joined to "Rs." without the currency formatter, so 250 shows as "Amount:
        // Rs.250".
        viewHolder.lblAmount.setText("Amount: Rs." + creditHistory.Amount);
        viewHolder.lblDate.setText(creditHistory.Date);
        viewHolder.lblOldBalance.setText("O.Balance: Rs." + creditHistory.OldBalance);
        // The new-balance label is filled from the Balance field, since the record has no separate
        // new-balance field.
        viewHolder.lblNewBalance.setText("N.Balance: Rs." + creditHistory.Balance);

    }

    @Override
    public int getItemCount() {
        // The list must not be null, because there is no null check.
        return creditHistories.size();
    }

    class CreditHistoryHolder extends RecyclerView.ViewHolder {
        TextView lblSNo, lblToUser, lblAmount, lblFromUser, lblDate, lblOldBalance, lblNewBalance;

        public CreditHistoryHolder(View itemView) {
            super(itemView);
            lblSNo = (TextView) itemView.findViewById(R.id.lblSNo);
            lblFromUser = (TextView) itemView.findViewById(R.id.lblFromUser);
            lblToUser = (TextView) itemView.findViewById(R.id.lblToUser);
            lblAmount = (TextView) itemView.findViewById(R.id.lblAmount);
            lblDate = (TextView) itemView.findViewById(R.id.lblDate);
            // The id is spelled lblOldBalnce, as in CheckStatusAdapter, and it must match the
            // layout's id.
            lblOldBalance = (TextView) itemView.findViewById(R.id.lblOldBalnce);
            lblNewBalance = (TextView) itemView.findViewById(R.id.lblNewBalance);
        }
    }
}
