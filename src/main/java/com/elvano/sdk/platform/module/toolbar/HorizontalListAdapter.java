/*
 * Feeds toolbar items to a horizontal list, one TopBarItemLayout per InitConfig. It keeps its own
 * list, filled from the constructor or from update, and getData hands out that same list. Callers
 * that sort that list in place therefore change the order the adapter shows. getView sets each
 * item's icon and text; the label depends on whether an account is logged in and what kind it is.
 * It shows the notice dot only on the notice item, and only when NoticeManager reports something
 * new.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvano.android.framework.BitmapUtils;
import com.elvano.android.framework.bitmap.BitmapDisplayConfig;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.notice.NoticeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * ToolBar的适配器
 */
public class HorizontalListAdapter extends BaseAdapter {

    /**
     * Never null: list arguments are copied into it, and null arguments leave it empty.
     */
    private List<InitConfig> mList = new ArrayList<InitConfig>();
    private Context mContext;

    public HorizontalListAdapter(Context context, List<InitConfig> list) {
        if (list != null) {
            mList.addAll(list);
        }
        this.mContext = context;
    }

    /**
     * Replaces the contents rather than the list object, so references obtained earlier from
     * getData see the new items.
     */
    public void update(List<InitConfig> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<InitConfig> getData() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public InitConfig getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so every property this method uses is set again on each call.
        if (convertView == null) {
            convertView = new TopBarItemLayout(mContext);
        }
        TopBarItemLayout layout = (TopBarItemLayout) convertView;
        InitConfig config = getItem(position);

        // The same default drawable is shown while the icon URL loads and if the load fails.
        BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
        displayConfig.setLoadFailedDrawable(DrawableUtils.getDrawable(mContext, "yz_ic_topbar_item_default"));
        displayConfig.setLoadingDrawable(DrawableUtils.getDrawable(mContext, "yz_ic_topbar_item_default"));
        new BitmapUtils(mContext).display(layout.getImageView(), config.getIconUrl(), displayConfig);

        layout.setText(config.getName());
        Accounts account = SdkConfig.getInstance().getAccount();
        // The last text assignment wins: the name first, then the login label, then the
        // account-protection label. On the protection item, a logged-in non-guest account of type
        // 2 shows "账号保护", any other non-guest type shows "修改密码", and a guest shows "账号升级".
        if (config.isLoginItem()) {
            layout.setText(account != null ? "注销" : "登录");
        }

        /**
         * 账号保护项按账号状态显示文字
         */
        if (config.isAccountProtect()) {
            if (account == null) {
                layout.setText("账号保护");
            } else {
                if (account.isGuest()) {
                    layout.setText("账号升级");
                } else {
                    if (account.getType() == 2) {
                        layout.setText("账号保护");
                    } else {
                        layout.setText("修改密码");
                    }

                }
            }
        }
        /**
         * 小圆点的设置
         */
        // Cleared first, so a recycled view or a notice since read keeps no dot.
        layout.setCircleVisible(false);
        if (config.isNoticeItem()) {
            if (NoticeManager.getInstance().isNew()) {
                layout.setCircleVisible(true);
            }
        }

        return convertView;
    }
}
