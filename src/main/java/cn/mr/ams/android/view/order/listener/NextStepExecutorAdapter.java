/*
 * Shows a list of executor names as rows with a checkbox each, and keeps the ticked names in a map
 * whose key and value are both the name. getView binds each row and gives its checkbox a listener
 * that adds or removes that row's name. getExecutors then reads the ticked names back. A map
 * passed to the second constructor supplies the initial ticks and is then written to directly, so
 * the caller's map sees later changes.
 */
package cn.mr.ams.android.view.order.listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.mr.ams.android.view.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NextStepExecutorAdapter extends BaseAdapter {
	
	private Context mContext;
	private HashMap<String, String> checkedExecutor = new HashMap<String, String>();
	private List<String> listExecutor = new ArrayList<String>();
	
	public NextStepExecutorAdapter(Context context,
			List<String> listExecutor) {
		this.listExecutor = listExecutor;
		this.mContext = context;
	}
	
	public NextStepExecutorAdapter(Context context,
			List<String> listExecutor, HashMap<String, String> checkedExecutor) {
		this.listExecutor = listExecutor;
		this.mContext = context;
		this.checkedExecutor = checkedExecutor;
		this.checkedExecutor = (checkedExecutor == null) ? new HashMap<String, String>() : checkedExecutor;
	}

	@Override
	public int getCount() {
		return listExecutor == null ? 0 : listExecutor.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		HolderView holderView = null;
		final Integer pos = position;
		if (view == null) {
			LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = li.inflate(R.layout.order_nextstep_executor, null);
			holderView = new HolderView();
			holderView.orderExecutor = (TextView) view.findViewById(R.id.nextstep_executor);
			holderView.cbExecutor = (CheckBox) view.findViewById(R.id.checkbox_executor);
			view.setTag(holderView);
		} else {
			holderView = (HolderView) view.getTag();
		}
		
		final String executor = listExecutor.get(pos);
		holderView.orderExecutor.setText(executor);
		// The listener is replaced before setChecked runs because a recycled checkbox still
		// carries the previous row's listener. Without this, setting the box for this row would
		// record or drop the old row's executor instead.
		holderView.cbExecutor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					checkedExecutor.put(executor, executor);
				} else {
					checkedExecutor.remove(executor);
				}
			}
		});
		// A name counts as ticked when it is a key in the map. setChecked then fires the new
		// listener, which only stores back the state it has just read.
		holderView.cbExecutor.setChecked((checkedExecutor.get(executor) == null) ? false : true);
		
		return view;
	}
	
	/**
	 * Names come out in HashMap iteration order, not list order, and a name listed twice is
	 * returned once.
	 */
	public List<String> getExecutors() {
		List<String> result = new ArrayList<String>();
		Iterator<Map.Entry<String, String>> iter = checkedExecutor.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String,String> entry = iter.next();
			result.add(entry.getValue());
		}
		return result;
	}
	
	class HolderView {
		CheckBox cbExecutor;
		TextView orderExecutor;
	}

}
