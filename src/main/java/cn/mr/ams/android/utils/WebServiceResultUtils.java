/*
 * Parses pipe-separated, colon-keyed reply text: getCommonMessage fills a PdaResponse's success,
 * message and total, and initDataToMapList turns rows after the first into key-value maps.
 */
package cn.mr.ams.android.utils;

import cn.mr.ams.android.dto.PdaResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebServiceResultUtils {
	
	/**
	 * Reads fields by position, not by key name: success, message, then an optional total that
	 * defaults to 0. The limit of 2 keeps colons inside the message. Example: "s:true|m:a:b" gives
	 * true, "a:b", 0.
	 */
	public static void getCommonMessage(PdaResponse<?> result, String common) {
		String[] resultString = common.split("\\|");
		String[] successField = resultString[0].split("\\:");
		String[] messageField = resultString[1].split("\\:", 2);
		String[] totalField = null;
		if (resultString.length > 2) {
			totalField = resultString[2].split("\\:");
		}
		result.setSuccess(Boolean.parseBoolean(successField[1]));
		result.setMessage(messageField[1]);
		result.setTotal(Long.parseLong(totalField != null ?
				totalField[1] : "0"));		
	}
	
	public static List<Map<String, String>> initDataToMapList(String[] rows) {
		List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		// Row 0 is skipped. A field without a colon is dropped, and so is "k:", because split
		// discards the trailing empty part; a repeated key keeps its last value. Example:
		// "a:1|b:2:3" gives {a=1, b=2:3}.
		for (int i=1; i<rows.length; i++) {
			String[] fields = rows[i].split("\\|");
			Map<String, String> map = new HashMap<String, String>();
			for (String field : fields) {
				String[] mapStr = field.split("\\:");
				if (mapStr.length == 2) {
					map.put(mapStr[0], mapStr[1]);
				}else if (mapStr.length > 2) {
					//有些侧标第二列为":"号
					map.put(mapStr[0], field.substring(mapStr[0].length() + 1));
				}
			}
			list.add(map);
		}
		
		return list;
	}

}
