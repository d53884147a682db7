/*
 * Android screen for closing a complaint work order: the user picks a four-level trouble-type
 * cascade, sets the reject and success flags, enters the handling process and result, and submits.
 * Each spinner pick stores its id and name in emosRecord, clears deeper levels and asks
 * ComplainOrderService for the next level's list. The service answers through mHandler, where
 * categoryFlag decides which spinner gets the list. The submit path validates the record, builds
 * the reply text and calls finishComplainOrder, and a successful reply closes the screen.
 */
package cn.mr.ams.android.view.order.complain;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.mr.ams.android.dto.gims.ComplainOrderDto;
import cn.mr.ams.android.dto.gims.EmosConstructionRecordDto;
import cn.mr.ams.android.exception.UnsupportedOperatException;
import cn.mr.ams.android.model.gims.BusinessTroubleType;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.ComplainOrderService;
import cn.mr.ams.android.widget.CustomSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 描述: 处理工单结束页面 
 */
public class ComplainOrderFinishActivity extends OrderBaseActivity implements View.OnClickListener {

	/**
	 * 施工记录单.
	 */
	private EmosConstructionRecordDto emosRecord = new EmosConstructionRecordDto();
	
	/**
	 * 故障类型、大小类别.
	 */
	private static final String CATEGORY_ZERO = "zero";
	/**
	 * Values of categoryFlag; each one names the spinner that the next LOAD_TROUBLE_TYPE result
	 * fills.
	 */
	private static final String CATEGORY_ONE = "one";
	private static final String CATEGORY_TWO = "two";
	private static final String CATEGORY_THREE = "three";
	
	/**
	 * 视图对象：下拉选择框
	 */
	private CustomSpinner mSpTroubleCategory;
	private CustomSpinner mSpOneTrouble;
	private CustomSpinner mSpTwoTrouble;
	private CustomSpinner mSpThreeTrouble;
	
	/**
	 * Each map is keyed by the displayed description, so a repeated description keeps only the
	 * last id. The shown code only adds entries and never clears them, so entries from earlier
	 * parents remain.
	 */
	Map<String,String> mapTroubleCategory =  new HashMap<String,String>(); // 故障类型中文名称：ID
	Map<String,String> mapOneTrouble = 		 new HashMap<String,String>(); // 一级故障类型中文名称：ID
	Map<String,String> mapTwoTrouble = 	 	 new HashMap<String,String>(); // 二级故障类型中文名称：ID
	Map<String,String> mapThreeTrouble = 	 new HashMap<String,String>(); // 三级故障类型中文名称：ID
	
	/**
	 * Set just before each loadTroubleType request and read when the reply arrives. If a second
	 * request is sent before the first reply comes back, both replies go to the level set last.
	 */
	private String categoryFlag = CATEGORY_ZERO; // 故障类型标志
	
	/**
	 * The pair lets subitOrder rebuild the reply from the same base on every submit, so process
	 * and result text is not appended again and again.
	 */
	private String mReplyCommentsBase; // 追加处理过程前的回复内容
	private String mSentReplyComments; // 追加处理过程后的回复内容
	
	private RadioGroup mRbReject; 	// 是否回退？
	private RadioGroup mRbSuccess;	// 是否施工成功？
	
	/**
	 * 视图对象：编辑框
	 */
	private EditText mEtReplyComments; // 回复评论对象 
	private EditText mEtHandleProcess; // 处理过程
	private EditText mEtHandleResult;  // 处理结果
	
	/**
	 * 处理消息队列.
	 */
	private Handler mHandler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that creates the activity, so
		// these callbacks run on that thread and may touch views.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ComplainOrderService.LOAD_TROUBLE_TYPE:
				// 故障类型加载完成
				@SuppressWarnings("unchecked")
				List<BusinessTroubleType> troubleCategory = (List<BusinessTroubleType>) msg.obj;
				// The spinner is chosen by the flag at the time the reply arrives, not by the
				// request that produced it.
				if (CATEGORY_ZERO.equals(categoryFlag)) { // 初始化
					loadTroubleSelect(troubleCategory, mapTroubleCategory,
							mSpTroubleCategory);
				} else if (CATEGORY_ONE.equals(categoryFlag)) { // 故障1
					loadTroubleSelect(troubleCategory, mapOneTrouble,
							mSpOneTrouble);
				} else if (CATEGORY_TWO.equals(categoryFlag)) { // 故障2
					loadTroubleSelect(troubleCategory, mapTwoTrouble,
							mSpTwoTrouble);
				} else if (CATEGORY_THREE.equals(categoryFlag)) { // 故障3
					loadTroubleSelect(troubleCategory, mapThreeTrouble,
							mSpThreeTrouble);
			}
				break;
			case ComplainOrderService.FINISH_COMPLAIN_ORDER:

				// msg.obj must be a non-null Boolean, because unboxing null throws
				// NullPointerException. On false the screen stays open so the user can submit
				// again.
				boolean isSuccess = (Boolean) msg.obj;
				if (isSuccess) {
					// 提交成功后，该页面结束
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Puts the placeholder "请选择" at index 0, so real types start at position 1, which is why every
	 * listener tests position_ > 0. For example, two types A and B give ["请选择", A, B] and map A
	 * and B to their ids. A null list leaves the spinner and the map unchanged.
	 */
	private void loadTroubleSelect(List<BusinessTroubleType> listType_,Map<String, String> mapTrouble_, CustomSpinner cusSpn_) {
		List<String> listStr = new ArrayList<String>();
		if(listType_ != null ){
			listStr.add("请选择");
			for (BusinessTroubleType tr : listType_) {
				listStr.add(tr.getTroubleDesc());
				mapTrouble_.put(tr.getTroubleDesc(), StringUtils.toString(tr.getId()));
			}
			cusSpn_.setListStr(listStr);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the layout must exist before initView looks up views, the handler must be
		// set before the first load so its reply is delivered, and categoryFlag is still
		// CATEGORY_ZERO, so the level-0 list fills the top spinner.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain_order_finish);

		// 初始化服务对象
		complainOrderService = new ComplainOrderService(this);
		// 初始化消息队列
		complainOrderService.setHandler(mHandler);
		//初始化数据
		initData();
		// 初始化控件
		initView();
		// 初始化各控件绑定监听器
		initListener();

		// 初始化故障类型
		complainOrderService.loadTroubleType(" and t.troubleLevel = 0 ");

	}

	/**
	 * 
	 * @Description: 初始化数据
	 */
	private void initData(){
		// 获取投诉工单对象
		complainOrder = (ComplainOrderDto)this.getIntent().getSerializableExtra("complain_content");
		// 初始化施工记录单对象
		emosRecord.setIsReject("0");
		// Defaults of "0" match the normal and success radio choices, so a submit without touching
		// the radios sends "not rejected, successful".
		emosRecord.setIsResult("0");
	
	}
	
	/**
	 * 
	 * @Description: 初始化视图控件
	 */
	private void initView() {

		mSpTroubleCategory = (CustomSpinner) findViewById(R.id.troubelCatorgary_spinner);
		mSpOneTrouble = (CustomSpinner) findViewById(R.id.aFault_spinner);
		mSpTwoTrouble = (CustomSpinner) findViewById(R.id.bFault_spinner);
		mSpThreeTrouble = (CustomSpinner) findViewById(R.id.cFault_spinner);

		mRbReject = (RadioGroup) findViewById(R.id.isRejected_result);
		mRbSuccess = (RadioGroup) findViewById(R.id.compconstruct_result);

		mEtReplyComments = (EditText) findViewById(R.id.replay_route);
		mEtHandleProcess = (EditText) findViewById(R.id.handle_process);
		mEtHandleResult  = (EditText) findViewById(R.id.handle_result);

		mBtnSubmit = (Button) findViewById(R.id.btn_order_submit);
		mBtnCancel = (Button) findViewById(R.id.btn_order_cancel);

	}

	/**
	 * 
	 * @Description: 初始化各控件监听器
	 */
	private void initListener() {

		// 故障类型监听事件
		mSpTroubleCategory.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {

					@Override
					public void onItemClick(String condition_, int position_) {
						try {
							// Position 0 is the placeholder, so choosing it empties the level-one
							// spinner instead of querying.
							if (position_ > 0) {
								String id = mapTroubleCategory.get(condition_);
								// The id comes from the description map. A description missing
								// from the map gives null, and the query then ends in "parentId =
								// null".
								String cond = " and t.troubleLevel = 1 and t.parentId = " + id;
								categoryFlag = CATEGORY_ONE;
								complainOrderService.loadTroubleType(cond);
								emosRecord.setTroubleType(id);
								emosRecord.setTroubleTypeName(condition_);
							} else {
								mSpOneTrouble.setListStr(null);
							}
							// Every lower level is cleared on any pick, so the record never keeps
							// a child type that belongs to a previous parent.
							emosRecord.setaFaultType(null);
							emosRecord.setaFaultTypeName(null);
							emosRecord.setbFaultType(null);
							emosRecord.setbFaultTypeName(null);
							emosRecord.setcFaultType(null);
							emosRecord.setcFaultTypeName(null);
							mSpTwoTrouble.setListStr(null);
							mSpThreeTrouble.setListStr(null);
							// 清空文本串
							mEtReplyComments.setText("");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		// 一级故障类型监听事件
		mSpOneTrouble.setNoDataToast(getString(R.string.msg_common_select)
				+ getString(R.string.label_troubleCatogary));
		mSpOneTrouble.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {

					@Override
					public void onItemClick(String condition_, int position_) {
						try {
							// Same pattern one level down: query level 2 under the chosen
							// level-one id, then clear levels two and three.
							if (position_ > 0) {
								String id = mapOneTrouble.get(condition_);
								String cond = " and t.troubleLevel = 2 and t.parentId = " + id;
								categoryFlag = CATEGORY_TWO;
								complainOrderService.loadTroubleType(cond);
								emosRecord.setaFaultType(id);
								emosRecord.setaFaultTypeName(condition_);
							} else {
								mSpTwoTrouble.setListStr(null);
							}
							emosRecord.setbFaultType(null);
							emosRecord.setbFaultTypeName(null);
							emosRecord.setcFaultType(null);
							emosRecord.setcFaultTypeName(null);
							mSpThreeTrouble.setListStr(null);
							mEtReplyComments.setText("");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		// 二级故障类型：监听事件
		mSpTwoTrouble.setNoDataToast(getString(R.string.msg_common_select)
				+ getString(R.string.label_aFaultType));
		mSpTwoTrouble.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {

					@Override
					public void onItemClick(String condition_, int position_) {
						try {
							// Selects the level-two type and loads level three. Only the
							// level-three fields and the reply text are reset here.
							if (position_ > 0) {
								String id = mapTwoTrouble.get(condition_);
								String cond = " and t.troubleLevel = 3 and t.parentId = " + id;
								categoryFlag = CATEGORY_THREE;
								complainOrderService.loadTroubleType(cond);
								emosRecord.setbFaultType(id);
								emosRecord.setbFaultTypeName(condition_);
							} else {
								mSpThreeTrouble.setListStr(null);
							}
							emosRecord.setcFaultType(null);
							emosRecord.setcFaultTypeName(null);
							mEtReplyComments.setText("");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		// 三级故障类型：监听事件
		mSpThreeTrouble.setNoDataToast(getString(R.string.msg_common_select)
				+ getString(R.string.label_bFaultType));
		mSpThreeTrouble.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {

					@Override
					public void onItemClick(String condition_, int position_) {
						try {
							// Leaf level: no further load. Once all four levels are set, the reply
							// text is built from the record plus the order's user name, mobile and
							// organisation name.
							if (position_ > 0) {
								String id = mapThreeTrouble.get(condition_);
								emosRecord.setcFaultType(id);
								emosRecord.setcFaultTypeName(condition_);

								// 显示文本串
								String handlerMan = complainOrder.getUserName();
								String mobile = complainOrder.getMobile();
								mEtReplyComments.setText(emosRecord.resultToString(handlerMan, mobile, complainOrder.getOrgName()));
							} else {
								mEtReplyComments.setText("");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		// 是否回退
		mRbReject.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// "1" marks the order as rejected and "0" as normal.
				switch (checkedId) {
				case R.id.reject_btn:
					emosRecord.setIsReject("1");
					break;
				case R.id.normal_btn:
					emosRecord.setIsReject("0");
					break;
				default:
					break;
				}
			}
		});
		// 施工是否成功
		mRbSuccess.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The coding here runs the other way: "1" means the construction failed and "0"
				// means it succeeded.
				switch (checkedId) {
				case R.id.fail_btn:
					emosRecord.setIsResult("1");
					break;
				case R.id.sucess_btn:
					emosRecord.setIsResult("0");
					break;
				default:
					break;
				}
			}
		});

		// Both buttons are routed to this activity's onClick, which tells them apart by view id.
		mBtnSubmit.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_order_cancel:
			finish();
			break;

		case R.id.btn_order_submit:

			// A validation failure is shown as a short message, and nothing is sent to the
			// service.
			try {
				this.subitOrder();
			} catch (UnsupportedOperatException e) {
				e.printStackTrace();
				// 操作运行异常
				this.shortMessage(e.getMessage());
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 
	 * @Description: 提交表单
	 * @throws UnsupportedOperatException
	 */
	private void subitOrder() throws UnsupportedOperatException {

		// 故障类型
		if (StringUtils.isBlank(emosRecord.getTroubleTypeName())) {
			// Checks run in order, so only the first missing field is reported, from the top
			// trouble type down to the handling result.
			throw new UnsupportedOperatException("故障类型不能为空");
		}
		if (StringUtils.isBlank(emosRecord.getaFaultTypeName())) {
			throw new UnsupportedOperatException("一级故障类型不能为空");
		}
		if (StringUtils.isBlank(emosRecord.getbFaultTypeName())) {
			throw new UnsupportedOperatException("二级故障类型不能为空");
		}
		if (StringUtils.isBlank(emosRecord.getcFaultTypeName())) {
			throw new UnsupportedOperatException("三级故障类型不能为空");
		}
		//处理过程
		if(StringUtils.isBlank(mEtHandleProcess.getText())){
			throw new UnsupportedOperatException("处理过程不能为空");
		}
		//处理结果
		if(StringUtils.isBlank(mEtHandleResult.getText())){
			throw new UnsupportedOperatException("处理结果不能为空");
		}
		Long objId = complainOrder.getId();
		Long stepId = complainOrder.getStepId();
		// On a repeat submit the record still holds the previously sent text, which equals
		// mSentReplyComments, so the older base is reused. For example, base B sent as
		// "B处理过程：p处理结果：r" and resubmitted with p2 and r2 becomes "B处理过程：p2处理结果：r2", not that text
		// appended to the first.
		String replyBase = emosRecord.getReplyComments();
		if (mSentReplyComments != null && mSentReplyComments.equals(replyBase)) {
			replyBase = mReplyCommentsBase;
		}
		mReplyCommentsBase = replyBase;
		StringBuffer buff = new StringBuffer(replyBase);
		// 处理过程
		buff.append("处理过程：").append(mEtHandleProcess.getText());
		// 处理结果
		buff.append("处理结果：").append(mEtHandleResult.getText());
		
		emosRecord.setReplyComments(buff.toString());
		// Remembered so the next submit can recognise its own earlier output in the record.
		mSentReplyComments = buff.toString();
		
		// The outcome comes back asynchronously as FINISH_COMPLAIN_ORDER in mHandler.
		complainOrderService.finishComplainOrder(objId, stepId,
				this.globalAmsApp.getUserFlag(), emosRecord);
	}

	
	/*
	 * 后退键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without submitting. The key event is still passed on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
