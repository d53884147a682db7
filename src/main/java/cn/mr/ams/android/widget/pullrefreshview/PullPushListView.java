package cn.mr.ams.android.widget.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView version of the pull view. Every constructor leaves scrolling enabled during a refresh.
 */
public class PullPushListView extends PullPushAdapterViewBase<ListView> {
	/**
	 * Simple Constructor
	 * 
	 * @param context
	 *            the Context the view is in
	 */
	public PullPushListView(Context context) {
		super(context);
		this.setDisableScrollingWhileRefreshing(false);
	}

	/**
	 * Constructor that sets the mode
	 * 
	 * @param context
	 *            the Context the view is in
	 * @param mode
	 *            the Default Mode for this view
	 */

	public PullPushListView(Context context, int mode) {
		super(context, mode);
		this.setDisableScrollingWhileRefreshing(false);
	}

	@Override
	protected final ListView createRefreshableView(Context context,
			AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);

		// Gives the list the standard platform list id, which ListActivity and ListFragment look
		// up.
		lv.setId(android.R.id.list);
		return lv;
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the Context the view is in
	 * @param attrs
	 *            the attributes of this Layout
	 */
	public PullPushListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setDisableScrollingWhileRefreshing(false);
	}
}
