/*
 * Static helpers that walk an XmlPullParser over a data-dictionary document: reading the name of a
 * dics element, checking for a dics element with a given name, and collecting dic elements into a
 * value-to-text map. Each loop starts at the parser's current event and calls next() until
 * END_DOCUMENT, so it consumes the parser. A second method run on the same parser finds
 * END_DOCUMENT at once and returns its default (null, false or an empty map) unless the caller
 * supplies a fresh parser.
 */
package cn.mr.ams.android.utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 数据字典xml解析
 *
 */
public class DicXmlPullParser {
    /**
     * 解析数据字典名称
     *
     * @param xmlParser
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static String parserDics(XmlPullParser xmlParser)
            throws XmlPullParserException, IOException {
        // With several dics tags each overwrites this, so the last name wins; null if none exists.
        String dics = null;
        while (xmlParser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (xmlParser.getEventType() == XmlPullParser.START_TAG) {
                String tagName = xmlParser.getName();
                if ("dics".equals(tagName)) {
                    // Uses the empty-string namespace, while the other two methods pass null.
                    dics = xmlParser.getAttributeValue("", "name");
                }
            }
            // 向下移动光标
            xmlParser.next();
        }
        return dics;

    }

    /**
     * 判断是否是数据字典
     *
     * @param xmlParser
     * @param nameDics
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static boolean isDics(XmlPullParser xmlParser, String nameDics)
            throws XmlPullParserException, IOException {
        boolean isDic = false;
        while (xmlParser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (xmlParser.getEventType() == XmlPullParser.START_TAG) {
                String tagName = xmlParser.getName();
                if ("dics".equals(tagName)) {
                    String attribute = xmlParser.getAttributeValue(null, "name");
                    // A null nameDics never matches, so the whole document is read and false
                    // returned; on a match the parser is left on that start tag.
                    if (nameDics != null && nameDics.equals(attribute)) {
                        return true;
                    }
                }
            }
            // 向下移动光标
            xmlParser.next();
        }
        return isDic;
    }

    /**
     * 解析数据字典
     *
     * @param xmlParser
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static Map<String, String> parserDic(XmlPullParser xmlParser)
            throws XmlPullParserException, IOException {
        // Keyed by the value attribute, so a repeated value keeps the later text: dic tags with
        // value "1" and texts "A" then "B" leave {1=B}.
        Map<String, String> mapDic = new HashMap<String, String>();
        while (xmlParser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (xmlParser.getEventType() == XmlPullParser.START_TAG) {
                String tagName = xmlParser.getName();
                if ("dic".equals(tagName)) {
                    // A missing attribute yields null, which HashMap accepts as either key or
                    // value.
                    String text = xmlParser.getAttributeValue(null, "text");
                    String value = xmlParser.getAttributeValue(null, "value");
                    mapDic.put(value, text);
                }
            }
            // 向下移动光标
            xmlParser.next();
        }
        return mapDic;

    }

}
