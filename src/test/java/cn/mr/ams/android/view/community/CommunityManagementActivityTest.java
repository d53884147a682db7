/*
 * Drives the community management screens under Robolectric and checks both the text on screen and
 * what each request logged by server() carried. The first test lists the user's communities,
 * filters them by keyword, opens one through the menu activity, edits it in CommunityInfoActivity
 * and rebuilds the list to see the stored change. The second shows that a distance search without
 * a location fix stops at a toast, and the third changes a port's actual status and reloads to
 * find it kept. Loads finish asynchronously, so every step waits with waitUntil on an adapter
 * count, a logged call or a toast before asserting.
 */
package cn.mr.ams.android.view.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 小区资源管理：按用户区域列出小区、按关键字查询，打开小区信息修改后保存；设备端口的实际状态设置后提交。
 */
public class CommunityManagementActivityTest extends AmsTestBase {

	@Test
	public void listsSearchesAndUpdatesCommunity() {
		loginAs("admin", "Admin@123");
		CommunityManagementActivity list = Robolectric.buildActivity(CommunityManagementActivity.class).setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_community_manage_content)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		// The third argument of the first logged getCommunityInfo call must be "0571", the area
		// this login's list is queried by; findFirst().get() throws if no such call was logged.
		assertEquals("0571", server().calls().stream().filter(c -> c.operation.equals("getCommunityInfo"))
				.findFirst().get().arg(2));

		SearchEditText search = (SearchEditText) list.findViewById(R.id.et_community_manage_search);
		search.getInnerEditText().setText("翠苑");
		search.getInnerButton().performClick();
		// Searching "翠苑" narrows three rows to one, and that count change is the only sign the
		// filtered reload has finished.
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals("1、小区名称：翠苑小区  小区类型：非标准小区", line(lv, R.id.line_one_text));

		// performItemClick with a null view still reaches the list's item-click listener; position
		// 0 is the single filtered row.
		lv.performItemClick(null, 0, 0);
		// The menu is started for a result, so it is read with getNextStartedActivityForResult;
		// the chosen order travels inside the "bd" bundle.
		Intent menu = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(CommunityInfoMenuActivity.class.getName(), menu.getComponent().getClassName());
		CommunityOrder order = (CommunityOrder) menu.getBundleExtra("bd").getSerializable("order");
		assertEquals("A1002", order.getAddressId());

		// 小区信息页（菜单第一页收到同一意图）：改名称和代维人员后提交
		Intent info = new Intent(menu).setClass(RuntimeEnvironment.getApplication(), CommunityInfoActivity.class);
		// Copying the menu intent and only changing its target gives the info page exactly the
		// extras the menu received.
		CommunityInfoActivity edit = Robolectric.buildActivity(CommunityInfoActivity.class, info).setup().get();
		// Editing waits until four calls whose operation starts with listAgentcorp are logged, so
		// the page's lookup loads have all gone out before the fields are typed into and
		// submitted.
		waitUntil(() -> server().calls().stream().filter(c -> c.operation.startsWith("listAgentcorp")).count() == 4);
		((EditText) edit.findViewById(R.id.name_edit)).setText("翠苑一区");
		((EditText) edit.findViewById(R.id.agentWorker_edit)).setText("赵六");
		edit.findViewById(R.id.btn_info_update).performClick();
		waitUntil(() -> "小区信息保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The last logged call is the save, and its second argument must be the address id "A1002"
		// taken from the order.
		assertEquals("A1002", server().calls().get(server().calls().size() - 1).arg(1));

		// A freshly built list refetches from the server, so the new name proves the edit was
		// stored and not only shown; position 1 is the second row, hence the "2、" prefix.
		CommunityManagementActivity again = Robolectric.buildActivity(CommunityManagementActivity.class).setup().get();
		ListView lv2 = ((PullPushListView) again.findViewById(R.id.plv_community_manage_content)).getRefreshableView();
		waitUntil(() -> lv2.getAdapter() != null && lv2.getAdapter().getCount() == 3);
		assertEquals("2、小区名称：翠苑一区  小区类型：非标准小区", line(lv2, R.id.line_one_text, 1));
		assertEquals("代维公司：杭州华星  运营商：铁通", line(lv2, R.id.line_three_text, 1));
	}

	/** 没有定位时按距离查询：提示获取经纬度失败，不按 0,0 查询 */
	@Test
	public void distanceSearchWithoutLocationFixSaysSo() {
		loginAs("admin", "Admin@123");
		CommunityManagementActivity list = Robolectric.buildActivity(CommunityManagementActivity.class).setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_community_manage_content)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		// The left subtitle button opens a popup whose first child is a ListView; item 0 there is
		// the distance search.
		list.findViewById(R.id.subtitle_left_bt).performClick();
		ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) popup.getChildAt(0)).performItemClick(null, 0, 0);
		assertEquals("获取经纬度失败", ShadowToast.getTextOfLatestToast());
		// Only the initial list load called getCommunityInfo, so a count of 1 shows the distance
		// search sent no query at all.
		assertEquals(1, server().calls().stream().filter(c -> c.operation.equals("getCommunityInfo")).count());
	}

	@Test
	public void portActualStatusIsSubmitted() {
		loginAs("admin", "Admin@123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityPortManagementActivity.class)
				.putExtra("deviceId", "D102");
		CommunityPortManagementActivity ports = Robolectric.buildActivity(CommunityPortManagementActivity.class, intent)
				.setup().get();
		ListView lv = ((PullPushListView) ports.findViewById(R.id.plv_community_port_management)).getRefreshableView();
		// Device D102 has two ports, and the first starts as 空闲.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals("实际状态：空闲", line(lv, R.id.tv_port_status));

		lv.performItemClick(null, 0, 0);
		// Item 3 of the status dialog is 故障, as the next assertion confirms; the row text changes
		// before anything is submitted.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(3);
		assertEquals("实际状态：故障", line(lv, R.id.tv_port_status));
		ports.findViewById(R.id.btn_community_port_management_submit).performClick();
		waitUntil(() -> "端口状态保存成功".equals(ShadowToast.getTextOfLatestToast()));

		// 重新打开：服务器上已是故障
		CommunityPortManagementActivity again = Robolectric.buildActivity(CommunityPortManagementActivity.class, intent)
				.setup().get();
		ListView lv2 = ((PullPushListView) again.findViewById(R.id.plv_community_port_management)).getRefreshableView();
		waitUntil(() -> lv2.getAdapter() != null && lv2.getAdapter().getCount() == 2);
		assertEquals("实际状态：故障", line(lv2, R.id.tv_port_status));
	}

	private static String line(ListView lv, int id) {
		return line(lv, id, 0);
	}

	private static String line(ListView lv, int id, int position) {
		// getView with a null convertView inflates a new row from the adapter's current data, so
		// the text can be read even though the ListView was never laid out.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}
}
