/*
 * Opens resource cards of several kinds and follows the lists reached from each one, checking the
 * rows shown and the intents passed on. The start helper fixes an intent's target class and builds
 * the activity. The rows helper waits until a list holds exactly n items and then reads one text
 * view from each row. Every card is opened from its code extra ("result") or from objType/objId,
 * mostly in survey mode. Server effects are checked through the recorded calls of server().
 */
package cn.mr.qrcode.view;

import static cn.mr.qrcode.view.ScanQrcodeTest.lastCall;
import static cn.mr.qrcode.view.ScanQrcodeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.qrcode.model.Operator;
import cn.mr.qrcode.utils.QRCodeUtil;
import cn.mr.qrcode.view.customer.CustomerBusinessListActivity;
import cn.mr.qrcode.view.customer.CustomerInfoActivity;
import cn.mr.qrcode.view.ojjx.FiberOpticListActivity;
import cn.mr.qrcode.view.ojjx.OjjxInfoActivity;
import cn.mr.qrcode.view.ojjx.SectionListActivity;
import cn.mr.qrcode.view.room.OdfInfoByRoomActivity;
import cn.mr.qrcode.view.room.RoomInfoActivity;
import cn.mr.qrcode.view.well.ConnectorViewActivity;
import cn.mr.qrcode.view.well.WellMgmtActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 资源浏览：普查附近资源、局站及其机房、集团客户业务、光缆光路、人井的光缆段纤芯和附属设施。
 */
public class ResourceBrowseTest extends AmsTestBase {

	/** 普查光交：列出当前位置500米内的光交，由近到远；点一项打开其卡片 */
	@Test
	public void surveyListsNearbyBoxes() {
		loginAs("admin", "Admin@123");
		// LocateDto takes latitude first; this is the same position that locateAt in the patrol
		// tests builds from longitude-first arguments.
		LocateDto loc = new LocateDto(22.8201, 108.3601);
		loc.setProvider("gps");
		((GlobalAmsApplication) RuntimeEnvironment.getApplication()).setLocateDto(loc);
		// The status extra selects which kind of resource is surveyed.
		GeneralResListActivity list = start(GeneralResListActivity.class, new Intent().putExtra("status", "光交"));
		ListView lv = (ListView) list.findViewById(R.id.lv_zxing_general_res_list);
		// rows also waits for the count, so two names in this order confirm both the 500 m filter
		// and the near-to-far order.
		assertEquals(Arrays.asList("青秀光交01", "青秀光交02"), rows(lv, 2, R.id.tv_zxing_item_general_res_list_name));
		// The first argument of the survey call is JSON, and it must name the box resource type.
		assertTrue(lastCall(server().calls(), "serachCoverStatusWithSource").arg(0).contains("\"sourceType\":\"光交\""));

		// Row 1 is 青秀光交02, so the card intent must carry that box's code, 1002.
		lv.performItemClick(null, 1, 1);
		Intent card = shadowOf(list).getNextStartedActivity();
		assertEquals(OjjxInfoActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("GX-南宁-青秀区-光交-1002", card.getStringExtra("result"));
	}

	/** 局站卡片（资源详情进入）：列出局站内机房，点机房按标识打开机房卡片 */
	@Test
	public void siteListsItsRooms() {
		loginAs("admin", "Admin@123");
		SiteMgmtActivity site = start(SiteMgmtActivity.class,
				new Intent().putExtra("objType", "局站").putExtra("objId", 6001L).putExtra("mode", "普查"));
		waitUntil(() -> "青秀局站".equals(text(site, R.id.et_site_name)));
		assertEquals("汇聚局站", text(site, R.id.et_site_type));
		site.findViewById(R.id.btn_site_room).performClick();
		// Starts the recorded intent directly; start overwrites its class with the same target.
		RoomListBySiteActivity rooms = start(RoomListBySiteActivity.class, shadowOf(site).getNextStartedActivity());
		ListView lv = (ListView) rooms.findViewById(R.id.lv_zxing_site_roomlist);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		Intent roomIntent = shadowOf(rooms).getNextStartedActivity();
		// The room id is passed as a long extra; -1 only stands for "extra missing" in this
		// assertion.
		assertEquals(4001L, roomIntent.getLongExtra("objId", -1));
		RoomInfoActivity room = start(RoomInfoActivity.class, roomIntent);
		waitUntil(() -> "青秀中心机房".equals(text(room, R.id.et_zxing_room_info_name)));
	}

	/** 客户卡片：显示集团客户，业务列表按客户查询 */
	@Test
	public void customerCardListsBusinesses() {
		loginAs("admin", "Admin@123");
		CustomerInfoActivity card = start(CustomerInfoActivity.class,
				new Intent().putExtra("result", "GX-南宁-青秀区-客户-10001").putExtra("mode", "普查"));
		waitUntil(() -> "南宁某集团".equals(text(card, R.id.et_zxing_customer_info_name)));
		assertEquals("AAA", text(card, R.id.et_zxing_customer_info_serve_grade));
		card.findViewById(R.id.bt_zxing_customer_info_business_mgmt).performClick();
		Intent listIntent = shadowOf(card).getNextStartedActivity();
		// The business list queries by the customer id from the card, not by the scanned code.
		assertEquals("C10001", listIntent.getStringExtra("customerId"));
		CustomerBusinessListActivity list = start(CustomerBusinessListActivity.class, listIntent);
		ListView lv = (ListView) list.findViewById(R.id.lv_zxing_customer_business_list);
		assertEquals(Arrays.asList("互联网专线", "数据专线"), rows(lv, 2, R.id.tv_zxing_item_customer_business_type));
	}

	/** 光缆卡片：光路列表，点光路看详情 */
	@Test
	public void cableShowsItsLightPaths() {
		loginAs("admin", "Admin@123");
		DevicesInfoActivity cable = start(DevicesInfoActivity.class,
				new Intent().putExtra("result", "GX-南宁-青秀区-光缆-8001").putExtra("mode", "普查"));
		waitUntil(() -> "青秀-兴宁光缆".equals(text(cable, R.id.et_zxing_devices_info_cablename)));
		cable.findViewById(R.id.bt_zxing_devices_info_cable).performClick();
		CableListActivity paths = start(CableListActivity.class, shadowOf(cable).getNextStartedActivity());
		ListView lv = (ListView) paths.findViewById(R.id.lv_zxing_cable_list);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		// The light-path detail is filled from the selected row, so its fields can be checked
		// right after setup without waiting.
		CableInfoActivity info = start(CableInfoActivity.class, shadowOf(paths).getNextStartedActivity());
		assertEquals("GL-001", text(info, R.id.et_zxing_cable_info_logicalcode));
		assertEquals("青秀中心机房", text(info, R.id.et_zxing_cable_info_aroom));
	}

	/** 查不到的光缆：提示无数据，点巡检历史不打开界面 */
	@Test
	public void unknownCableHistoryOpensNothing() {
		loginAs("admin", "Admin@123");
		DevicesInfoActivity cable = start(DevicesInfoActivity.class,
				new Intent().putExtra("result", "GX-南宁-青秀区-光缆-8999").putExtra("mode", "普查"));
		String noData = cable.getString(R.string.zxing_no_data_for_optic_cable);
		// The no-data message arrives as a toast once the query has returned.
		waitUntil(() -> noData.equals(ShadowToast.getTextOfLatestToast()));
		cable.findViewById(R.id.bt_zxing_devices_info_queryhistory).performClick();
		// Without a loaded cable, the history button starts no screen.
		assertNull(shadowOf(cable).getNextStartedActivity());
	}

	/** 人井卡片：经过的光缆段及其纤芯、人井内的附属设施 */
	@Test
	public void wellShowsSectionsFibresAndFacilities() {
		loginAs("admin", "Admin@123");
		WellMgmtActivity well = start(WellMgmtActivity.class,
				new Intent().putExtra("result", "GX-南宁-青秀区-人井-2001").putExtra("mode", "普查"));
		waitUntil(() -> "民族大道人井01".equals(text(well, R.id.et_zxing_well_mgmt_name)));

		well.findViewById(R.id.bt_zxing_well_mgmt_cable_section).performClick();
		SectionListActivity sections = start(SectionListActivity.class, shadowOf(well).getNextStartedActivity());
		ListView lv = (ListView) sections.findViewById(R.id.lv_section_list);
		assertEquals(Arrays.asList("青秀光交01-青秀中心机房"), rows(lv, 1, R.id.tv_zxing_item_section_name));
		// Clicks the checkbox in a detached row view. The resulting fibre intent carries section
		// 501, which shows the selection is stored behind the list rather than in the view.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.cb_zxing_item_section_select).performClick();
		sections.findViewById(R.id.bt_section_list_fiberbysection).performClick();
		Intent fibreIntent = shadowOf(sections).getNextStartedActivity();
		assertEquals(501L, fibreIntent.getLongExtra("objId", -1));
		FiberOpticListActivity fibres = start(FiberOpticListActivity.class, fibreIntent);
		ListView fl = (ListView) fibres.findViewById(R.id.lv_fiber_optic_list);
		// Two fibres are expected for the selected section.
		waitUntil(() -> fl.getAdapter() != null && fl.getAdapter().getCount() == 2);

		well.findViewById(R.id.bt_zxing_well_mgmt_cable_facilities).performClick();
		OTListActivity ots = start(OTListActivity.class, shadowOf(well).getNextStartedActivity());
		ListView ol = (ListView) ots.findViewById(R.id.lv_zxing_otlist);
		waitUntil(() -> ol.getAdapter() != null && ol.getAdapter().getCount() == 1);
		// The facilities query is made with the well's own id, taken from code 2001.
		assertEquals("2001", lastCall(server().calls(), "listCabletermByPole").arg(0));
	}

	/** 光配线架卡片：显示所在机房，端子查看列出其端子 */
	@Test
	public void odfShowsItsTerminals() {
		loginAs("admin", "Admin@123");
		OdfInfoByRoomActivity odf = start(OdfInfoByRoomActivity.class,
				new Intent().putExtra("result", "GX-南宁-青秀区-光配线架-5001").putExtra("mode", "普查"));
		waitUntil(() -> "青秀中心机房ODF01".equals(text(odf, R.id.et_zxing_odf_info_by_room_name)));
		assertEquals("青秀中心机房", text(odf, R.id.et_zxing_odf_info_by_room_room));
		odf.findViewById(R.id.bt_zxing_odf_info_by_room_connector).performClick();
		// Builds the terminal list straight from the intent that the card recorded.
		ConnectorViewActivity terminals = start(ConnectorViewActivity.class, shadowOf(odf).getNextStartedActivity());
		ListView lv = (ListView) terminals.findViewById(R.id.lv_connector_view);
		assertEquals(Arrays.asList("A-01", "A-02"), rows(lv, 2, R.id.tv_zxing_item_connview_name));
	}

	/** 扫到系统中没有的光配线架：关联管理点确定不崩溃，也不打开关联界面 */
	@Test
	public void unknownOdfConnectionConfirmOpensNothing() {
		loginAs("admin", "Admin@123");
		QRCodeUtil.operator = new Operator();
		OdfInfoByRoomActivity odf = start(OdfInfoByRoomActivity.class,
				new Intent().putExtra("result", "GX-南宁-青秀区-光配线架-5999").putExtra("mode", "普查"));
		// Code 5999 is unknown to the server, so the card shows the invalid-code toast instead of
		// data.
		String none = odf.getString(R.string.msg_error_qrcodeinfo);
		waitUntil(() -> none.equals(ShadowToast.getTextOfLatestToast()));
		odf.findViewById(R.id.bt_zxing_odf_info_by_room_connection).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs any work the confirm click posted to the main thread before checking that no screen
		// was started.
		shadowOf(Looper.getMainLooper()).idle();
		QRCodeUtil.operator = null;
		assertNull(shadowOf(odf).getNextStartedActivity());
	}

	/**
	 * Overwrites whatever component the intent had, so both fresh intents and recorded
	 * next-started intents can be passed in.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Fails the wait unless the list reaches exactly n rows. Reading rows by index is therefore
	 * bounded by n, and a list with more rows does not pass.
	 */
	private static List<String> rows(ListView lv, int n, int textId) {
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			texts.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return texts;
	}
}
