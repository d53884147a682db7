/*
 * Robolectric tests of TimerMgmtService's offline downloads: fault-reason dictionaries, reply
 * templates, and orders with their details. Each test starts from emptied tables, starts the
 * service with an intent carrying a flag, and then polls the local database with waitUntil until
 * the expected rows appear. Server reachability is controlled through setServerAddress, and
 * requests are inspected through the server() call log. The alarm intents come from
 * TimerMgmtServiceTest.alarm.
 */
package cn.mr.ams.android.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;

import cn.mr.ams.android.db.AmsBigDBHelper;
import cn.mr.ams.android.dto.webgis.order.OrderSimpleDto;
import cn.mr.ams.android.dto.webgis.order.common.ReplyTemplateDto;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * 离线数据：快速移动网络下载待办工单及其详情；字典与答复模板先由 assets 里的文件填入，再取服务器上的（字典按版本，同版本不再下载）；连不上服务器时留着 assets 的。
 */
public class DownloadOfflineDataTest extends AmsTestBase {

	private GlobalAmsApplication app;

	/**
	 * A singleton obtained through getInstance, so data written by earlier tests survives unless
	 * it is deleted.
	 */
	private AmsBigDBHelper big;

	/**
	 * Clears dictionaries, templates, offline order items and details so leftover rows cannot
	 * satisfy a waitUntil early. Resetting the stored dictionary version to empty makes the next
	 * fetch behave as a first download.
	 */
	@Before
	public void emptyTables() {
		app = (GlobalAmsApplication) RuntimeEnvironment.getApplication();
		big = AmsBigDBHelper.getInstance(app);
		big.deleteDictionarys();
		big.deleteReplyTemplate();
		app.getAidDBHelper().saveParamValue(app.getString(R.string.system_dicinfo_version), "");
		app.getAidDBHelper().deleteOfflineItem(null, "工单管理");
		app.getAidDBHelper().deleteOfflineDetail(null, "工单管理");
	}

	@Test
	public void dictionariesAndReplyTemplatesComeFromAssetsThenTheServer() {
		loginAs("admin", "Admin@123");
		start(TimerMgmtServiceTest.alarm(TimerMgmtService.FLAG_FETCH_ALL_DICINFOS));
		waitUntil(() -> "20261201".equals(app.getAidDBHelper().findValueByParam(app.getString(R.string.system_dicinfo_version))));
		waitUntil(() -> dics().size() == 3);
		// Index 2 is the third entry in the order listDics returns.
		assertEquals("电源故障", dics().get(2));

		start(TimerMgmtServiceTest.alarm(TimerMgmtService.FLAG_SYNC_REPLY_TEMPLATE));
		waitUntil(() -> topTemplates().size() == 2 && topTemplates().contains("无需处理"));

		// 同一版本：服务器不再发字典项，本地不变
		int calls = server().calls().size();
		start(TimerMgmtServiceTest.alarm(TimerMgmtService.FLAG_FETCH_ALL_DICINFOS));
		waitUntil(() -> server().calls().size() > calls);
		// The follow-up request sends the stored version, and the row count stays at 3, so an
		// unchanged version brings no new items.
		assertEquals("20261201", server().calls().get(calls).request().getAsJsonObject("data").get("dicVersion").getAsString());
		assertEquals(3, dics().size());
	}

	@Test
	public void withoutServerTheAssetsDataStays() {
		loginAs("admin", "Admin@123");
		// Loopback port 1 refuses connections, so every server request fails and only asset data
		// can be present.
		setServerAddress("http://127.0.0.1:1");
		start(TimerMgmtServiceTest.alarm(TimerMgmtService.FLAG_FETCH_ALL_DICINFOS));
		start(TimerMgmtServiceTest.alarm(TimerMgmtService.FLAG_SYNC_REPLY_TEMPLATE));
		// Two dictionary items and one top template are the asset-only contents, fewer than the 3
		// and 2 expected once the server answers.
		waitUntil(() -> dics().size() == 2 && topTemplates().size() == 1);
		assertEquals("故障已恢复", topTemplates().get(0));
	}

	@Test
	public void ordersAreDownloadedWithTheirDetailsOnAFastMobileNetwork() {
		loginAs("admin", "Admin@123");
		// The telephony shadow reports LTE, the fast mobile network case.
		shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		// Started directly with the download flag instead of through a scheduled alarm.
		Intent download = new Intent(app, TimerMgmtService.class).putExtra(TimerMgmtService.FLAG_DOWNLOAD_ORDERS, true);
		start(download);
		waitUntil(() -> !app.getAidDBHelper().queryOrderMgmt("工单管理").isEmpty());
		// The first downloaded order's id is used to wait for that order's step detail.
		OrderSimpleDto order = app.getAidDBHelper().queryOrderMgmt("工单管理").get(0);
		waitUntil(() -> app.getAidDBHelper().queryOrderStep(order.getOrderId(), "工单管理") != null);
	}

	@Test
	public void aSecondOrderDownloadFetchesTheDetailsAgain() {
		loginAs("admin", "Admin@123");
		shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		Intent download = new Intent(app, TimerMgmtService.class).putExtra(TimerMgmtService.FLAG_DOWNLOAD_ORDERS, true);
		// Built by hand so that both start commands reach the same service instance.
		ServiceController<TimerMgmtService> service = Robolectric.buildService(TimerMgmtService.class, download).create();
		service.startCommand(0, 1);
		waitUntil(() -> !app.getAidDBHelper().queryOrderMgmt("工单管理").isEmpty());
		OrderSimpleDto order = app.getAidDBHelper().queryOrderMgmt("工单管理").get(0);
		// Reads the private downloadData object by reflection; waiting for its pollTimer to become
		// null keeps the second start from overlapping the first run.
		Object downloader = ReflectionHelpers.getField(service.get(), "downloadData");
		waitUntil(() -> app.getAidDBHelper().queryOrderStep(order.getOrderId(), "工单管理") != null
				&& ReflectionHelpers.getField(downloader, "pollTimer") == null);

		// Deleting the details first shows that the second download fetches them again and does
		// not reuse leftovers.
		app.getAidDBHelper().deleteOfflineDetail(null, "工单管理");
		service.startCommand(0, 2);
		waitUntil(() -> app.getAidDBHelper().queryOrderStep(order.getOrderId(), "工单管理") != null);
	}

	private void start(Intent alarm) {
		// Builds a new service instance on every call, unlike the shared instance in the last
		// test.
		Robolectric.buildService(TimerMgmtService.class, alarm).create().startCommand(0, 1);
	}

	private List<String> dics() {
		List<String> texts = new ArrayList<String>();
		for (Object bean : big.listDics("WORKFLOW", "FAULTREASON", 0, null)) {
			// Each listed item is cast to ComboBean to read its display text.
			texts.add(((cn.mr.ams.android.dto.common.ComboBean<?>) bean).getText());
		}
		return texts;
	}

	private List<String> topTemplates() {
		List<String> titles = new ArrayList<String>();
		try {
			for (ReplyTemplateDto t : big.listReplyTemplate(null)) {
				titles.add(t.getTitle());
			}
		} catch (Exception e) {
			// Checked exceptions from the helper become AssertionError so this can be called
			// inside waitUntil lambdas.
			throw new AssertionError(e);
		}
		return titles;
	}
}
