/*
 * Supplies a RecyclerView with one beneficiary row per TransactionData. Each row is inflated from
 * inflate_beneficery_details. Binding passes the row's data, its position, the shared click
 * listener and the context to BeneficeryViewHolder.setValues, which fills the labels and tags the
 * buttons. Every row's buttons use the same listener, so that listener can only tell rows apart
 * through those tags.
 */
package brabevik.recharge.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import brabevik.recharge.R;
import brabevik.recharge.model.TransactionData;

public class BeneficeryListAdapter extends RecyclerView.Adapter<BeneficeryViewHolder> {

    ArrayList<TransactionData> lstBenData;
    Context ctxt;
    LayoutInflater layoutInflater;
    View.OnClickListener onClick;

    public BeneficeryListAdapter(ArrayList<TransactionData> lstBenData,
                                 Context ctxt, View.OnClickListener onClick) {
        this.lstBenData = lstBenData;
        this.ctxt = ctxt;
        this.onClick = onClick;
        // The inflater is built once from the constructor's context and reused for every row that
        // onCreateViewHolder creates.
        layoutInflater = LayoutInflater.from(this.ctxt);
    }

    @Override
    public BeneficeryViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        View view = layoutInflater.inflate(R.layout.inflate_beneficery_details, parent, false);
        return new BeneficeryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BeneficeryViewHolder holder, int position) {
        holder.setValues(lstBenData.get(position), position, onClick, ctxt);
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of throwing, so the get in onBindViewHolder is
        // only reached for positions below this count.
        return (lstBenData != null) ? lstBenData.size() : 0;
    }
}
