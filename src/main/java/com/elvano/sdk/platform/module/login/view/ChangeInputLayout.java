/*
 * Shows a drop-down account picker: a rounded row with the chosen account's type icon and name,
 * and an arrow that opens a list of saved accounts read from the local "yzsdk.db" database. The
 * account count is read once when the view is built; with no accounts the arrow is hidden, no list
 * is made and clicks on the row are ignored. Picking a list item stores it as the current account,
 * updates the row and closes the list. Each item's delete icon removes that account from the list
 * and the database, and when the last one goes the list and arrow are hidden and the delete-fill
 * listener is called. hasGuest runs its own query for guest accounts.
 */
package com.elvano.sdk.platform.module.login.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.sdk.platform.common.bg.GrayRoundCorner;
import com.elvano.sdk.platform.common.bg.PopupRoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.constant.Color;
import com.elvano.sdk.platform.module.base.Accounts;

import java.util.List;

/**
 * 自定义下拉输入框
 * 
 */
public class ChangeInputLayout extends RelativeLayout implements View.OnClickListener {
	// 当前数据库中的账号数量
	private long mAccountCount;

	/**
	 * The selected account; null until setAccount or a list pick sets it, and getAccount returns
	 * it as is.
	 */
	private Accounts mAccount;

	private TextView mAccountView;

	private ImageView mRightView;

	private ImageView mLeftView;

	private ChangeLayout.onDeleteFillListener mDeleteListener;

	private Context mContext;

	private ListView mListView;

	private AccountAdapter mPopupAdapter;

	private int mLayoutWidth;

	/**
	 * How many row heights the list may grow to before it scrolls.
	 */
	private static final int LIST_LINES = 4;

	private DbUtils mDbUtils;

	public ChangeInputLayout(Context context, int topMargin) {
		super(context);
		this.mContext = context;
		init(context, topMargin);
	}

	private void init(Context context, int topMargin) {
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		mDbUtils = DbUtils.create(context, "yzsdk.db");
		LayoutParams reParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		reParams.topMargin = topMargin;
		setLayoutParams(reParams);
		addDropDownIcon(context);
	}

	private void addDropDownIcon(Context context) {
		mRightView = createRightView(context);
		mLeftView = createLeftView(context);
		RelativeLayout parentLayout = createParentLayout(context);
		parentLayout.addView(mLeftView);
		parentLayout.addView(mRightView);
		parentLayout.setOnClickListener(this);
		// Must run after the right view exists, as it hides the arrow when the database holds no
		// accounts; the list is made only when there is at least one.
		if (showOrHideImage()) {
			mListView = createListView();
			addView(mListView);
		}
		// The row is added after the list, so in this RelativeLayout it is drawn over the list's
		// top; the list's top padding equals the row height so its first item shows just below the
		// row.
		addView(parentLayout);
	}

	protected RelativeLayout createParentLayout(Context context) {
		RelativeLayout parentLayout = new RelativeLayout(context);
		// For a width of 625 the row is 90px high with 44px side margins, matching the list's
		// margins so the two line up.
		LayoutParams parentParams = new LayoutParams(LayoutParams.MATCH_PARENT, mLayoutWidth * 90 / 625);
		parentParams.leftMargin = mLayoutWidth * 44 / 625;
		parentParams.rightMargin = mLayoutWidth * 44 / 625;
		parentLayout.setLayoutParams(parentParams);
		parentLayout.setBackgroundDrawable(new GrayRoundCorner(context));

		mAccountView = createAccountView(context);

		parentLayout.setFocusable(true);
		parentLayout.setFocusableInTouchMode(true);

		parentLayout.addView(mAccountView);
		parentLayout.setGravity(Gravity.CENTER_VERTICAL);
		return parentLayout;
	}

	private TextView createAccountView(Context context) {
		LayoutParams accountParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		TextView accountView = new TextView(context);
		accountView.setBackgroundColor(Color.TRANSPARENT);
		accountView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(20) };
		// The length filter caps shown text at 20 characters, including names set through setText.
		accountView.setFilters(filters);
		int padding = mLayoutWidth * 25 / 625;
		accountView.setGravity(Gravity.CENTER);
		accountView.setPadding(padding, padding, padding, padding);
		accountView.setSingleLine();
		accountView.setTextColor(Color.BLACK);
		accountView.setHintTextColor(Color.LOGIN_TIP_TEXT);
		accountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 28 / 625);
		accountView.setLayoutParams(accountParams);
		return accountView;
	}

	public ImageView createLeftView(Context context) {
		LayoutParams leftParams = new LayoutParams(mLayoutWidth * 55 / 625, mLayoutWidth * 55 / 625);
		leftParams.leftMargin = mLayoutWidth * 30 / 625;
		leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ImageView leftImage = new ImageView(context);
		leftImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		leftImage.setAdjustViewBounds(true);
		leftImage.setImageDrawable(DrawableUtils.getDrawable(context, "yz_ic_input_guest"));
		leftImage.setLayoutParams(leftParams);
		int leftPadding = mLayoutWidth * 5 / 625;
		leftImage.setPadding(leftPadding, leftPadding, leftPadding, leftPadding);
		return leftImage;
	}

	public ImageView createRightView(Context context) {
		ImageView rightImage = new ImageView(context);
		LayoutParams rightParams = new LayoutParams(mLayoutWidth * 55 / 625, mLayoutWidth * 55 / 625);
		// The margin and padding divide by 600 while the size divides by 625; at width 600 the
		// icon is 52px, the right margin 30px and the padding 10px.
		rightParams.rightMargin = mLayoutWidth * 30 / 600;
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
		int padding = mLayoutWidth * 10 / 600;
		rightImage.setPadding(padding, padding, padding, padding);
		rightImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		rightImage.setAdjustViewBounds(true);
		rightImage.setLayoutParams(rightParams);
		rightImage.setImageDrawable(DrawableUtils.getDrawable(context, "yz_ic_arrow_down"));
		return rightImage;
	}

	/**
	 * 设置箭头显示或者隐藏，并返回true或false
	 */
	private boolean showOrHideImage() {
		try {
			// If counting throws, mAccountCount keeps its default 0, so the arrow is hidden and no
			// list is built.
			mAccountCount = mDbUtils.count(Selector.from(Accounts.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (mAccountCount <= 0) {
			mRightView.setVisibility(View.GONE);
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// The list exists only when the count was above zero at build time, and delete resets the
		// count to 0 when the last account goes, so this guard keeps the toggle away from a
		// missing or empty list.
		if (mAccountCount > 0)
			showOrHidePopup();
	}

	/**
	 * 显示隐藏下拉列表
	 */
	private void showOrHidePopup() {
		// Each click flips the state: a visible list is hidden with a down arrow, otherwise it is
		// shown with an up arrow.
		if (mListView != null && mListView.getVisibility() == View.VISIBLE) {
			mRightView.setImageDrawable(DrawableUtils.getDrawable(mContext, "yz_ic_arrow_down"));
			mListView.setVisibility(View.GONE);
		} else {
			mRightView.setImageDrawable(DrawableUtils.getDrawable(mContext, "yz_ic_arrow_up"));
			mListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 下拉列表
	 */
	private ListView createListView() {
		// 设置listview 的最大高度
		final int maxHeight = mLayoutWidth * 90 / 625 * LIST_LINES;
		LayoutParams listParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		listParams.leftMargin = mLayoutWidth * 44 / 625;
		listParams.rightMargin = mLayoutWidth * 44 / 625;
		ListView listView = new ListView(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// For any non-negative width maxHeight is at least 0, so the list is measured with
				// an AT_MOST cap; at width 625 that is 90*4 = 360px, four row heights.
				int height = maxHeight > -1 ? MeasureSpec.makeMeasureSpec(maxHeight,
						MeasureSpec.AT_MOST) : heightMeasureSpec;
				super.onMeasure(widthMeasureSpec, height);
			}
		};
		listView.setDivider(new ColorDrawable(0xffd3d3d3));
		listView.setDividerHeight(mLayoutWidth * 2 / 600);
		List<Accounts> accountList = null;
		try {
			// Accounts are ordered by the login_time column; if the query throws, the list stays
			// null and the adapter reports zero items.
			accountList = mDbUtils.findAll(Selector.from(Accounts.class).orderBy("login_time", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		mPopupAdapter = new AccountAdapter(accountList);
		listView.setAdapter(mPopupAdapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setVisibility(View.GONE);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The top padding equals the row height so items start below the row drawn over the list.
		listView.setPadding(mLayoutWidth * 30 / 625, mLayoutWidth * 90 / 625, mLayoutWidth * 30 / 625,
				mLayoutWidth * 4 / 625);
		listView.setBackgroundDrawable(new PopupRoundCorner(mContext));
		listView.setLayoutParams(listParams);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listItemClick(mPopupAdapter, position);
			}
		});
		return listView;
	}

	/**
	 * list item click callback
	 */
	private void listItemClick(AccountAdapter adapter, int position) {
		Accounts account = adapter.getItem(position);
		// Only a non-null item updates the current account, name and icon; the list closes and the
		// arrow turns down in either case.
		if (account != null && mAccountView.getText() != null) {
			this.mAccount = account;
			mAccountView.setText(account.getUsername());
			mLeftView.setImageDrawable(DrawableUtils.getDrawable(mContext, Tools.getLogoPath(account
					.getType())));
		}
		mRightView.setImageDrawable(DrawableUtils.getDrawable(mContext, "yz_ic_arrow_down"));
		mListView.setVisibility(View.GONE);
	}

	public void setDeleteFillListener(ChangeLayout.onDeleteFillListener listener) {
		this.mDeleteListener = listener;
	}

	public void setAccount(Accounts account) {
		// The account must not be null, since its name and type are read at once.
		this.mAccount = account;
		this.mAccountView.setText(account.getUsername());
		this.mLeftView.setImageDrawable(DrawableUtils.getDrawable(mContext, Tools.getLogoPath(account
				.getType())));
	}

	public Accounts getAccount() {
		return this.mAccount;
	}

	/**
	 * 判断是否有游客账号
	 */
	public boolean hasGuest() {
		try {
			String guest = "is_guest";
			// Counts rows whose is_guest column is true; any database error gives false.
			Long guestCount = mDbUtils.count(Selector.from(Accounts.class).where(guest, "=", true));
			if(guestCount > 0) {
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 下拉框适配器
	 */
	private class AccountAdapter extends BaseAdapter {

		private List<Accounts> mAccounts;

		public AccountAdapter(List<Accounts> accounts) {
			this.mAccounts = accounts;
		}

		public void update(List<Accounts> accounts) {
			this.mAccounts = accounts;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new item gets its own delete listener once; when the view is reused, that same
			// listener is pointed at the row's current account below, so delete acts on the
			// account now shown.
			if (convertView == null) {
				ChangeItemLayout item = new ChangeItemLayout(mContext);
				item.setOnDeleteClickListener(new OnDeleteClickListener());
				convertView = item;
			}
			ChangeItemLayout simpleItemLayout = (ChangeItemLayout) convertView;
			Accounts account = getItem(position);
			simpleItemLayout.setContent(mContext, account.getUsername(), account.getType());
			OnDeleteClickListener deleteClickListener = (OnDeleteClickListener) simpleItemLayout
					.getOnDeleteClickListener();
			deleteClickListener.setAccount(account);
			return simpleItemLayout;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Accounts getItem(int position) {
			// Assumes the list is not null; getCount returns 0 for a null list, so the ListView
			// does not ask for items then.
			return mAccounts.get(position);
		}

		@Override
		public int getCount() {
			return mAccounts == null ? 0 : mAccounts.size();
		}

		/**
		 * Only an account found in the current list is removed; the in-memory removal comes before
		 * the database delete, so it stands even if the delete throws.
		 */
		public void delete(Accounts account) {
			if (mAccounts != null) {
				if (mAccounts.contains(account)) {
					try {
						mAccounts.remove(account);
						mDbUtils.delete(account);
					} catch (DbException e) {
						e.printStackTrace();
					}
					if (mAccounts.size() < 1) {
						// With the last account gone, a zero count makes row clicks do nothing,
						// the list and arrow are hidden and the delete-fill listener, if set, is
						// told; otherwise the rows are redrawn.
						mAccountCount = 0;
						mListView.setVisibility(View.GONE);
						mRightView.setVisibility(View.GONE);
						if (mDeleteListener != null) {
							mDeleteListener.onDelete();
						}
					} else {
						notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * 删除button点击事件
	 */
	private class OnDeleteClickListener implements OnClickListener {

		private Accounts account;

		public void setAccount(Accounts account) {
			this.account = account;
		}

		@Override
		public void onClick(View v) {
			// The account stays null until getView binds one, so a click before that does nothing.
			if (account != null) {
				mPopupAdapter.delete(account);
			}
		}

	}
}
