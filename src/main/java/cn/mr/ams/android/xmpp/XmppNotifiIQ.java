/*
 * Carries a push notification as a Smack IQ. getChildElementXML writes a notification element in
 * the configured namespace, with one child element per non-null field and each value escaped for
 * XML. Through Parcelable, the same six string fields can pass between Android components; they
 * are written and read in one fixed order.
 */
package cn.mr.ams.android.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 推送通知IQ: &lt;notification xmlns="androidpn:iq:notification"&gt;
 */
public class XmppNotifiIQ extends IQ implements Parcelable {

	private String id;
	private String apiKey;
	private String title;
	private String message;
	private String buzType;
	private String buzObjId;

	public XmppNotifiIQ() {
		super();
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(XmppConstants.XMPP_NOTIFICATION_PROVIDER_NAME)
				.append(" xmlns=\"").append(XmppConstants.XMPP_NOTIFICATION_NAMESPACE)
				.append("\">");
		// A null field adds no element, so an IQ with only a title yields the wrapper element and
		// one title child.
		appendElement(buf, "id", id);
		appendElement(buf, "apiKey", apiKey);
		appendElement(buf, "title", title);
		appendElement(buf, "message", message);
		appendElement(buf, "buzType", buzType);
		appendElement(buf, "buzObjId", buzObjId);
		buf.append("</").append(XmppConstants.XMPP_NOTIFICATION_PROVIDER_NAME).append(">");
		return buf.toString();
	}

	private void appendElement(StringBuilder buf, String name, String value) {
		if (value != null) {
			// Escaping keeps characters such as < or & in a value from breaking the XML.
			buf.append("<").append(name).append(">").append(StringUtils.escapeForXML(value))
					.append("</").append(name).append(">");
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getBuzType() {
		return buzType;
	}

	public void setBuzType(String buzType) {
		this.buzType = buzType;
	}

	public String getBuzObjId() {
		return buzObjId;
	}

	public void setBuzObjId(String buzObjId) {
		this.buzObjId = buzObjId;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match createFromParcel exactly, because Parcel reads are positional.
		dest.writeString(id);
		dest.writeString(apiKey);
		dest.writeString(title);
		dest.writeString(message);
		dest.writeString(buzType);
		dest.writeString(buzObjId);
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<XmppNotifiIQ> CREATOR = new Parcelable.Creator<XmppNotifiIQ>() {

		@Override
		public XmppNotifiIQ createFromParcel(Parcel source) {
			// Fields are assigned directly, in the same order writeToParcel wrote them.
			XmppNotifiIQ iq = new XmppNotifiIQ();
			iq.id = source.readString();
			iq.apiKey = source.readString();
			iq.title = source.readString();
			iq.message = source.readString();
			iq.buzType = source.readString();
			iq.buzObjId = source.readString();
			return iq;
		}

		@Override
		public XmppNotifiIQ[] newArray(int size) {
			return new XmppNotifiIQ[size];
		}
	};
}
