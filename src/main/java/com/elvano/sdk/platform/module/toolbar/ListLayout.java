/*
 * Hosts the toolbar's item strip: a horizontal list inside an inner background layout, which is
 * the target of animation and padding. Items arrive through loadData and are held by the adapter.
 * The adapter's live list is also given to the item click listener, so sorting it with order or
 * reverse changes both what is drawn and which item a click resolves to. The layout starts hidden,
 * and setVisibility reports each switch to VISIBLE or GONE to the registered listener.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.constant.Color;
import com.elvano.sdk.platform.module.base.response.InitConfig;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListLayout extends LinearLayout {

    private HorizontalListAdapter mAdapter;
    private HorizontalListView mListView;
    private LinearLayout mAnimLayout;
    private HorizontalListView mHorizontalListView;
    private int mLayoutWidth;
    private OnVisibilityChangedListener mListener;

    // 用于toolbar上面的item排序
    private Comparator<InitConfig> mComparator = new Comparator<InitConfig>() {
        @Override
        public int compare(InitConfig lhs, InitConfig rhs) {
            return rhs.getSort() - lhs.getSort();
        }
    };

    public ListLayout(Context context, int linearWidth, int linearHeight, int listViewHeight) {
        super(context);
        initView(context, linearWidth, linearHeight, listViewHeight);
    }

    /**
     * Ignores x and y and only selects position 0 of the list.
     */
    @Override
    public void scrollTo(int x, int y) {
        mHorizontalListView.setSelection(0);
    }

    public void scrollToEnd() {
        mHorizontalListView.scrollToEnd();
    }

    public void scrollToStart() {
        mHorizontalListView.scrollToStart();
    }

    public void setListListener(OnVisibilityChangedListener listener) {
        mListener = listener;
    }

    private void initView(Context context, int linearWidth, int linearHeight, int listViewHeight) {
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);

        // The adapter starts with an empty list until loadData supplies items.
        mAdapter = new HorizontalListAdapter(context, null);

        mHorizontalListView = createListView(context, mAdapter, linearWidth, listViewHeight);
        mAnimLayout = createLinearLayout(context, linearWidth, linearHeight);
        mAnimLayout.addView(mHorizontalListView);

        addView(mAnimLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // mListener is still null here, so hiding the layout during construction calls no
        // listener.
        setVisibility(View.GONE);
        setBackgroundColor(Color.TRANSPARENT);
    }

    private LinearLayout createLinearLayout(Context context, int linearWidth, int linearHeight) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundDrawable(new RoundCorner(context, Color.BG_TOOLBAR, linearHeight / 2, mLayoutWidth * 3
                / 600, 0xffd3d3d3));
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(linearWidth, linearHeight);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.setPadding(0, 0, 0, 0);
        linearLayout.setLayoutParams(linearParams);
        return linearLayout;
    }

    private HorizontalListView createListView(Context context, HorizontalListAdapter adapter, int listViewWidth, int listViewHeight) {
        LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(listViewWidth, listViewHeight);
        HorizontalListView listView = new HorizontalListView(context);
        listViewParams.gravity = Gravity.CENTER_VERTICAL;
        listView.setPadding(0, 0, 0, 0);
        listView.setLayoutParams(listViewParams);

        listView.setAdapter(adapter);
        // Passes the adapter's own list, not a copy, so later update and sort calls are seen by
        // the click listener too.
        listView.setOnItemClickListener(new ToolBarItemClickListener(context, adapter.getData(), this));
        mListView = listView;
        return mListView;
    }

    /**
     * 反向排序
     */
    public void reverse() {
        // Sorts the adapter's list in place with the descending comparator, jumps to the end of
        // the strip, then redraws.
        Collections.sort(mAdapter.getData(), mComparator);
        mHorizontalListView.scrollToEnd();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 正向排序
     */
    public void order() {
        // Uses InitConfig's natural ordering and scrolls to the start, the mirror of reverse.
        Collections.sort(mAdapter.getData());
        mHorizontalListView.scrollToStart();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 加载数据用的
     * 
     * @param list
     *            toolbar的item数据
     */
    public void loadData(List<InitConfig> list) {
        mAdapter.update(list);
    }

    /**
     * 数据改变通知更新
     */
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置内边距
     */
    public void setPadding(int left, int right) {
        // Pads only the inner background layout on the left and right, leaving top and bottom at
        // zero.
        mAnimLayout.setPadding(left, 0, right, 0);
    }

    /**
     * 设置动画
     */
    @Override
    public void startAnimation(Animation anim) {
        // Animates only the inner layout holding the list, not this outer layout.
        mAnimLayout.startAnimation(anim);
    }

    /**
     * ListLayout 的显示隐藏监听接口
     */
    public static interface OnVisibilityChangedListener {
        void onDismiss();

        void onShow();
    }

    @Override
    public void setVisibility(int visibility) {
        // The view changes state before the listener runs; INVISIBLE calls neither listener
        // method.
        super.setVisibility(visibility);
        if (mListener != null) {
            if (visibility == View.GONE) {
                mListener.onDismiss();
            } else if (visibility == View.VISIBLE) {
                mListener.onShow();
            }
        }
    }
}
