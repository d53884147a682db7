/*
 * Runs a renovation work order for a residential area as a tab screen: one info tab and three item
 * tabs (light, media, optic), each an embedded activity held by a LocalActivityManager and
 * switched through a RadioGroup that also holds Save and Submit buttons. Save reads photo and
 * remark maps from the three item tabs, merges them into uptownRenovation and stores it in the
 * order database. Submit sends the work in batches: batchUptownRenovation rebuilds the full
 * project lists, cuts the slice for batchIndex from each category, and hands the JSON to
 * OrderMgmtFileService. The SUBMIT_RENOVATION_ORDER reply reaches mHandler, which raises
 * batchIndex and submits again until all three categories are done. It then deletes the local
 * record and photos and closes the screen. The isSubmit flag, batchIndex and the three finish
 * flags are shared across these calls.
 */
package cn.mr.ams.android.view.order.renovation;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.AttachmentDto;
import cn.mr.ams.android.dto.webgis.FileDto;
import cn.mr.ams.android.dto.webgis.renovation.RenavationProjectDto;
import cn.mr.ams.android.dto.webgis.renovation.UptownRenavationDto;
import cn.mr.ams.android.exception.GenericRuntimeException;
import cn.mr.ams.android.exception.UnsupportedOperatException;
import cn.mr.ams.android.exception.WebServiceException;
import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.utils.FileUtils;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.listener.OnSubActivityResultListener;
import cn.mr.ams.android.webservice.OrderMgmtFileService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also implements OnSubActivityResultListener so that results meant for an embedded tab activity
 * can be passed on to that tab.
 */
public class RenovationProjectActivity extends OrderBaseActivity implements OnSubActivityResultListener {

	private RadioGroup mRgMainTab;
	/**
	 * Hosts the tab activities; getActivity on it returns null for any tab whose activity has not
	 * been started yet.
	 */
	LocalActivityManager mActivityGroup;
	ProgressDialog mProgressDialog;
	private RadioButton mRbUptown;
	private RadioButton mRbLight;
	private RadioButton mRbMeida;
	private RadioButton mRbOptic;

	private RadioButton mRbSave;
	private RadioButton mRbSubmit;
	private TabHost mTabHost;

	/**
	 * Work order being edited; it starts from the intent extra, picks up locally saved project
	 * lists, and is rebuilt from the tabs on every save or clean.
	 */
	private UptownRenavationDto uptownRenovation;
	/**
	 * Payload for one submit batch, rebuilt from scratch on every batch with only the current
	 * slice of each category.
	 */
	private UptownRenavationDto uptownBatchRenovation;
	/**
	 * Chooses the mode of parseAttachFileDto: true encodes new photos into the payload and
	 * enforces required photos, false records only paths and names.
	 */
	private boolean isSubmit = false;
	/**
	 * Number of projects per category sent in one batch; replaced in initData by the system
	 * parameter when that is positive.
	 */
	private int batchAmount = 5;
	/**
	 * Compared with the data string of the submit response in mHandler: the first marks a partial
	 * batch, the second the final one.
	 */
	private final String BATCH_PART = "0"; //如果isLightFinish,isMediaFinish,isOpticFinish状态全是finish说明数据已经全上传了。
	private final String BATCH_FINISH = "1";
	private OrderMgmtFileService orderMgmtFileService;
	/**
	 * Suffixes that pick which photo slot of a project parseAttachFileDto reads: the before photo
	 * or one of the three after photos.
	 */
	private static final String RENOVATION_BEFORE = "_0";
	private static final String RENOVATION_AFTER1 = "_1";
	private static final String RENOVATION_AFTER2 = "_2";
	private static final String RENOVATION_AFTER3 = "_3";
	/**
	 * Set by setSubmitFinish once the current batch reaches the end of that category; submission
	 * is complete only when all three are true.
	 */
	private boolean isLightFinish = false;
	private boolean isMediaFinish = false;
	private boolean isOpticFinish = false;
	/**
	 * 1-based batch number; batch n covers positions batchAmount*(n-1) up to batchAmount*n in each
	 * category.
	 */
	private int batchIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renovation_project);

		// The service gets mHandler so that its submit replies arrive as SUBMIT_RENOVATION_ORDER
		// messages and drive the next batch.
		orderMgmtFileService = new OrderMgmtFileService(RenovationProjectActivity.this);
		orderMgmtFileService.setHandler(mHandler);

		// Single-activity mode; dispatchCreate has to run before initView passes this manager to
		// TabHost.setup.
		mActivityGroup = new LocalActivityManager(this, true);
		mActivityGroup.dispatchCreate(savedInstanceState);

		// initData must run first because the tab intents built in initView carry
		// uptownRenovation.
		initData();
		initView();
		initListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the embedded tab activities along with this one.
		mActivityGroup.dispatchDestroy(true);
	}

	/**
	 * Reads the order from the bundle extra, or uses an empty DTO if there is none. The projects
	 * and counts of a locally saved copy with the same id then replace those from the intent,
	 * while the id and other fields still come from the intent.
	 */
	private void initData() {
		Bundle toBundle = this.getIntent().getBundleExtra("bundle_UptownRenavationDto");
		if (toBundle != null) {
			uptownRenovation = (UptownRenavationDto) toBundle.get("UptownRenavationDto");
		}

		if (uptownRenovation == null) {
			uptownRenovation = new UptownRenavationDto();
		}
		
		// A value of zero or below keeps the default of 5.
		int amount = globalAmsApp.getAidDBHelper().getSystemParams().getMaxUploadNum();

		if (amount > 0) {
			batchAmount = amount;
		}

		UptownRenavationDto renDto = globalAmsApp.getOrderDBHelper().findUptownRenovation(uptownRenovation.getId());

		if (renDto != null) {
			uptownRenovation.setLightHanded(renDto.getLightHanded());
			uptownRenovation.setLightHandNum(renDto.getLightHandNum());
			uptownRenovation.setMedias(renDto.getMedias());
			uptownRenovation.setMediaNum(renDto.getMediaNum());
			uptownRenovation.setOpticBox(renDto.getOpticBox());
			uptownRenovation.setOpticBoxNum(renDto.getOpticBoxNum());
		}
	}

	/**
	 * Builds the action bar and the four tabs; the RadioGroup, not the TabHost indicators, is what
	 * the user touches to switch tabs.
	 */
	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(R.string.label_renovation_uptown);
		headerTitleBar.setRightMenuVisible(View.GONE);
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		mTabHost.setup(mActivityGroup);

		mRgMainTab = (RadioGroup) findViewById(R.id.main_tab);
		mRbUptown = (RadioButton) findViewById(R.id.rb_renovation_uptown);
		mRbLight = (RadioButton) findViewById(R.id.rb_renovation_light);
		mRbMeida = (RadioButton) findViewById(R.id.rb_renovation_media);
		mRbOptic = (RadioButton) findViewById(R.id.rb_renovation_optic);
		mRbSave = (RadioButton) findViewById(R.id.rb_renovation_save);
		mRbSubmit = (RadioButton) findViewById(R.id.rb_renovation_submit);
		mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.label_renovation_uptown))
				.setIndicator(getString(R.string.label_renovation_uptown)).setContent(getUptownIntent()));
		mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.label_renovation_light))
				.setIndicator(getString(R.string.label_renovation_light)).setContent(getLightIntent()));
		mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.label_renovation_media))
				.setIndicator(getString(R.string.label_renovation_media)).setContent(getMediaIntent()));
		mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.label_renovation_optic))
				.setIndicator(getString(R.string.label_renovation_optic)).setContent(getOpticIntent()));

		// Selecting each item tab once makes TabHost start its activity, so getActivity can return
		// all three when data is collected later; the view then goes back to the info tab.
		mTabHost.setCurrentTabByTag(getString(R.string.label_renovation_light));
		mTabHost.setCurrentTabByTag(getString(R.string.label_renovation_media));
		mTabHost.setCurrentTabByTag(getString(R.string.label_renovation_optic));

		mTabHost.setCurrentTab(0);
		mRbUptown.setChecked(true);
	}

	/**
	 * The info tab gets the order wrapped in a Bundle under the same keys initData reads. The
	 * three item tabs get it as a direct extra with a flag of 0, 1 or 2, the same codes used as
	 * renType and type below.
	 */
	private Intent getUptownIntent() {
		Intent intent = new Intent(this, UptownRenovationInfoActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("UptownRenavationDto", uptownRenovation);
		intent.putExtra("bundle_UptownRenavationDto", mBundle);
		return intent;
	}

	private Intent getLightIntent() {
		Intent intent = new Intent(this, RenovationItemActivity.class);
		intent.putExtra("renovation_flag", (byte) 0);
		intent.putExtra("UptownRenavationDto", uptownRenovation);
		return intent;
	}

	private Intent getMediaIntent() {
		Intent intent = new Intent(this, RenovationItemActivity.class);
		intent.putExtra("renovation_flag", (byte) 1);
		intent.putExtra("UptownRenavationDto", uptownRenovation);
		return intent;
	}

	private Intent getOpticIntent() {
		Intent intent = new Intent(this, RenovationItemActivity.class);
		intent.putExtra("renovation_flag", (byte) 2);
		intent.putExtra("UptownRenavationDto", uptownRenovation);
		return intent;
	}

	private void initListener() {
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int actionId) {
				clickTitleAction(actionId);
			}
		});

		mRgMainTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				changeChecked(group, checkedId);
			}
		});
	}

	/**
	 * The four tab buttons switch tabs. Save and Submit behave like push buttons: they are
	 * unchecked right after their action so the same button can be pressed again.
	 */
	private void changeChecked(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_renovation_uptown:
			mTabHost.setCurrentTabByTag(getString(R.string.label_renovation_uptown));
			break;
		case R.id.rb_renovation_light:
			mTabHost.setCurrentTabByTag(getString(R.string.label_renovation_light));
			break;
		case R.id.rb_renovation_media:
			mTabHost.setCurrentTabByTag(getString(R.string.label_renovation_media));
			break;
		case R.id.rb_renovation_optic:
			mTabHost.setCurrentTabByTag(getString(R.string.label_renovation_optic));
			break;
		case R.id.rb_renovation_save:
			saveRenovation();
			mRbSave.setChecked(false);
			break;
		case R.id.rb_renovation_submit:
			mRbSubmit.setChecked(false);
			LoggerUtils.d("thom", "renovation submit invoked");
			// Asks for confirmation first; only the positive button starts batch submission.
			promp("提交小区工单?", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					batchSubmitRenovation();
					mRbSubmit.setChecked(false);
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mRbSubmit.setChecked(false);
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the batch for the current batchIndex. A missing or required photo raises
	 * UnsupportedOperatException while the batch is built, so nothing is sent and the message is
	 * shown instead. Later batches are started by mHandler, not by the user.
	 */
	private void batchSubmitRenovation() {
		try {
			isSubmit = true;
			batchUptownRenovation();
			PdaRequest<UptownRenavationDto> request = new PdaRequest<UptownRenavationDto>();
			request.setData(uptownBatchRenovation);
			String requestGson = orderMgmtFileService.toJson(request);
			orderMgmtFileService.submitRenovationOrder(requestGson);

		} catch (UnsupportedOperatException e) {
			e.printStackTrace();
			shortMessage(e.getMessage());
		}
	}

	private void submitRenovation() {
		AsyncTask<String, Integer, String> asyncTask = new AsyncTask<String, Integer, String>() {
			@Override
			protected void onPreExecute() {
				mProgressDialog = new ProgressDialog(RenovationProjectActivity.this);
				mProgressDialog.setMessage("正在提交小区整治工单...");
				mProgressDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				try {
					isSubmit = true;
					setUptownRenovation();
					PdaRequest<UptownRenavationDto> request = new PdaRequest<UptownRenavationDto>();
					request.setData(uptownRenovation);
					String requestGson = orderMgmtFileService.toJson(request);
					return orderMgmtFileService.httpRequest("submitRenovationOrder", requestGson);
				} catch (UnsupportedOperatException e) {
					e.printStackTrace();
					shortMessage(e.getMessage());
				} catch (WebServiceException e) {
					e.printStackTrace();
				}
				return "";
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				try {
					Type typeOf = new TypeToken<PdaResponse<String>>() {
					}.getType();

					PdaResponse<String> response = orderMgmtFileService.fromJson(result, typeOf);

					if (response.isSuccess()) {
						Message msg = mHandler.obtainMessage();
						msg.what = OrderMgmtFileService.SUBMIT_RENOVATION_ORDER;
						msg.obj = true;
						mHandler.sendMessage(msg);
					}
					shortMessage(response.getMessage());

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		asyncTask.execute();
	}

	/**
	 * Reads the tabs on the UI thread in onPreExecute with isSubmit false, so only photo paths and
	 * names are stored. Only the database write runs in the background.
	 */
	private void saveRenovation() {
		AsyncTask<String, Integer, String> asyncTask = new AsyncTask<String, Integer, String>() {
			@Override
			protected void onPreExecute() {
				mProgressDialog = new ProgressDialog(RenovationProjectActivity.this);
				mProgressDialog.setMessage("正在保存到本地...");
				mProgressDialog.show();
				super.onPreExecute();
				try {
					isSubmit = false;
					setUptownRenovation();
				} catch (UnsupportedOperatException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected String doInBackground(String... params) {
				if (globalAmsApp.getOrderDBHelper().saveUptownRenovation(uptownRenovation)) {
					shortMessage(getString(R.string.common_save_success));
				} else {
					shortMessage(getString(R.string.common_save_failed));
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}
		};
		asyncTask.execute();
	}

	/**
	 * Rebuilds uptownRenovation from the tabs before deleting, so photos taken since the last save
	 * are also on the lists. It then deletes the database record and every local photo file of all
	 * three categories.
	 */
	private void cleanRenovation() {
		if (uptownRenovation != null) {
			try {
				isSubmit = false;
				setUptownRenovation();
			} catch (UnsupportedOperatException e) {
				e.printStackTrace();
			}
			globalAmsApp.getOrderDBHelper().deleteUptownRenovation(uptownRenovation.getId());

			deleteProject(uptownRenovation.getLightHanded());
			deleteProject(uptownRenovation.getMedias());
			deleteProject(uptownRenovation.getOpticBox());

		}
	}

	/**
	 * A null list is skipped; each project may have up to four photo slots, and null slots are
	 * skipped in deleteFile.
	 */
	private void deleteProject(List<RenavationProjectDto> listProject) {
		if (listProject != null) {
			for (RenavationProjectDto project : listProject) {
				deleteFile(project.getBeforeRenavation());
				deleteFile(project.getAfterRenavation1());
				deleteFile(project.getAfterRenavation2());
				deleteFile(project.getAfterRenavation3());
			}
		}
	}

	private void deleteFile(FileDto fileDto) {
		if (fileDto != null) {
			ArrayList<AttachmentDto> listAttach = fileDto.getImages();
			if (listAttach != null) {
				for (AttachmentDto attDto : listAttach) {
					FileUtils.delLocalFile(attDto.getPdaPath());
				}
			}
		}
	}

	/**
	 * Builds uptownBatchRenovation from a fresh DTO that carries only id and step data. Each
	 * category is fully merged with its tab's photos and remarks, using the stored list for server
	 * ids and validity, and is then cut to the current batch slice. The per-category counts always
	 * give the full number of projects, not the slice size.
	 */
	private void batchUptownRenovation() throws UnsupportedOperatException {

		String tag = mTabHost.getCurrentTabTag();
		uptownBatchRenovation = new UptownRenavationDto();
		uptownBatchRenovation.setId(uptownRenovation.getId());
		uptownBatchRenovation.setStepData(uptownRenovation.getStepData());

		RenovationItemActivity lightActivity = (RenovationItemActivity) mActivityGroup
				.getActivity(getString(R.string.label_renovation_light));

		if (lightActivity != null) {
			uptownBatchRenovation.setLightHandNum(lightActivity.getRenovationCount());
			List<RenavationProjectDto> listLightProject;
			if (uptownRenovation.getLightHanded() == null) {
				listLightProject = new ArrayList<RenavationProjectDto>();
			} else {
				listLightProject = uptownRenovation.getLightHanded();
			}

			listLightProject = mergeRenovationProject(lightActivity.getMapBeforeAttach(),
					lightActivity.getMapAfterAttach1(), lightActivity.getMapAfterAttach2(),
					lightActivity.getMapAfterAttach3(), lightActivity.getRenovationCount(), listLightProject,
					0);

			setRenovationRemark(lightActivity.getMapBeforeRemark(), lightActivity.getMapAfterRemark1(),
					lightActivity.getMapAfterRemark2(), lightActivity.getMapAfterRemark3(), listLightProject);

			listLightProject = batchItemRenovation(listLightProject, (byte) 0);

			uptownBatchRenovation.setLightHanded(listLightProject);
		}

		RenovationItemActivity mediaActivity = (RenovationItemActivity) mActivityGroup
				.getActivity(getString(R.string.label_renovation_media));
		if (mediaActivity != null) {
			uptownBatchRenovation.setMediaNum(mediaActivity.getRenovationCount());
			List<RenavationProjectDto> listMediaProject;
			if (uptownRenovation.getMedias() == null) {
				listMediaProject = new ArrayList<RenavationProjectDto>();
			} else {
				listMediaProject = uptownRenovation.getMedias();
			}
			listMediaProject = mergeRenovationProject(mediaActivity.getMapBeforeAttach(),
					mediaActivity.getMapAfterAttach1(), mediaActivity.getMapAfterAttach2(),
					mediaActivity.getMapAfterAttach3(), mediaActivity.getRenovationCount(), listMediaProject,
					1);

			setRenovationRemark(mediaActivity.getMapBeforeRemark(), mediaActivity.getMapAfterRemark1(),
					mediaActivity.getMapAfterRemark2(), mediaActivity.getMapAfterRemark3(), listMediaProject);

			listMediaProject = batchItemRenovation(listMediaProject, (byte) 1);

			uptownBatchRenovation.setMedias(listMediaProject);

		}

		RenovationItemActivity opticActivity = (RenovationItemActivity) mActivityGroup
				.getActivity(getString(R.string.label_renovation_optic));
		if (opticActivity != null) {
			uptownBatchRenovation.setOpticBoxNum(opticActivity.getRenovationCount());
			List<RenavationProjectDto> listOpticProject;
			if (uptownRenovation.getOpticBox() == null) {
				listOpticProject = new ArrayList<RenavationProjectDto>();
			} else {
				listOpticProject = uptownRenovation.getOpticBox();
			}
			// Optic items pass null for the third after-photo map, so optic projects get no third
			// after-photo slot and no check for it.
			listOpticProject = mergeRenovationProject(opticActivity.getMapBeforeAttach(),
					opticActivity.getMapAfterAttach1(), opticActivity.getMapAfterAttach2(), null,
					opticActivity.getRenovationCount(), listOpticProject, 2);

			setRenovationRemark(opticActivity.getMapBeforeRemark(), opticActivity.getMapAfterRemark1(),
					opticActivity.getMapAfterRemark2(), opticActivity.getMapAfterRemark3(), listOpticProject);

			listOpticProject = batchItemRenovation(listOpticProject, (byte) 2);

			uptownBatchRenovation.setOpticBox(listOpticProject);
		}
		// Read after all three slices are cut, so the payload is marked finished only in the batch
		// that reaches the end of every category.
		uptownBatchRenovation.setIsFinished(isSubmitFinish());
		mTabHost.setCurrentTabByTag(tag);
	}

	/**
	 * Takes positions [batchAmount*(batchIndex-1), batchAmount*batchIndex) and marks the category
	 * finished when the list ends within or before that range.
	 */
	public List<RenavationProjectDto> batchItemRenovation(List<RenavationProjectDto> listProject, byte type) {
		List<RenavationProjectDto> listSubmitProject = new ArrayList<RenavationProjectDto>();
		if (listProject != null) {
			int size = listProject.size();
			// size=6,batchIndex=2 5-10 5-6
			int start = batchAmount * (batchIndex - 1);
			int end = batchAmount * batchIndex;
			// Example with batchAmount 5 and size 6: batch 1 takes items 0..4 and is not finished;
			// batch 2 has start 5 and end 10, takes item 5 and marks it finished. With size 5,
			// batch 1 already takes all and finishes. With size 3 in batch 2, start 5 is past the
			// end, so the slice is empty and the category is finished.
			if (size > end) {
				listSubmitProject.addAll(listProject.subList(start, end));
			} else if (size >= start && size <= end) {
				listSubmitProject.addAll(listProject.subList(start, size));
				setSubmitFinish(type);
			} else {
				listSubmitProject = new ArrayList<RenavationProjectDto>();
				setSubmitFinish(type);
			}
		}

		return listSubmitProject;
	}

	/**
	 * Type codes follow the tab flags: 0 light, 1 media, 2 optic; other values change nothing.
	 */
	public void setSubmitFinish(byte type) {
		if (type == 0) {
			isLightFinish = true;
		} else if (type == 1) {
			isMediaFinish = true;
		} else if (type == 2) {
			isOpticFinish = true;
		}
	}

	public boolean isSubmitFinish() {
		return isLightFinish && isMediaFinish && isOpticFinish;
	}

	/**
	 * Same merge as batchUptownRenovation but without slicing, writing the full lists and counts
	 * back into uptownRenovation; the isSubmit value set by the caller decides how photos are
	 * recorded.
	 */
	private void setUptownRenovation() throws UnsupportedOperatException {
		String tag = mTabHost.getCurrentTabTag();

		RenovationItemActivity lightActivity = (RenovationItemActivity) mActivityGroup
				.getActivity(getString(R.string.label_renovation_light));

		if (lightActivity != null) {
			uptownRenovation.setLightHandNum(lightActivity.getRenovationCount());
			List<RenavationProjectDto> listLightProject;
			if (uptownRenovation.getLightHanded() == null) {
				listLightProject = new ArrayList<RenavationProjectDto>();
			} else {
				listLightProject = uptownRenovation.getLightHanded();
			}
			listLightProject = mergeRenovationProject(lightActivity.getMapBeforeAttach(),
					lightActivity.getMapAfterAttach1(), lightActivity.getMapAfterAttach2(),
					lightActivity.getMapAfterAttach3(), lightActivity.getRenovationCount(), listLightProject,
					0);

			setRenovationRemark(lightActivity.getMapBeforeRemark(), lightActivity.getMapAfterRemark1(),
					lightActivity.getMapAfterRemark2(), lightActivity.getMapAfterRemark3(), listLightProject);

			uptownRenovation.setLightHanded(listLightProject);
		}

		RenovationItemActivity mediaActivity = (RenovationItemActivity) mActivityGroup
				.getActivity(getString(R.string.label_renovation_media));
		if (mediaActivity != null) {
			uptownRenovation.setMediaNum(mediaActivity.getRenovationCount());
			List<RenavationProjectDto> listMediaProject;
			if (uptownRenovation.getMedias() == null) {
				listMediaProject = new ArrayList<RenavationProjectDto>();
			} else {
				listMediaProject = uptownRenovation.getMedias();
			}
			listMediaProject = mergeRenovationProject(mediaActivity.getMapBeforeAttach(),
					mediaActivity.getMapAfterAttach1(), mediaActivity.getMapAfterAttach2(),
					mediaActivity.getMapAfterAttach3(), mediaActivity.getRenovationCount(), listMediaProject,
					1);

			setRenovationRemark(mediaActivity.getMapBeforeRemark(), mediaActivity.getMapAfterRemark1(),
					mediaActivity.getMapAfterRemark2(), mediaActivity.getMapAfterRemark3(), listMediaProject);

			uptownRenovation.setMedias(listMediaProject);

		}
		RenovationItemActivity opticActivity = (RenovationItemActivity) mActivityGroup
				.getActivity(getString(R.string.label_renovation_optic));
		if (opticActivity != null) {
			uptownRenovation.setOpticBoxNum(opticActivity.getRenovationCount());
			List<RenavationProjectDto> listOpticProject;
			if (uptownRenovation.getOpticBox() == null) {
				listOpticProject = new ArrayList<RenavationProjectDto>();
			} else {
				listOpticProject = uptownRenovation.getOpticBox();
			}
			listOpticProject = mergeRenovationProject(opticActivity.getMapBeforeAttach(),
					opticActivity.getMapAfterAttach1(), opticActivity.getMapAfterAttach2(), null,
					opticActivity.getRenovationCount(), listOpticProject, 2);

			setRenovationRemark(opticActivity.getMapBeforeRemark(), opticActivity.getMapAfterRemark1(),
					opticActivity.getMapAfterRemark2(), opticActivity.getMapAfterRemark3(), listOpticProject);

			uptownRenovation.setOpticBox(listOpticProject);
		}

		mTabHost.setCurrentTabByTag(tag);

	}

	/**
	 * Copies the four remarks for each project by matching its name against the tab's remark maps;
	 * every map must be non-null. A null list throws an unchecked GenericRuntimeException, which
	 * the callers' UnsupportedOperatException handlers do not catch.
	 */
	private void setRenovationRemark(HashMap<String, String> mapBeforeRemark,
			HashMap<String, String> mapAfterRemark1, HashMap<String, String> mapAfterRemark2,
			HashMap<String, String> mapAfterRemark3, List<RenavationProjectDto> listRenProject) {
		if (listRenProject == null) {
			throw new GenericRuntimeException("网络交互的整治项没有初始化");
		}

		for (RenavationProjectDto renDto : listRenProject) {
			String label = renDto.getName();
			renDto.setBeforeRemark(StringUtils.toString(mapBeforeRemark.get(label)));
			renDto.setAfterRemark1(StringUtils.toString(mapAfterRemark1.get(label)));
			renDto.setAfterRemark2(StringUtils.toString(mapAfterRemark2.get(label)));
			renDto.setAfterRemark3(StringUtils.toString(mapAfterRemark3.get(label)));
		}
	}

	/**
	 * Creates projectCount new projects named by the category label plus a 1-based index, e.g. the
	 * light label followed by 1 for the first. Each new project takes id, validity and comments
	 * from the stored project of the same name, if one exists; otherwise it stays valid (1) with
	 * no id. Stored projects with an index above projectCount are not in the result.
	 */
	private List<RenavationProjectDto> mergeRenovationProject(
			HashMap<String, ArrayList<AttachmentFile>> mapBefore, HashMap<String, ArrayList<AttachmentFile>> mapAfter1,
			HashMap<String, ArrayList<AttachmentFile>> mapAfter2, HashMap<String, ArrayList<AttachmentFile>> mapAfter3,
			int projectCount, List<RenavationProjectDto> listRenProject, int renType)
			throws UnsupportedOperatException {

		if (listRenProject == null) {
			throw new GenericRuntimeException("网络交互的整治项没有初始化");
		}

		List<RenavationProjectDto> listResult = new ArrayList<RenavationProjectDto>();

		for (int i = 0; i < projectCount; i++) {
			RenavationProjectDto projectDto = new RenavationProjectDto();
			RenavationProjectDto webProjectDto = null;
			projectDto.setType((byte) renType);
			projectDto.setIsValid(1);
			String label;

			int index = i + 1; // base 1

			if (renType == 0) {
				label = getString(R.string.label_renovation_light) + index;
				projectDto.setName(label);

				// The loop does not stop at the first match, so if names repeat, the last matching
				// stored project is the one used.
				for (RenavationProjectDto proDto : listRenProject) {
					if (label.equals(proDto.getName())) {
						projectDto.setId(proDto.getId());
						webProjectDto = proDto;
						projectDto.setIsValid(FormatUtils.toInt(webProjectDto.getIsValid()));
						projectDto.setComments(StringUtils.toString(webProjectDto.getComments()));
					}
				}
				setRenovationAttach(projectDto, webProjectDto, mapBefore, mapAfter1, mapAfter2, mapAfter3);
			}

			if (1 == renType) {
				label = getString(R.string.label_renovation_media) + index;
				projectDto.setName(label);
				for (RenavationProjectDto proDto : listRenProject) {
					if (label.equals(proDto.getName())) {
						projectDto.setId(proDto.getId());
						webProjectDto = proDto;
						projectDto.setIsValid(FormatUtils.toInt(webProjectDto.getIsValid()));
						projectDto.setComments(StringUtils.toString(webProjectDto.getComments()));
					}
				}
				setRenovationAttach(projectDto, webProjectDto, mapBefore, mapAfter1, mapAfter2, mapAfter3);
			}

			if (2 == renType) {
				label = getString(R.string.label_renovation_optic) + index;
				projectDto.setName(label);
				for (RenavationProjectDto proDto : listRenProject) {
					if (label.equals(proDto.getName())) {
						projectDto.setId(proDto.getId());
						webProjectDto = proDto;
						projectDto.setIsValid(FormatUtils.toInt(webProjectDto.getIsValid()));
						projectDto.setComments(StringUtils.toString(webProjectDto.getComments()));
					}
				}
				setRenovationAttach(projectDto, webProjectDto, mapBefore, mapAfter1, mapAfter2, mapAfter3);
			}

			listResult.add(projectDto);
		}

		return listResult;
	}

	/**
	 * A null map leaves that photo slot unset on the project.
	 */
	private void setRenovationAttach(RenavationProjectDto projectDto, RenavationProjectDto webProjectDto,
			HashMap<String, ArrayList<AttachmentFile>> mapBefore, HashMap<String, ArrayList<AttachmentFile>> mapAfter1,
			HashMap<String, ArrayList<AttachmentFile>> mapAfter2, HashMap<String, ArrayList<AttachmentFile>> mapAfter3)
			throws UnsupportedOperatException {
		if (mapBefore != null) {

			projectDto.setBeforeRenavation(parseAttachFileDto(mapBefore, projectDto, webProjectDto, RENOVATION_BEFORE));
		}
		if (mapAfter1 != null) {
			projectDto
					.setAfterRenavation1(parseAttachFileDto(mapAfter1, projectDto, webProjectDto, RENOVATION_AFTER1));

		}
		if (mapAfter2 != null) {
			projectDto
					.setAfterRenavation2(parseAttachFileDto(mapAfter2, projectDto, webProjectDto, RENOVATION_AFTER2));
		}
		if (mapAfter3 != null) {
			projectDto
					.setAfterRenavation3(parseAttachFileDto(mapAfter3, projectDto, webProjectDto, RENOVATION_AFTER3));
		}
	}

	/**
	 * Builds one photo slot for a project. It keeps the slot's stored packet id, or 0 for a
	 * project with no stored counterpart, and fills it with photo attachments from the tab map
	 * entry named after the project. In submit mode it also checks which photos are required.
	 */
	private FileDto parseAttachFileDto(HashMap<String, ArrayList<AttachmentFile>> mapAttach,
			RenavationProjectDto projectDto, RenavationProjectDto webProjectDto, String status)
			throws UnsupportedOperatException {

		boolean isValid = false;
		// A stored project marked valid (1) does not need new after photos.
		if (webProjectDto != null && webProjectDto.getIsValid() != null && webProjectDto.getIsValid().intValue() == 1) {
			isValid = true;
		}
		long packetId = -1;
		boolean isAfter = false;
		long beforePacketId = -1;

		// If the stored project lacks a slot, the call throws here; the exception is only printed,
		// and any id not yet assigned stays at -1.
		try {
			if (webProjectDto != null) {
				beforePacketId = webProjectDto.getBeforeRenavation().getAttachpacketId();
			} else {
				beforePacketId = 0;
			}
			if (RENOVATION_BEFORE.equals(status)) {
				if (webProjectDto != null) {
					packetId = webProjectDto.getBeforeRenavation().getAttachpacketId();
				} else {
					packetId = 0;
				}
				isAfter = false;
			} else if (RENOVATION_AFTER1.equals(status)) {
				if (webProjectDto != null) {
					packetId = webProjectDto.getAfterRenavation1().getAttachpacketId();
				} else {
					packetId = 0;
				}
				isAfter = true;
			} else if (RENOVATION_AFTER2.equals(status)) {
				if (webProjectDto != null) {
					packetId = webProjectDto.getAfterRenavation2().getAttachpacketId();
				} else {
					packetId = 0;
				}
				isAfter = true;
			} else if (RENOVATION_AFTER3.equals(status)) {
				if (webProjectDto != null) {
					packetId = webProjectDto.getAfterRenavation3().getAttachpacketId();
				} else {
					packetId = 0;
				}
				isAfter = true;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		FileDto fileDto = new FileDto();
		fileDto.setAttachpacketId(packetId);

		// When the map has no entry for this project name, the result carries only the packet id
		// and none of the submit checks run.
		ArrayList<AttachmentFile> listAttach = mapAttach.get(projectDto.getName());
		if (listAttach != null) {
			ArrayList<AttachmentDto> listDto = new ArrayList<AttachmentDto>();
			for (AttachmentFile attach : listAttach) {
				if (!isSubmit) {
					AttachmentDto attachDto = new AttachmentDto();
					attachDto.setPdaPath(attach.getPdaAbsolutePath());
					attachDto.setName(attach.getPdaFileName());
					listDto.add(attachDto);
				} else {
					// In submit mode only photos with attachment id 0 are included, with their
					// file content encoded as a string; others are skipped. A photo whose local
					// file is gone stops the submission with an error naming the project.
					if (attach.getAttachmentId() == 0) {
						AttachmentDto attachDto = new AttachmentDto();
						if (FileUtils.checkFileIsExist(attach.getPdaAbsolutePath())) {
							attachDto.setPdaPath(attach.getPdaAbsolutePath());
							attachDto.setName(attach.getPdaFileName());
							attachDto.setValue(StringUtils.getEncodeString(new File(attach.getPdaAbsolutePath())));
							listDto.add(attachDto);
						} else {
							throw new UnsupportedOperatException("整治项" + projectDto.getName() + "中照片被删除了");
						}
					}
				}
			}

			// An after slot with no new photos is refused unless the stored project is valid. A
			// before slot is refused only for the first item of each category, and only when no
			// before packet id above zero is stored.
			if (isSubmit && listDto.size() <= 0) {
				if (isAfter) {
					if (!isValid) {
						throw new UnsupportedOperatException("有没有拍照的整治项" + projectDto.getName());
					}
				} else {
					if (beforePacketId <= 0) {
						if ((getString(R.string.label_renovation_light) + "1").equals(projectDto.getName())
								|| (getString(R.string.label_renovation_media) + "1").equals(projectDto.getName())
								|| (getString(R.string.label_renovation_optic) + "1").equals(projectDto.getName())) {
							// The message uses the first three characters of the project name.
							throw new UnsupportedOperatException("有没有拍照的整治前" + projectDto.getName().substring(0, 3));
						}
					}
				}
			}

			fileDto.setValue(listDto);
			return fileDto;
		}
		return fileDto;
	}

	@Override
	public void onSubActivityResult(int requestCode, int resultCode, Intent data) {
		Activity subActivity = mActivityGroup.getCurrentActivity();
		if (subActivity instanceof OnSubActivityResultListener) {
			((OnSubActivityResultListener) subActivity).onSubActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Receives submit replies from the service. A successful reply either starts the next batch
	 * or, once the work is finished, cleans up and closes the screen. A failed reply, or an
	 * exception while handling it, only shows a message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case OrderMgmtFileService.SUBMIT_RENOVATION_ORDER:
				try {
					PdaResponse<String> response = (PdaResponse<String>) msg.obj;
					if (response.isSuccess()) {
						// Another batch is sent if the server reports a partial batch or if any
						// category still has projects left, so the loop continues until all three
						// finish flags are set.
						if (BATCH_PART.equals(response.getData()) || !isSubmitFinish()) {
							batchIndex += 1;
							batchSubmitRenovation();
						} else if (BATCH_FINISH.equals(response.getData()) || isSubmitFinish()) {
							cleanRenovation();
							batchIndex = 1;
							shortMessage(response.getMessage());
							finish();
						} else {
							shortMessage(response.getMessage());
						}
					} else {
						shortMessage(response.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					shortMessage("提交小区整治工单失败，请重试！");
				}
				break;
			default:
				break;
			}

		}

	};
}
