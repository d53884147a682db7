/*
 * Reacts to connectivity broadcasts by driving the XmppNotifiService it was built with. When the
 * active network is connected, it refreshes the XMPP settings and asks for a connection. When
 * there is no active network, it asks for a disconnect.
 */
package cn.mr.ams.android.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.mr.ams.android.utils.LoggerUtils;

public class XmppConnectReceiver extends BroadcastReceiver {

	XmppNotifiService notifiService;

	public XmppConnectReceiver(XmppNotifiService notifiService) {
		this.notifiService = notifiService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		/* 判断网络是否已经连接 */
		LoggerUtils.d("thom","xmpp connectivity receive");
		// A network that exists but is not yet connected (for example, still connecting) does
		// nothing; only the absence of any active network triggers a disconnect.
		if (networkInfo != null) {
			if (networkInfo.isConnected()) {
				// Properties are refreshed before connect so the queued tasks read the current
				// host, port and account when they run.
				notifiService.updateXmppProperties();
				notifiService.connect();
			}
		} else {
			notifiService.disconnect();
		}
	}
}
