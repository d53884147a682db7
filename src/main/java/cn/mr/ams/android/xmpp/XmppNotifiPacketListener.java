/*
 * Turns notification IQs received on the connection into an ACTION_SHOW_NOTIFICATION broadcast.
 * The broadcast carries the IQ as an extra and is handled by XmppNotifiReceiver.
 */
package cn.mr.ams.android.xmpp;

import android.content.Intent;

import cn.mr.ams.android.utils.LoggerUtils;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

public class XmppNotifiPacketListener implements PacketListener {

	private XmppManager xmppManager;

	public XmppNotifiPacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void processPacket(Packet packet) {
		LoggerUtils.i("thom","process packet");
		if (packet instanceof XmppNotifiIQ) {
			XmppNotifiIQ notifiIQ = (XmppNotifiIQ) packet;

			// The namespace string only has to appear somewhere in the child XML.
			if (notifiIQ.getChildElementXML().contains(
					XmppConstants.XMPP_NOTIFICATION_NAMESPACE)) {
				Intent intent = new Intent(
						XmppConstants.ACTION_SHOW_NOTIFICATION);
				// setPackage limits delivery to receivers in this app's own package.
				intent.setPackage(xmppManager.getContext().getPackageName());
				// XmppNotifiReceiver reads this extra back with getParcelableExtra.
				intent.putExtra(XmppConstants.FLAG_NOTIFI_IQ, notifiIQ);
				xmppManager.getContext().sendBroadcast(intent);

			}
		}
	}

}
