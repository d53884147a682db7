/*
 * Checks the complaint order list: it loads two complaints, a search by complaint number narrows
 * it to one, and clicking that row starts the complaint operation screen. The started intent is
 * read through the shadow activity instead of being launched, and the complaint DTO travels in it
 * as a Serializable extra under complain_content.
 */
package cn.mr.ams.android.view.order.complain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.mr.ams.android.dto.gims.ComplainOrderDto;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 家客投诉工单列表：按 EOMS 工单号查询，点选工单进入投诉处理。
 */
public class ComplainOrderActivityTest extends AmsTestBase {

	@Test
	public void listsComplaintsAndSearchesByEomsNumber() {
		loginAs("admin", "Admin@123");
		ComplainOrderActivity act = Robolectric.buildActivity(ComplainOrderActivity.class).setup().get();
		// The pull-refresh widget wraps a ListView, and that inner list's adapter is what the
		// waits and the item click use.
		ListView lv = ((PullPushListView) act.findViewById(R.id.plv_content_list)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);

		SearchEditText search = (SearchEditText) act.findViewById(R.id.et_content_search);
		search.getInnerEditText().setText("EOMS-C-0002");
		search.getInnerButton().performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 1);

		// Position 0 after the search is the searched complaint, whose title is checked in the
		// started intent.
		lv.performItemClick(null, 0, 0);
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals(ComplainOrderOperationActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("网速慢", ((ComplainOrderDto) started.getSerializableExtra("complain_content")).getComplainTitle());
	}
}
