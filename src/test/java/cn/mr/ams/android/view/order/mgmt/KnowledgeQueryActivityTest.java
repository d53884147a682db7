/*
 * Searches the knowledge base from the knowledge tab of the network element screen and opens a hit
 * in the browser. The host is built with an order code extra, and the tab is switched by its radio
 * button. The tab activity is fetched from the host's mActivityManager by its label. A keyword
 * search must then return one row, whose click starts a view Intent.
 */
package cn.mr.ams.android.view.order.mgmt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.widget.ListView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.ems.NeNameOperationActivity;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * J18 知识查询（网元界面的知识库标签页）：按关键字查知识，点一条在浏览器里打开。
 */
public class KnowledgeQueryActivityTest extends AmsTestBase {

	@Test
	public void searchesKnowledgeAndOpensIt() {
		loginAs("admin", "Admin@123");
		// The host screen is started for one order code, and the knowledge tab lives inside it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NeNameOperationActivity.class).putExtra("eoms_code", "EOMS-2026-0002");
		NeNameOperationActivity host = Robolectric.buildActivity(NeNameOperationActivity.class, intent).setup().get();
		host.findViewById(R.id.rb_knowledge).performClick();
		// This host keeps its tabs in a field named mActivityManager, unlike the order screens,
		// which use mActivityGroup.
		LocalActivityManager tabs = ReflectionHelpers.getField(host, "mActivityManager");
		KnowledgeQueryActivity act = (KnowledgeQueryActivity) tabs.getActivity(host.getString(R.string.knowledge));

		SearchEditText search = (SearchEditText) act.findViewById(R.id.et_knowledge_search);
		search.getInnerEditText().setText("光缆");
		search.getInnerButton().performClick();
		ListView lv = ((PullPushListView) act.findViewById(R.id.plv_knowledge_content)).getRefreshableView();
		// The search result arrives asynchronously; exactly one row must match the keyword.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);

		lv.performItemClick(null, 0, 0);
		Intent view = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The started Intent is an ACTION_VIEW whose data is the address of the clicked entry.
		assertEquals("http://127.0.0.1/know/2", view.getDataString());
	}
}
