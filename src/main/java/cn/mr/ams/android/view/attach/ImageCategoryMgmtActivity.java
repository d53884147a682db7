/*
 * Lets the user pick an image category for one business object and shows how many attachments each
 * category already holds. The object ID, object type and attachment config ID come from the
 * launching intent. The config is read from the local cache or requested from the web service,
 * whose reply arrives in mHandler. Either path fills listAttachType and adds one row per type to
 * mLayoutCategory. Tapping a row opens ImageCategoryTakeActivity for a result, and the returned
 * position refreshes that row's count.
 */
package cn.mr.ams.android.view.attach;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.PdaAttachConfigDto;
import cn.mr.ams.android.dto.common.PdaAttachTypeDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.AttachBaseActivity;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.ws.AttachFacadeWs;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 图片分类管理Activity
 */
public class ImageCategoryMgmtActivity extends AttachBaseActivity {

	public static final String INTENT_ATTACH_CONFIG_ID = "attach_config_id";// 附件配置项ID
	/**
	 * Request code sent by both intentCategoryTake overloads and matched in onActivityResult to
	 * refresh a category count.
	 */
	protected static final int REQUEST_CODE_TAKE = 0xef5;

	/**
	 * Defaults to 0 when the intent carries no config ID, and keys both the cache lookup and the
	 * service request.
	 */
	private Long attConfigId;

	/**
	 * Kept so a category_position returned from the take screen can be mapped back to its type;
	 * stays null until a config has been loaded.
	 */
	private List<PdaAttachTypeDto> listAttachType;
	private PdaAttachConfigDto attachConfig;
	private LinearLayout mLayoutCategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_image_category_mgmt);

		// initData must run first because obtainAttachConfig needs wsAttachFacade and attConfigId.
		// initView must run before it too, since addCategoryView adds rows to mLayoutCategory.
		initData();
		initView();
		initListener();

		obtainAttachConfig();
	}

	private void initData() {
		wsAttachFacade = new AttachFacadeWs(this, mHandler);

		Intent intent = getIntent();
		objId = intent.getLongExtra("object_id", 0L);
		objType = intent.getStringExtra("object_type");
		attConfigId = intent.getLongExtra(INTENT_ATTACH_CONFIG_ID,
				0L);
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.hideRightMenu();
		headerTitleBar.setTitle("图片分类管理");

		mLayoutCategory = (LinearLayout) findViewById(R.id.ll_image_category);

	}

	private void initListener() {
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int id) {
						clickTitleAction(id);
					}
				});
	}

	/**
	 * 加面附件分类按钮
	 */
	private void addCategoryView() {
		if (null != listAttachType) {
			for (PdaAttachTypeDto typeDto : listAttachType) {
				// 加面附件分类按钮
				addCategoryItemView(typeDto);
				// 设访类型下面附件数据
				setCategoryNumView(typeDto);
			}
		} else {
			return;
		}
	}

	/**
	 * 加面附件分类按钮
	 * 
	 * @param typeDto
	 */
	private void addCategoryItemView(PdaAttachTypeDto typeDto) {

		RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.layout_image_category_item, null, true);
		// The row's view ID is the type's data ID, so setCategoryNumView can find the row again
		// with findViewById on the same converted value.
		layout.setId(FormatUtils.toInt(typeDto.getDataId()));
		// The tag carries the type object so the click listener can recover it from the clicked
		// view.
		layout.setTag(typeDto);
		Button btn = (Button) layout
				.findViewById(R.id.btn_image_category_item);
		btn.setText(typeDto.getName());
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PdaAttachTypeDto td = (PdaAttachTypeDto) v.getTag();
				// 打开分类拍照
				intentCategoryTake(td);
			}
		});
		// The button is made non-clickable so taps fall through to the row's own listener.
		btn.setClickable(false);

		LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layParam.leftMargin = 5;
		layParam.topMargin = 10;
		layParam.rightMargin = 5;
		layout.setLayoutParams(layParam);
		mLayoutCategory.addView(layout);

	}

	/**
	 * 查看或拍照
	 * 
	 * @param td
	 */
	public void intentCategoryTake(PdaAttachTypeDto td) {

		Intent intent = new Intent(this, ImageCategoryTakeActivity.class);
		intent.putExtra("object_id", objId);
		intent.putExtra("object_type", objType);
		if (null != td) {
			intent.putExtra("category_id",
					td.getDataId());
			intent.putStringArrayListExtra("example_attach_id",
					td.getSampleIds());
			// The index in listAttachType is sent out and read back in onActivityResult to choose
			// which row to refresh; for example, the third type yields 2.
			intent.putExtra("category_position",
					listAttachType.indexOf(td));
			intent.putExtra("category_desc", td.getDescription());
		}// end of if()
		startActivityForResult(intent, REQUEST_CODE_TAKE);
	}

	/**
	 * 单项拍照
	 * 
	 * @param config
	 */
	public void intentCategoryTake(PdaAttachConfigDto config) {

		// Used when the config has no types: it opens the take screen for the whole config and
		// sends no category_position.
		Intent intent = new Intent(this, ImageCategoryTakeActivity.class);
		intent.putExtra("object_id", objId);
		intent.putExtra("object_type", objType);
		if (null != config) {
			intent.putExtra("category_id",
					config.getDataId());
			intent.putStringArrayListExtra("example_attach_id",
					config.getSampleIds());
			intent.putExtra("category_desc", config.getDescription());
		}// end of if()
		startActivityForResult(intent, REQUEST_CODE_TAKE);
	}

	/**
	 * 设访类型下面附件数据
	 * 
	 * @param typeDto
	 */
	private void setCategoryNumView(PdaAttachTypeDto typeDto) {

		RelativeLayout layout = (RelativeLayout) mLayoutCategory.findViewById(
				FormatUtils.toInt(typeDto.getDataId()));
		TextView tv = (TextView) layout
				.findViewById(R.id.tv_image_category_item_num);

		// The count comes from the local attachment database for this object, object type and
		// category. For example, 3 shows "3", while 0 leaves the label blank.
		int num = globalAmsApp.getAttachDBHelper().countAttachmentsByCategory(objId, objType,
				typeDto.getDataId());
		if (num > 0) {
			tv.setText(StringUtils.toString(num));
		} else {
			tv.setText("");
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AttachFacadeWs.OBTAIN_ATTACH_CONFIG_DETAIL:// 附件项配置
				PdaResponse<PdaAttachConfigDto> response = (PdaResponse<PdaAttachConfigDto>) msg.obj;
				// A failed response changes nothing, so the screen keeps no category rows.
				if (response.isSuccess()) {
					// 获取数据
					attachConfig = response.getData();
					listAttachType = attachConfig.getPdaAttachTypeDtoList();

					// Only a config with at least one type is cached and turned into rows.
					if (null != listAttachType && !listAttachType.isEmpty()) {
						globalAmsApp.getSepDBHelper().saveCacheData(
								attConfigId,
								"010",
								globalAmsApp.getAidDBHelper().getGsonInstance()
										.toJson(attachConfig));

						addCategoryView();

					} else {
						// With no types there is nothing to choose, so the single take screen
						// opens and this activity finishes at once; its result never returns here.
						ImageCategoryMgmtActivity.this.intentCategoryTake(attachConfig);
						ImageCategoryMgmtActivity.this.finish();
					}

				}
				break;
			}
		}
	};

	protected void setCategoryBtnStyle(Button btn) {
		if (null != btn) {
			// 设置材质
			btn.setTextColor(getResources().getColor(R.color.black));
			btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			btn.setBackgroundResource(R.drawable.bg_bt_category_common);
			int padding = getResources().getDimensionPixelSize(
					R.dimen.view_interval_space_middle);
			btn.setPadding(padding, padding, padding, padding);
			btn.setCompoundDrawablePadding(getResources().getDimensionPixelSize(
					R.dimen.bottom_tab_padding_drawable));

			// 设置高度
			// 左右间隔
			LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Small side margins and weight 1 let several styled buttons share one horizontal row
			// equally.
			layParam.leftMargin = 2;
			layParam.topMargin = 10;
			layParam.rightMargin = 2;
			layParam.weight = 1.0f;
			btn.setLayoutParams(layParam);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {

			if (REQUEST_CODE_TAKE == requestCode) {// 获取图片

				int pos = data
						.getIntExtra(
								"category_position",
								-1);
				// A value of -1 means the take screen returned no position, which the
				// single-config launch never sends, so no row is refreshed.
				if (-1 != pos) {// 有提交图片
					setCategoryNumView(listAttachType.get(pos));
				}
			}
		}
	}

	/**
	 * 用配置ID获取附件配置项信息
	 */
	private void obtainAttachConfig() {
		// 判访是访有缓存数据
		String result = globalAmsApp.getSepDBHelper().findCacheData(attConfigId,
				"010");
		// With no cached JSON, the config is requested from the service. The reply arrives in
		// mHandler under case AttachFacadeWs.OBTAIN_ATTACH_CONFIG_DETAIL, which builds the buttons.
		if (StringUtils.isBlank(result)) {// 获取附件配置
			PdaRequest<Long> request = new PdaRequest<Long>();
			request.setData(this.attConfigId);

			String jsonString = wsAttachFacade.toJson(request);
			wsAttachFacade.obtainAttachConfigDetail(jsonString);
		} else {// 用缓存数据

			// The anonymous TypeToken subclass gives Gson the full target type for deserializing
			// the cached JSON.
			Type typeOf = new TypeToken<PdaAttachConfigDto>() {
			}.getType();
			this.attachConfig = globalAmsApp.getAidDBHelper().getGsonInstance()
					.fromJson(result, typeOf);
			// Unlike the service path, the cached path does not check the list; a null list just
			// makes addCategoryView return without adding rows.
			listAttachType = attachConfig.getPdaAttachTypeDtoList();

			addCategoryView();
		}
	}

}
