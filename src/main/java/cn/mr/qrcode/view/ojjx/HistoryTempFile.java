/*
 * Keeps one list of strings per line id in a single static map shared across the process; put
 * replaces any earlier list for that id, and get returns null when none is stored.
 */
package cn.mr.qrcode.view.ojjx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存中转站
 */

public class HistoryTempFile {
	
    private static Map<Long, List<String>> map=new HashMap<Long, List<String>>();
    
    public static void put(Long lineId,List<String> list){
    	if(map.get(lineId)!=null){
    		map.remove(lineId);
    	}
	    map.put(lineId, list);
    }
    
    public static List<String> get(Long lineId){
    	return map.get(lineId);
    }

}
