/*
 * Wraps each operation of a remote WSDL service in one Java method. Each method builds a fresh
 * WebService for an operation name and endpoint, adds its arguments as positional request
 * properties named arg0, arg1 and so on, and returns the reply as a String. The class has no
 * fields, so calls share no state and can be made in any order. Exceptions are caught inside each
 * method, printed and turned into a null return, except where the WebService is built outside the
 * try block. Callers therefore have to check for null before using the returned text.
 */
package cn.mr.qrcode.service;

import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.qrcode.remote.WebService;

public class RemoteService {
	/**
	 * Sends sourceData unchanged as arg0 of the resObj operation. Its format is agreed between the
	 * caller and the service and is not checked here. This is the only method that writes a log
	 * line before calling.
	 */
	public String resObj(String sourceData) {
		LoggerUtils.i("map","RemoteService----resObj.....");
		// Starts as null so that a thrown exception leaves null as the return value. For example,
		// if getResponse throws, the assignment below is skipped and the method returns null.
		String result = null;
		try {
			// The first constructor argument is the remote operation name and the second is the
			// endpoint. Every two-argument call in this class repeats the same endpoint string, so
			// pointing at another service means editing each method.
			WebService ws = new WebService("resObj","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", sourceData);
			// Every method that uses the two-argument constructor passes the same "QRCode" value.
			// How that value is used is decided inside WebService.
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			// Only the stack trace is printed. The caller sees no exception, just the null result.
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The operation sent is serachCoverStatusWithSource, not the Java method name. On the service
	 * side it has to be looked up under that spelling, exactly as written.
	 */
	public String genResByStatus(String sourceType) {
		String result = null;
		try {
			WebService ws = new WebService("serachCoverStatusWithSource","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", sourceType);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * cableSectionId is a primitive long, so it can never be null here. It is handed to
	 * addRequestProp as a number rather than converted to text.
	 */
	public String listFiberBusinessByCableSection(long cableSectionId) {
		String result = null;
		try {
			WebService ws = new WebService("listFiberBusinessByCableSection","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", cableSectionId);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Follows the resObj pattern with fiberId as the only argument. A null fiberId is forwarded
	 * without any check.
	 */
	public String resFiberRoute(String fiberId) {
		String result = null;
		try {
			WebService ws = new WebService("resFiberRoute","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", fiberId);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * requestStr is forwarded whole, so building the query fields inside it is the caller's job.
	 */
	public String resPatrolHistory(String requestStr) {
		String result = null;
		try {
			WebService ws = new WebService("resPatrolHistory","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", requestStr);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String listOpticsByCable(String requestStr) {
		String result = null;
		try {
			WebService ws = new WebService("listOpticsByCable","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", requestStr);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * listCabletermByWell and listCabletermByPole differ only in the operation name. The id goes
	 * in arg0 in both.
	 */
	public String listCabletermByWell(String wellId) {
		String result = null;
		try {
			WebService ws = new WebService("listCabletermByWell","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", wellId);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String listCabletermByPole(String poleId) {
		String result = null;
		try {
			WebService ws = new WebService("listCabletermByPole","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", poleId);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String resOptic(String requestStr) {
		String result = null;
		try {
			WebService ws = new WebService("resOptic","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", requestStr);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Two-argument operations depend on order: requestStr must be arg0 and status must be arg1.
	 * The Java parameter names are not sent, so swapping the two addRequestProp calls swaps what
	 * the service receives.
	 */
	public String resConnectors(String requestStr,String status) {
		String result = null;
		try {
			WebService ws = new WebService("resConnectors","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", requestStr);
			ws.addRequestProp("arg1", status);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Uses the same two-slot layout as resConnectors; only the operation name differs.
	 */
	public String resConnections(String requestStr,String status) {
		String result = null;
		try {
			WebService ws = new WebService("resConnections","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", requestStr);
			ws.addRequestProp("arg1", status);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Calls resOdfInfo; the Java name leaves out the Info suffix.
	 */
	public String resOdf(String requestStr) {
		String result = null;
		try {
			WebService ws = new WebService("resOdfInfo","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", requestStr);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String resCableSection(String requestStr) {
		String result = null;
		try {
			WebService ws = new WebService("resCableSection","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", requestStr);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Sends three positional values: the two connector ids, then gatherman as arg2. A null return
	 * only says that no reply text was obtained. It does not show whether the relation was created
	 * before a failure.
	 */
	public String createBoundRelation(String connectorId1, String connectorId2, String gatherman) {
		String result = null;
		try {
			WebService ws = new WebService("createBoundRelation","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", connectorId1);
			ws.addRequestProp("arg1", connectorId2);
			ws.addRequestProp("arg2", gatherman);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Takes a connector id and a fiber id, not two connector ids as createBoundRelation does, so
	 * arg1 holds a different kind of id here.
	 */
	public String relieveBoundRelation(String connectorId1, String fiberId) {
		String result = null;
		try {
			WebService ws = new WebService("relieveBoundRelation","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", connectorId1);
			ws.addRequestProp("arg1", fiberId);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String resOperatorByName(String name) {
		String result = null;
		try {
			WebService ws = new WebService("resOperatorByName","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", name);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String resOperatorByAmsId(String amsId) {
		String result = null;
		try {
			WebService ws = new WebService("resOperatorByAmsId","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			// amsId is sent as arg0, like the name in resOperatorByName. Only the operation
			// differs.
			ws.addRequestProp("arg0", amsId);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Sends no request properties at all, so the resDomain operation is called with no arguments.
	 * resRegion below does the same.
	 */
	public String resDomain() {
		String result = null;
		try {
			WebService ws = new WebService("resDomain","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String resRegion() {
		String result = null;
		try {
			WebService ws = new WebService("resRegion","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String resCableSectionInfo(String requestStr) {
		String result = null;
		try {
			WebService ws = new WebService("resCableSectionInfo","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", requestStr);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Uses the same single-id layout as resConnectorsByCableTermId and resPortById; only the
	 * operation name tells them apart.
	 */
	public String resConnectorById(String requestStr) {
		String result = null;
		try {
			WebService ws = new WebService("resConnectorById","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", requestStr);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Sends resFreePortsBySlot, although the Java name leaves out Free.
	 */
	public String resPortsBySlot(String requestStr) {
		String result = null;
		try {
			WebService ws = new WebService("resFreePortsBySlot","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", requestStr);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Uses the same three-slot order as createBoundRelation: first id, second id, then gatherman
	 * in arg2.
	 */
	public String createPortJumpPortBusiness(String portId1, String portId2, String gatherman) {
		String result = null;
		try {
			WebService ws = new WebService("createPortJumpPortBusiness","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", portId1);
			ws.addRequestProp("arg1", portId2);
			ws.addRequestProp("arg2", gatherman);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String resConnectorsByCableTermId(String ctId) {
		String result = null;
		try {
			WebService ws = new WebService("resConnectorsByCableTermId","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", ctId);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The delete takes a single requestStr, not the two port ids used when creating. The caller
	 * has to build whatever identifies the jump.
	 */
	public String deletePortJumpBusiness(String requestStr) {
		String result = null;
		try {
			WebService ws = new WebService("deletePortJumpBusiness","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", requestStr);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String listPortByPackage(String packageId) {
		String result = null;
		try {
			WebService ws = new WebService("listPortByPackage","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", packageId);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * listCableTermByDevice, listDeviceByDevice and resFreePortsByDevice all send deviceId as arg0
	 * and differ only in the operation.
	 */
	public String listCableTermByDevice(String deviceId) {
		String result = null;
		try {
			WebService ws = new WebService("listCableTermByDevice","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", deviceId);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String listDeviceByDevice(String deviceId) {
		String result = null;
		try {
			WebService ws = new WebService("listDeviceByDevice","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", deviceId);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String resFreePortsByDevice(String deviceId) {
		String result = null;
		try {
			WebService ws = new WebService("resFreePortsByDevice","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", deviceId);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String resConnectorsByOdm(String odmId) {
		String result = null;
		try {
			WebService ws = new WebService("resConnectorsByOdm","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", odmId);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String resPortById(String portId) {
		String result = null;
		try {
			WebService ws = new WebService("resPortById","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", portId);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Uses the one-argument constructor, so no endpoint or "QRCode" value is given here; the
	 * target is whatever WebService uses for that form. It also calls the no-argument getResponse.
	 */
	public String listAcceptAndAcceptedAndFinishedTask(String request) {
		String result = null;
		try {
			WebService ws = new WebService("listAcceptAndAcceptedAndFinishedTask");
			ws.addRequestProp("arg0", request);
			// If getResponse yields null, toString throws a NullPointerException. The catch below
			// turns that into a null return, the same outcome as a failed call.
			result = ws.getResponse().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Sends resFreeFiberByCableSection with ojjxId in arg1; the Java name leaves out Free.
	 */
	public String resFiberByCableSection(String requestStr,String ojjxId) {
		String result = null;
		try {
			WebService ws = new WebService("resFreeFiberByCableSection","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", requestStr);
			ws.addRequestProp("arg1", ojjxId);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String resCableSectionByOJJX(String requestStr) {
		String result = null;
		try {
			WebService ws = new WebService("resCableSectionByOJJX","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", requestStr);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Uses the same connector, connector, gatherman slot order as createBoundRelation, but calls
	 * createJumpToConnector.
	 */
	public String createJumpToConnector(String connectorId1, String connectorId2, String gatherman) {
		String result = null;
		try {
			WebService ws = new WebService("createJumpToConnector","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", connectorId1);
			ws.addRequestProp("arg1", connectorId2);
			ws.addRequestProp("arg2", gatherman);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Extends the createJumpToConnector layout by putting portId in arg2, which moves gatherman
	 * from arg2 to arg3. A caller copying arguments from the three-argument form must shift
	 * gatherman accordingly.
	 */
	public String createJumpToPort(String connectorId1, String connectorId2, String portId, String gatherman) {
		String result = null;
		try {
			WebService ws = new WebService("createJumpToPort","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", connectorId1);
			ws.addRequestProp("arg1", connectorId2);
			ws.addRequestProp("arg2", portId);
			ws.addRequestProp("arg3", gatherman);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Creates the association from a connector id and a fiber id. deleteAssocToFiber takes one
	 * requestStr instead, so its caller must pack the identifying data into that one string.
	 */
	public String createAssocToFiber(String connectorId1, String fiberId) {
		String result = null;
		try {
			WebService ws = new WebService("createAssocToFiber","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", connectorId1);
			ws.addRequestProp("arg1", fiberId);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String resConnectorsByOJJX(String requestStr) {
		String result = null;
		try {
			WebService ws = new WebService("resConnectorsByOJJX","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", requestStr);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String resDevicesByOJJX(String requestStr) {
		String result = null;
		try {
			WebService ws = new WebService("resDevicesByOJJX","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", requestStr);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Like deleteAssocToFiber, sends one requestStr as arg0; what it names is defined by the
	 * service.
	 */
	public String deleteJumpAndPortOfConnectors(String requestStr) {
		String result = null;
		try {
			WebService ws = new WebService("deleteJumpAndPortOfConnectors","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", requestStr);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String deleteAssocToFiber(String requestStr) {
		String result = null;
		try {
			WebService ws = new WebService("deleteAssocToFiber","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", requestStr);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Sends four slots in order: fileType, objectId, the file as a String, and name. objectId is a
	 * boxed Long, so a null is forwarded as is rather than rejected.
	 */
	public String SinglefileUpload(String fileType, Long objectId, String file, String name) {
		String result = null;
		// Unlike every other method, the WebService is built before the try. An exception from the
		// constructor therefore reaches the caller instead of becoming a null return.
		WebService ws = new WebService("SinglefileUpload","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
		try {
			ws.addRequestProp("arg0", fileType);
			ws.addRequestProp("arg1", objectId);
			ws.addRequestProp("arg2", file);
			ws.addRequestProp("arg3", name);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns whatever String the service replies with. Any conversion of that text into an image
	 * happens outside this class.
	 */
	public String downloadImageFile(String name) {
		String result = null;
		try {
			WebService ws = new WebService("downloadImageFile","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", name);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The order differs from SinglefileUpload: the type goes in arg0, the file name in arg1 and
	 * the object id in arg2, last.
	 */
	public String delUploadFile(String objType, String fileName,Long objId) {
		String result = null;
		try {
			WebService ws = new WebService("delUploadFile","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", objType);
			ws.addRequestProp("arg1", fileName);
			ws.addRequestProp("arg2", objId);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The comment text goes first in arg0, followed by the object type and id in arg1 and arg2.
	 */
	public String saveComments(String remarks, String objType,Long objId) {
		String result = null;
		try {
			WebService ws = new WebService("saveComments","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", remarks);
			ws.addRequestProp("arg1", objType);
			ws.addRequestProp("arg2", objId);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Sends updateResourceLocation, a name that differs from the Java method. geox and geoy go as
	 * strings in arg2 and arg3, so no numeric format or range check happens here; a value like
	 * "abc" is sent unchanged.
	 */
	public String updateSourceLocation(String sourcetype,String objId,String geox,String geoy) {
		String result = null;
		try {
			WebService ws = new WebService("updateResourceLocation","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", sourcetype);
			ws.addRequestProp("arg1", objId);
			ws.addRequestProp("arg2", geox);
			ws.addRequestProp("arg3", geoy);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * edgeId goes as a primitive long in arg0 and sourceType as text in arg1.
	 */
	public String resCableSectionByEdgeId(long edgeId,String sourceType) {
		String result = null;
		try {
			WebService ws = new WebService("resCableSectionByEdgeId","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", edgeId);
			ws.addRequestProp("arg1", sourceType);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Mirrors resObj's single-argument layout but calls updateObj, and it logs nothing.
	 */
	public String updateObj(String sourceData) {
		String result = null;
		try {
			WebService ws = new WebService("updateObj","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", sourceData);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The search text goes in arg0 and domain in arg1. Neither is trimmed or checked before
	 * sending.
	 */
	public String listRoomsByName(String inputStr, String domain) {
		String result = null;
		try {
			WebService ws = new WebService("listRoomsByName","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", inputStr);
			ws.addRequestProp("arg1", domain);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The room is identified by syncId here. updateRoomSyncId below is what sets that value for a
	 * room id.
	 */
	public String listDevicesByRoom(String syncId) {
		String result = null;
		try {
			WebService ws = new WebService("listDevicesByRoom","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", syncId);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The Java name capitalises Cuits, but the operation sent is listCircuitsByRoom. Renaming the
	 * Java method does not change what is called; the constructor string does.
	 */
	public String listCirCuitsByRoom(String syncid) {
		String result = null;
		try {
			WebService ws = new WebService("listCircuitsByRoom","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", syncid);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Likewise sends listCircuitsByDevice, spelled differently from the Java name.
	 */
	public String listCirCuitsByDevice(String deviceId) {
		String result = null;
		try {
			WebService ws = new WebService("listCircuitsByDevice","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", deviceId);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * roomId goes in arg0 and the new syncId in arg1. Swapping them would send the room id as the
	 * sync id.
	 */
	public String updateRoomSyncId(String roomId, String syncId) {
		String result = null;
		try {
			WebService ws = new WebService("updateRoomSyncId","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", roomId);
			ws.addRequestProp("arg1", syncId);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Sends sourceData whole as arg0, like resObj and updateObj.
	 */
	public String reportResErrorState(String sourceData) {
		String result = null;
		try {
			WebService ws = new WebService("reportResErrorState","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", sourceData);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Three positional values: roomcode, domain_ and type. They keep that order in arg0 to arg2.
	 */
	public String listOdfByRoom(String roomcode, String domain_, String type) {
		String result = null;
		try {
			WebService ws = new WebService("listOdfByRoom","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", roomcode);
			ws.addRequestProp("arg1", domain_);
			ws.addRequestProp("arg2", type);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Uses the same id-then-status layout as resConnectors, with the ODF id in arg0.
	 */
	public String resConnectorsByODF(String odfId, String status) {
		String result = null;
		try {
			WebService ws = new WebService("resConnectorsByODF","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", odfId);
			ws.addRequestProp("arg1", status);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String listPackageByDevice(String deviceId) {
		String result = null;
		try {
			WebService ws = new WebService("listPackageByDevice","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", deviceId);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String listObjectsByName(String objName) {
		String result = null;
		try {
			WebService ws = new WebService("listObjectsByName","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", objName);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The operation sent is resJtkhObj, exactly as written, not a name derived from
	 * getCustomerInfo.
	 */
	public String getCustomerInfo(String requestStr) {
		String result = null;
		try {
			WebService ws = new WebService("resJtkhObj","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", requestStr);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Sends listBusinessByCustomer with customerId in arg0 and roomName in arg1.
	 * getCustomerSafeguard below uses the same two slots for listSafeguardByCustomer.
	 */
	public String getCustomerBusinessList(String customerId,String roomName) {
		String result = null;
		try {
			WebService ws = new WebService("listBusinessByCustomer","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", customerId);
			ws.addRequestProp("arg1", roomName);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String getCustomerSafeguard(String customerId,String roomName) {
		String result = null;
		try {
			WebService ws = new WebService("listSafeguardByCustomer","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", customerId);
			ws.addRequestProp("arg1", roomName);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Calls getBusinessById with businessId in arg0.
	 */
	public String getCustomerBusinessInfo(String businessId) {
		String result = null;
		try {
			WebService ws = new WebService("getBusinessById","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", businessId);
			result = ws.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * General entry point: the caller names the operation and supplies one json string as arg0.
	 * Like listAcceptAndAcceptedAndFinishedTask, it uses the one-argument constructor and the
	 * no-argument getResponse, so no endpoint or "QRCode" value is passed. The method name is
	 * handed to WebService without any check.
	 */
	public String httpRequest(String json, String method) {
		String result = null;
		try {
			WebService ws = new WebService(method);
			ws.addRequestProp("arg0", json);
			// The response is assigned directly, without the toString used in
			// listAcceptAndAcceptedAndFinishedTask. A null response is therefore returned as null
			// without passing through the catch.
			result = ws.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
