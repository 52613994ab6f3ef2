/*
 * Shows a list of users, one inflate_userlist row per UserData, with the user name, shop name and
 * balance each written after a fixed label.
 */
package brabevik.recharge.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import brabevik.recharge.R;
import brabevik.recharge.model.UserData;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<UserData> userDatas;
    Context mCtx;

    public UserListAdapter(List<UserData> userDatas, Context mCtx) {
        this.userDatas = userDatas;
        this.mCtx = mCtx;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_userlist,parent,false);
        return new UserListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Fields are joined by string concatenation, so a null value shows as the text "null"
        // rather than failing; for example, a null SHOPNAME gives "ShopName: null".
        UserData itemData = userDatas.get(position);

        UserListHolder userListHolder = (UserListHolder)holder;
        userListHolder.lblUserName.setText("UserName: "+itemData.USERNAME);
        userListHolder.lblShopName.setText("ShopName: "+itemData.SHOPNAME);
        userListHolder.lblBalance.setText("Balanace: "+itemData.BALANCE);

    }

    @Override
    public int getItemCount() {
        // The list must be non-null. Its size at the time of the call is the row count, so later
        // changes to the list only appear after a notify call on the adapter.
        return userDatas.size();
    }

    public class UserListHolder extends RecyclerView.ViewHolder
    {
        TextView lblUserName,lblShopName,lblBalance;
        public UserListHolder(View itemView) {
            super(itemView);
            lblUserName = itemView.findViewById(R.id.lblUserName);
            lblShopName = itemView.findViewById(R.id.lblShopName);
            lblBalance = itemView.findViewById(R.id.lblBalance);
        }
    }
}
