/*
 * Hosts the work screens for one business-opening order as tabs of a TabHost, each tab being a
 * child activity run by a LocalActivityManager. The order arrives as a parcelable extra. When the
 * screen is opened from a message, the order is fetched by step id instead, and the tabs are built
 * once mHandler receives it. A bottom RadioGroup switches between the fixed tabs. Its More button
 * opens a popup whose rows depend on the order's service type, action and related fields; picking
 * a row either shows the tab whose tag equals the row's name or sends a request whose reply comes
 * back through mHandler.
 */
package cn.mr.ams.android.view.order.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TabHost;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.dto.gims.SubProudctAndDevice;
import cn.mr.ams.android.dto.webgis.PubPrivInfoDto;
import cn.mr.ams.android.model.gims.FiberConfigInfo;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.attach.ImageMgmtInnerActivity;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.listener.OnSubActivityResultListener;
import cn.mr.ams.android.webservice.BusinessOpenGimsService;
import cn.mr.ams.android.webservice.BusinessOpenService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Every tab is registered with its indicator string as its tag. The radio buttons and the popup
 * rows find tabs through those same getString values, so a renamed string must still match on both
 * sides.
 */
public class BusinessOrderOperationActivity extends OrderBaseActivity {



    /**
     * Extra keys shared with the child tab activities; the order itself always travels under
     * BUSINESS_ORDER_CONTENT.
     */
    public static final String BUSINESS_ORDER_CONTENT = "business_order_content";
    public static final String BUSINESS_MARKETING_INFO = "business_marketing_info";
    public static final String BUSINESS_FIBER_CONFIG = "business_fiber_config";
    public static final String BUSINESS_SUB_PRODUCT_DEVICE = "business_sub_product_device";

    /**
     * Row keys for the More popup's SimpleAdapter. The value stored under MORE_MENU_NAME doubles
     * as the tag of the tab to show.
     */
    private static final String MORE_MENU_NAME = "name";
    private static final String MORE_MENU_ICON = "icon";

    /**
     * Created in single mode in onCreate. The host's pause, resume and destroy calls are forwarded
     * to it by hand so that the child tab activities follow this activity's lifecycle.
     */
    LocalActivityManager mActivityGroup;
    
    private TabHost mTabHost;
    private RadioGroup mRgMainTab;
    private RadioButton mRbViewOrder;
    private RadioButton mRbResFillback;
    private RadioButton mRbMakePhoto;
    private RadioButton mRbConstructFinish;
    private RadioButton mRbMore;
    private RadioButton mRbConstructDelay;
    private RadioButton mRbGatewayActive;
    
    /**
     * Read from the "is_message_enter" extra. It chooses between building the tabs at once and
     * fetching the order first.
     */
    boolean isMessageEnter = false ;
    /**
     * Written from the fillback fetch off the main thread and read by checkedChange. It stays null
     * until a fetch succeeds, and a failed response leaves any earlier value in place.
     */
    private FiberConfigInfo fiberConfigInfo;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_business_order_operation);

        // dispatchCreate must get the saved bundle before any tab is added, because
        // TabHost.setup(mActivityGroup) in initView starts the children through this manager.
        mActivityGroup = new LocalActivityManager(this, true);
        mActivityGroup.dispatchCreate(bundle);
        
        // Both services report their replies to mHandler. That field is set during construction,
        // before onCreate runs, so it is already non-null here.
        businessOpenGimsService = new BusinessOpenGimsService(this);
        businessOpenGimsService.setHandler(mHandler);
        businessOpenService = new BusinessOpenService(this);
        businessOpenService.setHandler(mHandler);

        // Must run before the branch below, because isMessageEnter and curStepId are only filled
        // from the intent here.
        initData();

        // Opened from a message, only the step id is known, so the order is fetched first and the
        // view is built in the handler's case GET_ORDER_INFO_BY_ID. initView must not run earlier because every tab
        // intent carries pubBusinessOrder.
        if(isMessageEnter){
        	getOrderDetailByStepId(curStepId);
        }else{
        	initView();
        	initListener();
        }

    }

    @Override
    protected void onPause() {
        // 记得调用该方法以通知相应的Activity
        super.onPause();
        // Passing isFinishing() lets the children know whether they are being torn down for good.
        mActivityGroup.dispatchPause(isFinishing());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityGroup.dispatchResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivityGroup.dispatchDestroy(isFinishing());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        LoggerUtils.d("thom", "BuzOpt save state");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LoggerUtils.d("thom", "BuzOpt config changed");
    }

    /**
     * Defaults when an extra is absent: not from a message, step id 0, page index 1, start
     * position 0. The order is null when the extra is missing, which is the case on the message
     * path until mHandler fills it.
     */
    @SuppressWarnings("unchecked")
    public void initData() {
        Intent intent = getIntent();
        isMessageEnter = intent.getBooleanExtra("is_message_enter", false);
        curStepId = intent.getLongExtra("curstep_id",0);
		pubBusinessOrder = (PubBusinessOrderDto) intent.getParcelableExtra(BUSINESS_ORDER_CONTENT);
        pageIndex = intent.getIntExtra("page_index", 1);
        startPos = intent.getIntExtra("start_pos", 0);
        
    }
    
    //根据进程id来获取工单详细信息
	private void getOrderDetailByStepId(Long curStepId) {
		// A step id of 0, the default when "curstep_id" is absent, sends no request. Then no
		// GET_ORDER_INFO_BY_ID message arrives, and initView and initListener are not called.
		if (0L != curStepId) {
			PdaRequest<Long> request = new PdaRequest<Long>();
			request.setData(curStepId);
			// The step id is wrapped in a PdaRequest and serialized to JSON. The reply is handled
			// in mHandler's GET_ORDER_INFO_BY_ID case.
			String requestGson = businessOpenService.toJson(request);
			businessOpenService.getOrderInfoById(requestGson);
		}
	}
    
    /**
     * Requires pubBusinessOrder to be set, because initTabHost reads it for every tab intent and
     * getMakePhotoIntent reads its service type.
     */
    public void initView() {

        headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
        headerTitleBar.setTitle("业务开通操作");
        headerTitleBar.setRightMenuVisible(View.INVISIBLE);

        mTabHost = (TabHost) findViewById(R.id.tabhost);
        // setup with the activity manager is what lets tabs take Intent content; it must come
        // before initTabHost adds any tab.
        mTabHost.setup(mActivityGroup);

        mRgMainTab = (RadioGroup) findViewById(R.id.main_tab);

        mRbViewOrder = (RadioButton) findViewById(R.id.rb_business_order_view);
        mRbResFillback = (RadioButton) findViewById(R.id.rb_business_order_fillback);
        mRbMakePhoto = (RadioButton) findViewById(R.id.rb_business_order_makephoto);
        mRbConstructFinish = (RadioButton) findViewById(R.id.rb_business_order_construct_finish);
        mRbConstructDelay = (RadioButton) findViewById(R.id.rb_business_order_contruct_delay);
        mRbGatewayActive = (RadioButton) findViewById(R.id.rb_business_order_gateway_active);
        mRbMore = (RadioButton) findViewById(R.id.rb_business_order_more);
        // The fillback, delay and gateway buttons stay hidden. Those tabs are reached through rows
        // of the More popup instead.
        mRbResFillback.setVisibility(View.GONE);
        mRbConstructDelay.setVisibility(View.GONE);
        mRbGatewayActive.setVisibility(View.GONE);
        
		mRbMore.setVisibility(View.VISIBLE);

        // The view-order tab is added first and so has index 0. setDefaultView relies on this
        // order.
        initTabHost();

        setDefaultView();

    }

    public void setDefaultView() {
        // Both the tab and the radio button are set. Because initListener runs after initView on
        // both paths, checking the button here does not trigger checkedChange.
        mTabHost.setCurrentTab(0);

        mRbViewOrder.setChecked(true);
    }

    /**
     * Must run after initView, because both listeners are attached to views that initView looks
     * up.
     */
    public void initListener() {
        headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

            @Override
            public void eventOccured(int key) {
                clickTitleAction(key);
            }
        });

        mRgMainTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedChange(group, checkedId);
            }
        });
    }

    /**
     * Children are paused before the switch and resumed after it, so only the newly current tab
     * activity is running. The pause and resume happen for every branch, including More, which
     * leaves the current tab unchanged.
     */
    protected void checkedChange(RadioGroup group, int checkedId) {
        // 注意：在切换这些视图以前请暂停其他视图，即调用mActivityGroup.dispatchPause(isFinishing())
        mActivityGroup.dispatchPause(isFinishing());
        switch (checkedId) {
        case R.id.rb_business_order_view:
            mTabHost.setCurrentTabByTag(getString(R.string.business_open_vieworder));
            break;
        case R.id.rb_business_order_makephoto:
            mTabHost.setCurrentTabByTag(getString(R.string.business_open_makephoto));
            break;
        case R.id.rb_business_order_fillback:
        	// fiberConfigInfo is only set by the asynchronous fillback fetch. Until one succeeds,
        	// the view-order tab is shown instead of the fillback tab.
        	if(fiberConfigInfo==null){
        		shortMessage("没有产品信息");
        		mTabHost.setCurrentTabByTag(getString(R.string.business_open_vieworder));
        		break;
        	}
            mTabHost.setCurrentTabByTag(getString(R.string.business_open_fillback));
            break;
        case R.id.rb_business_order_construct_finish:
            mTabHost.setCurrentTabByTag(getString(R.string.business_open_construct_finish));
            break;
        case R.id.rb_business_order_contruct_delay:
            mTabHost.setCurrentTabByTag(getString(R.string.business_open_construct_delay));
            break;
        case R.id.rb_business_order_gateway_active:
            mTabHost.setCurrentTabByTag(getString(R.string.business_open_gateway_active));
            break;
        case R.id.rb_business_order_more:
            // The popup is anchored at the More button itself. Unchecking it afterwards keeps it
            // from staying selected, so it can be tapped again to reopen the popup.
            View anchor = group.findViewById(checkedId);
            showMoreIntent(anchor);
            
            // 恢复其按钮状态
            mRbMore.setChecked(false);
        default:
            break;
        }

        mActivityGroup.dispatchResume();
    }

    /**
     * Service type "14" goes to the generic image screen, keyed by order id and step id. Every
     * other type gets the order-specific image screen, which carries the whole order.
     */
    private Intent getMakePhotoIntent() {
        Intent intent;
        if(StringUtils.toString(Integer.valueOf(14)).equals(pubBusinessOrder.getServiceType())){
            intent = new Intent(this, ImageMgmtInnerActivity.class);
            intent.putExtra("object_id",pubBusinessOrder.getId());
            intent.putExtra("object_type", "outHomeConstruct");
            intent.putExtra("aid_flag",StringUtils.toString(pubBusinessOrder.getStepId()));
        } else {
            intent = new Intent(this, BusinessOrderImageActivity.class);
            intent.putExtra("object_id",pubBusinessOrder.getId());
            intent.putExtra("object_type", "outHomeConstruct");
            intent.putExtra(BUSINESS_ORDER_CONTENT, pubBusinessOrder);
        }
        return intent;
        
    }

    private Intent getViewOrderIntent() {
        Intent intent = new Intent(this, BusinessOrderViewActivity.class);
        intent.putExtra(BUSINESS_ORDER_CONTENT, pubBusinessOrder);
        return intent;
    }

    /**
     * Always returns null. The real intent is built on a background thread and becomes a tab only
     * in onPostExecute, so callers must not use the return value. Example: the first call sets
     * nothing visible. Seconds later the fillback tab appears, and its tag then holds the intent.
     */
    private Intent initFillbackIntent() {
        new AsyncTask<String, Integer, Intent>() {

            private ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialog = new ProgressDialog(BusinessOrderOperationActivity.this);
                progressDialog.setMessage("正在获取资源回填数据...");
                progressDialog.show();
            }

            @Override
            protected Intent doInBackground(String... params) {
                // Built in the background because getFiberConfigInfo and isFtthAccess are service
                // calls made synchronously here.
                Intent intent = new Intent();
                intent.putExtra(BUSINESS_ORDER_CONTENT, pubBusinessOrder);
                try {          			
                	PdaResponse<FiberConfigInfo> response = businessOpenGimsService
							.getFiberConfigInfo(pubBusinessOrder, getActionType());
                    if (response.isSuccess()) {
                    	fiberConfigInfo = response.getData();
                    }
                    // This is put even when the response failed, so the child may receive null or
                    // a value left over from an earlier fetch.
                    intent.putExtra(BUSINESS_FIBER_CONFIG, fiberConfigInfo);
                    int serviceType = FormatUtils.toInt(pubBusinessOrder.getServiceType());
                    // Service types 11, 20 and 21 use the common fillback screen. Any other type
                    // asks the service whether the address has FTTH access and picks the FTTH or
                    // FTTB screen from the answer.
                    if (11 == serviceType || 20 == serviceType || 21 == serviceType) {
                        intent.setClass(BusinessOrderOperationActivity.this, BusinessOrderFillbackActivity.class);
                    } else {
						boolean isFtthAccess = businessOpenGimsService
								.isFtthAccess(pubBusinessOrder.getAddressId());
						if (isFtthAccess) {
							intent.setClass(BusinessOrderOperationActivity.this, BusinessOrderFTTHFillbackActivity.class);
						} else {
							intent.setClass(BusinessOrderOperationActivity.this, BusinessOrderFTTBFillbackActivity.class);
						}
                    }
                } catch (Exception e) {
                    // If either call throws, no intent is returned and no tab is added.
                    e.printStackTrace();
                    intent = null;
                }
                return intent;
            }

            @Override
            protected void onPostExecute(Intent result) {
                super.onPostExecute(result);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // No tab is added on failure, and the row already listed in the popup then matches
                // no tab tag.
                if (result != null) {
                    mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.business_open_fillback)).setIndicator(getString(R.string.business_open_fillback))
                            .setContent(result));
                }
                // This tag is set while the fetch runs and holds the intent once the tab is created;
                // it is cleared on failure. getMoreIntentData starts the fetch only while it is null.
                mTabHost.setTag(R.string.business_open_fillback, result);
            }

        }.execute();
        return null;
    }
    
    private Intent getFinishIntent() {
        Intent intent = new Intent(this, BusinessOrderFinishActivity.class);
        intent.putExtra(BUSINESS_ORDER_CONTENT, pubBusinessOrder);
        intent.putExtra("page_index", pageIndex);
        intent.putExtra("start_pos", startPos);
        return intent;
    }

    private Intent getDelayIntent() {
        Intent intent = new Intent(this, BusinessOrderDelayActivity.class);
        intent.putExtra(BUSINESS_ORDER_CONTENT, pubBusinessOrder);
        return intent;
    }

    private Intent getGatewayIntent() {
        Intent intent = new Intent(this, BusinessOrderGatewayActivity.class);
        intent.putExtra(BUSINESS_ORDER_CONTENT, pubBusinessOrder);
        return intent;
    }

    /**
     * Reads sub-products from the view-order child, which must already exist. It does, because
     * that tab is added first and shown by default, so its activity has been started.
     */
    private Intent getCmsGatewayIntent() {
        Intent intent = new Intent(this, BusinessOrderCmsGatewayActivity.class);
        intent.putExtra(BUSINESS_ORDER_CONTENT, pubBusinessOrder);
        intent.putExtra(BUSINESS_SUB_PRODUCT_DEVICE,
        		((BusinessOrderViewActivity) mActivityGroup.getActivity(getString(R.string.business_open_vieworder))).getSubProductAndDevice());
        return intent;
    }

    /**
     * An intent with no component: the More tab only fills its slot, and checkedChange never
     * switches to it.
     */
    private Intent getMoreIntent() {
        Intent intent = new Intent();
        return intent;
    }
    
    private Intent getTerminalFillback() {
        Intent intent = new Intent();
        intent.setClass(this, BusinessOrderTermFillbackActivity.class);
        intent.putExtra(BUSINESS_ORDER_CONTENT, pubBusinessOrder);
        return intent;
    }
    
    private Intent getAddressChange() {
        Intent intent = new Intent();
        intent.setClass(this, BusinessOrderAdrChangeActivity.class);
        intent.putExtra(BUSINESS_ORDER_CONTENT, pubBusinessOrder);
        return intent;
    }
    
    private Intent getFemtoActive() {
        Intent intent = new Intent();
        intent.setClass(this, BusinessOrderFemtoActivity.class);
        intent.putExtra(BUSINESS_ORDER_CONTENT, pubBusinessOrder);
        return intent;
    }
    
    private Intent getBusinessQueryNGNIntent() {
    	Intent intent = new Intent(this, BusinessOrderQueryNGNActivity.class);
    	intent.putExtra(BUSINESS_ORDER_CONTENT, pubBusinessOrder);
    	return intent;
    }
    
    private Intent getBusinessActiveNGNIntent() {
    	Intent intent = new Intent(this, BusinessOrderNGNActiveActivity.class);
    	intent.putExtra(BUSINESS_ORDER_CONTENT, pubBusinessOrder);
    	return intent;
    }

    private Intent getDispatchIntent() {
    	Intent intent = new Intent(this, BusinessOrderDispatchActivity.class);
    	intent.putExtra(BUSINESS_ORDER_CONTENT, pubBusinessOrder);
    	return intent;
    }

    /**
     * Service type "20" gets the CMS gateway screen, which needs the sub-product data from the
     * view-order tab. All other types get the plain gateway screen. Both are registered under the
     * same tag.
     */
    private void initGatewayIntent() {
        if (StringUtils.toString(Integer.valueOf(20)).equals(pubBusinessOrder.getServiceType())) {
            mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.business_open_gateway_active))
                    .setIndicator(getString(R.string.business_open_gateway_active)).setContent(getCmsGatewayIntent()));
        } else {
            mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.business_open_gateway_active))
                    .setIndicator(getString(R.string.business_open_gateway_active)).setContent(getGatewayIntent()));
        }
    }

    /**
     * The fillback and gateway tabs are not added here. getMoreIntentData adds them on first use,
     * so they come after these eleven tabs.
     */
    private void initTabHost() {
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.business_open_vieworder)).setIndicator(getString(R.string.business_open_vieworder))
                .setContent(getViewOrderIntent()));
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.business_open_makephoto)).setIndicator(getString(R.string.business_open_makephoto))
                .setContent(getMakePhotoIntent()));
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.business_open_construct_finish))
                .setIndicator(getString(R.string.business_open_construct_finish)).setContent(getFinishIntent()));
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.business_open_more)).setIndicator(getString(R.string.business_open_more))
                .setContent(getMoreIntent()));
        
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.business_open_construct_delay))
                .setIndicator(getString(R.string.business_open_construct_delay)).setContent(getDelayIntent()));
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.business_open_terminal_fillback))
                .setIndicator(getString(R.string.business_open_terminal_fillback)).setContent(getTerminalFillback()));
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.business_open_address_change))
                .setIndicator(getString(R.string.business_open_address_change)).setContent(getAddressChange()));
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.business_open_femto_active))
                .setIndicator(getString(R.string.business_open_femto_active)).setContent(getFemtoActive()));
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.business_open_query_NGN))
                .setIndicator(getString(R.string.business_open_query_NGN)).setContent(getBusinessQueryNGNIntent()));
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.business_open_active_NGN))
                .setIndicator(getString(R.string.business_open_active_NGN)).setContent(getBusinessActiveNGNIntent()));
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.label_business_dispatch))
        		.setIndicator(getString(R.string.label_business_dispatch)).setContent(getDispatchIntent()));

    }

    /**
     * Rebuilt each time the popup opens. The first build also adds the fillback and gateway tabs,
     * and TabHost tags keep later builds from adding them again. Example: an order of type "20"
     * with action "New", a serialno other than 8 and sub-product string "12,15" lists fillback,
     * PON result, delay, gateway, terminal fillback, address change, collect coordinate, broadband
     * speed, femto and dispatch.
     */
    private List<Map<String, Object>> getMoreIntentData() {
        List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
        
        // The fillback row is offered only for service types 11, 20, 21 and 14. It is then dropped
        // for Disconnect orders, serialno 8 and the new-device agent action.
        if(StringUtils.toString(Integer.valueOf(11)).equals(pubBusinessOrder.getServiceType())
				|| StringUtils.toString(Integer.valueOf(20)).equals(pubBusinessOrder.getServiceType())
				|| StringUtils.toString(Integer.valueOf(21)).equals(pubBusinessOrder.getServiceType())
				|| StringUtils.toString(Integer.valueOf(14)).equals(pubBusinessOrder.getServiceType())) {
			// 如果是拆机,或者设备新装，则不显示回填
			if (!"Disconnect".equals(pubBusinessOrder.getAction()) && 8 != pubBusinessOrder.getSerialno()
					&& !"<设备新装>".equals(pubBusinessOrder.getAgentOperActions())) {// 资源类型：拆机
				// The tag goes from null to TRUE before the fetch starts, so reopening the popup
				// while the fetch runs does not start a second one.
				if (mTabHost.getTag(R.string.business_open_fillback) == null) {
					mTabHost.setTag(R.string.business_open_fillback, Boolean.TRUE);
					initFillbackIntent();
				}
				Map<String, Object> resultMap = new HashMap<String, Object>();
				resultMap.put(MORE_MENU_ICON, R.drawable.ic_order_fill_back);
				resultMap.put(MORE_MENU_NAME, getString(R.string.business_open_fillback));
				resultList.add(resultMap);
			} else {
				LoggerUtils.i("Business", "拆机和设备新装不需要回填操作!");
			}
		}
        // The PON result row has no tab. Its tap only sends the queryPonResult request.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put(MORE_MENU_ICON, R.drawable.ic_order_gateaway_replace);
        resultMap.put(MORE_MENU_NAME, getString(R.string.label_business_pon_result));
        resultList.add(resultMap);
        
        //拆机不需要显示此功能
        if (!"Disconnect".equals(pubBusinessOrder.getAction()) && 8 != pubBusinessOrder.getSerialno()) {
        Map<String, Object> resultMap_a = new HashMap<String, Object>();
        resultMap_a.put(MORE_MENU_ICON, R.drawable.ic_order_construction_delay);
        resultMap_a.put(MORE_MENU_NAME, getString(R.string.business_open_construct_delay));
        resultList.add(resultMap_a);
        } else {
        	LoggerUtils.i("Business", "拆机不需要施工延迟!");
        }
        
        // Unlike fillback, the gateway tab is added synchronously here, and the tag is set only
        // after the tab exists.
        if (mTabHost.getTag(R.string.business_open_gateway_active) == null) {
            initGatewayIntent();
            mTabHost.setTag(R.string.business_open_gateway_active, Boolean.TRUE);
        }
        Map<String, Object> resultMap_c = new HashMap<String, Object>();
        resultMap_c.put(MORE_MENU_ICON, R.drawable.ic_order_gateway_activate);
        resultMap_c.put(MORE_MENU_NAME, getString(R.string.business_open_gateway_active));
        resultList.add(resultMap_c);
        
        // Terminal fillback is listed for every type-"20" order, and for type "11" only when the
        // action is "Migrate".
        if(StringUtils.toString(Integer.valueOf(20)).equals(pubBusinessOrder.getServiceType())
        		|| (StringUtils.toString(Integer.valueOf(11)).equals(pubBusinessOrder.getServiceType()) 
    				&& "Migrate".equals(pubBusinessOrder.getAction()))) {
	        Map<String, Object> resultMap_d = new HashMap<String, Object>();
	        resultMap_d.put(MORE_MENU_ICON, R.drawable.ic_business_open_terminal_fillback);
	        resultMap_d.put(MORE_MENU_NAME, getString(R.string.business_open_terminal_fillback));
	        resultList.add(resultMap_d);
        }
        
        Map<String, Object> resultMap_e = new HashMap<String, Object>();
        resultMap_e.put(MORE_MENU_ICON, R.drawable.ic_order_gateway_activate);
        resultMap_e.put(MORE_MENU_NAME, getString(R.string.business_open_address_change));
        resultList.add(resultMap_e);
        
        Map<String, Object> resultMap_f = new HashMap<String, Object>();
        resultMap_f.put(MORE_MENU_ICON, R.drawable.ic_business_open_terminal_fillback);
        resultMap_f.put(MORE_MENU_NAME, getString(R.string.business_open_collect_coordinate));
        resultList.add(resultMap_f);
       
        Map<String, Object> resultMap_g = new HashMap<String, Object>();
        resultMap_g.put(MORE_MENU_ICON, R.drawable.ic_business_open_ngn);
        resultMap_g.put(MORE_MENU_NAME, getString(R.string.business_open_broadband_speed));
        resultList.add(resultMap_g);
        
        // contains is a substring test on the sub-product type string, checked only after a null
        // guard. For example, "12,15" qualifies for the femto row.
        if(StringUtils.toString(Integer.valueOf(20)).equals(pubBusinessOrder.getServiceType())
        		&& pubBusinessOrder.getSubProductTypeString() != null 
        		&& pubBusinessOrder.getSubProductTypeString().contains(StringUtils.toString(Integer.valueOf(15)))) {
	        Map<String, Object> resultMap_h = new HashMap<String, Object>();
	        resultMap_h.put(MORE_MENU_ICON, R.drawable.ic_business_open_femote);
	        resultMap_h.put(MORE_MENU_NAME, getString(R.string.business_open_femto_active));
	        resultList.add(resultMap_h);
        }
        
        // Both NGN rows need service type "14" and network type "1002" together; either one alone
        // lists neither row.
        if(StringUtils.toString(Integer.valueOf(14)).equals(pubBusinessOrder.getServiceType())
        		&& StringUtils.toString(Integer.valueOf(1002)).equals(pubBusinessOrder.getNetworkType())) {
	        Map<String, Object> resultMap_i = new HashMap<String, Object>();
	        resultMap_i.put(MORE_MENU_ICON, R.drawable.ic_business_open_ngn);
	        resultMap_i.put(MORE_MENU_NAME, getString(R.string.business_open_query_NGN));
	        resultList.add(resultMap_i);
	        
	        Map<String, Object> resultMap_j = new HashMap<String, Object>();
	        resultMap_j.put(MORE_MENU_ICON, R.drawable.ic_business_open_ngn);
	        resultMap_j.put(MORE_MENU_NAME, getString(R.string.business_open_active_NGN));
	        resultList.add(resultMap_j);
        }
        
        // Dispatch is always the last row, whatever the order's fields are.
        Map<String, Object> resultMap_k = new HashMap<String, Object>();
        resultMap_k.put(MORE_MENU_ICON, R.drawable.ic_order_fill_back);
        resultMap_k.put(MORE_MENU_NAME, getString(R.string.label_business_dispatch));
        resultList.add(resultMap_k);
        
        return resultList;
    }

    /**
     * The throwaway View only satisfies the PopupWindow constructor and is replaced at once. The
     * width is taken from the content measured in getMoreContentView, so the popup fits its widest
     * row.
     */
    private void showMoreIntent(View anchor) {

        // 加载弹出层布局  
        View view = new View(this);
        // 初始化PopWindow  
        final PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View contentView = getMoreContentView(popWindow);
        // 设置弹出层的视图布局  
        popWindow.setContentView(contentView);
        
        int width = contentView.getMeasuredWidth();
        // 设置PopWindow的宽度  
        popWindow.setWidth(width);
        // 设置背景，默认为透明  
        contentView.setBackgroundColor(getResources().getColor(R.color.bottom_tab_bg_normal));
        // 获取焦点  
        popWindow.setFocusable(true);
        // 设置可触摸的  
        popWindow.setTouchable(true);
        // 设置可点击非PopWindow的其他地方  
        popWindow.setOutsideTouchable(true);
        // 触摸监听，可不设置  
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both a press that reaches the list layout itself and a touch outside the popup
                // close it. Returning true consumes the event.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    // 如果点击位置不在popwindow内则销毁，当然，也可以做一些特定的操作  
                    popWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        // 设置可以获取到焦点  
        contentView.setFocusableInTouchMode(true);
        // 返回键监听  
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back only reaches this listener because the popup is focusable and the content
                // view is focusable in touch mode.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        // The anchor supplies the window token. With BOTTOM gravity, the y offset lifts the popup
        // by the button's height so it sits above the tab bar at the right edge.
        popWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, 0, anchor.getHeight());
    }

    /**
     * The list rows come from getMoreIntentData, so building this view also triggers the lazy
     * creation of the fillback and gateway tabs.
     */
    private View getMoreContentView(final PopupWindow popWindow) {
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_spinner_list, null);
        ListView lvOpt = (ListView) layout.findViewById(R.id.spinner_list);

        List<Map<String, Object>> listIntentData = getMoreIntentData();
        SimpleAdapter adapter = new SimpleAdapter(this, listIntentData, R.layout.simple_list_item_3, new String[] { MORE_MENU_ICON, MORE_MENU_NAME },
                new int[] { R.id.iv_list_item_3, R.id.tv_list_item_3 });
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                // Only the icon is set here. Returning false lets SimpleAdapter apply its own
                // binding as well, which is how the text view gets the row name.
                if (view instanceof ImageView) {
                    int resId = (Integer) data;
                    ((ImageView) view).setImageResource(resId);
                }
                return false;
            }
        });
        lvOpt.setAdapter(adapter);
        lvOpt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row name is used directly as a tab tag. Rows without a tab, such as PON
                // result, collect coordinate and broadband speed, match nothing, so the current
                // tab stays and only the request below is sent.
                String tag = StringUtils.toString(((Map<String, Object>) parent.getAdapter().getItem(position)).get(MORE_MENU_NAME));
                mTabHost.setCurrentTabByTag(tag);
                // No dispatchPause comes before this call, unlike in checkedChange. The call
                // resumes the child that is now current.
                mActivityGroup.dispatchResume();
                
                if(getString(R.string.label_business_pon_result).equals(tag)) {
					queryPonResult();
                }
                if(getString(R.string.business_open_collect_coordinate).equals(tag)) {
                	// The service's answer, whether the area still needs coordinates, arrives in
                	// mHandler as IS_ACQUINTE_JINGWEI.
                	businessOpenGimsService.isAcquainteJingwei(pubBusinessOrder.getUptownId());
                }
                
                if(getString(R.string.business_open_broadband_speed).equals(tag)) {
                	queryBroadbandSpeed();
                }
                
                popWindow.dismiss();
            }
        });
        // A measure spec of 0 means UNSPECIFIED, so the measured width is the content's natural
        // width. showMoreIntent reads it for the popup width.
        layout.measure(0, 0);
        return layout;
    }
	
	/*****
	 * 手工测速
	 */
	protected void queryBroadbandSpeed() {
		// Sends the order id as JSON. The reply's message is shown by mHandler's MANU_GET_SPEED
		// case.
		PdaRequest<Long> request = new PdaRequest<Long>();

		request.setData(pubBusinessOrder.getId());
		String requestGson = businessOpenService.toJson(request);
		businessOpenService.manuGetSpeed(requestGson);
	}

	/**
	 * Sends the order id as JSON. The reply's message is shown in a prompt by mHandler's
	 * GET_PON_RESULTS case.
	 */
	private void queryPonResult() {
		PdaRequest<Long> request = new PdaRequest<Long>();
		request.setData(pubBusinessOrder.getId());
		String requestGson = businessOpenService.toJson(request);
		businessOpenService.getPonResults(requestGson);
	}

    /**
     * Results reach this host activity rather than the child tab, so they are forwarded only to
     * the current child, and only if it implements OnSubActivityResultListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Activity subActivity = mActivityGroup.getCurrentActivity();
        if (subActivity instanceof OnSubActivityResultListener) {
            OnSubActivityResultListener listener = (OnSubActivityResultListener) subActivity;
            listener.onSubActivityResult(requestCode,resultCode,data);
        }
    }

    
    /**
     * Both accessors cast the view-order child. They depend on that tab having started, which
     * setDefaultView ensures once the tabs exist.
     */
    public PubPrivInfoDto getPubPrivInfoDto(){
    	BusinessOrderViewActivity viewAct = (BusinessOrderViewActivity) mActivityGroup.getActivity(getString(R.string.business_open_vieworder));
        return viewAct.getPubPrivInfoDto() ;
    }
    
    public SubProudctAndDevice getSubProductAndDevice() {
    	BusinessOrderViewActivity viewAct = (BusinessOrderViewActivity) mActivityGroup.getActivity(getString(R.string.business_open_vieworder));
        return viewAct.getSubProductAndDevice();
    }
    
    /**
     * Created on the main thread, so every case runs there and may touch views. Each case casts
     * msg.obj to the type its service sends, unchecked.
     */
    private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// 工单详情返回
			case BusinessOpenService.GET_ORDER_INFO_BY_ID: {
				PdaResponse<PubBusinessOrderDto> response = (PdaResponse<PubBusinessOrderDto>) msg.obj;
				if (response.isSuccess()) {
					// On the message path this is the first time the order exists, so the tabs are
					// built here. On failure the screen closes, because no tab can be made without
					// an order.
					pubBusinessOrder = response.getData();
					// 将数据展示在界面上
					initView();
        			initListener();
				} else {
					shortMessage(response.getMessage());
					finish();
				}
			}
				break;

			// 小区是否需要采集经纬度
			case BusinessOpenGimsService.IS_ACQUINTE_JINGWEI:
				// true means the area has no coordinates yet, so the dialog opens directly. false
				// asks whether to collect again and opens the dialog only when the user confirms.
				boolean isLocate  = (Boolean) msg.obj;
				if(isLocate){
					constructLocateDialog(isLocate);
				}else{
   		 			promp("小区已经有坐标，是否重新采集?", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							constructLocateDialog(true);
						}
					}, null);
				}
				
				break;	
			// 提示信息
			case BusinessOpenService.GET_PON_RESULTS:
				PdaResponse<String> response = (PdaResponse<String>) msg.obj;
                promp(response.getMessage(), null);
				break;
				
			// 弹框信息
			case BusinessOpenService.MANU_GET_SPEED:
   		 		// The cast and alert are wrapped, so a malformed reply is only logged.
   		 		try{
				    PdaResponse<String> paramResponse = (PdaResponse<String>) msg.obj;
				    alert(paramResponse.getMessage());
   		 		} catch (Exception e) {
   		 			e.printStackTrace();
   		 		}
				break;
				
			}
		}

	};
	
	/**
	 * Shared with the dialog's OK handler. The OK handler validates and sends these values, not
	 * the text in the edit fields. They start at 0 and are only updated from the app's last
	 * location fix.
	 */
	double lastLatitude = 0;
	double lastLongitude = 0;//经纬度
	public void constructLocateDialog(boolean isLocate){

		if (isLocate) {
			LinearLayout latitude_longitude_layout = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.business_order_latitude_longitude, null);
			final String uptownName = pubBusinessOrder.getUptownName();
			final EditText longitudeCode = (EditText) latitude_longitude_layout
					.findViewById(R.id.longitude_edit);
			final EditText latitudeCode = (EditText) latitude_longitude_layout
					.findViewById(R.id.latitude_edit);
			final EditText uptown_name_Code = (EditText) latitude_longitude_layout
					.findViewById(R.id.uptown_name_edit);

			uptown_name_Code.setText(uptownName);
			// Without a location fix the previous values remain, which are 0 on the first dialog
			// of this activity.
			LocateDto locateDto = globalAmsApp.getLocateDto();
			if (locateDto != null) {
				lastLatitude = locateDto.getLatitude();
				lastLongitude = locateDto.getLongitude();
			}

			longitudeCode.setText(StringUtils.toString(lastLongitude));
			latitudeCode.setText(StringUtils.toString(lastLatitude));

			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setView(latitude_longitude_layout);
			dialogBuilder.setTitle("小区经纬度采集");
			dialogBuilder.setPositiveButton(R.string.label_ok,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {

							// An exact 0 is treated as no position. Example: with no fix, the
							// longitude stays 0.0 and the first toast is shown instead of a
							// request.
							if (lastLongitude == 0) {
								shortMessage("经度不合法");
							} else if (lastLatitude == 0) {
								shortMessage("纬度不合法");

							} else if (uptownName == null
									|| "".equals(uptownName)) {
								shortMessage("小区名称为空");

							} else {
								try {
									// Argument order is id, longitude, latitude here.
									// acquainteLongAndLatu reorders them to longitude, latitude,
									// id for the service.
									acquainteLongAndLatu(pubBusinessOrder.getUptownId(), lastLongitude, lastLatitude);
								} catch (Exception e) {
									e.printStackTrace();
									shortMessage("更新小区经纬度信息出错");
								}
			
							}

						}
					});
			dialogBuilder.setNegativeButton(R.string.label_cancel,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {

						}
					});

			dialogBuilder.create();

			dialogBuilder.show();
		}
	}
	
	
    /**
     * The thread runs once per OK press, and nothing reports success back to the screen.
     */
    public void acquainteLongAndLatu(final long id, final double lastLongitude, final double lastLatitude){
    	// 同步请求，不能在主线程里发
    	new Thread() {
    		public void run() {
    	try{
    		globalAmsApp.getUserFlag();
    		// Note the parameter order the service expects: longitude, latitude, then area id.
    		businessOpenGimsService.acquainteLongAndLatu(lastLongitude, lastLatitude, id);
	  	}catch (Exception e) {
	        shortMessage("更新小区经纬度失败");
	    }
    		}
    	}.start();
	}

	/**
	 * Performs the same fetch and screen choice as the fillback AsyncTask, but synchronously on
	 * the caller's thread. Unlike that task, only service type 11 picks the common fillback screen
	 * here, so types 20 and 21 fall through to the FTTH or FTTB test.
	 */
	class CallIntent implements Callable<Intent> {

		@Override
		public Intent call() {
			Intent intent = new Intent();
	        intent.putExtra(BUSINESS_ORDER_CONTENT, pubBusinessOrder);
	        PdaResponse<FiberConfigInfo> response = businessOpenGimsService.getFiberConfigInfo(pubBusinessOrder, getActionType());
	        // As in the AsyncTask, a failed response keeps the old fiberConfigInfo, which is still
	        // put into the intent.
	        if (response.isSuccess()) {
	        	fiberConfigInfo = response.getData();
	        }
	        intent.putExtra(BUSINESS_FIBER_CONFIG, fiberConfigInfo);
	        int serviceType = FormatUtils.toInt(pubBusinessOrder.getServiceType());
	        if (11 == serviceType) {
	            intent.setClass(BusinessOrderOperationActivity.this, BusinessOrderFillbackActivity.class);
	        } else {
				boolean isFtthAccess = businessOpenGimsService.isFtthAccess(pubBusinessOrder.getAddressId());
				if (isFtthAccess) {
					intent.setClass(BusinessOrderOperationActivity.this, BusinessOrderFTTHFillbackActivity.class);
				} else {
					intent.setClass(BusinessOrderOperationActivity.this, BusinessOrderFTTBFillbackActivity.class);
				}
	        }
	        return intent;
		}

	}
}
