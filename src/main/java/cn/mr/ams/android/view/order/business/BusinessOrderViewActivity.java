/*
 * Shows one order, passed in the Intent extra "business_order_content", as a read-only page of
 * FormEditText rows. Sub-product, device and marketing sections are filled in later from replies.
 * onCreate gives both services the same Handler, then runs initData before initView, because
 * initView reads the order that initData sets. Sub-product and device data comes from the local
 * database or from BusinessOpenService, and both routes end as a
 * GET_SUBPRODUCT_AND_DEVICE_BY_ORDERID message on mHandler. Marketing data arrives as
 * GET_PRIVINFO_BY_PBOSS. Clicking a sub-product of type 18 or 19 asks for camera details, which
 * come back as GET_SUB_CAMERAS_INFO and open in a dialog.
 */
package cn.mr.ams.android.view.order.business;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.mr.ams.android.dto.PdaPagination;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.gims.BusinessType;
import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.dto.gims.PubSubProductDto;
import cn.mr.ams.android.dto.gims.SubProudctAndDevice;
import cn.mr.ams.android.dto.webgis.PubPrivInfoDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.common.ListCommonAdapter;
import cn.mr.ams.android.view.order.business.adapter.BusinessDeviceInfoAdapter;
import cn.mr.ams.android.view.order.business.adapter.BusinessMarketingInfoAdapter;
import cn.mr.ams.android.view.order.business.adapter.BusinessSubProductAdapter;
import cn.mr.ams.android.webservice.BusinessOpenGimsService;
import cn.mr.ams.android.webservice.BusinessOpenService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.edit.FormEditText;
import cn.mr.ams.android.widget.list.SimpleListView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BusinessOrderViewActivity extends OrderBaseActivity {

	/**
	 * Column that holds the order detail rows built in initView; addSubProductdFormItem also
	 * appends to it.
	 */
	private LinearLayout mLayoutOrderDetail;

	/**
	 * Layout params shared by every FormEditText this activity creates: fill parent in both
	 * directions with a top margin of 5. initView sets them before its first addFormItem call, and
	 * addFormItem depends on them being set.
	 */
	LinearLayout.LayoutParams mParams;

	private SimpleListView mLvSubProduct;

	private LinearLayout mLayoutSubProduct;

	private LinearLayout mLayoutDeviceInfo;

	private SimpleListView mLvDeviceInfo;

	private LinearLayout mLayoutMarketingPlan;

	private LinearLayout mLayoutMarketingBaseInfo;

	private SimpleListView mLvMarketingList;
	
	/**
	 * Last marketing reply, stored before rendering so getPubPrivInfoDto can return it; null until
	 * a GET_PRIVINFO_BY_PBOSS message has been handled.
	 */
	private PubPrivInfoDto mPubPrivDto;
	
	/**
	 * 子产品及设备信息
	 */
	private SubProudctAndDevice subProductAndDevice;

	private long uptownId;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, so every
	 * reply below runs on the UI thread and may touch views directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// GET_SUBPRODUCT_AND_DEVICE_BY_ORDERID arrives either from loadProductAndDevice (local data) or through the services
			// that were given this handler.
			case BusinessOpenService.GET_SUBPRODUCT_AND_DEVICE_BY_ORDERID:
				
				// The reply is stored even when it is null, so getSubProductAndDevice then returns
				// null. In that case neither section's visibility changes, and both keep the
				// VISIBLE state that initView gave them before loading.
				SubProudctAndDevice subProductAndDevice = (SubProudctAndDevice) msg.obj;
				setSubProductAndDevice(subProductAndDevice);
				if (null != subProductAndDevice) {
					
					// Each section is decided on its own. For example, two sub-products and an
					// empty device list show the sub-product list and hide the device section.
					if (null != subProductAndDevice.getSubProducts() && 0 != subProductAndDevice.getSubProducts().size()) {
						mLayoutSubProduct.setVisibility(View.VISIBLE);
						final List<PubSubProductDto> subProductList = subProductAndDevice.getSubProducts();
						BusinessSubProductAdapter subProductAdapter = new BusinessSubProductAdapter(BusinessOrderViewActivity.this, subProductList);
						// Row clicks go to OnProductClickListener, which may send a camera request
						// whose reply comes back to this handler.
						subProductAdapter.setOnSubProductClickListener(new OnProductClickListener());
						mLvSubProduct.setAdapter(subProductAdapter);
					} else {
						mLayoutSubProduct.setVisibility(View.GONE);
					}
					
					if (null != subProductAndDevice.getDevices() && 0 != subProductAndDevice.getDevices().size()) {
						mLayoutDeviceInfo.setVisibility(View.VISIBLE);
						BusinessDeviceInfoAdapter deviceInfoAdapter = new BusinessDeviceInfoAdapter(BusinessOrderViewActivity.this, subProductAndDevice.getDevices());
						mLvDeviceInfo.setAdapter(deviceInfoAdapter);
					} else {
						mLayoutDeviceInfo.setVisibility(View.GONE);
					}
				}
				
				break;

			case BusinessOpenService.GET_PRIVINFO_BY_PBOSS:
				mPubPrivDto = (PubPrivInfoDto) msg.obj;
				setMarketInfoView(mPubPrivDto);
				break;
			case BusinessOpenService.GET_SUB_CAMERAS_INFO:
				try {
					final List<Map<String, String>> listProduct = (List<Map<String, String>>) msg.obj;
					showSubProduct(listProduct);
				} catch (Exception e) {
					e.printStackTrace();
				}
			default:
				break;
			}
		};
	};
	
	/**
	 * 弹出框显示
	 * 
	 */
	private void showSubProduct(final List<Map<String, String>> listProduct) {

		// A null or empty list opens no dialog and only shows a short message.
		if (listProduct != null && !listProduct.isEmpty()) {

			AlertDialog.Builder builder = new AlertDialog.Builder(BusinessOrderViewActivity.this);

			builder.setTitle("子产品信息");

			LayoutInflater inflater = getLayoutInflater();
			// LinearLayout就是你show()弹出的内容
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_panel, null);

			ListView lvProduct = new ListView(BusinessOrderViewActivity.this);

			ListCommonAdapter<Map<String, String>> mAdapter = new ListCommonAdapter<Map<String, String>>(this, listProduct);

			// The first map sets the column widths and the number of form rows per list item.
			// setDataView then fills one row per entry, so each later map needs no more entries
			// than the first one.
			Map<String, String> mapVal = listProduct.get(0);

			mAdapter.setmWidth(StringUtils.getMapKeyWidth(mapVal));
			mAdapter.setRows(mapVal.size());
			mAdapter.setOnPutDataListener(new ListCommonAdapter.OnPutDataListener() {

				@Override
				public void putData(ListCommonAdapter.ViewHolder holder, int position) {

					setDataView(listProduct.get(position), holder);
				}
			});
			lvProduct.setAdapter(mAdapter);

			layout.addView(lvProduct);
			builder.setView(layout);
			// Both buttons have empty listeners, so each one only closes the dialog.
			builder.setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			builder.show();

		} else {

			shortMessage("没有子产品详细信息!");
		}
	}

	/**
	 * 设置数据
	 * 
	 * @param item
	 * @param holder
	 */
	private void setDataView(Map<String, String> item, ListCommonAdapter.ViewHolder holder) {

		// Copies a map's entries, in the map's own iteration order, into the holder's form rows
		// from index 0 upward. For example, a 3-entry map fills rows 0, 1 and 2 with key/value
		// pairs.
		if (item != null) {
			Iterator<Map.Entry<String, String>> iter = item.entrySet().iterator();
			int size = item.size();
			int i = 0;
			while (iter.hasNext()) {

				// The index counts up to size, which is the number of entries the iterator yields,
				// so it stays within the rows the adapter was told to create.
				if (i < size) {

					Map.Entry<String, String> entry = iter.next();
					holder.getFetForm()[i].setFormTvItem(entry.getKey(), entry.getValue());
					i++;
				}
			}
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_order_view);
		// Handlers are attached before initView, because initView may already send requests whose
		// replies post to mHandler.
		businessOpenGimsService = new BusinessOpenGimsService(this);
		businessOpenGimsService.setHandler(mHandler);

		businessOpenService = new BusinessOpenService(this);
		businessOpenService.setHandler(mHandler);
		initData();
		initView();
	}

	/**
	 * headerTitleBar is assigned in initView, so it is set by the time this runs. The title is
	 * reapplied each time the activity returns to the foreground.
	 */
	protected void onResume() {
		super.onResume();
		headerTitleBar.setTitle(R.string.business_open_vieworder);
	};

	private void initData() {
		Intent intent = getIntent();
		pubBusinessOrder = intent.getParcelableExtra("business_order_content");
		// When the extra is missing, an empty DTO takes its place, so the getters in initView have
		// an object to read and the page shows whatever the empty DTO returns.
		if (pubBusinessOrder == null) {
			pubBusinessOrder = new PubBusinessOrderDto();
		}
		uptownId = pubBusinessOrder.getUptownId();
	}

	private void initView() {
		// The title bar is looked up in the parent activity's view, so this screen relies on being
		// hosted inside a parent that provides it.
		headerTitleBar = (AmsActionBar) getParent().findViewById(R.id.action_bar_title);
		mLayoutOrderDetail = (LinearLayout) findViewById(R.id.ll_business_order_detail);
		mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		mParams.topMargin = 5;
		// The order of these calls is the top-to-bottom order of the detail rows.
		addFormItem(getString(R.string.label_crm_salesOrderId), pubBusinessOrder.getSalesOrderId(), mLayoutOrderDetail);
		addFormItem(getString(R.string.label_crm_SalesOrderLineItem), pubBusinessOrder.getSalesOrderLineItem(), mLayoutOrderDetail);
		addFormItem(getString(R.string.label_pboss_orderCode), pubBusinessOrder.getPbossOrderCode(), mLayoutOrderDetail);
		addFormItem(getString(R.string.label_businessType), BusinessType.getName(pubBusinessOrder.getServiceType()), mLayoutOrderDetail);
		addFormItem(getString(R.string.label_business_opt), pubBusinessOrder.getAgentOperActions(), mLayoutOrderDetail);
		addFormItem(getString(R.string.label_product_code), pubBusinessOrder.getProductCode(), mLayoutOrderDetail);
		addFormItem(getString(R.string.label_product_account), pubBusinessOrder.getBusinessCode(), mLayoutOrderDetail);
		addFormItem(getString(R.string.label_uptown_name), pubBusinessOrder.getAcctualUptown(), mLayoutOrderDetail);
		addFormItem(getString(R.string.label_customer_name), pubBusinessOrder.getCustomerName(), mLayoutOrderDetail);
		addFormItem(getString(R.string.label_link_phone), pubBusinessOrder.getCustomerPhone(), mLayoutOrderDetail);
		addFormItem(getString(R.string.label_customer_code), pubBusinessOrder.getCustomerCode(), mLayoutOrderDetail);
		addFormItem(getString(R.string.label_customer_address), pubBusinessOrder.getAcctualAddress(), mLayoutOrderDetail);
		addFormItem(getString(R.string.label_preApply_portName), pubBusinessOrder.getPortName(), mLayoutOrderDetail);
		addFormItem(getString(R.string.label_preApply_deviceName), pubBusinessOrder.getDeviceName(), mLayoutOrderDetail);
		addFormItem(getString(R.string.label_actionCode), getActionType(pubBusinessOrder.getAction()), mLayoutOrderDetail);
		addFormItem(getString(R.string.label_order_startTime_time), pubBusinessOrder.getStartTime(), mLayoutOrderDetail);
		addFormItem(getString(R.string.label_appoint_time), pubBusinessOrder.getAppointTime(), mLayoutOrderDetail);
		addFormItem(getString(R.string.label_handler_uer), pubBusinessOrder.getHandlerUser(), mLayoutOrderDetail);
		addFormItem(getString(R.string.label_appoint_commments), pubBusinessOrder.getComments(), mLayoutOrderDetail);
		addFormItem(getString(R.string.label_buzword_bao), toBaoResult(pubBusinessOrder.getConfResult()), mLayoutOrderDetail);
		// The attached-products row is added only when that text is not blank.
		if (!StringUtils.isBlank(pubBusinessOrder.getAttachProducts())) {
			addFormItem(getString(R.string.label_attach_products), pubBusinessOrder.getAttachProducts(), mLayoutOrderDetail);
		}
		// Here the service type is compared as a string with the string form of 20. The marketing
		// check below converts it to an int instead.
		if (StringUtils.toString(Integer.valueOf(20)).equals(pubBusinessOrder.getServiceType())) {
			addFormItem(getString(R.string.label_buzsecond_nettv), pubBusinessOrder.getSecondNettvDesc(), mLayoutOrderDetail);
		}

		mLayoutSubProduct = (LinearLayout) findViewById(R.id.ll_business_sub_product);
		mLvSubProduct = (SimpleListView) findViewById(R.id.lv_business_subproduct);
		mLayoutDeviceInfo = (LinearLayout) findViewById(R.id.ll_business_terminal_deviceinfo);
		mLvDeviceInfo = (SimpleListView) findViewById(R.id.lv_business_terminal_deviceinfo);

		// A blank sub-product code string hides both sections and skips loading. Otherwise both
		// sections are shown before the data arrives, and the handler hides any section that comes
		// back empty.
		if (StringUtils.isBlank(pubBusinessOrder.getSubProductCodeString())) {
			mLayoutSubProduct.setVisibility(View.GONE);
			mLayoutDeviceInfo.setVisibility(View.GONE);
		} else {
			mLayoutSubProduct.setVisibility(View.VISIBLE);
			mLayoutDeviceInfo.setVisibility(View.VISIBLE);
			loadProductAndDevice();
		}
		mLayoutMarketingPlan = (LinearLayout) findViewById(R.id.ll_business_marketing_plan);
		mLayoutMarketingBaseInfo = (LinearLayout) findViewById(R.id.ll_business_marketing_baseinfo);
		mLvMarketingList = (SimpleListView) findViewById(R.id.lv_business_marketing_list);
		// 营销策划
		if (20 == FormatUtils.toInt(pubBusinessOrder.getServiceType())
				&& null != pubBusinessOrder.getPrivInfoPackageId()
				&& pubBusinessOrder.getPrivInfoPackageId() > 0) {
			// Requires service type 20 and a package id above 0. The section is shown before the
			// request, and setMarketInfoView hides it again if the reply is null.
			mLayoutMarketingPlan.setVisibility(View.VISIBLE);
			loadMaketingInfo();
		} else {
			mLayoutMarketingPlan.setVisibility(View.GONE);
		}
	}

	/**
	 * 解析action
	 * 
	 * @return
	 */
	public String getActionType(String action) {
		// Unknown or null actions produce an empty string. Each comparison calls equals on the
		// literal, so a null action is handled without error.
		String actionType = "";
		if ("Install".equals(action)) {
			actionType = "装机";
		} else if ("Disconnect".equals(action)) {
			actionType = "拆机";
		} else if ("Migrate".equals(action)) {
			actionType = "移机";
		} else if ("MerGeInstall".equals(action)) {
			actionType = "融合非移机";
		} else if ("MerGeMigrate".equals(action)) {
			actionType = "融合移机";
		} else if ("Modify".equals(action)) {
			actionType = "一网通变更";
		}
		return actionType;
	}

	/**
	 * 回报结果转换
	 * 
	 * @param br
	 * @return
	 */
	private String toBaoResult(Integer br) {
		String result;
		// Only 1 and 0 have labels (failure and success). Null and every other value give an empty
		// string.
		if (br == null) {
			result = "";
		} else if (br.equals(1)) {
			result = "失败";
		} else if (br.equals(0)) {
			result = "成功";
		} else {
			result = "";
		}
		return result;
	}

	private void addFormItem(String label, final String content, LinearLayout layout) {
		FormEditText fet = new FormEditText(this);
		fet.setLayoutParams(mParams);
		fet.setFormItem(label, content);
		fet.setEtContentEnable(false);
		// The phone row is recognised by comparing its label with the link-phone string. Only that
		// row's content gets a click handler, which passes the shown number to callRecord.
		if (getString(R.string.label_link_phone).equals(label)) {
			fet.setEtContentClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callRecord(content);
				}
			});
		}
		layout.addView(fet);
	}

	@SuppressLint("NewApi")
	private void addSubProductdFormItem(String label, final String content) {
		FormEditText fet = new FormEditText(this);
		fet.setLayoutParams(mParams);
		fet.setFormTvItem(label, content);
		fet.setEtContentEnable(false);
		fet.setGravity(Gravity.CENTER);
		fet.setTvContentSize(16.0F);
		fet.setTvContentClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BusinessOrderViewActivity.this, BusinessOrderSubProductActivity.class);
				intent.putExtra("business_order_content", pubBusinessOrder);
				BusinessOrderViewActivity.this.startActivity(intent);
			}
		});

		mLayoutOrderDetail.addView(fet);
	}

	private void intentCall(final String content) {
		// A blank number only shows a message. Otherwise the user confirms through promp, and the
		// confirm handler starts ACTION_CALL with a tel: URI, which Android allows only with the
		// CALL_PHONE permission.
		if (StringUtils.isBlank(content)) {
			shortMessage("号码无效");
		} else {
			promp("拨打电话: " + content, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + content));
					startActivity(intent);
				}
			}, null);
		}
	}

	private void loadProductAndDevice() {
		// The local database is checked first, by order id and a fixed type string. A null result
		// falls back to the network request below.
		SubProudctAndDevice subProductAndDevice = globalAmsApp.getAidDBHelper().queryBusinessSubInfo(pubBusinessOrder.getId(),
				"家客工单");
		if (null == subProductAndDevice) {
			// The network request asks for the first page only: start position 0, up to 50 items,
			// with the order id as data.
			PdaRequest<Long> pdaRequest = new PdaRequest<Long>();
			PdaPagination pagination = new PdaPagination();
			pagination.setStartPos(0);
			pagination.setAmount(50);
			pdaRequest.setPagination(pagination);
			pdaRequest.setData(pubBusinessOrder.getId());
			String requestGson = businessOpenService.getGsonInstance().toJson(pdaRequest);
			businessOpenService.getSubProductAndDeviceByOrderId(requestGson, true);
		} else {
			// Local data goes through the handler as well, so both routes share one rendering
			// path. The message is queued, so it is handled after the current UI work, for example
			// after onCreate returns.
			Message msg = mHandler.obtainMessage();
			msg.what = BusinessOpenService.GET_SUBPRODUCT_AND_DEVICE_BY_ORDERID;
			msg.obj = subProductAndDevice;
			msg.sendToTarget();
		}
	}

	private void loadMaketingInfo() {
		// The request carries only the order's pboss order code, with no pagination. The reply is
		// handled by the GET_PRIVINFO_BY_PBOSS case.
		PdaRequest<String> mRequest = new PdaRequest<String>();
		String pbossOrderCode = pubBusinessOrder.getPbossOrderCode();
		mRequest.setData(pbossOrderCode);
		String requestGson = businessOpenService.getGsonInstance().toJson(mRequest);
		businessOpenService.getPrivInfoByPboss(requestGson);
	}

	private void setMarketInfoView(final PubPrivInfoDto pubPrivDto) {
		if (pubPrivDto != null) {
			mLayoutMarketingPlan.setVisibility(View.VISIBLE);
			// Rows are appended to the base-info column each time this runs, and the total fee is
			// turned into a string first.
			addFormItem(getString(R.string.label_marketing_channel), pubPrivDto.getChannelId(), mLayoutMarketingBaseInfo);
			addFormItem(getString(R.string.label_marketing_charge_type), pubPrivDto.getChargeType(), mLayoutMarketingBaseInfo);
			addFormItem(getString(R.string.label_marketing_totalfee), StringUtils.toString(pubPrivDto.getTotalFee()), mLayoutMarketingBaseInfo);
			BusinessMarketingInfoAdapter adapter = new BusinessMarketingInfoAdapter(this, pubPrivDto.getPrivInfoList());
			mLvMarketingList.setAdapter(adapter);
		} else {
			mLayoutMarketingPlan.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back finishes the activity directly instead of using the default back handling.
		BusinessOrderViewActivity.this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also finishes the activity here, and the event is still passed to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BusinessOrderViewActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public SubProudctAndDevice getSubProductAndDevice() {
		return subProductAndDevice;
	}

	public void setSubProductAndDevice(SubProudctAndDevice subProductAndDevice) {
		this.subProductAndDevice = subProductAndDevice;
	}
	
	public PubPrivInfoDto getPubPrivInfoDto() {
		return mPubPrivDto;
	}

	class OnProductClickListener implements BusinessSubProductAdapter.OnSubProductClickListener {

		@Override
		public void onProductClick(PubSubProductDto product) {
			// Only sub-products whose service type value is 18 or 19 trigger a request. Null
			// products and all other types are ignored.
			if (null != product && ((19 == product.getServiceTypeValue()
				 || (18 == product.getServiceTypeValue())))) {

				PdaRequest<PubSubProductDto> request = new PdaRequest<PubSubProductDto>();

				request.setData(product);

				// The request wraps the clicked product. Its reply reaches mHandler as
				// GET_SUB_CAMERAS_INFO and is shown by showSubProduct.
				String requestGson = businessOpenService.toJson(request);

				businessOpenService.getSubCamerasInfo(requestGson);
			}
		}
	}
}
