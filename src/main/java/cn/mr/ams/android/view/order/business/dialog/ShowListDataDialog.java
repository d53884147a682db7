/*
 * Shows a titled dialog with OK and Cancel buttons whose body is either a text message or a list
 * built from the given data. All setup goes into a private AlertDialog.Builder. renderDialog must
 * run before show(), because show() displays a dialog created from that builder, not this instance
 * itself. List rows come from an inner adapter. It picks how many label/value fields a row gets
 * from the element's type and fills them per type.
 */
package cn.mr.ams.android.view.order.business.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.mr.ams.android.dto.gims.cms.QueryOrderResponseOrderList;
import cn.mr.ams.android.dto.gims.cms.QueryServiceStatusResponseServiceList;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.edit.FormEditText;

import java.util.List;

public class ShowListDataDialog<T> extends AlertDialog {

	private Context mContext;
	private Builder builder;
	private List<T> listData;
	
	public ShowListDataDialog(Context context) {
		super(context);
		mContext = context;
		builder = new AlertDialog.Builder(mContext);
	}
	
	public ShowListDataDialog(Context context, List<T> listData) {
		this(context);
		this.listData = listData;
	}
	
	public void renderDialog(String title, String message) {
		builder.setTitle(title);
		builder.setNegativeButton(R.string.common_cancel, null);
		builder.setPositiveButton(R.string.common_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
					}
				});

		// A null message selects the list body; any non-null message, even an empty one, shows
		// text and the list is never built.
		if (message == null) {
			setContentView();
		} else {
			builder.setMessage(message);
		}

	}

	private void setContentView() {
		LinearLayout layout = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(lp);
		layout.setBackgroundResource(R.color.white);

		ListView lv = new ListView(mContext);
		ContentAdapter adapter = new ContentAdapter(mContext);
		lv.setAdapter(adapter);
		
		layout.addView(lv);
		builder.setView(layout);
	}
	
	@Override
	public void show() {
		builder.create();
		builder.show();
	}
	
	class ContentAdapter extends BaseAdapter {

		private Context mContext;
		ContentHolder holder;

		public ContentAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return listData == null ? 0 : listData.size();
		}

		@Override
		public Object getItem(int position) {
			// Every position returns null here; getView reads listData directly instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			T data = listData.get(position);
			View view = null;
			// The number of fields is fixed when the row is first inflated, from that position's
			// element; a recycled view keeps the count it was built with.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.layout_panel, null);
				holder = new ContentHolder();

				int size = getItemSize(data);
				holder.fetForms = new FormEditText[size];
				for (int i = 0; i < size; i++) {
					holder.fetForms[i] = new FormEditText(mContext);
					((LinearLayout) view).addView(holder.fetForms[i]);
				}

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ContentHolder) view.getTag();
			}

			setContentData(data, holder);
			return view;
		}

		/**
		 * Each type fills exactly as many fields as getItemSize gave it: one for a String, four
		 * for an order entry, three for a service entry. Elements of any other type leave their
		 * fields blank.
		 */
		private void setContentData(T data, ContentHolder holder) {
			if (data instanceof String) {
				holder.fetForms[0].setFormTvItem("标签", StringUtils.toString(data));
			}
			
			if (data instanceof QueryOrderResponseOrderList) {
				QueryOrderResponseOrderList orderStatus = (QueryOrderResponseOrderList) data;
				holder.fetForms[0].setFormTvItem("工单类型", orderStatus.getOrderKind());
				holder.fetForms[1].setFormTvItem("接受时间", orderStatus.getOrderDate());
				holder.fetForms[2].setFormTvItem("返回码", orderStatus.getResultCode());
				holder.fetForms[3].setFormTvItem("工单状态", orderStatus.getResultDescr());
			}

			if (data instanceof QueryServiceStatusResponseServiceList) {
				QueryServiceStatusResponseServiceList serviceStatus = (QueryServiceStatusResponseServiceList) data;
				holder.fetForms[0].setFormTvItem("业务类型", serviceStatus.getServiceCode());
				holder.fetForms[1].setFormTvItem("状态码", serviceStatus.getServiceStatus());
				holder.fetForms[2].setFormTvItem("状态描述", serviceStatus.getServiceDescr());
			}
		}

		/**
		 * Example: a list of QueryOrderResponseOrderList gets 4 fields per row. An element
		 * matching none of the checks keeps the default of 10.
		 */
		public int  getItemSize(T data) {
			int size = 10;
			if (data instanceof String) {
				size = 1;
			}
			
			if (data instanceof QueryOrderResponseOrderList) {
				size = 4;
			}

			if (data instanceof QueryServiceStatusResponseServiceList) {
				size = 3;
			}
			
			return size;
		}
		
		private class ContentHolder {
			FormEditText[] fetForms;
		}
	}
}
