/*
 * Lists money-transfer records in a RecyclerView. Rows are inflated from inflate_dmt_transfer with
 * an inflater built once from the constructor context. Binding hands the context and the row's
 * DmtTransferData to DmtListViewHolder.setValues, which does all the text and colour work.
 */
package brabevik.recharge.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import brabevik.recharge.R;
import brabevik.recharge.model.DmtTransferData;

public class DmtListAdapter extends RecyclerView.Adapter<DmtListViewHolder> {

    Context context;

    private ArrayList<DmtTransferData> dmtTransfers;
    private LayoutInflater layoutInflater;

    public DmtListAdapter(Context context, ArrayList<DmtTransferData> dmtTransfers) {
        this.dmtTransfers = dmtTransfers;
        this.context = context;
        // A single inflater is built from the stored context and reused for every row.
        layoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public DmtListViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
        View view = layoutInflater.inflate(
                R.layout.inflate_dmt_transfer, parent, false);
        return new DmtListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DmtListViewHolder holder, int position) {
        // The context is passed down so the holder can resolve the status colours.
        holder.setValues(context, dmtTransfers.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than throwing.
        return (dmtTransfers != null) ? dmtTransfers.size() : 0;
    }

}
