/*
 * Parses the body of a notification IQ into an XmppNotifiIQ. It steps through pull-parser events,
 * copies the text of known child elements into matching fields, and stops at the closing
 * notification tag.
 */
package cn.mr.ams.android.xmpp;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmppNotifiIQProvider implements IQProvider {

	/**
	 * Start tags are handed to parserNotifiIQ. End tags other than notification are ignored, so
	 * nested elements do not end the loop early.
	 */
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		XmppNotifiIQ notifiIQ = new XmppNotifiIQ();
		boolean done = false;
		while(!done){
			int eventType = parser.next() ;
			if(eventType == XmlPullParser.START_TAG ){
				parserNotifiIQ(parser,notifiIQ) ;
			}else if(eventType == XmlPullParser.END_TAG ){
				if(XmppConstants.XMPP_NOTIFICATION_PROVIDER_NAME.equals(parser.getName())){
					done = true ;
				}
			}
		}
		return notifiIQ;
	}

	/**
	 * Each matching branch calls nextText, which consumes the element's text and its end tag.
	 * Example: <title>Hi</title> sets title to "Hi". Element names not listed leave the IQ
	 * unchanged.
	 */
	private void parserNotifiIQ(XmlPullParser parser,
			XmppNotifiIQ notifiIQ)  throws XmlPullParserException, IOException {
		if("id".equals(parser.getName())){
			notifiIQ.setId(parser.nextText());
		}
		if("apiKey".equals(parser.getName())){
			notifiIQ.setApiKey(parser.nextText());
		}
		if("title".equals(parser.getName())){
			notifiIQ.setTitle(parser.nextText());
		}
		if("message".equals(parser.getName())){
			notifiIQ.setMessage(parser.nextText());
		}
		if("buzType".equals(parser.getName())){
			notifiIQ.setBuzType(parser.nextText());
		}
		if("buzObjId".equals(parser.getName())){
			notifiIQ.setBuzObjId(parser.nextText());
		}
		
	}
	

}
