/*
 * Shared base for screens that show, add and delete attachments such as pictures and recordings.
 * It defines the intent and bundle keys, request codes and the owning object's type and id, which
 * together tie the attachments to one object. deleteFileDialog asks for confirmation before
 * deleting a file and reports the result through the caller's Handler. setBtnStyle gives every
 * attachment button the same look and an equal share of a LinearLayout row.
 */
package cn.mr.ams.android.view.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.mr.ams.android.utils.FileUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.webservice.AttachMgmtService;
import cn.mr.ams.android.ws.PatrolFacadeWs;

import java.io.File;

public class AttachBaseActivity extends BaseAmsActivity {

	public static final String ATTACH_AID_FLAG = "aid_flag";

	// 图片路径
	public static final String PICTURE_PATH = "pic_path";

	// 录音路径
	public static final String RECORD_PATH = "rec_path";

	// Extra Bundle
	public static final String EXTRA_BUNDLE_RECORD = "extra_bundle_record";
	public static final String EXTRA_BUNDLE_IMAGE = "extra_bundle_image";

	public boolean isCanOperation = true;
	public static final String IMAGE_CAN_OPERATION = "image_can_operation";
	public static final String RECORD_CAN_OPERATION = "record_can_operation";

	public static final int PICTURE_PIXELS = 480000;
	protected static final int RECORD_DELETED = 2;
	protected static final int IMAGE_DELETED = 2;

	public static final int MORE_PICTURE = 1;
	protected static final int TAKE_MORE_PICTURE = 4113;
	protected static final int TAKE_MORE_RECORD = 1;

	protected PatrolFacadeWs wsPatrolFacade;
	/**
	 * This field hides BaseAmsActivity's attachMgmtService of the same name, so code in this class
	 * and its subclasses reads this one, not the parent's.
	 */
	protected AttachMgmtService attachMgmtService;
	// 系统附件，关联对象类型
	protected String objType;
	// 系统附件，关联对象ID
	protected Long objId;
	protected String aidFlag;

	public static final String OBJECT_TYPE = "object_type";
	public static final String OBJECT_ID = "object_id";

	/**
	 * 删除文件提示
	 */
	protected void deleteFileDialog(final File file, final Handler handler, final int msgWhat) {
		// A confirmation dialog is shown only for a file that exists; a missing file gets just a
		// toast, and no message goes to the handler.
		if (FileUtils.checkFileIsExist(file)) {
			AlertDialog dialog = new AlertDialog.Builder(AttachBaseActivity.this).setTitle("删除")
					.setMessage("是否确定删除" + file.getAbsolutePath())
					.setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// On confirm, the handler is told first (what = msgWhat, obj =
							// absolute path) so the caller can update its view. The disk file is
							// then deleted only if the attachment database row for that path was
							// removed, and a failed row delete leaves the file on disk.
							Message msg = new Message();
							msg.obj = file.getAbsolutePath();
							msg.what = msgWhat;
							handler.sendMessage(msg);

							if (globalAmsApp.getAttachDBHelper().deleteAttachmentByPath(file.getAbsolutePath())) {
								FileUtils.delLocalFile(file);
							}
						}

					}).setNegativeButton(getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
			// Any exception from show(), for example when the activity's window is no longer
			// valid, is printed and not rethrown, so the caller keeps running.
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getApplicationContext(), "该文件不存在，删除或移动了！", Toast.LENGTH_SHORT).show();
		}
	}

	protected void setBtnStyle(Button pic_btn) {
		// A null button is ignored; the padding and drawable gap come from dimension resources, so
		// they scale with screen density.
		if (pic_btn != null) {
			pic_btn.setTextColor(getResources().getColor(R.color.black));
			pic_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			pic_btn.setBackgroundResource(R.drawable.bg_bt_common);
			int padding = this.getResources().getDimensionPixelSize(R.dimen.view_interval_space_micro);
			pic_btn.setPadding(padding, padding, padding, padding);
			pic_btn.setCompoundDrawablePadding(this.getResources().getDimensionPixelSize(
					R.dimen.bottom_tab_padding_drawable));// 设置图片和text之间的间距
			// New params replace the button's old ones. MATCH_PARENT with weight 1 makes the
			// parent LinearLayout give each button styled this way an equal share of the row.
			LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			layParam.weight = 1;
			pic_btn.setLayoutParams(layParam);
		}
	}

}
