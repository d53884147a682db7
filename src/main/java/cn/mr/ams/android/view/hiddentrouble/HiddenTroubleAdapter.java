/*
 * Feeds a ListView with one panel per HiddenTroubleDto, showing a running number followed by
 * title, reporter, report time, status, type, grade, longitude and latitude as label/value rows.
 * getView builds each panel once from FormEditText widgets and keeps them in a holder stored as
 * the view's tag, so a recycled panel only has its values rebound. The number shown is startPos
 * plus the one-based position, so a caller paging through results sets startPos before the list
 * binds.
 */
package cn.mr.ams.android.view.hiddentrouble;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.mr.ams.android.dto.webgis.HiddenTroubleDto;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.edit.FormEditText;

import java.util.List;

public class HiddenTroubleAdapter extends BaseAdapter {
	private List<HiddenTroubleDto> listHiddenTrouble;
	private Context mContext;
	/**
	 * Offset added to each row's one-based position when numbering; it stays 0 until setStartPos
	 * is called.
	 */
	private int startPos;

	public HiddenTroubleAdapter(Context contex,
			List<HiddenTroubleDto> hts) {
		this.mContext = contex;
		this.listHiddenTrouble = hts;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so an adapter built with null shows no rows.
		return listHiddenTrouble != null ? listHiddenTrouble.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for a null or empty list; any other position is passed straight to
		// List.get.
		return listHiddenTrouble != null && listHiddenTrouble.size() > 0 ? listHiddenTrouble
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PreprocessingHolder holder = null;
		// Widgets are created and attached only when the list has no recycled panel to hand over;
		// a reused panel already holds them through its tag.
		if (convertView == null) {
			LinearLayout panelLayout = (LinearLayout) ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.layout_panel, null);
			holder = new PreprocessingHolder();
			holder.fetFormFour=new FormEditText(mContext);
			holder.fetFormFive= new FormEditText(mContext);
			holder.fetFormThree= new FormEditText(mContext);
			holder.fetFormTwo= new FormEditText(mContext);
			holder.fetFormOne= new FormEditText(mContext);
			holder.fetFormSix= new FormEditText(mContext);
			holder.fetFormSeven= new FormEditText(mContext);
			holder.fetFormEight= new FormEditText(mContext);
			holder.fetFormNine= new FormEditText(mContext);
			holder.fetFormTen= new FormEditText(mContext);
			
			// The order of these addView calls is the on-screen order: the number row first, then
			// title, reporter, time, status, type, grade, longitude and latitude.
			panelLayout.addView(holder.fetFormTen);
			panelLayout.addView(holder.fetFormOne);
			panelLayout.addView(holder.fetFormThree);
			panelLayout.addView(holder.fetFormFour);
			panelLayout.addView(holder.fetFormFive);
			panelLayout.addView(holder.fetFormSix);
			panelLayout.addView(holder.fetFormSeven);
			panelLayout.addView(holder.fetFormEight);
			panelLayout.addView(holder.fetFormNine);
			
			convertView = panelLayout;
			convertView.setTag(holder);
		} else {
			holder = (PreprocessingHolder) convertView.getTag();
		}
		// A null entry skips binding, so a recycled panel keeps showing what it was last bound to.
		HiddenTroubleDto htDto = listHiddenTrouble.get(position);
		if (htDto != null) {
			// Numbering example: with startPos 20, the item at position 0 shows "21、" with an
			// empty value.
			holder.fetFormTen.setFormTvItem(getStartPos()+(position+1)+"、", "");
			holder.fetFormOne.setFormTvItem(mContext.getString(R.string.hiddentrouble_label_hiddentitle),htDto.getHiddenTitle());
			holder.fetFormThree.setFormTvItem(mContext.getString(R.string.hiddentrouble_label_reporter),htDto.getUserName());
			holder.fetFormFour.setFormTvItem(mContext.getString(R.string.hiddentrouble_label_reporttime),htDto.getReportTime());
			holder.fetFormFive.setFormTvItem(mContext.getString(R.string.hiddentrouble_label_status),htDto.getStatusName());
			holder.fetFormSix.setFormTvItem(mContext.getString(R.string.hiddentrouble_label_type),htDto.getTypeName());
			holder.fetFormSeven.setFormTvItem(mContext.getString(R.string.hiddentrouble_label_grade),htDto.getGradeName());
			// Coordinates are turned into text through StringUtils.toString before display.
			holder.fetFormEight.setFormTvItem(mContext.getString(R.string.hiddentrouble_label_longitude),StringUtils.toString(htDto.getLongitude()));
			holder.fetFormNine.setFormTvItem(mContext.getString(R.string.hiddentrouble_label_latitude),StringUtils.toString(htDto.getLatitude()));
		}
		return convertView;
	}
	
	private class PreprocessingHolder {
		FormEditText fetFormOne;
		FormEditText fetFormTwo;
		FormEditText fetFormThree;
		FormEditText fetFormFour;
		FormEditText fetFormFive;
		FormEditText fetFormSix;
		FormEditText fetFormSeven;
		FormEditText fetFormEight;
		FormEditText fetFormNine;
		FormEditText fetFormTen;
	}
	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}
}
