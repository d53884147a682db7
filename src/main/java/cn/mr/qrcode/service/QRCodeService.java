/*
 * Exposes the remote resource operations as plain methods; each one forwards its arguments to the
 * inherited remoteService and hands back the reply. Most methods return the remote String
 * unchanged. The first five catch any exception, print it and return null, while the rest let
 * runtime exceptions reach the caller. The upload, delete and comment methods instead turn the
 * reply into a WebServiceResult, which succeeds only when the reply equals "success" and carries a
 * fixed failure message otherwise. No state is kept here beyond the inherited remoteService, so
 * the methods can be called in any order.
 */
package cn.mr.qrcode.service;

import cn.mr.ams.android.model.common.CommonFile;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.qrcode.model.result.WebServiceResult;

public class QRCodeService extends BaseService {
	
	/**
	 * Logs an info line, then returns the remote reply for the source data. It returns null when
	 * the call throws, so a caller cannot tell a failure from a null reply by the return value
	 * alone.
	 */
	public String resObj(String sourceData){
		LoggerUtils.i("map","QRCodeService----resObj.....");
		String resStr = null;
		try{
			resStr = remoteService.resObj(sourceData);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return resStr;
	}
	
	/**
	 * Same catch-and-return-null handling as resObj, but without the log line.
	 */
	public String resPatrolHistory(String requestStr){
		String resStr=null;
		try{
			resStr = remoteService.resPatrolHistory(requestStr);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return resStr;
	}
	
	public String listOpticsByCable(String requestStr){
		String resStr=null;
		try{
			resStr = remoteService.listOpticsByCable(requestStr);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return resStr;
	}
	
	public String resOptic(String requestStr){
		String resStr=null;
		try{
			resStr = remoteService.resOptic(requestStr);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return resStr;
	}
	
	/**
	 * status is passed through unchanged next to the request string, and a thrown exception again
	 * yields null.
	 */
	public String resConnectors(String requestStr, String status) {
		String resStr=null;
		try{
			resStr = remoteService.resConnectors(requestStr,status);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return resStr;
	}

	/**
	 * From here on, methods forward directly without a try block. Any runtime exception raised by
	 * remoteService therefore reaches the caller instead of turning into null.
	 */
	public String resOdf(String requestStr) {
		return remoteService.resOdf(requestStr);
	}

	public String resCableSection(String requestStr){
		return remoteService.resCableSection(requestStr);
	}
	
	public String resCableSectionInfo(String requestStr){
		return remoteService.resCableSectionInfo(requestStr);
	}

	public String resConnections(String requestStr, String status) {
		return remoteService.resConnections(requestStr, status);
	}

	public String resConnectorById(String requestStr) {
		return remoteService.resConnectorById(requestStr);
	}
	
	public String resPortsBySlot(String requestStr){
		return remoteService.resPortsBySlot(requestStr);
	}
	
	public String resFiberByCableSection(String requestStr,String ojjxId){
		return remoteService.resFiberByCableSection(requestStr,ojjxId);
	}
	
	public String resConnectorsByOJJX(String requestStr){
		return remoteService.resConnectorsByOJJX(requestStr);
	}
	
	public String resConnectorsByCableTermId(String ctId){
		return remoteService.resConnectorsByCableTermId(ctId);
	}
	
	public String resCableSectionByOJJX(String requestStr){
		return remoteService.resCableSectionByOJJX(requestStr);
	}
	
	/**
	 * 连接跳通
	 */
	public String createJumpToConnector(String connectorId1, String connectorId2, String gatherman) {
		return remoteService.createJumpToConnector(connectorId1, connectorId2, gatherman);
	}
	
	public String createBoundRelation(String connectorId1,String connectorId2,String gatherman){
		return remoteService.createBoundRelation(connectorId1,connectorId2,gatherman);
	}
	
	public String resDevicesByOJJX(String requestStr){
		return remoteService.resDevicesByOJJX(requestStr);
	}
	
	public String deleteJumpAndPortOfConnectors(String requestStr){
		return remoteService.deleteJumpAndPortOfConnectors(requestStr);
	}
	
	public String deletePortJumpBusiness(String requestStr){
		return remoteService.deletePortJumpBusiness(requestStr);
	}
	
	public String deleteAssocToFiber(String requestStr){
		return remoteService.deleteAssocToFiber(requestStr);
	}
	
	/**
	 * The two connector ids, the port id and gatherman are forwarded in the same order they
	 * arrive.
	 */
	public String createJumpToPort(String connectorId1,
			String connectorId2,
			String portId,
			String gatherman){
		return remoteService.createJumpToPort(connectorId1,connectorId2,portId,gatherman);
	}
	
	public String createPortJumpPortBusiness(String portId1,String portId2,String gatherman){
		return remoteService.createPortJumpPortBusiness(portId1,portId2,gatherman);
	}
	
	public String createAssocToFiber(String connectorId1,String fiberId){
		return remoteService.createAssocToFiber(connectorId1,fiberId);
	}
	
	public String relieveBoundRelation(String connectorId1,String fiberId){
		return remoteService.relieveBoundRelation(connectorId1,fiberId);
	}
	
	public String resOperatorByName(String name){
		return remoteService.resOperatorByName(name);
	}
	
	public String resOperatorByAmsId(String amsId){
		return remoteService.resOperatorByAmsId(amsId);
	}
	

	/**
	 * 查询地域信息
	 */
	public String resDomain(){
		return remoteService.resDomain();
	}
	
	public String resRegion(){
		return remoteService.resRegion();
	}
	
	/**
	 * Delegates to remoteService.genResByStatus, so the RemoteService method behind this call is
	 * not the one this name suggests.
	 */
	public String searchCoverStatusWithSource(String sourceType){
		return remoteService.genResByStatus(sourceType);
	}
	/**
	 * The cable-section id is a primitive long here, so it cannot be null, unlike the boxed Long
	 * ids in the photo methods.
	 */
	public String listFiberBusinessByCableSection(long cableSectionId) {
		return remoteService.listFiberBusinessByCableSection(cableSectionId);
	}
	public String resFiberRoute(String fiberId) {
		return remoteService.resFiberRoute(fiberId);
	}
	public String listCabletermByWell(String wellId) {
		return remoteService.listCabletermByWell(wellId);
	}
	public String listCabletermByPole(String poleId) {
		return remoteService.listCabletermByPole(poleId);
	}
	/*
	 * 照片上传
	 */
	public WebServiceResult<CommonFile> fileUpload(String fileType, Long objectId, String file, String name) {
		WebServiceResult<CommonFile> result = new WebServiceResult<CommonFile>();
		try {
			String resData = remoteService.SinglefileUpload(fileType,objectId,file,name);
			if (resData.equals("success")) {
				result.setSuccess(true);
			} else {
				result.setSuccess(false);
				result.setMessage("上传照片失败！");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setSuccess(false);
			result.setMessage("上传照片失败！");
		}
		return result;
	}
	/*
	 * 照片下载
	 */
	public String downloadImageFile(String name) {
		WebServiceResult<CommonFile> result = new WebServiceResult<CommonFile>();
		String resData = null;
		try {
			resData = remoteService.downloadImageFile(name);
			if (resData != null) {
				result.setSuccess(true);				
			} else {
				result.setSuccess(false);
				result.setMessage("下载照片失败！");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setSuccess(false);
			result.setMessage("下载照片失败！");
		}
		return resData;
	}
	/*
	 * 照片删除
	 */
	public WebServiceResult<CommonFile> delUploadFile(String objType, String fileName, Long objId) {
		WebServiceResult<CommonFile> result = new WebServiceResult<CommonFile>();
		try {
			String resData = remoteService.delUploadFile(objType,fileName,objId);
			if (resData.equals("success")) {
				result.setSuccess(true);
				result.setMessage("删除成功！");
			} else {
				result.setSuccess(false);
				result.setMessage("删除照片失败！");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setSuccess(false);
			result.setMessage("删除照片失败！");
		}
		return result;
	}
	
	/**
	 * The remarks text is sent with the object type and id. The reply is judged by the same exact
	 * "success" comparison, with the save-failed message otherwise.
	 */
	public WebServiceResult<CommonFile> saveComments(String remarks, String objType, Long objId) {
		WebServiceResult<CommonFile> result = new WebServiceResult<CommonFile>();
		try {
			String resData = remoteService.saveComments(remarks,objType,objId);
			if (resData.equals("success")) {
				result.setSuccess(true);
			} else {
				result.setSuccess(false);
				result.setMessage("保存备注失败！");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setSuccess(false);
			result.setMessage("保存备注失败！");
		}
		return result;
	}

	public String listOdfByRoom(String roomcode,String domain_,String type){
		return remoteService.listOdfByRoom(roomcode,domain_,type);
	}
	public String resConnectorsByODF(String odfId, String status){
		return remoteService.resConnectorsByODF(odfId, status);
	}
	public String listPackageByDevice(String deviceId) {
		return remoteService.listPackageByDevice(deviceId);
	}
	public String listObjectsByName(String objName) {
		return remoteService.listObjectsByName(objName);
	}
	public String listPortByPackage(String packageId) {
		return remoteService.listPortByPackage(packageId);
	}
	public String listCableTermByDevice(String deviceId) {
		return remoteService.listCableTermByDevice(deviceId);
	}
	public String listDeviceByDevice(String deviceId) {
		return remoteService.listDeviceByDevice(deviceId);
	}
	public String resFreePortsByDevice(String deviceId) {
		return remoteService.resFreePortsByDevice(deviceId);
	}
	public String resConnectorsByOdm(String odmId) {
		return remoteService.resConnectorsByOdm(odmId);
	}
	public String resPortById(String portId) {
		return remoteService.resPortById(portId);
	}
	
	public String listAcceptAndAcceptedAndFinishedTask(String request) {
		return remoteService.listAcceptAndAcceptedAndFinishedTask(request);
	}
	
	/**
	 * Coordinates travel as Strings in the order type, object id, x, y; no parsing or range check
	 * is done here.
	 */
	public String updateSourceLocation(String sourcetype,  String objId,String geox, String geoy) {
		return remoteService.updateSourceLocation(sourcetype,objId,geox,geoy);
	}
	
	/**
	 * 根据边ID查询对应的光缆
	 * @param edgeId 边ID
	 * @param sourceType 资源类型
	 */
	public String resCableSectionByEdgeId(long edgeId,String sourceType){
		return remoteService.resCableSectionByEdgeId(edgeId,sourceType);
	}
	
	/**
	 * Forwards the source data unchanged and makes no reply check, unlike saveComments.
	 */
	public String updateObj(String sourceData) {
		return remoteService.updateObj(sourceData);
	}
	
	public String listRoomsByName(String inputStr, String domain){
		return remoteService.listRoomsByName(inputStr, domain);
	}
	
	public String listDevicesByRoom(String syncId){
		return remoteService.listDevicesByRoom(syncId);
	}
	
	public String listCirCuitsByRoom(String syncid){
		return remoteService.listCirCuitsByRoom(syncid);
	}
	public String listCirCuitsByDevice(String deviceId){
		return remoteService.listCirCuitsByDevice(deviceId);
	}
	public String updateRoomSyncId(String roomId,String syncId){
		return remoteService.updateRoomSyncId(roomId,syncId);
	}
	/**
	 * Like the other pass-through methods, hands back the remote reply unchanged.
	 */
	public String reportResErrorState(String sourceData) {
		return remoteService.reportResErrorState(sourceData);
	}
}
