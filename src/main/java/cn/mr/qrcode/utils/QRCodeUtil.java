/*
 * Keeps the signed-in user's session state in static fields and supplies two small code-to-label
 * maps. initUser resolves a user id, either by asking CommonService for the user matching an IMSI
 * or from a PdaUserInfo passed in, then asks the resOperatorByAmsId web service for that user's
 * Operator. The operator is cleared whenever the user id changes, so a different user's operator
 * never survives a switch, and getOperatorName falls back to the plain user id while no operator
 * is loaded. The label maps turn the byte codes 0 and 1 into display text.
 */
package cn.mr.qrcode.utils;

import cn.mr.ams.android.dto.common.PdaUserInfo;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.webservice.CommonService;
import cn.mr.qrcode.model.Operator;
import cn.mr.qrcode.model.result.SingleResult;
import cn.mr.qrcode.remote.WebService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    private static final String SINGLE = "单";
    
    private static final String DOUBLE = "双";

    private static final String outer_free = "空闲";

    private static final String outer_busy = "占用";
    
    private static Map<Byte,String> connectorBusinessStatus = null;
    
    private static Map<Byte,String> portConnectNum = null;

    public static final Byte inner_free = 0;

    public static final Byte inner_busy = 1;
    
    public static String amsUserId = null; 
    
    public static String imsi = null;
    
    public static Operator operator = null;
    
    public static String getOperatorName() {
        if (QRCodeUtil.operator == null) {
            return amsUserId;
        }
        return QRCodeUtil.operator.getName();
    }
    
    /**
     * Returns 2 when the user lookup throws NullPointerException, 3 for any other exception from
     * it, and 0 otherwise, including when no user is found; a failed operator request only prints
     * its trace.
     */
    public static int initUser(String imsi) {
        int result = 2;
        PdaUserInfo userInfo = null;
        
        try {
            userInfo = new CommonService().getUserInfo(imsi);
        } catch (NullPointerException e) {
            return result;
        } catch (Exception e) {
            result = 3;
            return result;
        }
        
        if (userInfo == null) {
            result = 0;
        } else {
            String newUserId = String.valueOf(userInfo.getUserId());
            // The comparison runs before amsUserId is overwritten; on the first call amsUserId is
            // null, so the operator is cleared too.
            if (!newUserId.equals(amsUserId)) {
                QRCodeUtil.operator = null;
            }
            amsUserId = newUserId;
            // every path past a successful user lookup reports 0
            result = 0;
            
            try {
                WebService webservice = new WebService("resOperatorByAmsId",
                        "http://203.0.113.97/GuanXianWSIFC/services/QRCodeService?wsdl");
                webservice.addRequestProp("arg0", amsUserId);
                String userResponse = webservice.getResponse("QRCode");
                if (null != userResponse && userResponse.length() != 0) {
                    Gson gson = new Gson();
                    SingleResult<Operator> op = gson.fromJson(userResponse, new TypeToken<SingleResult<Operator>>() {
                    }.getType());
                    // The operator is replaced only on success. Otherwise the operator loaded
                    // earlier for this same user stays.
                    if (op.isSuccess()) {
                        QRCodeUtil.operator = op.getData();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * Same flow as the IMSI variant without the lookup; it always returns 0, and a null argument
     * changes nothing.
     */
    public static int initUser(PdaUserInfo userInfo) {
        int result = 0;
        
        if (userInfo != null) {
            String newUserId = String.valueOf(userInfo.getUserId());
            if (!newUserId.equals(amsUserId)) {
                QRCodeUtil.operator = null;
            }
            amsUserId = newUserId;
            LoggerUtils.i("map","amsUserId..."+amsUserId);
            try {
                WebService webservice = new WebService("resOperatorByAmsId",
                        "http://203.0.113.97/GuanXianWSIFC/services/QRCodeService?wsdl");
                webservice.addRequestProp("arg0", amsUserId);
                String userResponse = webservice.getResponse("QRCode");
                if (null != userResponse && userResponse.length() != 0) {
                    Gson gson = new Gson();
                    SingleResult<Operator> op = gson.fromJson(userResponse, new TypeToken<SingleResult<Operator>>() {
                    }.getType());
                    if (op.isSuccess()) 
                        QRCodeUtil.operator = op.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Built on the first call, after which the same map instance is returned, so a caller that
     * modifies it changes it for every later caller.
     */
    public static Map<Byte,String> getConnectorBusinessStatus() {
        if (connectorBusinessStatus == null) {
            connectorBusinessStatus = new HashMap<Byte,String>();
            connectorBusinessStatus.put(inner_free, outer_free);
            connectorBusinessStatus.put(inner_busy, outer_busy);
        }
        return connectorBusinessStatus;
    }

    /**
     * Maps 0 to the single label and 1 to the double label, keyed by the same inner_free and
     * inner_busy bytes.
     */
    public static Map<Byte, String> getPortConnectNum() {
        if (portConnectNum == null) {
            portConnectNum = new HashMap<Byte,String>();
            portConnectNum.put(inner_free, SINGLE);
            portConnectNum.put(inner_busy, DOUBLE);
        }
        return portConnectNum;
    }

}
