/*
 * Calls the remote attachment service in two styles. The asynchronous methods build an
 * AsyncRequest, parse the reply with Gson and post it to the caller's handler under a numeric code
 * (101, 201, 301 to 304). The blocking methods call httpRequest directly and return a boolean,
 * throwing UnsupportedOperationException when the server reports failure. Between them they turn
 * server AttachmentDto lists into AttachmentFile objects, write downloaded attachments into
 * SD-card folders and mark uploaded files with their server ids. findAttachFiles and decodeFile
 * must derive local names the same way, so a recorded path points at the file that gets written.
 */
package cn.mr.ams.android.webservice;

import android.content.Context;
import android.text.TextUtils;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.AttachmentDto;
import cn.mr.ams.android.dto.webgis.FileDto;
import cn.mr.ams.android.exception.WebServiceException;
import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.model.common.CommonFile;
import cn.mr.ams.android.utils.FileUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.kobjects.base64.Base64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * 附件管理——上传、下载、新建等的webservice接口
 * 
 * @ClassName: AttachMgmtService
 * 
 */
public class AttachMgmtService extends BaseWebService {

	// 方法参数
	private static final String METHOD_UPLOAD_ATTACHFILES = "uploadAttachFile";
	/**
	 * These values are the remote operation names sent with each request. Some operations are
	 * reachable through two constants (fileDelUpload, uploadAttachFile, downloadAttachFile), so
	 * renaming an operation means changing every constant that carries it.
	 */
	private static final String METHOD_DOWNLOAD_ATTACHFILE = "downloadAttachFile";
	private static final String METHOD_DELETE_ATTACHFILE = "fileDelUpload";
	private static final String METHOD_FIND_ATTACHFILES = "findAttachFiles";

	/**
	 * Public copies of the operation names, so other classes can refer to the same remote calls.
	 */
	public final static String METHOD_DEL_UPLOAD_FILE = "delUploadFile";
	public final static String METHOD_FILE_DEL_UPLOAD = "fileDelUpload";
	public final static String METHOD_FILE_UPLOAD = "fileUpload";
	public final static String METHOD_UPLOAD_ATTACH_FILE = "uploadAttachFile";
	private static final String METHOD_DOWNLOAD_ATTACH_FILE = "downloadAttachFile";

	/**
	 * 图片、语音、文档上传下载基准地址
	 */
	public static final String IMAGE_BASE_PATH = ConfigCache.BaseAmsSDCardPath
			+ "imagereport/";
	/**
	 * Each base folder receives downloaded attachments of one kind when the server has no PDA path
	 * for them. findAttachFiles uses the same folders to predict local paths, and decodeFile uses
	 * them as the boundary a written file must stay inside.
	 */
	public static final String RECORD_BASE_PATH = ConfigCache.BaseAmsSDCardPath
			+ "recordreport/";
	public static final String DOCXLS_ATTACH_BASE_PATH = ConfigCache.BaseAmsSDCardPath
			+ "documents/";

	/**
	 * The context is kept by the base class and supplies the dialog strings and error messages
	 * used throughout.
	 */
	public AttachMgmtService(Context context) {
		super(context);
	}

	/**
	 * 根据条件删除服务器上的多张图片。
	 * 
	 * @param pdaRequestGson
	 *            类型为FileDto转成gson字符串
	 * @param isShowDialog
	 *            是否显示progressDialog
	 */
	public void deleteServerImages(String pdaRequestGson,
			final boolean isShowDialog) {
		// Every asynchronous method replaces the inherited asyncRequest field with a new request,
		// giving it a title, a progress text and this service as owner.
		asyncRequest = new AsyncRequest(getContext().getString(
				R.string.common_imagedelall_report), getContext().getString(                
				R.string.common_imagedelall_reporting), getContext(), this);
		// The progress dialog appears only when the caller asks for it.
		asyncRequest.setShowProgress(isShowDialog);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String result) {
						try {
							new PdaResponse<List<CommonFile>>();
							// The anonymous TypeToken subclass keeps the full generic type, so
							// Gson builds CommonFile elements instead of untyped maps.
							Type type = new TypeToken<PdaResponse<List<CommonFile>>>() {
							}.getType();
							PdaResponse<List<CommonFile>> temp = getGsonInstance()
									.fromJson(result, type);
							// Code 304 carries the whole parsed response, whether it reports
							// success or failure; if the JSON is malformed, nothing is posted and
							// only the stack trace is printed.
							sendHandleMessage(304, temp);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						return false;
					}

				});
		
		// The caller's JSON string is sent as the payload of fileDelUpload without further
		// processing.
		asyncRequest.request(METHOD_FILE_DEL_UPLOAD, pdaRequestGson);
	}

	/**
	 * 根据条件删除服务器上的某一张图片。
	 * 
	 * @param fileType
	 *            文件对应的包类型
	 * @param packetId
	 *            包id
	 * @param fileId
	 *            文件id
	 * @param isShowDialog
	 *            是否显示progressDialog
	 */
	public void deleteServerImage(String fileType, Long packetId, Long fileId,
			final boolean isShowDialog) {
		// The SOAP properties are positional, arg0 to arg3: device IMSI from ConfigCache, file
		// type, packet id, file id. Reordering the addProperty calls changes which value lands in
		// which argument.
		SoapObject request = new SoapObject(getNamespace(),
				METHOD_DEL_UPLOAD_FILE);
		request.addProperty("arg0", ConfigCache.PdaImsi);
		request.addProperty("arg1", fileType);
		request.addProperty("arg2", packetId);
		request.addProperty("arg3", fileId);

		asyncRequest = new AsyncRequest(getContext().getString(
				R.string.common_imagedel_report), getContext().getString(
				R.string.common_imagedel_reporting), getContext(), this);
		asyncRequest.setShowProgress(isShowDialog);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String result) {
						try {
							// The raw result string is posted under code 303 without parsing, so
							// the handler has to interpret it itself.
							sendHandleMessage(303, result);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(METHOD_DEL_UPLOAD_FILE, request);
	}

	/**
	 * 上传多张图片
	 * 
	 * @param pdaRequestGson
	 *            类型为FileDto转成gson字符串
	 * @param isShowDialog
	 *            是否显示progressDialog
	 */
	public void uploadImageFiles(String pdaRequestGson,
			final boolean isShowDialog) {
		// This follows the same pattern as deleteServerImages, but the reply is parsed as a single
		// FileDto response.
		asyncRequest = new AsyncRequest(getContext().getString(R.string.common_imageupload_report),getContext().getString(R.string.common_imageupload_reporting),getContext(),this);
		asyncRequest.setShowProgress(isShowDialog);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String result) {
				try {
					PdaResponse<FileDto> temp = new PdaResponse<FileDto>();
					Type typeOfT = new TypeToken<PdaResponse<FileDto>>() {
					}.getType();
					temp = getGsonInstance().fromJson(result, typeOfT);
					// Code 302 carries the parsed response regardless of its success flag.
					sendHandleMessage(302, temp);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(METHOD_UPLOAD_ATTACH_FILE, pdaRequestGson);
	}

	/**
	 * 上传一张图片
	 * 
	 * @param fileType
	 *            文件对应的包类型
	 * @param packetId
	 *            包id
	 * @param fileValue
	 *            文件的base64编码形式
	 * @param fileName
	 *            文件名
	 * @param filePath
	 *            文件路径
	 * @param isShowDialog
	 *            是否显示progressDialog
	 */
	public void uploadImageFile(String fileType, Long packetId,
			String fileValue, String fileName, String filePath,
			final boolean isShowDialog) {
		// fileValue must already be base64 text. A null fileValue fails at toString before any
		// request is built.
		SoapObject request = new SoapObject(getNamespace(), METHOD_FILE_UPLOAD);
		request.addProperty("arg0", ConfigCache.PdaImsi);
		request.addProperty("arg1", fileType);
		request.addProperty("arg2", packetId);
		{
			// Wrapping the text in a SoapPrimitive of type base64 in the SOAP encoding namespace
			// makes ksoap2 send it as base64 data rather than as an ordinary string.
			SoapPrimitive bean = new SoapPrimitive(
					"http://schemas.xmlsoap.org/soap/encoding/", "base64",
					fileValue.toString());
			request.addProperty("arg3", bean);
		}
		request.addProperty("arg4", fileName);
		request.addProperty("arg5", filePath);
		
		asyncRequest = new AsyncRequest(getContext().getString(R.string.common_imageupload_report),getContext().getString(R.string.common_imageupload_reporting), getContext(),this);
		asyncRequest.setShowProgress(isShowDialog);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String result) {
				try {
					// Code 301 carries the unparsed result string.
					sendHandleMessage(301, result);
					
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(METHOD_FILE_UPLOAD, request);
	}

	/**
	 * 根据packetId id下载图片
	 * 
	 * @param fileDtoRequestString
	 *            类型为FileDto转成gson字符串
	 * @param isShowDialog
	 *            是否显示progressDialog
	 */
	public void downloadImageFile(String fileDtoRequestString, final boolean isShowDialog) {
		asyncRequest = new AsyncRequest(getContext().getString(R.string.common_image_download),getContext().getString(R.string.common_image_downloading),getContext(),this);
		asyncRequest.setShowProgress(isShowDialog);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				try {
					PdaResponse<List<AttachmentDto>> temp = new PdaResponse<List<AttachmentDto>>();
					Type type = new TypeToken<PdaResponse<List<AttachmentDto>>>() {
					}.getType();
					temp = getGsonInstance().fromJson(result, type);
					// Code 201 carries the full response, including any server-side failure.
					sendHandleMessage(201, temp);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(METHOD_DOWNLOAD_ATTACH_FILE,fileDtoRequestString);
	}

	/**
	 * 根据packetId查找图片DTO列表。
	 * 
	 * @param fileDtoRequestString
	 *            类型为FileDto转成gson字符串
	 * @param isshowDialog
	 *            是否显示progressDialog
	 */
	public void refreshImageDtoes(String fileDtoRequestString, final boolean isshowDialog) {
		// This constructor takes only a loading message, unlike the title-and-message form used
		// elsewhere.
		asyncRequest = new AsyncRequest(getContext().getResources().getString(R.string.common_image_info_loading),getContext(),this);
		asyncRequest.setShowProgress(isshowDialog);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				try {
					PdaResponse<List<AttachmentDto>> temp = new PdaResponse<List<AttachmentDto>>();
					Type type = new TypeToken<PdaResponse<List<AttachmentDto>>>() {
					}.getType();
					temp = getGsonInstance().fromJson(result, type);
					// Only a successful reply is posted, and code 101 carries the attachment list
					// itself rather than the response wrapper; a failure reply posts nothing.
					if (temp.isSuccess()){
						sendHandleMessage(101,temp.getData());
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(METHOD_FIND_ATTACHFILES, fileDtoRequestString);
	}

	/**
	 * 根据附件包ID查找服务器上的附件
	 * 
	 * @param packetId
	 * @param listImageFile
	 * @param listRecordFile
	 * @param listOthersAttach
	 * @return 是否成功
	 * @throws UnsupportedOperationException
	 */
	public boolean findAttachFiles(long packetId,
			List<AttachmentFile> listImageFile,
			List<AttachmentFile> listRecordFile,
			List<AttachmentFile> listOthersAttach)
			throws UnsupportedOperationException {
		// A null list is replaced by a local one, so document attachments are still collected but
		// the caller never sees them.
		if (listOthersAttach == null){
			listOthersAttach = new ArrayList<AttachmentFile>();
		}
		// Packet ids 0 and -1 mean no packet; for them false is returned and no request is made.
		if (packetId != 0 && packetId != -1) {
			String result = "";

			PdaRequest<FileDto> request = new PdaRequest<FileDto>();
			FileDto fileDto = new FileDto();
			fileDto.setAttachpacketId(packetId);
			request.setData(fileDto);

			try {
				// This call blocks until the server answers. A WebServiceException is shown to the
				// user and turned into a false return.
				result = httpRequest(METHOD_FIND_ATTACHFILES,
						getGsonInstance().toJson(request));
			} catch (WebServiceException e) {
				showMessage(e.getMessage());
				return false;
			}

			PdaResponse<List<AttachmentDto>> response = new PdaResponse<List<AttachmentDto>>();
			Type type = new TypeToken<PdaResponse<List<AttachmentDto>>>() {
			}.getType();
			response = getGsonInstance().fromJson(result, type);
			if (response.isSuccess()) {
				List<AttachmentDto> listAttachment = response.getData();
				if (listAttachment != null) {
					// Each server attachment becomes an AttachmentFile marked as uploaded, because
					// it already exists on the server.
					for (AttachmentDto attachment : listAttachment) {
						AttachmentFile attachFile = new AttachmentFile();
						attachFile.setAttachmentId(attachment.getId());
						attachFile.setPacketId(packetId);
						attachFile.setUploaded(true);

						// 服务器未记录PDA路径时，以附件id为前缀生成本地文件名
						String pdaFileName = attachment.getName();
						if (attachment.getPdaPath() == null) {
							pdaFileName = (attachment.getId() + "_" + attachment.getName());
							attachFile.setPdaFileName(pdaFileName);
						} else {
							attachFile.setPdaFileName(pdaFileName);
						}
						// The kind is decided from pdaFileName: image is checked first, then
						// record, then document. Any other extension is dropped without being
						// added to a list.
						if (FileUtils.isImageFile(pdaFileName)) {

							if(attachment.getPdaPath() == null){
								attachFile.setPdaAbsolutePath(IMAGE_BASE_PATH
										+ pdaFileName);
							}else{
								attachFile.setPdaAbsolutePath(attachment.getPdaPath());
							}
							// contains depends on AttachmentFile's equality, which keeps a
							// repeated call from adding the same attachment twice to a caller's
							// list.
							if (listImageFile != null
									&& !listImageFile.contains(attachFile)) {
								listImageFile.add(attachFile);
							}
						} else if (FileUtils.isRecordFile(pdaFileName)) {
							if(attachment.getPdaPath() == null){
								attachFile.setPdaAbsolutePath(RECORD_BASE_PATH
										+ pdaFileName);
							}else{
								attachFile.setPdaAbsolutePath(attachment.getPdaPath());
							}
							if (listRecordFile != null
									&& !listRecordFile.contains(attachFile)) {
								listRecordFile.add(attachFile);
							}
						}else if (FileUtils.isDocXlsFile(pdaFileName)) {
							if(attachment.getPdaPath() == null){
								attachFile.setPdaAbsolutePath(DOCXLS_ATTACH_BASE_PATH
										+ pdaFileName);
							}else{
								attachFile.setPdaAbsolutePath(attachment.getPdaPath());
							}
							if (listOthersAttach != null
									&& !listOthersAttach.contains(attachFile)) {
								listOthersAttach.add(attachFile);
							}
						}
					}
					// true is returned whenever the data list is present, even when it is empty; a
					// success reply with null data falls through to false.
					return true;
				}
			} else {
				// A reply without success throws with the server's message, so callers must handle
				// this exception as well as the false return.
				throw new UnsupportedOperationException(response.getMessage());
			}
		}
		return false;
	}
	/**
	 * 根据附件包ID查找服务器上的附件
	 * 
	 * @param packetId
	 * @param listImageFile
	 * @param listRecordFile
	 * @return 是否成功
	 * @throws UnsupportedOperationException
	 */
	public boolean findAttachFiles(long packetId,
			List<AttachmentFile> listImageFile,
			List<AttachmentFile> listRecordFile)
			throws UnsupportedOperationException {
		// Unlike the four-argument overload, this one keeps the server name without the id prefix
		// and skips document files. With no PDA path, an image "a.jpg" is recorded at
		// IMAGE_BASE_PATH plus "a.jpg".
		if (packetId != 0 && packetId != -1) {
			String result = "";

			PdaRequest<FileDto> request = new PdaRequest<FileDto>();
			FileDto fileDto = new FileDto();
			fileDto.setAttachpacketId(packetId);
			request.setData(fileDto);

			try {
				result = httpRequest(METHOD_FIND_ATTACHFILES,
						getGsonInstance().toJson(request));
			} catch (WebServiceException e) {
				showMessage(e.getMessage());
				return false;
			}

			PdaResponse<List<AttachmentDto>> response = new PdaResponse<List<AttachmentDto>>();
			Type type = new TypeToken<PdaResponse<List<AttachmentDto>>>() {
			}.getType();
			response = getGsonInstance().fromJson(result, type);
			if (response.isSuccess()) {
				List<AttachmentDto> listAttachment = response.getData();
				if (listAttachment != null) {
					for (AttachmentDto attachment : listAttachment) {
						if (FileUtils.isImageFile(attachment.getName())) {
							AttachmentFile attachFile = new AttachmentFile();
							attachFile.setAttachmentId(attachment.getId());
							attachFile.setPacketId(packetId);
							attachFile.setPdaFileName(attachment.getName());
							attachFile.setUploaded(true);
							
							if(attachment.getPdaPath() == null){
								attachFile.setPdaAbsolutePath(IMAGE_BASE_PATH
										+ attachment.getName());
							}else{
								attachFile.setPdaAbsolutePath(attachment.getPdaPath());
							}
							if (listImageFile != null
									&& !listImageFile.contains(attachFile)) {
								listImageFile.add(attachFile);
							}
						} else if (FileUtils.isRecordFile(attachment.getName())) {
							AttachmentFile attachFile = new AttachmentFile();
							attachFile.setAttachmentId(attachment.getId());
							attachFile.setPacketId(packetId);
							attachFile.setPdaFileName(attachment.getName());
							attachFile.setUploaded(true);
							if(attachment.getPdaPath() == null){
								attachFile.setPdaAbsolutePath(RECORD_BASE_PATH
										+ attachment.getName());
							}else{
								attachFile.setPdaAbsolutePath(attachment.getPdaPath());
							}
							
							if (listRecordFile != null
									&& !listRecordFile.contains(attachFile)) {
								listRecordFile.add(attachFile);
							}
						}
					}
					return true;
				}
			} else {
				throw new UnsupportedOperationException(response.getMessage());
			}
		}
		return false;
	}

	/**
	 * 下载服务器上的单个附件
	 * 
	 * @param attachFile
	 * @return 下载是否成功, 失败抛出异常
	 * @throws UnsupportedOperationException
	 *             下载失败异常
	 */
	public boolean downloadAttachFile(AttachmentFile attachFile)
			throws UnsupportedOperationException {
		// Wraps the single file in a one-element list so the batch path does all the work.
		List<AttachmentFile> attachFiles = new ArrayList<AttachmentFile>();
		attachFiles.add(attachFile);
		return downloadAttachFiles(attachFiles);
	}

	/**
	 * 下载服务器上的多个附件
	 * 
	 * @param attachFiles
	 * @return 下载是否成功, 失败抛出异常
	 * @throws UnsupportedOperationException
	 *             下载失败异常
	 */
	public boolean downloadAttachFiles(List<AttachmentFile> attachFiles)
			throws UnsupportedOperationException {
		if (attachFiles != null) {
			String result = "";

			// Only the attachment ids are sent; the server returns the content of each file
			// together with its name and path.
			List<Long> fileIds = new ArrayList<Long>();
			for (AttachmentFile attach : attachFiles) {
				fileIds.add(attach.getAttachmentId());
			}

			PdaRequest<FileDto> request = new PdaRequest<FileDto>();
			FileDto fileDto = new FileDto();
			fileDto.setFileIds(fileIds);
			request.setData(fileDto);

			try {
				// Any exception here, not only WebServiceException, is shown to the user and gives
				// false.
				result = httpRequest(METHOD_DOWNLOAD_ATTACHFILE,
						getGsonInstance().toJson(request));
			} catch (Exception e) {
				showMessage(e.getMessage());
				return false;
			}

			PdaResponse<List<AttachmentDto>> response = new PdaResponse<List<AttachmentDto>>();
			Type type = new TypeToken<PdaResponse<List<AttachmentDto>>>() {
			}.getType();
			response = getGsonInstance().fromJson(result, type);
			if (response.isSuccess()) {
				List<AttachmentDto> listAttachment = response.getData();
				if (listAttachment != null) {
					for (AttachmentDto attachment : listAttachment) {
						// Each file is decoded on its own. Write errors inside decodeFile are only
						// printed, so true can be returned even when a file was not written.
						decodeFile(attachment);//写到SD卡目录
					}
					return true;
				}
			} else {
				throw new UnsupportedOperationException(response.getMessage());
			}

		}

		return false;
	}

	/**
	 * 对交易成功后的下载的文件进行还原
	 * 
	 * @param attachment
	 */
	private void decodeFile(AttachmentDto attachment) {
		// The name must be built exactly as in findAttachFiles, so that the path recorded there
		// points at the file written here. For id 42 and name "a.jpg" with no PDA path, the file
		// is "42_a.jpg". With a PDA path, the file is written to that path, which findAttachFiles
		// records as the local path.
		String pdaFileName = attachment.getName();
		if (attachment.getPdaPath() == null) {
			pdaFileName = (attachment.getId() + "_" + attachment.getName());
		}
		// The whole attachment is decoded into memory before its target file is chosen.
		byte[] buffer = Base64.decode(attachment.getValue());
		File file = null;
		String basePath = null;
		// The extension of the derived name selects the base folder; an unknown extension leaves
		// basePath null, so nothing is written.
		if (FileUtils.isImageFile(pdaFileName)) {
			basePath = IMAGE_BASE_PATH;
		} else if (FileUtils.isRecordFile(pdaFileName)) {
			basePath = RECORD_BASE_PATH;
		} else if (FileUtils.isDocXlsFile(pdaFileName)){
			basePath = DOCXLS_ATTACH_BASE_PATH;
		}
		if (basePath != null) {
			file = attachment.getPdaPath() == null ? new File(basePath,
					pdaFileName) : new File(attachment.getPdaPath());
			// A name or PDA path that resolves outside its base directory is dropped instead of
			// written.
			if (!isInsideFolder(new File(basePath), file)) {
				file = null;
			}
		}
		// An existing file is never overwritten, so a second download of the same attachment
		// leaves the local copy as it is.
		if (file != null && !FileUtils.checkFileIsExist(file)) {
			// The folders are created first, because FileOutputStream does not create missing
			// directories.
			file.getParentFile().mkdirs();
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				fos.write(buffer);
				// If write throws, the finally block closes the stream; closing a FileOutputStream
				// that is already closed has no effect.
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 判断文件是否位于指定目录之内
	 * 
	 * @param baseDir
	 * @param file
	 * @return 是否位于目录内
	 */
	private static boolean isInsideFolder(File baseDir, File file) {
		try {
			// Canonical paths resolve ".." segments and symbolic links, so a path like base plus
			// "../x.jpg" is compared by where it really lands.
			String basePath = baseDir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// The trailing separator stops a sibling folder from matching by prefix. With base
			// ".../imagereport", the path ".../imagereport2/a.jpg" fails the check, and so does
			// the base folder itself.
			String prefix = basePath.endsWith(File.separator) ? basePath
					: basePath + File.separator;
			return filePath.startsWith(prefix);
		} catch (IOException e) {
			// If a path cannot be resolved, the file is treated as outside the folder and is not
			// written.
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 删除服务器上的单个附件
	 * 
	 * @param attachFile
	 * @return 是否删除成功, 失败抛出异常
	 * @throws UnsupportedOperationException
	 *             删除失败异常
	 */
	public boolean deleteAttachFile(AttachmentFile attachFile)
			throws UnsupportedOperationException {
		List<AttachmentFile> attachFiles = new ArrayList<AttachmentFile>();
		attachFiles.add(attachFile);
		return deleteAttachFiles(attachFiles);
	}

	/**
	 * 删除服务器上的多个附件
	 * 
	 * @param attachFiles
	 * @return 删除是否成功, 失败抛出异常
	 * @throws UnsupportedOperationException
	 *             删除失败异常, 文件对象属性被串改
	 */
	public boolean deleteAttachFiles(List<AttachmentFile> attachFiles)
			throws UnsupportedOperationException {
		if (attachFiles != null) {
			// The object type and id come from the first file, or from the next file while either
			// is still unset. A later file throws only when both its type and its id differ from
			// these.
			String objType = null;
			long objId = 0L;

			String result = "";

			List<Long> fileIds = new ArrayList<Long>();
			for (AttachmentFile attach : attachFiles) {
				fileIds.add(attach.getAttachmentId());
				if (objType == null || objId == 0L) {
					objType = attach.getObjType();
					objId = attach.getObjId();
				} else {
					if (!objType.equals(attach.getObjType())
							&& (objId != attach.getObjId())) {
						throw new UnsupportedOperationException(getContext().getResources().getString(R.string.exception_delete_remote_pic_fail));
					}
				}
			}

			PdaRequest<FileDto> request = new PdaRequest<FileDto>();
			FileDto fileDto = new FileDto();
			// One request carries the shared object id and type together with every attachment id
			// in the list.
			fileDto.setObjectId(objId);
			fileDto.setFileType(objType);
			fileDto.setFileIds(fileIds);
			request.setData(fileDto);

			try {
				result = httpRequest(METHOD_DELETE_ATTACHFILE,
						getGsonInstance().toJson(request));
			} catch (Exception e) {
				showMessage(e.getMessage());
				return false;
			}

			PdaResponse<String> response = new PdaResponse<String>();
			Type type = new TypeToken<PdaResponse<String>>() {
			}.getType();
			response = getGsonInstance().fromJson(result, type);
			// A reply without success throws; a successful one returns true. A null list returns
			// false without a request.
			if (!response.isSuccess()) {
				throw new UnsupportedOperationException(response.getMessage());
			}
			return true;
		}

		return false;
	}

	/**
	 * 上传单个附件
	 * 
	 * @param attachFile
	 * @return 是否上传成功
	 * @throws UnsupportedOperationException
	 */
	public boolean uploadAttachFile(AttachmentFile attachFile)
			throws UnsupportedOperationException {
		List<AttachmentFile> attachFiles = new ArrayList<AttachmentFile>();
		attachFiles.add(attachFile);
		return uploadAttachFiles(attachFiles);
	}

	/**
	 * 上传多个附件
	 * 
	 * @param attachFiles
	 * @return 上传是否成功
	 * @throws UnsupportedOperationException
	 *             文件对象属性被串改
	 */
	public boolean uploadAttachFiles(List<AttachmentFile> attachFiles)
			throws UnsupportedOperationException {
		if (attachFiles != null) {
			String result = "";
			String objType = null;
			long objId = 0L;

			ArrayList<AttachmentDto> attachs = new ArrayList<AttachmentDto>();

			for (AttachmentFile attachFile : attachFiles) 
			{
				// Only files that exist on disk and are not yet uploaded are encoded and sent.
				// Skipped files still take part in the object type and id check below.
				if (FileUtils.checkFileIsExist(attachFile
						.getPdaAbsolutePath())
						&& !attachFile.isUploaded()) 
				{
					AttachmentDto dto = new AttachmentDto();
					dto.setPdaPath(attachFile.getPdaAbsolutePath());
					dto.setName(attachFile.getPdaFileName());
					// The whole file is read and encoded into the request body, so large files
					// enlarge the request in full.
					dto.setValue(StringUtils.getEncodeString(new File(
							attachFile.getPdaAbsolutePath())));
					attachs.add(dto);
				}

				if (objType == null || objId == 0L) {
					objType = attachFile.getObjType();
					objId = attachFile.getObjId();
				} else if(!objType.equals(attachFile.getObjType()) && (objId != attachFile.getObjId())) {
					throw new UnsupportedOperationException(getContext().getResources().getString(R.string.exception_upload__remote_pic_fail));
				}
			}

			FileDto files = new FileDto();
			files.setFileType(objType);
			files.setObjectId(objId);
			files.setValue(attachs);

			PdaRequest<FileDto> request = new PdaRequest<FileDto>();
			request.setData(files);
			try {
				result = httpRequest(METHOD_UPLOAD_ATTACHFILES,
						getGsonInstance().toJson(request));
			} catch (WebServiceException e) {
				// After a failed call, result stays empty and the method goes on to parsing.
				e.printStackTrace();
				showMessage(e.getMessage());
			}

			PdaResponse<FileDto> response = new PdaResponse<FileDto>();
			Type type = new TypeToken<PdaResponse<FileDto>>() {
			}.getType();
			response = getGsonInstance().fromJson(result, type);
			// Gson returns null for empty input, so a failed call ends here as a false return.
			if (response != null) {
				if (response.isSuccess()) {
					// On success, every file in the list is marked uploaded, including those
					// skipped above, and each takes its server id by matching path.
					setAttachFilesUpload(attachFiles, response.getData().getImages());
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 将文件对象的uploaded属性设置为true，并记下服务器返回的附件id
	 * 
	 * @param attachFiles
	 * @param images 服务器返回的附件（按路径对应）
	 */
	public void setAttachFilesUpload(List<AttachmentFile> attachFiles, List<AttachmentDto> images) {
		if (attachFiles != null) {
			for (AttachmentFile file : attachFiles) {
				for (AttachmentDto image : images) {
					// Files are matched by absolute path. For example, a file at IMAGE_BASE_PATH
					// plus "a.jpg" takes the id of the returned entry with that same pdaPath; if
					// several entries match, the last one wins.
					if (file.getPdaAbsolutePath().equals(image.getPdaPath())) {
						file.setAttachmentId(image.getId());
					}
				}
				// A file is marked uploaded even when no returned entry matches its path; its id
				// then stays as it was.
				file.setUploaded(true);
			}
		}
	}

	@Override
	protected String getNamespace() {
		// This namespace is used when building SoapObject requests in deleteServerImage and
		// uploadImageFile.
		return "http://publish.smc.webservice.mr.android/";
	}

	@Override
	protected String getServiceUri() {
		
		String AttachServerPath="";
		try {
			// The base address is read from the system parameters in the local database. An empty
			// value or any exception falls back to the built-in default.
			AttachServerPath=globalAmsApp.getAidDBHelper().getSystemParams().getAttachServerPath();
			if(TextUtils.isEmpty(AttachServerPath))
			{
				AttachServerPath="http://203.0.113.10:7004/webgisamsMobile/ws/";
			}
		} catch (Exception e) {
			e.printStackTrace();
			AttachServerPath="http://203.0.113.10:7004/webgisamsMobile/ws/";
		}
		
		
		// "android" is appended without adding a separator, so a stored address has to end with a
		// slash to give a valid path.
		return AttachServerPath + "android";
	}
}
