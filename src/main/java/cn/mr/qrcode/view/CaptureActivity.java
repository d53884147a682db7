/*
 * Scanner screen that validates decoded QR text off the main thread and opens the screen for the
 * code's resource in patrol mode. verify splits the text into five dash-separated parts, maps
 * numeric-form labels to names, checks each part, and stores the resource kind in the type field.
 * jump then reads that field to pick the target activity, so verify must run before jump on the
 * same instance. If either step fails, a toast is shown and scanning resumes.
 */
package cn.mr.qrcode.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.zxing.ScanningActivity;
import cn.mr.qrcode.utils.NumberUtil;
import cn.mr.qrcode.view.customer.CustomerInfoActivity;
import cn.mr.qrcode.view.ojjx.OjjxInfoActivity;
import cn.mr.qrcode.view.room.DvInfoByRoomActivity;
import cn.mr.qrcode.view.room.OdfInfoByRoomActivity;
import cn.mr.qrcode.view.room.RoomInfoActivity;
import cn.mr.qrcode.view.well.WellMgmtActivity;

/**
 * 二维码系统
 * 类描述：扫描资源二维码，校验编码后打开资源界面(巡检模式)
 */
public class CaptureActivity extends ScanningActivity {

	/**
	 * Written by verify on the background thread and read in onPostExecute on the main thread; it
	 * stays null until a code passes verification.
	 */
	private String type = null;

	/**
	 * 识别成功：后台校验编码(域、区域需向服务端查询)，合法则跳转，否则提示并继续扫描
	 */
	@Override
	protected void onDecoded(final String text) {
		new AsyncTask<Object, Integer, String>() {
			@Override
			protected String doInBackground(Object... params) {
				try {
					return verify(text);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(String qrCode) {
				// jump runs only when verify returned a code; a resource type that jump does not
				// recognize also falls into the error branch.
				if (qrCode != null && jump(type, qrCode)) {
					finish();
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.msg_error_qrcodeinfo_i), Toast.LENGTH_SHORT).show();
					// Clearing the inherited decoding flag lets the next decoded result be
					// handled.
					decoding = false;
				}
			}
		}.execute();
	}

	/**
	 * 校验二维码(同ScanQrcodeActivity.verify)：系统-域-区域-资源-标识，数字编号格式转换为名称格式
	 */
	private String verify(String inputContent) {
		// split drops trailing empty strings, so "a-b-c-d-" gives four parts and is rejected. A
		// dash inside any part gives more than five parts and is rejected too.
		String[] attribute = inputContent.split("-");
		if (attribute.length != 5) {
			return null;
		}
		String sys = attribute[0];
		String domain = attribute[1];
		String region = attribute[2];
		String resource = attribute[3];
		String id = attribute[4];
		//兼容数字编号格式的二维码标签
		if (NumberUtil.system_gx_num.equals(sys)) {
			sys = NumberUtil.getSystemValue(attribute[0]);
			domain = NumberUtil.getDomainValue(attribute[1]);
			region = NumberUtil.getRegionValue(attribute[2]);
			resource = NumberUtil.getResourceValue(attribute[3]);
		}
		if (!(NumberUtil.checkSystem(sys) && NumberUtil.checkDomain(domain) && NumberUtil.checkRegion(region) && NumberUtil.checkResource(resource))) {
			return null;
		}
		try {
			// The id must parse as a long: "00123" passes, while "12a" or a value beyond the long
			// range fails.
			Long.parseLong(id);
		} catch (Exception e) {
			return null;
		}
		type = resource;
		// The code is rebuilt from the translated parts, so a numeric-form label comes back in
		// name form while the id keeps its original text, such as "00123".
		return sys + "-" + domain + "-" + region + "-" + resource + "-" + id;
	}

	/**
	 * 跳转到具体业务界面(同ScanQrcodeActivity.jump，扫描所得为巡检模式)
	 */
	private boolean jump(String type, String qrCode) {
		// Each listed resource name maps to one screen; any other name returns false, which makes
		// the caller show the error toast.
		Intent intent = new Intent();
		if ("光交".equals(type)) {
			intent.setClass(this, OjjxInfoActivity.class);
		} else if ("光缆".equals(type)) {
			intent.setClass(this, DevicesInfoActivity.class);
		} else if ("人井".equals(type)) {
			intent.setClass(this, WellMgmtActivity.class);
		} else if ("电杆".equals(type)) {
			intent.setClass(this, PoleMgmtActivity.class);
		} else if ("机房".equals(type)) {
			intent.setClass(this, RoomInfoActivity.class);
		} else if ("光配线架".equals(type)) {
			intent.setClass(this, OdfInfoByRoomActivity.class);
		} else if ("分光器".equals(type)) {
			intent.setClass(this, DvInfoByRoomActivity.class);
		} else if ("客户".equals(type)) {
			intent.setClass(this, CustomerInfoActivity.class);
		} else {
			return false;
		}
		Bundle bundle = new Bundle();
		// Every target screen receives the same two extras: the fixed patrol mode value and the
		// normalized code.
		bundle.putString("mode", "巡检");
		bundle.putString("result", qrCode);
		intent.putExtras(bundle);
		startActivity(intent);
		return true;
	}
}
