/*
 * Shows each PubPrivInfo entry as a read-only panel of six labelled form items: id, name,
 * description, business type, charge fee and reward list. New rows inflate layout_panel and keep
 * their items in a holder tagged on the view; recycled rows reuse that holder and only rebind
 * values. Id and charge fee pass through StringUtils.toString before display, while the other
 * fields are shown as returned.
 */
package cn.mr.ams.android.view.order.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.mr.ams.android.dto.webgis.PubPrivInfo;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.edit.FormEditText;

import java.util.List;

public class BusinessMarketingInfoAdapter extends BaseAdapter
{

	private Context mContext;

	private List<PubPrivInfo> listInfos;

	public BusinessMarketingInfoAdapter(Context contex,
			List<PubPrivInfo> infos)
	{

		this.mContext = contex;
		this.listInfos = infos;
	}

	@Override
	public int getCount()
	{
		return listInfos==null?0:listInfos.size();
	}

	@Override
	public Object getItem(int position)
	{

		// Null for a null or empty list, otherwise the entry at position.
		return listInfos!=null&&listInfos.size()>0?listInfos.get(position):null;
	}

	@Override
	public long getItemId(int position)
	{

		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		PreprocessingHolder holder = null;
		View view = convertView;
		if (convertView == null)
		{
			LayoutInflater  inflater=(LayoutInflater)mContext.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
			// The root must be a LinearLayout for the addView casts below.
			view =inflater.inflate(R.layout.layout_panel,null);
			holder = new PreprocessingHolder();
			holder.fetFormFour = new FormEditText(mContext);
			holder.fetFormFive = new FormEditText(mContext);
			holder.fetFormThree = new FormEditText(mContext);
			holder.fetFormTwo = new FormEditText(mContext);
			holder.fetFormOne = new FormEditText(mContext);
			holder.fetFormSix = new FormEditText(mContext);
			holder.fetFormSeven = new FormEditText(mContext);
			holder.fetFormEight = new FormEditText(mContext);
			holder.fetFormNine = new FormEditText(mContext);
			// Only forms two through seven are attached, in numeric order, and only they are
			// filled when binding.
			holder.fetFormTen = new FormEditText(mContext);
			
			((LinearLayout) view).addView(holder.fetFormTwo);
			((LinearLayout) view).addView(holder.fetFormThree);
			((LinearLayout) view).addView(holder.fetFormFour);
			((LinearLayout) view).addView(holder.fetFormFive);
			((LinearLayout) view).addView(holder.fetFormSix);
			((LinearLayout) view).addView(holder.fetFormSeven);
			
			// The tag lets recycled rows skip inflation and item creation.
			view.setTag(holder);
		}else
		{
			holder = (PreprocessingHolder) view.getTag();
		}
		// A null entry skips binding, leaving whatever the reused row last showed.
		PubPrivInfo info=listInfos.get(position);
		
		if (info != null)
		{
			holder.fetFormTwo.setFormTvItem(mContext
					.getString(R.string.label_marketing_id),
					StringUtils.toString(info.getId()));
			holder.fetFormThree.setFormTvItem(mContext
					.getString(R.string.label_marketing_privname),
					info.getPrivName());
			holder.fetFormFour.setFormTvItem(mContext
					.getString(R.string.label_marketing_privdesc),
					info.getPrivDesc());
			holder.fetFormFive.setFormTvItem(mContext
					.getString(R.string.label_marketing_biztype),
					info.getBizType());
			holder.fetFormSix.setFormTvItem(mContext
					.getString(R.string.label_marketing_recharge),
					StringUtils.toString(info.getChargeFee()));
			holder.fetFormSeven.setFormTvItem(mContext
					.getString(R.string.label_marketing_reward),
					info.getRewardList());
		}

		return view;
	}

	private class PreprocessingHolder
	{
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
}
