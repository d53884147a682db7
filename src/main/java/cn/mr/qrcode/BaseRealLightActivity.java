/*
 * Wraps calls to a QR-code web service, plus dialog and toast helpers, for activities that extend
 * this class. Each of the four service methods builds a new WebService with an operation name and
 * adds positional arguments arg0, arg1 and so on. It then reads the reply through
 * getResponse("QRCode") and turns every outcome, exceptions included, into a return value instead
 * of throwing. The UI helpers build their dialogs on the activity itself. baseDialog is a progress
 * dialog that subclasses may assign and that onDestroy dismisses.
 */
package cn.mr.qrcode;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.Toast;

import cn.mr.ams.android.model.common.CommonFile;
import cn.mr.ams.android.utils.FileUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.qrcode.model.result.WebServiceResult;
import cn.mr.qrcode.remote.WebService;
import cn.mr.qrcode.utils.RLCommonUtils;

import java.io.File;

/**
 * 基础Activity
 */

public class BaseRealLightActivity  extends BaseAmsActivity{
	
	/**
	 * Left for subclasses to assign; onDestroy dismisses it only when it is non-null and still
	 * showing.
	 */
	public ProgressDialog baseDialog;
	
	/**
	 * 调用WebService方法上传照片到服务器
	 * 
	 * @return WebServiceResult
	 */
	public WebServiceResult<CommonFile> fileUpload(String imageName, Long objId, String data, String type) {
		WebServiceResult<CommonFile> result = new WebServiceResult<CommonFile>();		
		try {
		    // Each call opens its own WebService instance, so no request state carries over
		    // between uploads.
		    WebService webservice = new WebService("SinglefileUpload",
			        "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			
			webservice.addRequestProp("arg0", imageName);
			webservice.addRequestProp("arg1", objId);
			webservice.addRequestProp("arg2", data);
			webservice.addRequestProp("arg3", type);
			
			String response = webservice.getResponse("QRCode");
	    	// Only the exact reply "success" counts as success; any other text gives the fixed
	    	// failure message. A null reply throws inside the try, so it reaches the catch and is
	    	// reported with the same message.
	    	if (response.equals("success")) {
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
	
	/**
	 * 调用WebService方法从服务器下载照片
	 * 
	 * @param imageName	图片名
	 * @return 服务器返回的照片数据，失败时为null
	 */
	public String downloadImageFiles(String imageName) {
		String imageBase = null;	
		WebServiceResult<CommonFile> result = new WebServiceResult<CommonFile>();		
		try {
		    WebService webservice = new WebService("downloadImageFile",
			        "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			
			webservice.addRequestProp("arg0", imageName);
			
			// If the reply is null, or the call throws before assigning, imageBase stays null;
			// callers learn of a failure only through this null return.
			imageBase= webservice.getResponse("QRCode");
	    	if (imageBase != null) {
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
		return imageBase;
	}
	
	/**
	 * 删除服务器上的照片文件
	 * 
	 * @param objType 类型
	 * @param fileName 文件名
	 * @param objId 对象ID
	 * @return WebServiceResult
	 */
	public WebServiceResult<CommonFile> delUploadFile(String objType, String fileName, Long objId) {
		WebServiceResult<CommonFile> result = new WebServiceResult<CommonFile>();
		try {
		    WebService webservice = new WebService("delUploadFile",
			        "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			
			webservice.addRequestProp("arg0", objType);
			webservice.addRequestProp("arg1", fileName);
			webservice.addRequestProp("arg2", objId);
			
			String response = webservice.getResponse("QRCode");
	    	// Unlike fileUpload, a successful delete also sets a message, so callers can show text
	    	// in both cases.
	    	if (response.equals("success")) {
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
	 * 保存备注
	 * 
	 * @param remarks 备注
	 * @param objType 类型
	 * @param objId 对象ID
	 * @return WebServiceResult
	 */
	public WebServiceResult<CommonFile> saveComments(String remarks, String objType, Long objId) {
		WebServiceResult<CommonFile> result = new WebServiceResult<CommonFile>();
		try {
			WebService webservice = new WebService("saveComments",
			        "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			
			webservice.addRequestProp("arg0", remarks);
			webservice.addRequestProp("arg1", objType);
			webservice.addRequestProp("arg2", objId);
			
			String response = webservice.getResponse("QRCode");
	    	// Same rule as the other calls: only "success" passes, and a null reply lands in the
	    	// catch with the same failure message.
	    	if (response.equals("success")) {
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
	
	/**
	 * 删除文件
	 * 
	 * @param file 文件
	 * @param handler Handler
	 * @param what 确认删除时发送给handler的消息what
	 */
	protected void deleteFileDialog(final File file,final Handler handler,final int what) {
		// Existence is checked first; if the file is missing, a toast is shown, no dialog opens
		// and the handler gets no message.
		if (RLCommonUtils.checkFileIsExist(file)) {
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle("删除")
					.setMessage("是否确定删除"+file.getAbsolutePath()).setPositiveButton(
		                            getString(R.string.label_ok),
		                            new DialogInterface.OnClickListener() {
		                                public void onClick(DialogInterface dialog,
		                                                    int whichButton) {
		                                   // On confirm, the handler is sent the absolute path
		                                   // with the caller's what code, and only then is the
		                                   // file deleted. If the handler runs on the main thread,
		                                   // it handles the message after this click callback
		                                   // returns, so after the deletion. That is why the path
		                                   // travels as a string rather than as an open file.
		                                   Message message=new Message();
		                                   message.obj=file.getAbsolutePath();
		                                   message.what=what;
		                                   handler.sendMessage(message);
		                                   FileUtils.delLocalFile(file);
		                                }
		                            }).setNegativeButton(
		                            getString(R.string.label_cancel),
		                            new DialogInterface.OnClickListener() {
		                                // Cancel does nothing beyond the dialog's own dismissal,
		                                // and nothing is sent to the handler.
		                                public void onClick(DialogInterface dialog,
		                                                    int whichButton) {
		                                }
		                            }).create();
			// Any exception from show() is logged and swallowed, so callers never see a failure to
			// display.
			try {
					dialog.show();
					}
			catch (Exception e) {
					e.printStackTrace();
					}
		        } else {
		        	 Toast.makeText(getApplicationContext(), "该文件不存在，删除或移动了！",Toast.LENGTH_SHORT).show();
		        }
	}
	
	/**
	 * 短时间显示Toast
	 * 
	 * @param message 提示信息
	 */
	protected void shortToast(String message) {
		// Null or blank messages, as judged by RLCommonUtils.isBlank, produce no toast; the toast
		// uses the application context rather than the activity.
		if (!RLCommonUtils.isBlank(message)) {
			Toast.makeText(this.getApplicationContext(), message, 
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 显示异常警告对话框
	 * 
	 * @param message 提示信息
	 */
	@Override
    protected void alert(String message) {
        // The single OK button cancels the dialog; as in deleteFileDialog, an exception from
        // show() is only logged.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getText(R.string.label_alert)).setMessage(message)
                .setPositiveButton(R.string.label_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.cancel();
                            }
                        }).create();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            
        }
    }
	
	/**
	 * 显示异常警告对话框
	 * 
	 * @param resId String resource ID
	 */
	@Override
    protected void alert(int resId) {
        // Resolves the resource to text and reuses the string overload, so both overloads show the
        // same dialog.
        alert(getText(resId).toString());
    }
	
	 /**
	  * 获取当前基站信息，格式为"cid-lac"，获取失败时返回空串
	  */
	 public String getCellInfo() {
		 	// The empty string is what callers receive whenever anything below fails.
		 	String result="";
	        try {
	            TelephonyManager mTelNet = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	            // The cast assumes a GSM cell location. A different location type, a null location
	            // or a missing permission throws, and the empty catch turns that into "".
	            GsmCellLocation location = (GsmCellLocation) mTelNet.getCellLocation();
	            int cid = location.getCid();
	            int lac = location.getLac();
	            // For example, cid 4012 and lac 21 give "4012-21".
	            result=cid+"-"+lac;
	            return result;
	            
	        } catch (Exception e) {
	        }
	        return result;
	    }
	    /**
		 * 销毁前回调方法
		 */
		@Override
		protected void onDestroy() {
			// The dialog is dismissed before super.onDestroy so its window does not outlive the
			// activity.
			if (baseDialog != null && baseDialog.isShowing())
				baseDialog.dismiss();
			
			super.onDestroy();
		}
	

}
