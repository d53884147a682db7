/*
 * Lists terminal devices as selectable rows, each a check box plus nine read-only form items built
 * from a PubDeviceInfoDto. Coded fields are turned into labels through SystemConstant and the
 * private helpers here. By default many rows can be checked: the check-box listener records each
 * selected position in two SparseArrays. After setRadioSelect(true), each new check clears all
 * earlier ones first. getListDevice and getDeviceInfo read the selected devices back in position
 * order.
 */
package cn.mr.ams.android.view.order.business.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.mr.ams.android.config.SystemConstant;
import cn.mr.ams.android.dto.gims.PubDeviceInfoDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.edit.FormEditText;

import java.util.ArrayList;
import java.util.List;

public class BusinessDeviceFillbackAdapter extends BaseAdapter
{
	private Context mContext;
	
	/**
	 * Holder of the row most recently bound; getView reassigns it on every call.
	 */
	PreprocessingHolder holder = null;

	private List<PubDeviceInfoDto> listDevices;

	private SparseArray<CheckBox> sparseCbSelect;

	/**
	 * Selected device per position, written and removed together with sparseCbSelect.
	 */
	private SparseArray<PubDeviceInfoDto> sparseDevice;

	/**
	 * False by default, which lets many rows be checked; true keeps only the latest one.
	 */
	private boolean isRadioSelect;

	public BusinessDeviceFillbackAdapter(Context contex,
			List<PubDeviceInfoDto> products)
	{
		this.mContext = contex;
		this.listDevices = products;
		this.sparseCbSelect = new SparseArray<CheckBox>();
		this.sparseDevice = new SparseArray<PubDeviceInfoDto>();
	}

	@Override
	public int getCount()
	{
		return listDevices != null ? listDevices.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Null for a null or empty list, otherwise the device at position.
		return listDevices != null && listDevices.size() > 0 ? listDevices
				.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so ids do not tell devices apart.
		return 0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent)
	{
		final PubDeviceInfoDto product = listDevices.get(pos);
		View view = convertView;
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.layout_terminal_fillback_item,
					null);
			holder = new PreprocessingHolder();
			holder.layoutPanel = (LinearLayout) view
					.findViewById(R.id.ll_terminal_info_panel);
			holder.cbSelect = (CheckBox) view
					.findViewById(R.id.cb_terminal_select);
			// Tagging the panel with its check box lets the click listener find the box from the
			// clicked view.
			holder.layoutPanel.setTag(holder.cbSelect);
			holder.fetFormFour = new FormEditText(mContext);
			holder.fetFormFive = new FormEditText(mContext);
			holder.fetFormThree = new FormEditText(mContext);
			holder.fetFormTwo = new FormEditText(mContext);
			holder.fetFormOne = new FormEditText(mContext);
			holder.fetFormSix = new FormEditText(mContext);
			holder.fetFormSeven = new FormEditText(mContext);
			holder.fetFormEight = new FormEditText(mContext);
			holder.fetFormNine = new FormEditText(mContext);
			holder.fetFormTen = new FormEditText(mContext);
			// The items appear on screen in the order one, six, two, four, three, five, nine,
			// seven, eight, so the field numbers do not follow the display order.
			holder.layoutPanel.addView(holder.fetFormOne);
			holder.layoutPanel.addView(holder.fetFormSix);
			holder.layoutPanel.addView(holder.fetFormTwo);
			holder.layoutPanel.addView(holder.fetFormFour);
			holder.layoutPanel.addView(holder.fetFormThree);
			holder.layoutPanel.addView(holder.fetFormFive);
			holder.layoutPanel.addView(holder.fetFormNine);
			holder.layoutPanel.addView(holder.fetFormSeven);
			holder.layoutPanel.addView(holder.fetFormEight);
			
			 // One params object with a 10 px right margin is shared by the two flag items to
			 // space out their labels.
			 LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
					 LinearLayout.LayoutParams.WRAP_CONTENT,
					 LinearLayout.LayoutParams.WRAP_CONTENT);
			 labelParams.rightMargin=10;
			 holder.fetFormSeven.setLabelParams(labelParams);
			 holder.fetFormEight.setLabelParams(labelParams);
			
			view.setTag(holder);
		} else
		{
			holder = (PreprocessingHolder) view.getTag();
		}
		// The listener is attached on every bind to capture this pos and product. It also comes
		// before the setChecked below, which fires it when the reused box changes state. In radio
		// mode, checking row 2 while row 0 is checked clears both maps, requests a redraw that
		// unchecks row 0, and then stores row 2.
		holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				if (isChecked)
				{
					if (isRadioSelect)
					{
						clearDeviceSelect();
					}
					sparseCbSelect.put(pos, holder.cbSelect);
					sparseDevice.put(pos, product);
				} else
				{
					sparseCbSelect.remove(pos);
					sparseDevice.remove(pos);
				}
			}
		});
		holder.layoutPanel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CheckBox cb = (CheckBox) v.getTag();
				// Decides from the map, not from the box; setChecked then runs the listener, which
				// updates the maps.
				if (sparseCbSelect.get(pos) != null)
				{
					cb.setChecked(false);
				} else
				{
					cb.setChecked(true);
				}
			}
		});
		// Restores this position's check state on a reused view.
		holder.cbSelect.setChecked(sparseCbSelect.get(pos) == null ? false
				: true);
		// A null entry skips binding, leaving whatever the reused row last showed.
		if (product != null)
		{
			holder.fetFormOne.setFormTvItem(mContext
					.getString(R.string.label_termdevice_name),
					product.getTerminalClass());
			holder.fetFormTwo
					.setFormTvItem(mContext
							.getString(R.string.label_termdevice_providemode),
							SystemConstant.getProvideModeDesc(product
									.getTerminalProvideMode()));
			holder.fetFormThree.setFormTvItem(mContext
					.getString(R.string.label_termdevice_manufacturer),
					product.getManufacturer());
			// Isbuilt passes through FormatUtils.toInt before SystemConstant maps it to a
			// description.
			holder.fetFormFour
					.setFormTvItem(mContext
							.getString(R.string.label_termdevice_opttype),
							SystemConstant.getDeviceOptType(FormatUtils.toInt(product
									.getIsbuilt())));
			holder.fetFormFive
					.setFormTvItem(mContext
							.getString(R.string.label_termdevice_matchbuz),
							product.getProductFlags());
			holder.fetFormSix.setFormTvItem(
					mContext.getString(R.string.label_termdevice_so),
					product.getTerminalSN());
			holder.fetFormSeven.setFormTvItem(mContext
					.getString(R.string.label_termdevice_ismatchbuz),
					toFlagYesNo(product.getMatchProductFlag()));
			holder.fetFormEight.setFormTvItem(mContext
					.getString(R.string.label_termdevice_ismatchmac),
					toFlagYesNo(product.getMatchDeviceFlag()));
			// Uses the resource-id overload, unlike the rows above, which pass an already resolved
			// string.
			holder.fetFormNine
					.setFormTvItem(
							R.string.label_termdevice_outbound,
							toOutBoundStr(product
									.getOutBound()));
		}
		return view;
	}

	/**
	 * Maps the outbound code to a label: 1 and 2 each have their own label, while null and any
	 * other value share a third one.
	 */
	private String toOutBoundStr(Integer outBound)
	{
		String result=null;
		if(outBound==null){
			result="待处理";
		}else{
			if(1==outBound){
				result="出库成功";
			}else if(2==outBound){
				result="出库失败";
			}else{
				result="待处理";
			}
		}
		return result;
	}

	/**
	 * Maps 1 and 0 to their two labels; any other byte gives an empty string, so the item shows
	 * blank.
	 */
	private String toFlagYesNo(byte b)
	{
		String result = "";
		if (1 == b)
		{
			result = "是";
		} else if (b == 0)
		{
			result = "否";
		}
		return result;
	}

	/**
	 * First selected device in position order, or null when none is selected.
	 */
	public PubDeviceInfoDto getDeviceInfo()
	{
		PubDeviceInfoDto device = null;
		List<PubDeviceInfoDto> listDevice = getListDevice();
		if (listDevice != null && !listDevice.isEmpty())
		{
			device = listDevice.get(0);
		}
		return device;
	}

	/**
	 * Copies the selected devices in ascending position order; because the constructor always
	 * creates sparseDevice, callers get an empty list, not null, when nothing is selected.
	 */
	public List<PubDeviceInfoDto> getListDevice()
	{
		List<PubDeviceInfoDto> listDevice = null;
		if (sparseDevice != null)
		{
			listDevice = new ArrayList<PubDeviceInfoDto>();
			for (int i = 0; i < sparseDevice.size(); i++)
			{
				listDevice.add(sparseDevice.get(sparseDevice.keyAt(i)));
			}
			return listDevice;
		}
		return listDevice;
	}

	/**
	 * Empties both maps and requests a redraw, so rows that were checked show unchecked once
	 * rebound.
	 */
	protected void clearDeviceSelect()
	{
		if (sparseCbSelect != null)
		{
			sparseCbSelect.clear();
			notifyDataSetChanged();
			if (sparseDevice != null)
			{
				sparseDevice.clear();
			}
		}
	}

	public boolean isRadioSelect()
	{
		return isRadioSelect;
	}

	public void setRadioSelect(boolean isRadioSelect)
	{
		this.isRadioSelect = isRadioSelect;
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

		LinearLayout layoutPanel;
		CheckBox cbSelect;
	}
}
