/*
 * Collects work-order search criteria from four text fields and three spinners and opens the
 * results screen with them. onCreate must run initView, then initData, then initListener, because
 * the later steps use the views the first one finds. The spinners are filled from ComboBean lists
 * passed in the launching intent. On a search tap, getOrderData copies the inputs into the shared
 * OrderRequest; it is wrapped in a PdaRequest with the user flag, turned into JSON and passed to
 * OrderSearchDisplayActivity as the "request" extra. Touches on the form's containers take focus
 * off the text fields and hide the soft keyboard.
 */
package cn.mr.ams.android.view.order.mgmt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.common.ComboBean;
import cn.mr.ams.android.dto.webgis.order.OrderSearchDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据所填条件进行工单查询
 */
public class OrderSearchActivity extends OrderBaseActivity implements View.OnClickListener {
	/**
	 * Created in onCreate; in this class it is used only for its Gson instance, which serializes
	 * the search request.
	 */
	protected OrderMgmtService orderMgmtService;

	/**
	 * Intent extra keys under which the launching screen passes the option lists; initData reads
	 * three of them.
	 */
	public static final String INTENT_EMERGENCY_LEVEL = "emergency_level";
	public static final String INTENT_DAIWEI_SPECIFITY = "daiwei_specifity";
	public static final String INTENT_ORDER_STATUS = "order_status";
	public static final String INTENT_WORKFLOW_CATEGORY = "workflow_category";
	
	private EditText mOrderName;
	private EditText mOrderCode;
	private EditText mOrderEoms;
	private EditText mHandler;
	private CustomSpinner mbaseorderUrgencyDegree;
	private CustomSpinner mSpecifity;
	private CustomSpinner mWorkflowCategory;
	
	
	/**
	 * Options behind the urgency spinner. Spinner position p (p >= 1) maps to element p-1, because
	 * initData puts a placeholder at position 0.
	 */
	private ArrayList<ComboBean<String>> listEmergencyLevel;
	ComboBean<String> emergencyComboBean;

	private ArrayList<ComboBean<String>> listDaiweiSpecifity;
	ComboBean<String> daiweiComboBean;
	
	private ArrayList<ComboBean<String>> listWorkflowCategory;
	ComboBean<String> workflowCategoryComboBean;
	
	public RelativeLayout relativeLayout;
	public LinearLayout linearLayoutOrdername;
	public LinearLayout linearLayouthandler;
	public LinearLayout linearLayoutOrdercode;
	public LinearLayout linearLayoutOrdereoms;
	public LinearLayout linearLayoutspecifity;
	public LinearLayout linearLayoutworkflowcategory;
	public LinearLayout linearLayoutbaseorderUrgencyDegree;
	
	private Button button;
	
	/**
	 * One DTO is reused across every search tap. Each tap overwrites the text fields and any
	 * filter whose option list was supplied.
	 */
	OrderSearchDto OrderRequest = new OrderSearchDto();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_search);
		orderMgmtService = new OrderMgmtService(this);
		initView();
		initData();
		initListener();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//弹出键盘时调整布局大小
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	private void initView() {
		// headerTitleBar is inherited from the base activity and must be assigned here before
		// initListener attaches its menu listener.
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.title_order_search));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		
		mOrderName = (EditText) findViewById(R.id.et_order_ordername);
		mOrderCode = (EditText) findViewById(R.id.et_order_ordercode);
		mOrderEoms  = (EditText) findViewById(R.id.et_order_ordereoms);
		mHandler= (EditText) findViewById(R.id.et_order_handler);
		mbaseorderUrgencyDegree = (CustomSpinner) findViewById(R.id.spn_order_baseorderUrgencyDegree);
		mSpecifity = (CustomSpinner) findViewById(R.id.spn_order_specifity);
		mWorkflowCategory = (CustomSpinner) findViewById(R.id.spn_order_workflowCategory);
		relativeLayout = (RelativeLayout)findViewById(R.id.relativelayout_search);
		
		linearLayoutOrdername = (LinearLayout)findViewById(R.id.llayout_ordername);
		linearLayouthandler = (LinearLayout)findViewById(R.id.llayout_handler);
		linearLayoutOrdercode = (LinearLayout)findViewById(R.id.llayout_ordercode);
		linearLayoutOrdereoms = (LinearLayout)findViewById(R.id.llayout_ordereoms);
		linearLayoutspecifity = (LinearLayout)findViewById(R.id.llayout_specifity);
		linearLayoutworkflowcategory = (LinearLayout)findViewById(R.id.llayout_workflowcategory);
		linearLayoutbaseorderUrgencyDegree = (LinearLayout)findViewById(R.id.llayout_baseorderUrgencyDegree);
		
		button = (Button)findViewById(R.id.order_search);
	}
    public void initListener(){
    	// Search tap: getOrderData fills OrderRequest, then the request is serialized and handed
    	// to the results activity.
    	button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 //点击搜索按钮进行搜索
				if(getOrderData()){
					// Reuses the launching intent rather than a new one, so its option-list extras
					// reach the results screen along with "request".
					Intent inte =getIntent();
					inte.setClass(OrderSearchActivity.this, OrderSearchDisplayActivity.class);
	    	    	PdaRequest<OrderSearchDto> request = new PdaRequest<OrderSearchDto>();
	    	 		// The user flag comes from the application object held by the base activity
	    	 		// and is sent with every search request.
	    	 		request.setUserFlag(globalAmsApp.getUserFlag());
	    	 		request.setData(OrderRequest);
	    	 		// The DTO crosses to the next activity as a JSON string, not as a Parcelable,
	    	 		// so the receiver must parse it with a matching Gson setup.
	    	 		String arg = orderMgmtService.getGsonInstance().toJson(request);
					inte.putExtra("request", arg);
					startActivity(inte);
				}
				
			}
		});
    	//标题绑定
    	headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

			@Override
			public void eventOccured(int id) {
				// Title-bar menu clicks are passed to the base activity's shared handler.
				clickTitleAction(id);
			}
		});
    	
    	// Making the container focusable and requesting focus pulls focus away from any EditText
    	// before the keyboard is hidden. Returning false leaves the touch unconsumed, so normal
    	// touch handling still runs.
    	relativeLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 // 如果点击的是其他区域，自动隐藏键盘
                relativeLayout.setFocusable(true);
                relativeLayout.setFocusableInTouchMode(true);
                relativeLayout.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
    	// The same focus-and-hide pattern is attached to each field row, so a touch on a row
    	// outside its input also closes the keyboard.
    	linearLayoutOrdername.setOnTouchListener(new View.OnTouchListener() {
    		
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			// 如果点击的是其他区域，自动隐藏键盘
    			linearLayoutOrdername.setFocusable(true);
    			linearLayoutOrdername.setFocusableInTouchMode(true);
    			linearLayoutOrdername.requestFocus();
    			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(getCurrentFocus()
    					.getWindowToken(),
    					InputMethodManager.HIDE_NOT_ALWAYS);
    			return false;
    		}
    	});
    	linearLayoutOrdercode.setOnTouchListener(new View.OnTouchListener() {
    		
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			// 如果点击的是其他区域，自动隐藏键盘
    			linearLayoutOrdercode.setFocusable(true);
    			linearLayoutOrdercode.setFocusableInTouchMode(true);
    			linearLayoutOrdercode.requestFocus();
    			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(getCurrentFocus()
    					.getWindowToken(),
    					InputMethodManager.HIDE_NOT_ALWAYS);
    			return false;
    		}
    	});
    	linearLayouthandler.setOnTouchListener(new View.OnTouchListener() {
    		
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			// 如果点击的是其他区域，自动隐藏键盘
    			linearLayouthandler.setFocusable(true);
    			linearLayouthandler.setFocusableInTouchMode(true);
    			linearLayouthandler.requestFocus();
    			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(getCurrentFocus()
    					.getWindowToken(),
    					InputMethodManager.HIDE_NOT_ALWAYS);
    			return false;
    		}
    	});
    	linearLayoutOrdereoms.setOnTouchListener(new View.OnTouchListener() {
    		
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			// 如果点击的是其他区域，自动隐藏键盘
    			linearLayoutOrdereoms.setFocusable(true);
    			linearLayoutOrdereoms.setFocusableInTouchMode(true);
    			linearLayoutOrdereoms.requestFocus();
    			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(getCurrentFocus()
    					.getWindowToken(),
    					InputMethodManager.HIDE_NOT_ALWAYS);
    			return false;
    		}
    	});
    	linearLayoutspecifity.setOnTouchListener(new View.OnTouchListener() {
    		
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			// 如果点击的是其他区域，自动隐藏键盘
    			linearLayoutspecifity.setFocusable(true);
    			linearLayoutspecifity.setFocusableInTouchMode(true);
    			linearLayoutspecifity.requestFocus();
    			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(getCurrentFocus()
    					.getWindowToken(),
    					InputMethodManager.HIDE_NOT_ALWAYS);
    			return false;
    		}
    	});
    	linearLayoutworkflowcategory.setOnTouchListener(new View.OnTouchListener() {
    		
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			// 如果点击的是其他区域，自动隐藏键盘
    			linearLayoutworkflowcategory.setFocusable(true);
    			linearLayoutworkflowcategory.setFocusableInTouchMode(true);
    			linearLayoutworkflowcategory.requestFocus();
    			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(getCurrentFocus()
    					.getWindowToken(),
    					InputMethodManager.HIDE_NOT_ALWAYS);
    			return false;
    		}
    	});
    	linearLayoutbaseorderUrgencyDegree.setOnTouchListener(new View.OnTouchListener() {
    		
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			// 如果点击的是其他区域，自动隐藏键盘
    			linearLayoutbaseorderUrgencyDegree.setFocusable(true);
    			linearLayoutbaseorderUrgencyDegree.setFocusableInTouchMode(true);
    			linearLayoutbaseorderUrgencyDegree.requestFocus();
    			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(getCurrentFocus()
    					.getWindowToken(),
    					InputMethodManager.HIDE_NOT_ALWAYS);
    			return false;
    		}
    	});
    	
    }

	/**
	 * Fills each spinner only when its option list is present in the intent. A missing list leaves
	 * that spinner unfilled, and getOrderData then skips that filter.
	 */
	public void initData() {
		listDaiweiSpecifity = getIntent().getParcelableArrayListExtra(INTENT_DAIWEI_SPECIFITY);
		listEmergencyLevel = getIntent().getParcelableArrayListExtra(INTENT_EMERGENCY_LEVEL);
		listWorkflowCategory = getIntent().getParcelableArrayListExtra(INTENT_WORKFLOW_CATEGORY);
		List<String> DaiweiSpecifityList = new ArrayList<String>();
		if(listDaiweiSpecifity!= null){
			// The placeholder at index 0 is the same literal getOrderData compares against, and it
			// causes the minus-one offset there. For example, options [A, B] display as [请选择, A,
			// B].
			DaiweiSpecifityList.add("请选择");
			daiweiComboBean = new ComboBean<String>();
			for(ComboBean<String> daiwei:listDaiweiSpecifity){
				DaiweiSpecifityList.add(daiwei.getText());
			}
			mSpecifity.setListStr(DaiweiSpecifityList);
		}
		List<String> EmergencyLevelList = new ArrayList<String>();
		if(listEmergencyLevel!= null){
			EmergencyLevelList.add("请选择");
			 for(ComboBean<String> emergencyLevel : listEmergencyLevel){
				 EmergencyLevelList.add(emergencyLevel.getText());
			 }
			mbaseorderUrgencyDegree.setListStr(EmergencyLevelList);
		}
			List<String> WorkFlowCategoryList = new ArrayList<String>();
			if(listWorkflowCategory!= null){
				WorkFlowCategoryList.add("请选择");
				for(ComboBean<String> workflowCategory:listWorkflowCategory){
					WorkFlowCategoryList.add(workflowCategory.getText());
				}
				mWorkflowCategory.setListStr(WorkFlowCategoryList);
		}					
	}

@Override
	public void onClick(View v) {
		
	}

	/**
	 * Copies the spinner choices and the text fields into OrderRequest. It returns true on every
	 * path, so the click handler always goes on to launch the search.
	 */
	private boolean getOrderData() {
		if(listEmergencyLevel !=null){
			// Choosing the placeholder sends -1 for that filter instead of an option value.
			if(mbaseorderUrgencyDegree.getSelectedValue().equals("请选择"))
			OrderRequest.setBaseorderUrgencyDegree(FormatUtils.toInt("-1"));
			else{
				
				// The offset undoes the placeholder. With options [A, B], picking B gives selected
				// position 2, which reads element 1 (B), whose value is converted to int.
				ComboBean<String> combo= listEmergencyLevel.get(mbaseorderUrgencyDegree.getSelectedPosition()-1);
				OrderRequest.setBaseorderUrgencyDegree(FormatUtils.toInt(combo.getValue()));
			}
		}
		if(listDaiweiSpecifity != null){
			if(mSpecifity.getSelectedValue().equals("请选择"))
				OrderRequest.setSpecifity(FormatUtils.toInt("-1"));
				else{
				
				ComboBean<String> combo= listDaiweiSpecifity.get(mSpecifity.getSelectedPosition()-1);
				OrderRequest.setSpecifity(FormatUtils.toInt(combo.getValue()));
			}	
		}
		if(listWorkflowCategory!=null){
			if(mWorkflowCategory.getSelectedValue().equals("请选择"))
				OrderRequest.setWorkflowCategory(FormatUtils.toInt("-1"));
				else{
				
				ComboBean<String> combo= listWorkflowCategory.get(mWorkflowCategory.getSelectedPosition()-1);
				OrderRequest.setWorkflowCategory(FormatUtils.toInt(combo.getValue()));
			}	
		}	
		
		// The text fields are copied on every search, even when empty, so earlier input does not
		// carry over once a field is cleared.
		OrderRequest.setOrderName(StringUtils.toString(mOrderName.getText()));
		OrderRequest.setOrderCode(StringUtils.toString(mOrderCode.getText()));
		OrderRequest.setHandler(StringUtils.toString(mHandler.getText()));
		OrderRequest.setEomsCode(StringUtils.toString(mOrderEoms.getText()));
		
		return true;
	}
}
