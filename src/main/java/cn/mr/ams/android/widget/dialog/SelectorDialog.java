/*
 * Builds and shows an alert dialog holding a pull-to-refresh list of strings, and maps a tapped
 * row back to a parallel list of data objects. showSelectDialog creates fresh views on each call,
 * keeps the data list as the list view's tag, and wires item clicks and pull refreshes to the two
 * public listener fields. Those fields are read when each event fires, so they can be set before
 * or after showing. dismiss closes the dialog made by the last show call.
 */
package cn.mr.ams.android.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.List;

/**
 * 选择列表进行多数据的选择的对话框
 */
public class SelectorDialog {

	/**
	 * Used to build the dialog, layout, list and adapter on every showSelectDialog call.
	 */
	private Context mContext;

	private PullPushListView mRefreshListView;
	
	private ListView mContentListView;

	/**
	 * Replaced on each showSelectDialog call, so dismiss acts only on the most recent dialog.
	 */
	private AlertDialog mDialog;
	
	/**
	 * 条目点击事件监听器
	 */
	public OnSelectorItemClickListener onSelectorItemClickListener;

	/**
	 * 下拉刷新时触发的事件
	 */
	public OnSelectorRefreshByPull onSelectorRefreshByPull;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *          上下文
	 */
	public SelectorDialog(Context context) {
		mContext = context;
	}

	/**
	 * 显示选择对话窗口
	 * 
	 * @param title
	 *          对话框的标题
	 * @param items
	 *          显示的条目
	 * @param datas
	 *          显示条目对应的数据
	 */
	public <T> void showSelectDialog(String title, List<String> items, List<T> datas) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title); // 设置标签对话窗口的标题栏

		LinearLayout layout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		layout.setBackgroundColor(Color.WHITE);
		layout.setOrientation(LinearLayout.VERTICAL);

		// The pull wrapper owns the real ListView, which getRefreshableView hands back for the
		// adapter and the click handling.
		mRefreshListView = new PullPushListView(mContext);
		mContentListView = mRefreshListView.getRefreshableView();
		// A cache color hint of 0 keeps the list from painting a solid color behind rows while it
		// scrolls over the white layout.
		mContentListView.setCacheColorHint(0);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, android.R.id.text1, items);
		mContentListView.setAdapter(adapter);
		// The data list rides on the view as its tag, so the click handler finds the object at the
		// same index as the string row. items and datas must line up: tapping row 2 passes
		// datas.get(2), and a datas list shorter than items throws on the rows past its end.
		mContentListView.setTag(datas);
		mContentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onSelectorItemClickListener != null) {
					@SuppressWarnings("unchecked")
					List<T> datas = (List<T>) parent.getTag();
					onSelectorItemClickListener.itemClick(datas.get(position));
				}
			}
		});

		mRefreshListView.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (onSelectorRefreshByPull != null) {
					// The listener receives the pull view so it can act on the list that fired the
					// refresh.
					onSelectorRefreshByPull.refreshByPull(mRefreshListView);
				}
			}
		});
		layout.addView(mRefreshListView);

		builder.setView(layout);
		mDialog = builder.create();
		mDialog.show();
	}

	/**
	 * 关闭选择窗口
	 */
	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	/**
	 * 选择窗口条目点击事件
	 * 
	 * @param onSelectorItemClickListener
	 *          点击事件监听器
	 */
	public void setOnSelectorItemClickListener(OnSelectorItemClickListener onSelectorItemClickListener) {
		this.onSelectorItemClickListener = onSelectorItemClickListener;
	}

	/**
	 * 下拉刷新时触发的事件
	 * 
	 * @param onSelectorRefreshByPull
	 *          下拉刷新监听事件
	 */
	public void setOnSelectorRefreshByPull(OnSelectorRefreshByPull onSelectorRefreshByPull) {
		this.onSelectorRefreshByPull = onSelectorRefreshByPull;
	}

	/**
	 * 数据点击事件
	 */
	public interface OnSelectorItemClickListener {
		public <T> void itemClick(T param);
	}

	/**
	 * 下拉刷新事件
	 */
	public interface OnSelectorRefreshByPull {
		public void refreshByPull(PullPushListView view);
	}
}
