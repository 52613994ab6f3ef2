/*
 * Fills the home screen grid with menu tiles. Each tile shows a HomeMenuItem's title and drawable
 * on a background colour picked by the tile's position. Views are recycled through the standard
 * convertView pattern, with a holder stored in the view's tag. Binding always rewrites the title,
 * icon and colour, so reused tiles never show stale data.
 */
package brabevik.recharge.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import brabevik.recharge.R;
import brabevik.recharge.model.HomeMenuItem;

public class HomeGridAdapter extends BaseAdapter {

    private List<HomeMenuItem> homeMenuItems;
    private LayoutInflater inflater;
    /**
     * The thirteen tile colours are indexed directly by position. The grid can therefore hold at
     * most thirteen items, because position 13 or higher would overflow this array.
     */
    private int[] colorArr = new int[] {R.color.blue_400, R.color.purple_200, R.color.yellow, R.color.pink_200, R.color.green,
            R.color.orange, R.color.red_300, R.color.grey, R.color.lime, R.color.cyan, R.color.teal_400, R.color.brown_200, R.color.indigo};

    private Context ctx;

    public HomeGridAdapter(List<HomeMenuItem> homeMenuItems, Context ctx) {
        this.homeMenuItems = homeMenuItems;
        this.ctx = ctx;
        inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return homeMenuItems.size();
    }

    @Override
    public Object getItem(int i) {
        return homeMenuItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is just the position, so ids are stable only while the list order doesn't
        // change.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        HomeMenuItemHolder holder = null;

        // A null view means a new tile must be inflated and its child views cached. Otherwise the
        // holder is read back from the tag set below.
        if (view == null) {
            view = inflater.inflate(R.layout.inflate_home_menu_item, viewGroup, false);

            holder = new HomeMenuItemHolder();
            holder.imgMenuItem = (ImageView) view.findViewById(R.id.imgMenuItem);
            holder.lblMenuName = (TextView) view.findViewById(R.id.lblMenuName);
            holder.lnrRoot = (LinearLayout) view.findViewById(R.id.lnrRoot);

            view.setTag(holder);
        }else {
            holder = (HomeMenuItemHolder) view.getTag();
        }

        holder.lblMenuName.setText(homeMenuItems.get(position).title);
        holder.imgMenuItem.setImageResource(homeMenuItems.get(position).drawableId);
        // For example, position 0 gets blue_400 and position 4 gets green. The colour follows
        // position, not the item, so reordering the list changes tile colours.
        holder.lnrRoot.setBackgroundColor(ctx.getResources().getColor(colorArr[position]));

        return view;
    }

    static class HomeMenuItemHolder {
        ImageView imgMenuItem;
        TextView lblMenuName;
        LinearLayout lnrRoot;
    }
}
