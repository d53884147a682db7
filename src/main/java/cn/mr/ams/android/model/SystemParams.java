/*
 * Holds server-supplied client settings: GPS and upload intervals, timeouts, version and server
 * paths, phone numbers, inspection ranges and per-day inspection configurations, with many numeric
 * settings kept as strings. Most members store and return values unchanged. getMinGetGpsInterval
 * is the one computation: it parses the interval strings with FormatUtils.toInt, treats 0 as "not
 * set", and chooses between the line-inspection, send/order and default intervals.
 * getGpsUploadInterval is the only getter that substitutes a default, "60", for a blank value.
 */
package cn.mr.ams.android.model;

import cn.mr.ams.android.dto.webgis.InspectSwitchedDaysConfigDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;

import java.util.Map;

public class SystemParams {

    /**
     * Sentinel for an interval that parses to 0, read as "no interval configured"; getMin and
     * getMinGetGpsInterval skip such values and fall through to the next source.
     */
    private static final int NOT_GET_GPS = 0;

    /**
     * Unlike the string settings, these int settings are stored already parsed and stay at 0 until
     * a setter runs.
     */
    private int highSpeedInspectMaxSpeed;
    private int highSpeedInspectMaxDistance;
    private int obtainTimeInterval;
    /**
     * The map fields are stored and returned by reference, so a caller that changes a map it
     * passed in or got back also changes this object's settings.
     */
    private Map<String, String> extNumberMap;
    private String mainNumber;
    private Map<Integer,Integer> inspectRange;
    private String androidPdaVersion;
    private String androidPdaPrevVersion;
    private String inspectAcceptDistance;
    /**
     * The field is spelled maxuploadNum but is reached through getMaxUploadNum and
     * setMaxUploadNum.
     */
    private int maxuploadNum;
    /**
     * Limits and timeouts such as maxPackageGps, pdaRequestTimeout and the query maximum amounts
     * are kept as raw strings and returned unparsed; converting them is left to callers.
     */
    private String maxPackageGps;
    private String pdaRequestTimeout;
    private String pdaSendGpsRequestTimeout;
    private String lineCheckPlanInterval;
    private String lineResourceMaxUnFinishCount;
    private String lineResourceMinFinishRate;
    /**
     * orderGpsInterval, defaultGpsInterval, lineInspectInterval and sendGpsInterval feed
     * getMinGetGpsInterval. They are stored as strings and converted with FormatUtils.toInt each
     * time that method runs, so no setter validates them.
     */
    private String orderGpsInterval;
    private String defaultGpsInterval;
    private String queryOrderDetailMaxAmount;
    private String gpsUploadInterval;
    private String queryTaskDetailMaxAmount;
    private String imsiAllZeroSendGps;
    private String lineInspectInterval;
    private int checkinStatus;
    /**
     * InspectDaysConfig begins with a capital letter; its setter assigns it without a this
     * qualifier, which works because the parameter name differs in case.
     */
    private Map<String,InspectSwitchedDaysConfigDto> InspectDaysConfig;
    private String gpsWarnTime;
    private int inspectOneByOneBorderValue;
    private String attachServerPath;
    private String nonLineTaskRefreshInterval;
    private String lineResourceRefreshInterval;
    private String knowledgeUrl;
    private String patrolServerPath;
    /**
     * These boolean fields start false, and their setter names drop the is prefix
     * (setLineInspPerm, setLineForcedStart).
     */
    private boolean isLineInspPerm;
    private boolean isLineForcedStart;
    private int imagePerUploadAmount;
    private String androidPdaPath;
    private String sendGpsInterval;

    /**
     * Returns the GPS fetch interval to use. When isAutoInsp is true and lineInspectInterval
     * parses to a nonzero value, that value wins. Otherwise the method takes the smaller nonzero
     * value of sendGpsInterval and orderGpsInterval, and only when both are 0 does it fall back to
     * defaultGpsInterval. Example: in auto mode with line "0", send "45" and order "30", the
     * result is 30; in non-auto mode with send and order both "0" and default "20", the result is
     * 20.
     */
    public int getMinGetGpsInterval(boolean isAutoInsp) {
        int result;
        // With isAutoInsp false, the line interval is ignored even when it is set.
        if (isAutoInsp && FormatUtils.toInt(this.lineInspectInterval) != NOT_GET_GPS) {
            result = FormatUtils.toInt(this.lineInspectInterval);
        } else {
            // getMin returns 0 only when both inputs parse to 0, so the default interval is
            // consulted in that case alone.
            int minInterval = getMin(this.sendGpsInterval, this.orderGpsInterval);
            if (minInterval != NOT_GET_GPS) {
                result = minInterval;
            } else {
                // The default is parsed but not tested against 0, so a default of "0" is returned
                // as 0.
                result = FormatUtils.toInt(this.defaultGpsInterval);
            }
        }
        return result;
    }

    /**
     * Returns the smaller of two parsed intervals while ignoring a 0: "30" and "0" give 30, "0"
     * and "45" give 45, "45" and "30" give 30, and two zeros give 0. Swapping the arguments does
     * not change the result.
     */
    private int getMin(String str1, String str2) {
        int value1 = FormatUtils.toInt(str1);
        int value2 = FormatUtils.toInt(str2);
        // The branches run in order: a lone 0 on either side yields the other value, two zeros
        // yield 0, and the plain comparison picks the smaller value only when both are nonzero.
        if (value1 == NOT_GET_GPS && value2 != NOT_GET_GPS) {
            value1 = value2;
        } else if (value2 == NOT_GET_GPS && value1 != NOT_GET_GPS) {
            value1 = value1;
        } else if (value1 == NOT_GET_GPS && value2 == NOT_GET_GPS) {
            value1 = NOT_GET_GPS;
        } else if (value1 > value2) {
            value1 = value2;
        }
        return value1;
    }

    public String getAndroidPdaVersion() {
        return androidPdaVersion;
    }
    public void setAndroidPdaVersion(String androidPdaVersion) {
        this.androidPdaVersion = androidPdaVersion;
    }
    public String getAndroidPdaPrevVersion() {
        return androidPdaPrevVersion;
    }
    public void setAndroidPdaPrevVersion(String androidPdaPrevVersion) {
        this.androidPdaPrevVersion = androidPdaPrevVersion;
    }
    public String getKnowledgeUrl() {
        return knowledgeUrl;
    }
    public void setKnowledgeUrl(String knowledgeUrl) {
        this.knowledgeUrl = knowledgeUrl;
    }
    public String getSendGpsInterval() {
        return sendGpsInterval;
    }
    public void setSendGpsInterval(String sendGpsInterval) {
        this.sendGpsInterval = sendGpsInterval;
    }
    public void setLineForcedStart(boolean isLineForcedStart) {
        this.isLineForcedStart = isLineForcedStart;
    }
    public String getInspectAcceptDistance() {
        return inspectAcceptDistance;
    }
    public void setInspectAcceptDistance(String inspectAcceptDistance) {
        this.inspectAcceptDistance = inspectAcceptDistance;
    }
    public String getOrderGpsInterval() {
        return orderGpsInterval;
    }
    public void setOrderGpsInterval(String orderGpsInterval) {
        this.orderGpsInterval = orderGpsInterval;
    }
    public String getDefaultGpsInterval() {
        return defaultGpsInterval;
    }
    public void setDefaultGpsInterval(String defaultGpsInterval) {
        this.defaultGpsInterval = defaultGpsInterval;
    }
    public String getMaxPackageGps() {
        return maxPackageGps;
    }
    public void setMaxPackageGps(String maxPackageGps) {
        this.maxPackageGps = maxPackageGps;
    }

    /**
     * When StringUtils.isBlank reports the stored value as blank, "60" is returned in its place,
     * while setGpsUploadInterval still stores the blank value unchanged.
     */
    public String getGpsUploadInterval() {
        return StringUtils.isBlank(gpsUploadInterval) ? "60" : gpsUploadInterval;
    }
    public void setGpsUploadInterval(String gpsUploadInterval) {
        this.gpsUploadInterval = gpsUploadInterval;
    }
    public String getLineInspectInterval() {
        return lineInspectInterval;
    }
    public void setLineInspectInterval(String lineInspectInterval) {
        this.lineInspectInterval = lineInspectInterval;
    }
    public String getImsiAllZeroSendGps() {
        return imsiAllZeroSendGps;
    }
    public void setImsiAllZeroSendGps(String imsiAllZeroSendGps) {
        this.imsiAllZeroSendGps = imsiAllZeroSendGps;
    }


    public boolean isLineForcedStart() {
        return isLineForcedStart;
    }


    public String getLineResourceRefreshInterval() {
        return lineResourceRefreshInterval;
    }


    public void setLineResourceRefreshInterval(String lineResourceRefreshInterval) {
        this.lineResourceRefreshInterval = lineResourceRefreshInterval;
    }


    public String getLineResourceMinFinishRate() {
        return lineResourceMinFinishRate;
    }


    public void setLineResourceMinFinishRate(String lineResourceMinFinishRate) {
        this.lineResourceMinFinishRate = lineResourceMinFinishRate;
    }


    public String getLineResourceMaxUnFinishCount() {
        return lineResourceMaxUnFinishCount;
    }


    public void setLineResourceMaxUnFinishCount(String lineResourceMaxUnFinishCount) {
        this.lineResourceMaxUnFinishCount = lineResourceMaxUnFinishCount;
    }


    public int getInspectOneByOneBorderValue() {
        return inspectOneByOneBorderValue;
    }


    public void setInspectOneByOneBorderValue(int inspectOneByOneBorderValue) {
        this.inspectOneByOneBorderValue = inspectOneByOneBorderValue;
    }


    public String getNonLineTaskRefreshInterval() {
        return nonLineTaskRefreshInterval;
    }


    public void setNonLineTaskRefreshInterval(String nonLineTaskRefreshInterval) {
        this.nonLineTaskRefreshInterval = nonLineTaskRefreshInterval;
    }


    public String getPdaRequestTimeout() {
        return pdaRequestTimeout;
    }


    public void setPdaRequestTimeout(String pdaRequestTimeout) {
        this.pdaRequestTimeout = pdaRequestTimeout;
    }


    public String getPdaSendGpsRequestTimeout() {
        return pdaSendGpsRequestTimeout;
    }


    public void setPdaSendGpsRequestTimeout(String pdaSendGpsRequestTimeout) {
        this.pdaSendGpsRequestTimeout = pdaSendGpsRequestTimeout;
    }


    public boolean isLineInspPerm() {
        return isLineInspPerm;
    }


    public void setLineInspPerm(boolean isLineInspPerm) {
        this.isLineInspPerm = isLineInspPerm;
    }


    public String getQueryTaskDetailMaxAmount() {
        return queryTaskDetailMaxAmount;
    }


    public void setQueryTaskDetailMaxAmount(String queryTaskDetailMaxAmount) {
        this.queryTaskDetailMaxAmount = queryTaskDetailMaxAmount;
    }


    public String getQueryOrderDetailMaxAmount() {
        return queryOrderDetailMaxAmount;
    }


    public void setQueryOrderDetailMaxAmount(String queryOrderDetailMaxAmount) {
        this.queryOrderDetailMaxAmount = queryOrderDetailMaxAmount;
    }


    public String getLineCheckPlanInterval() {
        return lineCheckPlanInterval;
    }


    public void setLineCheckPlanInterval(String lineCheckPlanInterval) {
        this.lineCheckPlanInterval = lineCheckPlanInterval;
    }


    public String getGpsWarnTime() {
        return gpsWarnTime;
    }


    public void setGpsWarnTime(String gpsWarnTime) {
        this.gpsWarnTime = gpsWarnTime;
    }


    public int getCheckinStatus() {
        return checkinStatus;
    }


    public void setCheckinStatus(int checkinStatus) {
        this.checkinStatus = checkinStatus;
    }

    public Map<String, InspectSwitchedDaysConfigDto> getInspectDaysConfig() {
        return InspectDaysConfig;
    }


    public void setInspectDaysConfig(Map<String, InspectSwitchedDaysConfigDto> inspectDaysConfig) {
        InspectDaysConfig = inspectDaysConfig;
    }


    public Map<Integer, Integer> getInspectRange() {
        return inspectRange;
    }


    public void setInspectRange(Map<Integer, Integer> inspectRange) {
        this.inspectRange = inspectRange;
    }


    public String getMainNumber() {
        return mainNumber;
    }


    public void setMainNumber(String mainNumber) {
        this.mainNumber = mainNumber;
    }
    public Map<String, String> getExtNumberMap() {
        return extNumberMap;
    }


    public void setExtNumberMap(Map<String, String> extNumberMap) {
        this.extNumberMap = extNumberMap;
    }

    public int getHighSpeedInspectMaxSpeed() {
        return highSpeedInspectMaxSpeed;
    }

    public void setHighSpeedInspectMaxSpeed(int highSpeedInspectMaxSpeed) {
        this.highSpeedInspectMaxSpeed = highSpeedInspectMaxSpeed;
    }

    public int getHighSpeedInspectMaxDistance() {
        return highSpeedInspectMaxDistance;
    }

    public void setHighSpeedInspectMaxDistance(int highSpeedInspectMaxDistance) {
        this.highSpeedInspectMaxDistance = highSpeedInspectMaxDistance;
    }


    public int getObtainTimeInterval() {
        return obtainTimeInterval;
    }


    public void setObtainTimeInterval(int obtainTimeInterval) {
        this.obtainTimeInterval = obtainTimeInterval;
    }


    public int getMaxUploadNum() {
        return maxuploadNum;
    }
    public void setMaxUploadNum(int maxUploadNum) {
        this.maxuploadNum=maxUploadNum;
    }

    public int getImagePerUploadAmount() {
        return imagePerUploadAmount;
    }


    public void setImagePerUploadAmount(int imagePerUploadAmount) {
        this.imagePerUploadAmount = imagePerUploadAmount;
    }


    public String getAttachServerPath() {
        return attachServerPath;
    }


    public void setAttachServerPath(String attachServerPath) {
        this.attachServerPath = attachServerPath;
    }


    public String getPatrolServerPath() {
        return patrolServerPath;
    }


    public void setPatrolServerPath(String patrolServerPath) {
        this.patrolServerPath = patrolServerPath;
    }


    public String getAndroidPdaPath() {
        return androidPdaPath;
    }


    public void setAndroidPdaPath(String androidPdaPath) {
        this.androidPdaPath = androidPdaPath;
    }

}
