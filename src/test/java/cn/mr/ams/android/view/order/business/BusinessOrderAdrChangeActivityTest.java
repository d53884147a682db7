/*
 * Opens business order PB20261001, switches to the address change tab and walks the full address
 * choice to a room. The community search runs in a separate activity started for a result by the
 * host, and its chosen row is handed back to the tab by calling onSubActivityResult directly.
 * After the level dropdown and room list are used, submitting must send modifyInstallAddress with
 * the order's ids and the chosen community, finish the tab and give the host RESULT_OK.
 */
package cn.mr.ams.android.view.order.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * 地址变更：按名称查小区、逐级选地址到门牌，提交后 Gims 改写工单的装机地址。
 */
public class BusinessOrderAdrChangeActivityTest extends AmsTestBase {

	@Test
	public void changesTheInstallAddressToAChosenRoom() {
		loginAs("admin", "Admin@123");
		BusinessOrderOperationActivity host = BusinessOrderTabsTest.openOrder("PB20261001");
		BusinessOrderAdrChangeActivity change = BusinessOrderTabsTest.tab(host, BusinessOrderAdrChangeActivity.class);

		// 查小区：由工单处理界面打开小区列表，选中的小区回到地址变更页
		SearchEditText uptown = (SearchEditText) change.findViewById(R.id.et_uptown_name);
		uptown.getInnerEditText().setText("阳光");
		uptown.getInnerButton().performClick();
		// The search is started from the host, not from the tab, so the started intent is read
		// from the host's shadow.
		ShadowActivity.IntentForResult search = shadowOf(host).getNextStartedActivityForResult();
		BusinessOrderCommunityActivity community = Robolectric.buildActivity(BusinessOrderCommunityActivity.class, search.intent)
				.setup().get();
		ListView uptowns = ((PullPushListView) community.findViewById(R.id.plv_content_list)).getRefreshableView();
		waitUntil(() -> uptowns.getAdapter() != null && uptowns.getAdapter().getCount() == 2);
		uptowns.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(community).getResultCode());
		// The tab receives the chosen community through onSubActivityResult, called with the
		// request code the host used.
		change.onSubActivityResult(search.requestCode, Activity.RESULT_OK, shadowOf(community).getResultIntent());

		// 7级地址下拉框选“1栋”，再列出该栋可选的门牌
		LinearLayout levels = (LinearLayout) change.findViewById(R.id.ll_address);
		// A single level dropdown appears once the community is set.
		waitUntil(() -> levels.getChildCount() == 1);
		OrderViews.pick((CustomSpinner) levels.getChildAt(0).findViewById(R.id.spn_common), "1栋");
		ListView rooms = (ListView) change.findViewById(R.id.plv_operation_list);
		waitUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 2);
		View row = rooms.getAdapter().getView(0, null, rooms);
		// The room is chosen by clicking the row's content panel, not by an item click on the
		// list.
		row.findViewById(R.id.ll_content_panel).performClick();

		change.findViewById(R.id.btn_submit).performClick();
		waitUntil(change::isFinishing);
		// arg(0) is the request as JSON text, so the checks below match exact key and value
		// substrings.
		String sent = OrderViews.lastCall("modifyInstallAddress").arg(0);
		assertTrue(sent.contains("\"id\":50111"));
		assertTrue(sent.contains("\"pbossOrderCode\":\"PB20261001\""));
		assertTrue(sent.contains("\"uptownId\":40001"));
		// RESULT_OK on the host tells the order screen the address was changed.
		assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
	}
}
