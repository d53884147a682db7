/*
 * Shared constants for map search and route planning: distinct integer message identifiers (1 to
 * 5), two request codes (16 and 17), Intent extra key names, and Chinese display text for route
 * modes, travel modes, empty-input prompts, the own-location label and a default route area.
 */
package cn.mr.map.dto;

/**
 * 
* <p>Title: 常量类</p>
*
 */
public class MapConsts {

    // 以下是消息标识
    public static final int   SUGGESTION_MSG            = 1;
    public static final int   ADDRESSRESULT_MSG         = 2;
    public static final int   DRIVINGROUTERESULT_MSG    = 3;
    public static final int   TRANSITROUTERESULT_MSG    = 4;
    public static final int   WALKINGROUTERESULT_MSG    = 5;

    // 以下两个为请求码
    public static final int   REQUESTCODE_GEN_SEARCH    = 16;
    /**
     * Request codes 16 and 17 do not overlap the message identifiers 1 to 5, so the two sets
     * cannot be confused by value.
     */
    public static final int   REQUESTCODE_ROUTE_SEARCH  = 17;

    // 以下是用于路径规划的两种方式
    public static final String ROUTE_NAVIGATE            = "路径导航";
    /**
     * This text equals the name of MapConstsEnum.GEN_SEARCH, so MapConstsEnum.getIndex(GEN_SEARCH)
     * returns 4.
     */
    public static final String GEN_SEARCH                = "普通搜索";    

    // 以下是标识在Intent中的常量的标识名称字符串
    public static final String INTENT_ROUTEPLAN_SOURCE     = "routeplan_source";
    /**
     * Key strings must match between the code that puts an Intent extra and the code that reads
     * it.
     */
    public static final String INTENT_ROUTEPLAN_SOURCENAME = "routeplan_source_name";
    public static final String INTENT_NAVWAY               = "navway";
    /**
     * A value for the route-plan source extra, not a key.
     */
    public static final String ROUTEPLAN_SOURCE_OTHERS     = "others";
    
    public static final String INTENT_LONGITUDE            = "longitude";
    public static final String INTENT_LATITUDE             = "latitude";
    public static final String OBJ_TYPE                    = "obj_type";
   
    // 以下是用于交通方式标识
    public static final String  TRANSIT                  = "公交";
    /**
     * These names match MapConstsEnum's names, so getIndex(DRIVING) returns 2 and
     * getIndex(WALKING) returns 3.
     */
    public static final String  DRIVING                  = "驾车";
    public static final String  WALKING                  = "步行";
    
    public static final String  EMPTY_RESULT             = "抱歉，未找到结果！";
    public static final String  EMPTY_COORDINATE         = "抱歉，未找到坐标！";
    public static final String  EMPTY_DESTLOCATION       = "目的地位置不能为空!";
    public static final String  EMPTY_MYLOCATION         = "当前位置不能为空!";
    
    public static final String  MY_LOCATION_TEXT         = "我的位置";
    
    public static final String  ROUTE_DEFAULT_AREA       = "南京";

}
