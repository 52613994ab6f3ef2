/*
 * Feeds a RecyclerView with report rows. Each position's DmtReportData goes to a ReportViewHolder
 * built from the inflate_report_list layout, and the holder fills its own labels.
 */
package brabevik.recharge.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import brabevik.recharge.R;
import brabevik.recharge.model.DmtReportData;

public class ReportListAdapter  extends RecyclerView.Adapter<ReportViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<DmtReportData> dmtReportDatas;

    public ReportListAdapter(Context context, ArrayList<DmtReportData> dmtReportDatas)
    {
        this.context = context;
        this.dmtReportDatas = dmtReportDatas;
        // The inflater is built once from the constructor's context and reused for every row.
        this.layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View view = layoutInflater.inflate(R.layout.inflate_report_list, parent,false);
        return new ReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        holder.setValues(context,dmtReportDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never calls get() on it.
        return (dmtReportDatas != null)?dmtReportDatas.size() : 0;
    }
}
