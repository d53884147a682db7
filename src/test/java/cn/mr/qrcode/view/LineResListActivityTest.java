/*
 * Walks the QR census screens for duct segments from a fixed GPS position. LineResListActivity
 * first lists the segments in the starting range. After 1000m is picked and the list refreshed, it
 * shows two, and the search call carries level 2. The first segment opens DuctsSegActivity; its
 * cable-section button leads to SectionListActivity and then SectionInfoActivity. start builds
 * each screen from the intent the screen before it started, and names waits for a list to reach a
 * given row count before reading one text per row.
 */
package cn.mr.qrcode.view;

import static cn.mr.qrcode.view.ScanQrcodeTest.lastCall;
import static cn.mr.qrcode.view.ScanQrcodeTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.qrcode.view.ducts.DuctsSegActivity;
import cn.mr.qrcode.view.ojjx.SectionInfoActivity;
import cn.mr.qrcode.view.ojjx.SectionListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * 普查管道段：500米内一段，放大到1000米后两段；点一段看详情和穿过它的光缆段，再看光缆段的详情（两端的类型）。
 */
public class LineResListActivityTest extends AmsTestBase {

	@Test
	public void nearbyDuctSegmentsWithinRangeShowTheirCableSections() {
		loginAs("admin", "Admin@123");
		// The app's located position is set directly, with provider gps, so the query uses these
		// coordinates.
		LocateDto loc = new LocateDto(22.8201, 108.3601);
		loc.setProvider("gps");
		((GlobalAmsApplication) RuntimeEnvironment.getApplication()).setLocateDto(loc);
		LineResListActivity list = start(LineResListActivity.class, new Intent().putExtra("status", "管道段"));
		ListView lv = (ListView) list.findViewById(R.id.lv_zxing_line_res_list);
		// Only one segment lies within the starting range.
		assertEquals(Arrays.asList("民族大道管道段01"), names(lv, 1, R.id.tv_zxing_item_line_res_list_name));

		list.findViewById(R.id.subtitle_left_bt).performClick();
		// The range popup's first child is the list of ranges, and item 1 is 1000m.
		ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView ranges = (ListView) popup.getChildAt(0);
		assertEquals("1000m", ranges.getAdapter().getItem(1));
		ranges.performItemClick(null, 1, 1);
		// The new range takes effect only after refresh.
		list.findViewById(R.id.bt_zxing_line_res_list_refresh).performClick();
		assertEquals(Arrays.asList("民族大道管道段01", "民族大道管道段02"), names(lv, 2, R.id.tv_zxing_item_line_res_list_name));
		// After 1000m is picked, the first JSON argument of the last search call has level 2.
		assertEquals(2, lastCall(server().calls(), "serachCoverStatusWithSource").json(0)
				.getAsJsonObject().get("level").getAsInt());

		lv.performItemClick(null, 0, 0);
		DuctsSegActivity seg = start(DuctsSegActivity.class, shadowOf(list).getNextStartedActivity());
		assertEquals("民族大道管道段01", text(seg, R.id.et_zxing_ducts_seg_name));
		assertEquals("4", text(seg, R.id.et_zxing_ducts_seg_poreno));
		seg.findViewById(R.id.bt_zxing_ducts_seg_cablesection).performClick();
		SectionListActivity sections = start(SectionListActivity.class, shadowOf(seg).getNextStartedActivity());
		ListView sl = (ListView) sections.findViewById(R.id.lv_section_list);
		assertEquals(Arrays.asList("青秀光交01-青秀中心机房"), names(sl, 1, R.id.tv_zxing_item_section_name));
		// The cable-section lookup is checked by its raw argument list.
		assertEquals(Arrays.asList("1301", "管道段"), lastCall(server().calls(), "resCableSectionByEdgeId").args);
		sl.performItemClick(null, 0, 0);
		SectionInfoActivity info = start(SectionInfoActivity.class, shadowOf(sections).getNextStartedActivity());
		// Section details load asynchronously, so the test waits for the A-end type before
		// checking the Z-end.
		waitUntil(() -> "光交接箱".equals(text(info, R.id.et_section_info_atermtype)));
		assertEquals("光配线架", text(info, R.id.et_section_info_ztermtype));
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setClass points the intent at the class being built, whatever component it named before.
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static List<String> names(ListView lv, int n, int textId) {
		// The count must equal n exactly, otherwise the wait goes on, so rows are read only after
		// loading is done.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			// Each row view is freshly created by the adapter, whatever is on screen.
			View row = lv.getAdapter().getView(i, null, lv);
			texts.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return texts;
	}
}
