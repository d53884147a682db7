/*
 * Uploads the GPS points cached in the local gps_cache table to the server in batches, one request
 * at a time. onCreate wires both web services to an UploadHandler, loads the cached count, the
 * exit flag and the batch size, then builds the view. A button click, or an automatic click when
 * started with INTENT_IS_EXIT, starts pollUploadGps. Each reply comes back through UploadHandler
 * to handleGpsUpload, which on success clears the sent points, refreshes the count and requests
 * the next batch. The application-wide uploading flag is set while a request is out and cleared on
 * every reply.
 */
package cn.mr.ams.android.view.patrol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.model.db.GPSCache;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.webservice.CommonService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.ws.PatrolFacadeWs;

import java.lang.ref.WeakReference;
import java.util.List;

public class GpsUploadActivity extends BaseAmsActivity implements
		View.OnClickListener {

	private static final int GPS_UPLOAD = 0x7001;
	private CommonService commService;

	private Button mBtnGpsUpload;
	private TextView mTvGpsAmount;
	private PatrolFacadeWs wsPatrolFacade;
	private boolean isExit = false;
	private int gpsAmount;

	public static final String INTENT_IS_EXIT = "is_exit";

	/**
	 * uploadIndex counts batches already sent; sending continues while it is at most uploadCount,
	 * so one click can send up to uploadCount + 1 batches.
	 */
	private int uploadCount;
	private int uploadIndex = 0;
	/**
	 * Batch size: 40 unless initData replaces it with the system parameter for the largest GPS
	 * package.
	 */
	private int limit = 40;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gps_upload);
		commService = new CommonService(this);
		// Each service gets its own UploadHandler, so replies from either one reach the same
		// message switch.
		commService.setHandler(new UploadHandler(this));
		wsPatrolFacade = new PatrolFacadeWs(this);
		wsPatrolFacade.setHandler(new UploadHandler(this));
		// initData must come first because initView reads gpsAmount and isExit, and initListener
		// must come after initView because it may auto-click the upload button.
		initData();
		initView();
		initListener();
	}

	private void initData() {
		try {
			gpsAmount = globalAmsApp.getPatrolHelper().queryAmount(
					"gps_cache");
			isExit = getIntent().getBooleanExtra(INTENT_IS_EXIT, false);
			limit = FormatUtils.toInt(globalAmsApp.getAidDBHelper()
					.getSystemParams().getMaxPackageGps());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(R.string.label_gps_mgmt);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);

		mTvGpsAmount = (TextView) findViewById(R.id.tv_gps_amount_status);
		mBtnGpsUpload = (Button) findViewById(R.id.btn_gps_upload);
		setAmountStatusView();
	}

	private void setAmountStatusView() {
		if (gpsAmount > 0) {
			mTvGpsAmount.setText(String.format(
					getString(R.string.label_gps_amount_status), gpsAmount));
			mBtnGpsUpload.setEnabled(true);
		} else {
			mTvGpsAmount.setText(R.string.label_gps_amount_zero);
			mBtnGpsUpload.setEnabled(false);
			// In exit mode an empty cache ends the screen with RESULT_OK; this also fires after
			// the last successful batch, once the recount reaches zero.
			if (isExit) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	private void initListener() {
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

					@Override
					public void eventOccured(int actionID) {
						clickTitleAction(actionID);
					}
				});

		mBtnGpsUpload.setOnClickListener(this);

		// In exit mode the upload starts without the user pressing the button.
		if (isExit) {
			mBtnGpsUpload.performClick();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_gps_upload:
			// Example: 100 cached points with limit 40 give uploadCount 2, so indices 0, 1 and 2
			// send batches of 40, 40 and 20.
			uploadCount = gpsAmount / limit;
			uploadIndex = 0;
			pollUploadGps(limit);
			break;

		default:
			break;
		}

	}

	List<GPSCache> listGps;

	private void pollUploadGps(int limit) {
		// Only one batch is sent per call; the next call comes from handleGpsUpload after the
		// server accepts this batch.
		if (uploadIndex <= uploadCount) {
			try {
				listGps = globalAmsApp.getPatrolHelper().queryGpsCache(limit);
				if (listGps != null) { // 有需要上传的数据
					// The batch is marked with status 1 before sending, so a failed reply can set
					// the same records back to 0.
					globalAmsApp.getPatrolHelper().updateGpsStatus(listGps, 1);
					PdaRequest<List<GPSCache>> request = new PdaRequest<List<GPSCache>>();
					request.setData(listGps);
					String requestGson = wsPatrolFacade.toJson(request);
					LoggerUtils.v("GpsUploadActivity", requestGson);
					wsPatrolFacade.uploadLocation(
							requestGson,
							globalAmsApp.getAidDBHelper().getSystemParams()
									.getPdaSendGpsRequestTimeout());
					// The application-wide flag is raised only when a request actually went out.
					globalAmsApp.setGpsUploading(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void handleGpsUpload(android.os.Message msg) {
		// The flag is cleared before the response is checked, so it also drops when the upload
		// fails.
		setGpsUploaded();
		@SuppressWarnings("unchecked")
		PdaResponse<String> response = (PdaResponse<String>) msg.obj;
		if (response != null && response.isSuccess()) {
			// On success the cache is cleared and recounted, and the next batch is requested. On
			// failure the loop stops and the batch still held in listGps is set back to status 0.
			globalAmsApp.getPatrolHelper().deleteGpsCache();
			gpsAmount = globalAmsApp.getPatrolHelper().queryAmount(
					"gps_cache");
			setAmountStatusView();
			if (globalAmsApp.getAidDBHelper().isAutoInspParam()) {
				Toast.makeText(getApplicationContext(), response.getMessage(),
						Toast.LENGTH_LONG).show();
			}
			uploadIndex++;
			pollUploadGps(limit);
		} else {
			globalAmsApp.getPatrolHelper().updateGpsStatus(listGps, 0);
		}
	}

	private void setGpsUploaded() {
		globalAmsApp.setGpsUploading(false);
	}

	private static class UploadHandler extends Handler {
		WeakReference<GpsUploadActivity> gpsActivity;
		GlobalAmsApplication app;

		public UploadHandler(GpsUploadActivity gpsUploadActivity) {
			gpsActivity = new WeakReference<GpsUploadActivity>(gpsUploadActivity);
			app = (GlobalAmsApplication) gpsUploadActivity.getApplication();
		}

		@Override
		public void handleMessage(Message msg) {
			GpsUploadActivity activity = gpsActivity.get();
			if (activity == null) {
				// The screen is gone; the uploading flag is still cleared so later uploads can run.
				app.setGpsUploading(false);
				return;
			}
			switch (msg.what) {
			// UPLOAD_GPS carries the upload response in msg.obj; 39321 only clears the uploading
			// flag.
			case PatrolFacadeWs.UPLOAD_GPS:
				activity.handleGpsUpload(msg);
				break;

			case 39321:

				activity.setGpsUploaded();
				break;

			default:
				break;
			}
		}
	}

}
