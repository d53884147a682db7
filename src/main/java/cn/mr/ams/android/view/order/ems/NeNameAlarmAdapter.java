/*
 * Binds a list of WarningInfo alarms to rows of a list view. For a new row, getView inflates
 * layout_panel, builds a PreprocessingHolder and stores it in the view's tag; for a recycled row
 * it takes the holder back from the tag. It then fills four visible form items: a running number,
 * the serial number, the alarm title and the sheet number. The running number adds startPos, which
 * is set from outside through setStartPos, so numbering can continue across pages.
 */
package cn.mr.ams.android.view.order.ems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.mr.ams.android.dto.webgis.net.WarningInfo;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.edit.FormEditText;

import java.util.List;

public class NeNameAlarmAdapter extends BaseAdapter
{
	private Context mContext = null;

	private List<WarningInfo> listWarning = null;

	private int startPos;

	public NeNameAlarmAdapter(Context contex, List<WarningInfo> listWraning)
	{
		mContext = contex;
		listWarning = listWraning;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return listWarning != null ? listWarning.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns null for a null or empty list; otherwise position goes straight to List.get, so
		// an out-of-range position throws.
		return listWarning != null && listWarning.size() > 0 ? listWarning.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so rows are told apart only by position, as the list screen's
		// click handler does through getItem.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LinearLayout layoutPreprocessing = null;
		PreprocessingHolder holder = null;
		// A null convertView means no recycled row is available, so a new panel and holder are
		// built.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so the layout attributes on the panel's root element
			// are not applied against the list.
			layoutPreprocessing = (LinearLayout) inflater.inflate(R.layout.layout_panel, null);
			holder = new PreprocessingHolder();
			holder.fetFormFour = new FormEditText(mContext);;
			holder.fetFormFive = new FormEditText(mContext);;
			holder.fetFormThree = new FormEditText(mContext);;
			holder.fetFormTwo = 	new FormEditText(mContext);;
			holder.fetFormOne = new FormEditText(mContext);;
			holder.fetFormSix = new FormEditText(mContext);;
			holder.fetFormSeven = new FormEditText(mContext);;
			holder.fetFormEight = new FormEditText(mContext);;
			holder.fetFormNine = new FormEditText(mContext);;
			holder.fetFormTen = new FormEditText(mContext);;
			holder.fetFormZero = new FormEditText(mContext);;
			holder.fetFormEleven = new FormEditText(mContext);;
			holder.fetFormTwelve = new FormEditText(mContext);;
			// Only these four editors are attached to the panel, and in this order, so they are
			// the ones shown for each alarm.
			layoutPreprocessing.addView(holder.fetFormZero);
			layoutPreprocessing.addView(holder.fetFormOne);
			layoutPreprocessing.addView(holder.fetFormFour);
			layoutPreprocessing.addView(holder.fetFormNine);
			convertView = layoutPreprocessing;
			// The holder is kept in the tag so the else branch below can fetch it from a recycled
			// view.
			convertView.setTag(holder);
		}
		else
		{
			holder = (PreprocessingHolder) convertView.getTag();
		}

		// Reads listWarning directly rather than through getItem, so it relies on a non-null list
		// that has an item at position.
		WarningInfo warning = listWarning.get(position);
		if (warning != null)
		{
			// The row number is startPos plus the one-based position: with startPos 20, the row at
			// position 0 shows "21、".
			holder.fetFormZero.setFormTvItem(String.valueOf((getStartPos() + (position + 1))) + "、", "");
			holder.fetFormOne.setFormTvItem(mContext.getString(R.string.label_ems_alarm_searialno), warning.getSerialno());
			holder.fetFormTwo.setFormTvItem(mContext.getString(R.string.label_ems_net_name), warning.getNeName());
			holder.fetFormFour.setFormTvItem(mContext.getString(R.string.label_ems_alarm_title), warning.getAlarmTitle());
			holder.fetFormNine.setFormTvItem(mContext.getString(R.string.label_ems_sheetno), warning.getSheetNo());
		}

		return convertView;
	}

	/**
	 * Caches a row's FormEditText widgets so that a recycled row is refilled without building new
	 * ones.
	 */
	private class PreprocessingHolder
	{
	    FormEditText fetFormTwelve;
	    FormEditText fetFormZero;
	    FormEditText fetFormOne;
	    FormEditText fetFormTwo;
	    FormEditText fetFormFour;
	    
	    FormEditText fetFormThree;
	    FormEditText fetFormFive;
	    FormEditText fetFormSix;
	    FormEditText fetFormSeven;
	    FormEditText fetFormEight;
	    FormEditText fetFormNine;
	    FormEditText fetFormTen;
	    FormEditText fetFormEleven;
	}

	public int getStartPos()
	{
		return startPos;
	}

	/**
	 * Changes the offset used for row numbering; rows already drawn keep their numbers until the
	 * list redraws them.
	 */
	public void setStartPos(int startPos)
	{
		this.startPos = startPos;
	}
}
