/*
 * Lists opening orders as rows with labelled fields, a countdown to the appointment or the time it
 * is overdue, and a call button. getView binds each PubBusinessOrderDto into a recycled row
 * through HolderView, takes the appointment text from getAppointPromp and the operation label from
 * getActionType, and wires the call button to intentCall. getAppointPromp measures the gap between
 * the appointment and a current time from CommonUtils.checkTime, then formats it as days, hours,
 * minutes and seconds. The caller sets startPos to shift the row numbers.
 */
package cn.mr.ams.android.view.order.business.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.exception.UnsupportedFormatException;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.map.util.CommonUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 开通工单列表适配器
 * 
 */
public class BusinessOpenContAdapter extends BaseAdapter {

	private static final String CLIENTNAME = "客户名称：";
	private static final String PBOSSCODE = "PBOSS订单号：";
	private static final String UPTOWNNAME = "小区名称 ：";
	private static final String PRODUCTTYPE = "产品类型 ：";
	private static final String PRODUCTOPERATTYPE = "操作类型：";
	private static final String PRODUCTOPERAT = "代维操作 ：";
	private List<PubBusinessOrderDto> businessOrders = null;
	private Context mContext;
	/**
	 * Offset added to each 1-based row number. The int additions run before the string
	 * concatenation, so startPos 20 at position 0 shows "21、" rather than "201、".
	 */
	private int startPos;

	public BusinessOpenContAdapter(List<PubBusinessOrderDto> businessOrders, Context context) {
		this.businessOrders = businessOrders;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return businessOrders == null ? 0 : businessOrders.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every position; getView reads
		// businessOrders directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.business_open_content, null);
			holderView.tvBusOpenProType = (TextView) convertView.findViewById(R.id.tv_business_open_productType);
			holderView.tvBusOpenClientName = (TextView) convertView.findViewById(R.id.tv_business_open_clientName);
			holderView.tvBusOpenUptownName = (TextView) convertView.findViewById(R.id.tv_business_open_uptownName);
			holderView.tvBusOpenOperatType = (TextView) convertView.findViewById(R.id.tv_business_open_operationType);
			holderView.tvBusOpenPbossCode = (TextView) convertView.findViewById(R.id.tv_business_open_pbosscode);
			holderView.tvBusOpenBusinessCode = (TextView) convertView.findViewById(R.id.tv_business_open_businesscode);
			holderView.tvBusAppointTime = (TextView) convertView.findViewById(R.id.tv_business_open_appointtime);
			holderView.imgvBusOpenCall = (ImageView) convertView.findViewById(R.id.iv_call_phone);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Final so the click listener can capture it. The listener is replaced on each bind, so a
		// recycled row always dials the phone of the order it now shows.
		final PubBusinessOrderDto busDto = businessOrders.get(position);
		holderView.tvBusOpenProType.setText(PRODUCTOPERAT + StringUtils.toString(busDto.getAgentOperActions()));
		holderView.tvBusOpenClientName.setText(CLIENTNAME + busDto.getCustomerName());
		holderView.tvBusOpenUptownName.setText(UPTOWNNAME + busDto.getAcctualUptown());
		holderView.tvBusOpenOperatType.setText(PRODUCTOPERATTYPE + getActionType(busDto.getAction()));
		holderView.tvBusOpenBusinessCode.setText("宽带账号："+busDto.getBusinessCode());
		holderView.tvBusAppointTime.setText(getAppointPromp(busDto.getAppointTime()));
		holderView.tvBusOpenPbossCode.setText(startPos + (position + 1) + "、" + PBOSSCODE + busDto.getPbossOrderCode());
		holderView.imgvBusOpenCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intentCall(busDto.getCustomerPhone());
			}
		});

		return convertView;
	}

	/**
	 * 获取预约时间提示信息
	 */
	private SpannableStringBuilder getAppointPromp(String appointTime) {
		// Starts empty; if parsing the appointment throws UnsupportedFormatException, this empty
		// builder is returned and the row shows no time text.
		SpannableStringBuilder str = new SpannableStringBuilder("");
		try {
			Date appointDate = FormatUtils.parseCalendar(appointTime);
			GlobalAmsApplication app = (GlobalAmsApplication) mContext.getApplicationContext();
			// The current time comes from CommonUtils.checkTime with the time-difference parameter
			// stored in the application's aid database helper. It does not come from
			// Calendar.getInstance().
			Date curDate = CommonUtils.checkTime(app.getAidDBHelper().getTimeDiffParam());
			Calendar appointCal = Calendar.getInstance();
			appointCal.setTime(appointDate);
			Calendar curCal = Calendar.getInstance();
			curCal.setTime(curDate);
			long distance = 0l;
			// Only a strictly later appointment counts down. An appointment equal to the current
			// time falls to the overdue branch and shows zero.
			if (appointCal.compareTo(curCal) > 0) {// 没超时
				str.append("距离上门时间：");
				distance = (appointCal.getTimeInMillis() - curCal.getTimeInMillis()) / 1000;
			} else {// 超时
				str.append("超时：");
				ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
				// Span 0 to 2 covers only the two characters before the colon, so just that label
				// is red and the duration keeps the default colour.
				str.setSpan(redSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				distance = (curCal.getTimeInMillis() - appointCal.getTimeInMillis()) / 1000;
			}
			// The seconds split into whole days, hours, minutes and seconds. For example, 90061 s
			// gives d = 1 (86400 s), and the remaining 3661 s gives h = 1, mi = 1, s = 1, shown as
			// "1天1时1分1秒".
			long d = distance / (60 * 60 * 24);
			long h = distance % (60 * 60 * 24) / (60 * 60);
			long mi = (distance % (60 * 60 * 24)) % (60 * 60) / 60;
			long s = (distance % (60 * 60 * 24)) % (60 * 60) % 60;
			str.append(Math.abs(d) + "天");
			str.append(Math.abs(h) + "时");
			str.append(Math.abs(mi) + "分");
			str.append(Math.abs(s) + "秒");
		} catch (UnsupportedFormatException e) {
			e.printStackTrace();
		}
		return str;
	}

	static class HolderView {
		TextView tvBusOpenProType;
		TextView tvBusOpenClientName;
		TextView tvBusOpenUptownName;
		TextView tvBusOpenOperatType;
		TextView tvBusOpenPbossCode;
		TextView tvBusOpenBusinessCode;
		ImageView imgvBusOpenCall;
		TextView tvBusAppointTime;
	}

	private void intentCall(final String content) {
		// A blank number only shows a toast and opens no dialog.
		if (StringUtils.isBlank(content)) {
			Toast.makeText(mContext, "号码无效", Toast.LENGTH_SHORT).show();
		} else {
			// Item indices decide the action in the switch: 0 dials directly, 1 dials through the
			// recording platform, and 2 ("取消") falls to default and does nothing.
			String[] chars = new String[] { "直接拨打 " + content,"通过录音平台拨打 " + content, "取消" };
			AlertDialog dialog = new AlertDialog.Builder(mContext).setItems(chars, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:// 直接拨打
						Intent intent = new Intent();
						// ACTION_CALL starts the call without the dialer asking the user, and
						// Android allows it only when the app holds the CALL_PHONE permission.
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + content));
						mContext.startActivity(intent);
						break;
					case 1:// 通过录音平台拨打
						Intent intent2 = new Intent();
						intent2.setAction(Intent.ACTION_CALL);
						// The tel: URI puts a fixed digit string in front of the customer number.
						intent2.setData(Uri.parse("tel:" + "13800000000" + content));
						mContext.startActivity(intent2);
						break;
					default:
						break;
					}
				}
			}).setTitle(mContext.getText(R.string.label_promp)).setCancelable(false).create();
			dialog.show();
		}
	}

	/**
	 * Matches the action code exactly and is case-sensitive, so "install" or null returns an empty
	 * string. The literal is the receiver of equals, so null input does not throw.
	 */
	public String getActionType(String action) {
		String actionType = "";
		if (("Install").equals(action)) {
			actionType = "装机";
		} else if (("Disconnect").equals(action)) {
			actionType = "拆机";
		} else if (("Migrate").equals(action)) {
			actionType = "移机";
		} else if (("MerGeInstall").equals(action)) {
			actionType = "融合非移机";
		} else if (("MerGeMigrate").equals(action)) {
			actionType = "融合移机";
		}
		return actionType;
	}

	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

}
