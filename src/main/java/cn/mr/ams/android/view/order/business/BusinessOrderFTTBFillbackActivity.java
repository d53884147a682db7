/*
 * Lets the user fill back FTTB resources for one business-opening order by picking a product
 * instance, an up (ONU) device, one of its up ports and, where needed, an IAD device under that
 * port. refreshData runs the matching load method on a worker thread and then initList redraws the
 * table for that flag on the UI thread. Checkbox listeners keep at most one checked row per table,
 * and they clear the dependent tables when a selection changes. notifyViewChange turns the current
 * selections into a configuration held in netComBackResponseXml, which the release button can undo
 * and submitConfigResult sends. Load failures and prompts reach the UI through mHandler codes.
 */
package cn.mr.ams.android.view.order.business;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.mr.ams.android.dto.PdaPagination;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.gims.BusinessType;
import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.model.gims.BusinessProdutPortType;
import cn.mr.ams.android.model.gims.GimsDevice;
import cn.mr.ams.android.model.gims.GimsFTTHDevice;
import cn.mr.ams.android.model.gims.GimsFTTHDevicePort;
import cn.mr.ams.android.model.gims.GimsKeyValueCollection;
import cn.mr.ams.android.model.gims.GimsPubProductInstance;
import cn.mr.ams.android.model.gims.NetComBackResponseXml;
import cn.mr.ams.android.model.gims.NetcomBackObject;
import cn.mr.ams.android.model.gims.PortType;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.listener.OnSubActivityResultListener;
import cn.mr.ams.android.view.zxing.ScanningActivity;
import cn.mr.ams.android.webservice.BusinessOpenGimsService;
import cn.mr.ams.android.webservice.BusinessOpenService;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.edit.FormEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Runs embedded under a parent activity, which supplies the action bar, starts the scanner and
 * receives the final view switch. Scan results arrive through OnSubActivityResultListener.
 */
public class BusinessOrderFTTBFillbackActivity extends BusinessOrderFillbackBaseActivity implements View.OnClickListener,OnSubActivityResultListener {

	private TextView parentCode;
	private TextView productAddress;

	/**
	 * Each table keeps child 0 as its header row, and the gen methods replace every row after it.
	 */
	private TableLayout mTlayoutIadDevice;
	private TableLayout mTlayoutOnuDevice;
	private TableLayout mTlayoutOnuPort;
	private TableLayout mTlayoutProduct;
	private TableLayout mTlayoutProductConfig;

	/**
	 * The prompt shows until up ports are first drawn, when genTableUpPorts swaps it for the data
	 * area.
	 */
	private LinearLayout mLlayoutPrompt;
	private LinearLayout mLlayoutDataShow;

	private Button submit;
	private Button cancle;
	private Button releaseRelation;
	private Button autoGenerate;

	LayoutInflater mInflater;

	/**
	 * Current selections set by the table checkboxes. notifyViewChange copies them into a
	 * configuration, then clears only the product and down device, so the up device and port stay
	 * selected.
	 */
	GimsDevice gimsUpDevice;
	GimsFTTHDevice gimsDownDevice;
	GimsFTTHDevicePort gimsUpPort;
	GimsPubProductInstance gimsProductInstance;
	

	/**
	 * 上联关系
	 */
	private Map<CheckBox, GimsDevice> mapUpDeviceCheck;
	/**
	 * Each map holds every checkbox of its table. A value is the row's object only while that box
	 * is checked and null otherwise, so at most one entry per map is non-null.
	 */
	private Map<CheckBox, GimsFTTHDevice> mapDownDeviceCheck;
	private Map<CheckBox, GimsFTTHDevicePort> mapUpPortCheck;
	private Map<CheckBox, GimsPubProductInstance> mapProductCheck;
	/**
	 * 配置关系集合
	 */
	private Map<CheckBox, NetcomBackObject> mapProductConfigCheck;

	/**
	 * Set to 1 when the first up port query returns nothing and the fallback query with port type
	 * "2" is made.
	 */
	private int needAddIAD=0;
	
	/** 上联设备 */
	private List<GimsDevice> updevices = new ArrayList<GimsDevice>();
	/** 下挂IAD设备 */
	private List<GimsFTTHDevice> downDevices = new ArrayList<GimsFTTHDevice>();
	/** 设备的上联端口 */
	private List<GimsFTTHDevicePort> upPorts = new ArrayList<GimsFTTHDevicePort>();
	/** 设备的下挂端口 */
	private List<GimsFTTHDevicePort> downPorts = new ArrayList<GimsFTTHDevicePort>();
	/** 产品集合 */
	private List<GimsPubProductInstance> products = new ArrayList<GimsPubProductInstance>();
	/**
	 * Device type options for the add-IAD dialog. loadDownDevices loads them only while this list
	 * is empty, so later empty ports reuse them, and the spinner lists their names in this order.
	 */
	private List<GimsKeyValueCollection> values = new ArrayList<GimsKeyValueCollection>();

	/** 其他数据源数据集合 */
	private Map<String, Object> selectData = new HashMap<String, Object>();

	/** 资源回填保存的对象 */
	private NetComBackResponseXml netComBackResponseXml = new NetComBackResponseXml();

	/** 上联设备 对应 上联端口 */
	private Map<GimsDevice, List<GimsFTTHDevicePort>> mapUpDeviceUpPort = new HashMap<GimsDevice, List<GimsFTTHDevicePort>>();
	/** 上联端口 对应 下挂设备 */
	private Map<GimsFTTHDevicePort, List<GimsFTTHDevice>> mapUpPortDownDevice = new HashMap<GimsFTTHDevicePort, List<GimsFTTHDevice>>();

	/**
	 * Last MAC/SN text returned by the scanning activity.
	 */
	private String mac_sn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_netcom_fttb_refill);
		// The services must exist before refreshData(FIRSTLOAD), whose background load uses them. initView
		// must also come first, because initList draws into the tables it finds.
		businessOpenService = new BusinessOpenService(this);
		businessOpenGimsService = new BusinessOpenGimsService(this);
		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// initData must run before initView, because initView writes the order's product code and
		// address into the header text views.
		initData();
		initView();
		initListener();
		refreshData(FIRSTLOAD);
	}

	/**
	 * Resets the parent's action bar title each time this screen returns to the front.
	 */
	protected void onResume() {
		super.onResume();
		headerTitleBar.setTitle(R.string.business_open_fillback);
	}

	/**
	 * Reads the order passed under "business_order_content". If it is absent, a message is shown
	 * and an empty DTO is used, so later getters are called on an object rather than on null.
	 */
	private void initData() {
		// 获取工单信息
		pubBusinessOrder = (PubBusinessOrderDto) this.getIntent().getParcelableExtra("business_order_content");
		if (pubBusinessOrder == null) {
			shortMessage("业务开通工单信息异常");
			pubBusinessOrder = new PubBusinessOrderDto();
		}
	}

	@SuppressWarnings("deprecation")
	public void initView() {
		// The action bar is looked up in the parent activity's view tree, so this screen must be
		// hosted by a parent.
		headerTitleBar = (AmsActionBar) getParent().findViewById(R.id.action_bar_title);
		parentCode = (TextView) findViewById(R.id.parentCode);
		productAddress = (TextView) findViewById(R.id.productAddress);
		parentCode.setText(pubBusinessOrder.getProductCode());
		productAddress.setText(pubBusinessOrder.getAcctualAddress());

		mTlayoutIadDevice = (TableLayout) findViewById(R.id.tl_fillback_iaddevice);
		mTlayoutOnuDevice = (TableLayout) findViewById(R.id.tl_fillback_onudevice);
		mTlayoutOnuPort = (TableLayout) findViewById(R.id.tl_fillback_onuport);
		mTlayoutProduct = (TableLayout) findViewById(R.id.tl_fillback_product);
		mTlayoutProductConfig = (TableLayout) findViewById(R.id.tl_fillback_product_config);
		mLlayoutPrompt = (LinearLayout) findViewById(R.id.ll_fillback_label_prompt);
		mLlayoutDataShow = (LinearLayout) findViewById(R.id.ll_fillback_data_show);
		// The data area starts hidden until genTableUpPorts reveals it.
		mLlayoutDataShow.setVisibility(View.GONE);
		submit = (Button) findViewById(R.id.submit_result);
		cancle = (Button) findViewById(R.id.cancel);
		releaseRelation = (Button) findViewById(R.id.releaseRelation);
		autoGenerate = (Button) findViewById(R.id.autoGenerate);
		autoGenerate.setOnClickListener(this);
	}

	private void initListener() {
		submit.setOnClickListener(this);
		cancle.setOnClickListener(this);
		releaseRelation.setOnClickListener(this);
	}

	/**
	 * Runs on the AsyncTask worker thread from refreshData. Each case only fills fields or posts
	 * handler codes, and initList draws the result afterwards on the UI thread. FIRSTLOAD loads
	 * products and then up devices, one after the other.
	 */
	public void loadData(int flag) {
		switch (flag) {
			case FIRSTLOAD:
				loadProductInstances();
				loadUpDevices();
				break;
			case UPDEVIES:
				loadUpDevices();
				break;
			case DOWNDEVICES:
				loadDownDevices();
				break;
			case UPPORTS:
				loadUpPorts();
				break;
			case DOWNPORTS:
				loadDownPorts();
				break;
			case PRODUCTS:
				loadProductInstances();
				break;
		}
	}

	/**
	 * Runs on the UI thread after loadData with the same flag. CONFIGED draws from
	 * netComBackResponseXml and has no loader case.
	 */
	public void initList(int flag) {
		switch (flag) {
			case FIRSTLOAD:
				genTableProduct(mTlayoutProduct, products);
				genTableUpDevices(mTlayoutOnuDevice, updevices);
				break;
			case UPDEVIES:
				genTableUpDevices(mTlayoutOnuDevice, updevices);
				break;
			case DOWNDEVICES:
				genTableDownDevices(mTlayoutIadDevice, downDevices);
				break;
			case UPPORTS:
				genTableUpPorts(mTlayoutOnuPort, upPorts);
				break;
			case PRODUCTS:
				genTableProduct(mTlayoutProduct, products);
				break;
			case CONFIGED:
				genTableProductConfig(mTlayoutProductConfig, netComBackResponseXml);
				break;
		}
	}

	/**
	 * Queries the first page of instances (start 0, amount 50) matching the order's product code
	 * and sales order id, filtered by the action type when one is given.
	 */
	public void loadProductInstances() {
		try {
			// The submitted configuration must carry the same product code and sales order id, so
			// they are set on every product load.
			netComBackResponseXml.setProductCode(pubBusinessOrder.getProductCode());
			netComBackResponseXml.setSaleOrderId(pubBusinessOrder.getSalesOrderId());

			PdaRequest<GimsPubProductInstance> request = new PdaRequest<GimsPubProductInstance>();
			PdaPagination page = new PdaPagination();
			page.setStartPos(0);
			page.setAmount(50);

			GimsPubProductInstance productInstance = new GimsPubProductInstance();
			productInstance.setCode(pubBusinessOrder.getProductCode());
			productInstance.setSalesOrderId(pubBusinessOrder.getSalesOrderId());
			String type = getActionType();
			if (type != null) {
				// Byte.valueOf throws NumberFormatException for a non-numeric type. The catch
				// below prints it, and products keeps its old value.
				productInstance.setType(Byte.valueOf(type));
			}

			request.setData(productInstance);
			request.setPagination(page);

			String requestGson = businessOpenGimsService.getGsonInstance().toJson(request);
			PdaResponse<List<GimsPubProductInstance>> response = businessOpenGimsService.loadProductInstances(requestGson);

			// On success, products is replaced even when the data is null, and genTableProduct
			// then draws nothing. On failure the old list stays and a failure toast is posted.
			if (response != null && response.isSuccess()) {
				products = response.getData();
			} else {
				mHandler.sendEmptyMessage(PRODUCTS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queries up devices for the order's address id with sub type "11", and replaces updevices on
	 * success.
	 */
	public void loadUpDevices() {
		try {
			PdaRequest<Map<String, String>> request = new PdaRequest<Map<String, String>>();
			String addressId = pubBusinessOrder.getAddressId();
			Map<String, String> params = new HashMap<String, String>();
			params.put("addressId", addressId);
			params.put("subType", "11");
			request.setData(params);

			String requestGson = businessOpenGimsService.getGsonInstance().toJson(request);
			PdaResponse<List<GimsDevice>> response = businessOpenGimsService.loadFTTBUpDevices(requestGson);

			if (response != null && response.isSuccess()) {
				updevices = response.getData();
			} else {
				mHandler.sendEmptyMessage(UPDEVIES);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs a chosen product and posts a prompt without one. The query uses the chosen up device's
	 * id, the action type, and the port type that BusinessProdutPortType maps from the product
	 * type.
	 */
	public void loadUpPorts() {
		try {
			if (gimsProductInstance == null) {
				mHandler.sendEmptyMessage(CHOOSEPRODUCT);
				return;
			} else {
				PdaRequest<Map<String, String>> request = new PdaRequest<Map<String, String>>();
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", StringUtils.toString(gimsUpDevice.getId()));
				params.put("type", getActionType());
				params.put("portType", StringUtils.toString(BusinessProdutPortType.getValue(gimsProductInstance.getType())));
				request.setData(params);

				String requestGson = businessOpenGimsService.getGsonInstance().toJson(request);
				PdaResponse<List<GimsFTTHDevicePort>> response = businessOpenGimsService.loadFTTBUpPorts(requestGson);

				if (response != null && response.isSuccess()) {
					upPorts = response.getData();
					// A null or empty result triggers a second query with port type "2". If that
					// succeeds, its list is used and the user is asked to pick a port to add an
					// IAD device under.
					if(upPorts==null||upPorts.size()==0){
						needAddIAD = 1;
						//数据点还原(使用IAD设备)
						params.remove("portType");
						params.put("portType","2");
						request.setData(params);
						requestGson = businessOpenGimsService.getGsonInstance().toJson(request);
						PdaResponse<List<GimsFTTHDevicePort>> iadResponse = businessOpenGimsService.loadFTTBUpPorts(requestGson);
						if (iadResponse != null && iadResponse.isSuccess()) {
							upPorts = iadResponse.getData();
							mHandler.sendEmptyMessage(CHOOSETIP);
						} else {
							mHandler.sendEmptyMessage(UPPORTS);
						}
					}
				} else {
					mHandler.sendEmptyMessage(UPPORTS);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after any query attempt, including a failed one (the early return skips it). It
		// records the current upPorts list against the up device so removeTableUpPorts can find
		// those rows later.
		mapUpDeviceUpPort.put(gimsUpDevice, upPorts);
	}

	/**
	 * Loads the IAD devices under the chosen up port. Without a chosen product it posts a prompt
	 * and unchecks every down device checkbox instead.
	 */
	public void loadDownDevices() {
		try {
			if (gimsProductInstance == null) {
				mHandler.sendEmptyMessage(CHOOSEPRODUCT);
				// 清空下挂设备选中
				Iterator<Map.Entry<CheckBox, GimsFTTHDevice>> iter = mapDownDeviceCheck.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<CheckBox, GimsFTTHDevice> entry = iter.next();
					// The value is nulled before unchecking, so the listener fired by
					// setChecked(false) finds no selected entry left to clear.
					if (entry.getValue() != null) {
						entry.setValue(null);
						entry.getKey().setChecked(false);
					}
				}
				return;
			} else {
				PdaRequest<String> request = new PdaRequest<String>();
				request.setData(StringUtils.toString(gimsUpPort.getId()));

				String requestGson = businessOpenGimsService.getGsonInstance().toJson(request);
				PdaResponse<List<GimsFTTHDevice>> response = businessOpenGimsService.loadDownDevices(requestGson);

				if (response != null && response.isSuccess()) {
					downDevices = response.getData();
					// When the port has no devices, the add-IAD dialog (NEWONU) is posted. The
					// device type list is first loaded with type "17" if it is still empty.
					if (downDevices == null || downDevices.size() == 0) {
						if (values == null || values.size() == 0) {
							PdaRequest<Map<String, String>> pdaRequest = new PdaRequest<Map<String, String>>();
							Map<String, String> params = new HashMap<String, String>();
							params.put("type", "17");
							params.put("isExistPackage", "0");
							pdaRequest.setData(params);
							String pdaReqGson = businessOpenGimsService.getGsonInstance().toJson(pdaRequest);
							values = businessOpenGimsService.loadFTTBDownDevices(pdaReqGson);
						}
						mHandler.sendEmptyMessage(NEWONU);
					}
				} else {
					mHandler.sendEmptyMessage(DOWNDEVICES);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Records the port's device list for removeTableDownDevices, also after a failed query.
		mapUpPortDownDevice.put(gimsUpPort, downDevices);
	}

	/**
	 * Loads the chosen down device's ports, filtered by the port type mapped from the product. The
	 * result is only stored in downPorts.
	 */
	public void loadDownPorts() {
		try {
			if (gimsProductInstance == null) {
				mHandler.sendEmptyMessage(CHOOSEPRODUCT);
			} else {
				PdaRequest<GimsFTTHDevicePort> request = new PdaRequest<GimsFTTHDevicePort>();
				GimsFTTHDevicePort fd = new GimsFTTHDevicePort();
				fd.setDeviceId(gimsDownDevice.getId());
				fd.setPortType(BusinessProdutPortType.getValue(gimsProductInstance.getType()));
				request.setData(fd);

				String requestGson = businessOpenGimsService.getGsonInstance().toJson(request);
				PdaResponse<List<GimsFTTHDevicePort>> response = businessOpenGimsService.loadDownPorts(requestGson);

				if (response != null && response.isSuccess()) {
					downPorts = response.getData();
				} else {
					mHandler.sendEmptyMessage(DOWNPORTS);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Redraws the product table with one row per instance: a checkbox, the id as a link to a
	 * detail dialog, the code and the business code. A null table or list leaves the table as it
	 * is.
	 */
	private void genTableProduct(TableLayout tableLayout, List<GimsPubProductInstance> products) {
		if (tableLayout != null && products != null) {
			// A fresh map for each redraw drops the checkboxes of the old rows, but
			// gimsProductInstance itself is not reset here.
			mapProductCheck = new HashMap<CheckBox, GimsPubProductInstance>();
			// Keeps the header at index 0. With 4 children, removeViews(1, 3) drops the three data
			// rows.
			if (tableLayout.getChildCount() > 1) {
				tableLayout.removeViews(1, tableLayout.getChildCount() - 1);
			}
			for (int i = 0; i < products.size(); i++) {
				TableRow tableRow = (TableRow) mInflater.inflate(R.layout.layout_fillback_table_row, null);

				CheckBox checkBox = (CheckBox) tableRow.findViewById(R.id.row_one);
				TextView tvRowOne = (TextView) tableRow.findViewById(R.id.row_two);
				TextView tvRowTwo = (TextView) tableRow.findViewById(R.id.row_three);
				TextView tvRowThree = (TextView) tableRow.findViewById(R.id.row_four);

				checkBox.setTag(products.get(i));
				// Null marks the row as unselected, and the listener stores the product when the
				// box is checked.
				mapProductCheck.put(checkBox, null);

				// The row, the checkbox and the id cell all carry the product as tag.
				// notifyViewChange removes the whole row through findViewWithTag, which tests each
				// row before that row's children.
				tvRowOne.setTag(products.get(i));
				// 确保tableRow下边对应的key一致
				tableRow.setTag(products.get(i));

				tvRowOne.setText(StringUtils.toString(products.get(i).getId()));
				tvRowOne.setTextColor(getResources().getColor(R.color.color_link));
				tvRowTwo.setText(products.get(i).getCode());
				tvRowThree.setText(products.get(i).getBusinessCode());
				tvRowThree.setVisibility(View.VISIBLE);

				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Keeps one product selected. A previously selected entry is cleared,
						// along with the up port and down device rows built for the current up
						// device, and then unchecked. Its own unchecked callback then finds
						// nothing left to clear.
						Iterator iter = mapProductCheck.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry entry = (Map.Entry) iter.next();
							if (entry.getValue() != null) {
								//这个是上联端口的 TableLayout
								removeTableUpPorts(mTlayoutOnuPort, gimsUpDevice);
								entry.setValue(null);
								gimsProductInstance = null;
								((CheckBox) entry.getKey()).setChecked(false);
							}
						}

						// A newly chosen product reloads the up ports, because the port query
						// depends on the product type.
						if (isChecked) {
							CheckBox cb = (CheckBox) buttonView;
							gimsProductInstance = (GimsPubProductInstance) cb.getTag();
							mapProductCheck.put(cb, gimsProductInstance);
							refreshData(UPPORTS);
						}
					}
				});

				tvRowOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog reads the product from the clicked cell's tag, not from the
						// loop index.
						LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.layout_dialog_panel, null);
						GimsPubProductInstance product = (GimsPubProductInstance) v.getTag();
						FormEditText form1 = new FormEditText(BusinessOrderFTTBFillbackActivity.this);
						form1.setFormTvItem("产品ID：", StringUtils.toString(product.getId()));

						FormEditText form2 = new FormEditText(BusinessOrderFTTBFillbackActivity.this);
						form2.setFormTvItem("产品编码：", product.getCode());

						FormEditText form3 = new FormEditText(BusinessOrderFTTBFillbackActivity.this);
						form3.setFormTvItem("产品账号：", product.getBusinessCode());
						
						FormEditText form4 = new FormEditText(BusinessOrderFTTBFillbackActivity.this);
						form4.setFormTvItem("产品类型：", BusinessType.getName(StringUtils.toString(product.getType())));

						FormEditText form5 = new FormEditText(BusinessOrderFTTBFillbackActivity.this);
						form5.setFormTvItem("客户名称：", product.getCustomerName());

						layout.addView(form1);
						layout.addView(form2);
						layout.addView(form3);
						layout.addView(form4);
						layout.addView(form5);

						showDetailDialog("产品信息", layout);
					}
				});
				tableLayout.addView(tableRow);
			}
		}
	}

	/**
	 * Same row layout as the product table, listing each up device's id and name.
	 */
	private void genTableUpDevices(TableLayout tableLayout, List<GimsDevice> updevices) {
		if (tableLayout != null && updevices != null) {
			mapUpDeviceCheck = new HashMap<CheckBox, GimsDevice>();
			if (tableLayout.getChildCount() > 1) {
				tableLayout.removeViews(1, tableLayout.getChildCount() - 1);
			}
			for (int i = 0; i < updevices.size(); i++) {
				TableRow tableRow = (TableRow) mInflater.inflate(R.layout.layout_fillback_table_row, null);
				CheckBox checkBox = (CheckBox) tableRow.findViewById(R.id.row_one);
				TextView tvRowOne = (TextView) tableRow.findViewById(R.id.row_two);
				TextView tvRowTwo = (TextView) tableRow.findViewById(R.id.row_three);
				TextView view = (TextView) tableRow.findViewById(R.id.row_four);
				checkBox.setTag(updevices.get(i));
				mapUpDeviceCheck.put(checkBox, null);

				tvRowOne.setTag(updevices.get(i));
				tvRowOne.setText(StringUtils.toString(updevices.get(i).getId()));
				tvRowOne.setTextColor(getResources().getColor(R.color.color_link));
				tvRowTwo.setText(updevices.get(i).getName());
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Single selection, as for products. Switching devices removes the port
						// rows of the old device while gimsUpDevice still points at it, then
						// reloads ports for the new device.
						Iterator iter = mapUpDeviceCheck.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry entry = (Map.Entry) iter.next();
							if (entry.getValue() != null) {
								removeTableUpPorts(mTlayoutOnuPort, gimsUpDevice);
								entry.setValue(null);
								gimsUpDevice = null;
								((CheckBox) entry.getKey()).setChecked(false);
							}
						}
						if (isChecked) {
							CheckBox cb = (CheckBox) buttonView;
							gimsUpDevice = (GimsDevice) cb.getTag();
							mapUpDeviceCheck.put(cb, gimsUpDevice);
							refreshData(UPPORTS);
						}
					}
				});

				tvRowOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.layout_dialog_panel, null);
						GimsDevice device = (GimsDevice) v.getTag();
						FormEditText form1 = new FormEditText(BusinessOrderFTTBFillbackActivity.this);
						form1.setFormTvItem("ONU设备ID：", StringUtils.toString(device.getId()));

						FormEditText form2 = new FormEditText(BusinessOrderFTTBFillbackActivity.this);
						form2.setFormTvItem("ONU设备名称：", device.getName());
						layout.addView(form1);
						layout.addView(form2);

						showDetailDialog("ONU设备信息", layout);
					}
				});
				tableLayout.addView(tableRow);
			}
		}
	}

	/**
	 * Draws one row per up port. Every row is tagged with the list passed in, which is how
	 * removeTableUpPorts finds these rows again.
	 */
	private void genTableUpPorts(TableLayout tableLayout, List<GimsFTTHDevicePort> upPorts) {
		if (tableLayout != null && upPorts != null) {
			mapUpPortCheck = new HashMap<CheckBox, GimsFTTHDevicePort>();
			if (tableLayout.getChildCount() > 1) {
				tableLayout.removeViews(1, tableLayout.getChildCount() - 1);
			}
			for (int i = 0; i < upPorts.size(); i++) {
				TableRow tableRow = (TableRow) mInflater.inflate(R.layout.layout_fillback_table_row, null);

				CheckBox checkBox = (CheckBox) tableRow.findViewById(R.id.row_one);
				TextView tvRowOne = (TextView) tableRow.findViewById(R.id.row_two);
				TextView tvRowTwo = (TextView) tableRow.findViewById(R.id.row_three);
				TextView view = (TextView) tableRow.findViewById(R.id.row_four);
				checkBox.setTag(upPorts.get(i));
				mapUpPortCheck.put(checkBox, null);

				tvRowOne.setTag(upPorts.get(i));
				tvRowOne.setText(StringUtils.toString(upPorts.get(i).getId()));
				tvRowOne.setTextColor(getResources().getColor(R.color.color_link));
				tvRowTwo.setText(upPorts.get(i).getName());

				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Switching ports first removes the down device rows built for the
						// previously selected port.
						Iterator iter = mapUpPortCheck.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry entry = (Map.Entry) iter.next();
							if (entry.getValue() != null) {
								// 移除下挂设备
								removeTableDownDevices(mTlayoutIadDevice, gimsUpPort);
								entry.setValue(null);
								gimsUpPort = null;
								((CheckBox) entry.getKey()).setChecked(false);
							}
						}

						if (isChecked) {
							CheckBox cb = (CheckBox) buttonView;
							gimsUpPort = (GimsFTTHDevicePort) cb.getTag();
							mapUpPortCheck.put(cb, gimsUpPort);
							// A checked port can form a configuration only after both a product
							// and an up device are chosen.
							if (gimsProductInstance == null) {
								mHandler.sendEmptyMessage(CHOOSEPRODUCT);
							} else if (gimsUpDevice == null) {
								mHandler.sendEmptyMessage(CHOOSEUPDEVICE);
							} else {
								// If the port type equals the type mapped from the product, the
								// port alone completes a configuration. Otherwise only product
								// type 10 continues, by loading the IAD devices under the port,
								// and any other type gets a mismatch warning.
								if (BusinessProdutPortType.getValue(gimsProductInstance.getType()).equals(gimsUpPort.getPortType())) {
									notifyViewChange();
								} else if(gimsProductInstance.getType().equals(Byte.valueOf("10"))){//数据
									refreshData(DOWNDEVICES);
								} else {
									mHandler.sendEmptyMessage(WARNING);
								}
							}
						}
					}
				});

				tvRowOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.layout_dialog_panel, null);
						GimsFTTHDevicePort port = (GimsFTTHDevicePort) v.getTag();
						FormEditText form1 = new FormEditText(BusinessOrderFTTBFillbackActivity.this);
						form1.setFormTvItem("端口ID：", StringUtils.toString(port.getId()));

						FormEditText form2 = new FormEditText(BusinessOrderFTTBFillbackActivity.this);
						form2.setFormTvItem("端口名称：", port.getName());

						FormEditText form3 = new FormEditText(BusinessOrderFTTBFillbackActivity.this);
						form3.setFormTvItem("端口类型：",PortType.getName(StringUtils.toString(port.getPortType())));

						layout.addView(form1);
						layout.addView(form2);
						layout.addView(form3);

						showDetailDialog("ONU端口信息", layout);
					}
				});

				// All rows share this same list as tag, matching the list stored for the device in
				// mapUpDeviceUpPort.
				tableRow.setTag(upPorts);
				tableLayout.addView(tableRow);
			}
			// Drawing ports, even an empty list, swaps the prompt for the data area.
			mLlayoutDataShow.setVisibility(View.VISIBLE);
			mLlayoutPrompt.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the port rows recorded for a device. Each findViewWithTag call returns one remaining
	 * row with that list tag, so the loop removes one row per port. It then empties upPorts, maps
	 * the device to that empty list, and clears the down devices of the current port.
	 */
	private void removeTableUpPorts(TableLayout tableLayout, GimsDevice gimsDevice) {
		if (gimsDevice != null || mapUpDeviceUpPort != null) {
			List<GimsFTTHDevicePort> listPort = mapUpDeviceUpPort.get(gimsDevice);
			if (listPort != null) {
				for (int i = 0; i < listPort.size(); i++) {
					View view = tableLayout.findViewWithTag(listPort);
					if (view instanceof TableRow) {
						tableLayout.removeView(view);
					}
				}
				upPorts.clear();
				mapUpDeviceUpPort.put(gimsDevice, upPorts);
				removeTableDownDevices(mTlayoutIadDevice, gimsUpPort);
			}
		}
	}

	/**
	 * Draws the IAD device rows under the chosen port, each tagged with the list so
	 * removeTableDownDevices can find them.
	 */
	private void genTableDownDevices(TableLayout tableLayout, List<GimsFTTHDevice> downDevices) {
		if (tableLayout != null && downDevices != null) {
			mapDownDeviceCheck = new HashMap<CheckBox, GimsFTTHDevice>();
			if (tableLayout.getChildCount() > 1) {
				tableLayout.removeViews(1, tableLayout.getChildCount() - 1);
			}
			for (int i = 0; i < downDevices.size(); i++) {
				TableRow tableRow = (TableRow) mInflater.inflate(R.layout.layout_fillback_table_row, null);

				CheckBox checkBox = (CheckBox) tableRow.findViewById(R.id.row_one);
				TextView tvRowOne = (TextView) tableRow.findViewById(R.id.row_two);
				TextView tvRowTwo = (TextView) tableRow.findViewById(R.id.row_three);
				TextView view = (TextView) tableRow.findViewById(R.id.row_four);
				checkBox.setTag(downDevices.get(i));
				mapDownDeviceCheck.put(checkBox, null);

				tvRowOne.setTag(downDevices.get(i));
				tvRowOne.setText(StringUtils.toString(downDevices.get(i).getId()));
				tvRowOne.setTextColor(getResources().getColor(R.color.color_link));
				tvRowTwo.setText(downDevices.get(i).getName());

				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Single selection. Checking a device completes a configuration that
						// includes it, through notifyViewChange.
						Iterator iter = mapDownDeviceCheck.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry entry = (Map.Entry) iter.next();
							if (entry.getValue() != null) {
								entry.setValue(null);
								gimsDownDevice = null;
								((CheckBox) entry.getKey()).setChecked(false);
							}
						}
						if (isChecked) {
							CheckBox cb = (CheckBox) buttonView;
							gimsDownDevice = (GimsFTTHDevice) cb.getTag();
							mapDownDeviceCheck.put(cb, gimsDownDevice);
							notifyViewChange();
						}
					}
				});

				tvRowOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.layout_dialog_panel, null);
						GimsFTTHDevice device = (GimsFTTHDevice) v.getTag();
						FormEditText form1 = new FormEditText(BusinessOrderFTTBFillbackActivity.this);
						form1.setFormTvItem("IAD设备ID：", StringUtils.toString(device.getId()));

						FormEditText form2 = new FormEditText(BusinessOrderFTTBFillbackActivity.this);
						form2.setFormTvItem("IAD设备名称：", device.getName());

						layout.addView(form1);
						layout.addView(form2);

						showDetailDialog("IAD设备信息：", layout);
					}
				});

				tableRow.setTag(downDevices);
				tableLayout.addView(tableRow);
			}

		}
	}

	/**
	 * Works like removeTableUpPorts on the down device table and its port mapping, without
	 * clearing anything further down.
	 */
	private void removeTableDownDevices(TableLayout tableLayout, GimsFTTHDevicePort gimsPort) {
		if (gimsPort != null || mapUpPortDownDevice != null) {
			List<GimsFTTHDevice> listDevice = mapUpPortDownDevice.get(gimsPort);
			if (listDevice != null) {
				for (int i = 0; i < listDevice.size(); i++) {
					View view = tableLayout.findViewWithTag(listDevice);
					if (view instanceof TableRow) {
						tableLayout.removeView(view);
					}
				}
				downDevices.clear();
				mapUpPortDownDevice.put(gimsPort, downDevices);
			}
		}
	}

	/**
	 * Draws one row per configured combination from getSubConfigs, showing the product's id and
	 * code. Each redraw starts a fresh selection map.
	 */
	private void genTableProductConfig(TableLayout tableLayout, NetComBackResponseXml netComConfig) {
		if (tableLayout != null && netComConfig != null) {
			List<NetcomBackObject> listNetCom = netComConfig.getSubConfigs();
			mapProductConfigCheck = new HashMap<CheckBox, NetcomBackObject>();
			if (tableLayout.getChildCount() > 1) {
				tableLayout.removeViews(1, tableLayout.getChildCount() - 1);
			}

			for (int i = 0; i < listNetCom.size(); i++) {
				TableRow tableRow = (TableRow) mInflater.inflate(R.layout.layout_fillback_table_row, null);

				CheckBox checkBox = (CheckBox) tableRow.findViewById(R.id.row_one);
				TextView tvRowOne = (TextView) tableRow.findViewById(R.id.row_two);
				TextView tvRowTwo = (TextView) tableRow.findViewById(R.id.row_three);
				TextView view = (TextView) tableRow.findViewById(R.id.row_four);

				checkBox.setTag(listNetCom.get(i));
				mapProductConfigCheck.put(checkBox, null);

				tvRowOne.setTag(listNetCom.get(i));
				GimsPubProductInstance productIns = listNetCom.get(i).getProduct();
				tvRowOne.setText(StringUtils.toString(productIns.getId()));
				tvRowOne.setTextColor(getResources().getColor(R.color.color_link));
				tvRowTwo.setText(productIns.getCode());

				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Selection here only marks which configurations the release button
						// removes. It changes no selection field.
						Iterator iter = mapProductConfigCheck.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry entry = (Map.Entry) iter.next();
							if (entry.getValue() != null) {
								entry.setValue(null);
								((CheckBox) entry.getKey()).setChecked(false);
							}
						}
						if (isChecked) {
							CheckBox cb = (CheckBox) buttonView;
							NetcomBackObject product = (NetcomBackObject) cb.getTag();
							mapProductConfigCheck.put(cb, product);
						}

					}
				});

				tvRowOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Shows the product, ONU device and ONU port of the configuration, and
						// adds the IAD device only when one was chosen.
						LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.layout_dialog_panel, null);
						NetcomBackObject backObject = (NetcomBackObject) v.getTag();

						GimsPubProductInstance product = backObject.getProduct();
						GimsDevice onuDevice = backObject.getGimsDevice();
						GimsFTTHDevice iadDevice = backObject.getGimsFtthDevice();
						GimsFTTHDevicePort onuPort = backObject.getGimsFtthDevicePort();

						FormEditText form1 = new FormEditText(BusinessOrderFTTBFillbackActivity.this);
						form1.setFormTvItem("产品ID：", StringUtils.toString(product.getId()));

						FormEditText form2 = new FormEditText(BusinessOrderFTTBFillbackActivity.this);
						form2.setFormTvItem("产品实例：", product.getCode());

						FormEditText form3 = new FormEditText(BusinessOrderFTTBFillbackActivity.this);
						form3.setFormTvItem("产品类型：", BusinessType.getName(StringUtils.toString(product.getType())));
						
						FormEditText form4 = new FormEditText(BusinessOrderFTTBFillbackActivity.this);
						form4.setFormTvItem("产品账号：", product.getBusinessCode());
						
						FormEditText form5 = new FormEditText(BusinessOrderFTTBFillbackActivity.this);
						form5.setFormTvItem("ONU设备名称：", onuDevice.getName());

						FormEditText form6 = new FormEditText(BusinessOrderFTTBFillbackActivity.this);
						form6.setFormTvItem("ONU端口名称：", onuPort.getName());

						layout.addView(form1);
						layout.addView(form2);
						layout.addView(form3);
						layout.addView(form4);
						layout.addView(form5);
						layout.addView(form6);
						if (iadDevice != null) {
							FormEditText form7 = new FormEditText(BusinessOrderFTTBFillbackActivity.this);
							form7.setFormTvItem("IAD设备名称：", iadDevice.getName());
							layout.addView(form7);
						}
						showDetailDialog("产品资源配置信息", layout);
					}
				});

				tableLayout.addView(tableRow);
			}
		}
	}

	/**
	 * Undoes every selected configuration: its product goes back into products, its row is
	 * removed, and its port leaves applayPort so it can be chosen again. The product table is
	 * redrawn only if something was removed, otherwise a message is shown.
	 */
	private void removeProductConfigView() {
		if (mapProductConfigCheck != null) {

			Iterator<Map.Entry<CheckBox, NetcomBackObject>> iter = mapProductConfigCheck.entrySet().iterator();
			boolean isChecked = false;
			while (iter.hasNext()) {
				Map.Entry<CheckBox, NetcomBackObject> entry = iter.next();
				if (entry.getValue() != null) {
					NetcomBackObject netcom = entry.getValue();
					// The product of each selected configuration goes back into products, which
					// initList(PRODUCTS) redraws below.
					products.add(netcom.getProduct());
					entry.setValue(null);

					CheckBox cb = entry.getKey();
					// The value is already null, so the listener fired by this uncheck clears
					// nothing.
					cb.setChecked(false);

					if (cb.getParent() instanceof TableRow) {
						TableRow tr = (TableRow) cb.getParent();
						mTlayoutProductConfig.removeView(tr);
						netComBackResponseXml.getSubConfigs().remove(netcom);
						// applayPort is keyed by port id, the same key notifyViewChange puts.
						netComBackResponseXml.getApplayPort().remove(netcom.getGimsFtthDevicePort().getId());
						isChecked = true;
					}

				}
			}

			if (isChecked) {
				initList(PRODUCTS);
			} else {
				shortMessage("没有选择配置产品，无法解除");
			}

		}
	}

	@SuppressLint("NewApi")
	public void showDetailDialog(String title, View customView) {
		AlertDialog.Builder builder = new AlertDialog.Builder(BusinessOrderFTTBFillbackActivity.this);
		builder.setTitle(title);
		builder.setView(customView);
		builder.setNegativeButton(getString(R.string.common_cancel), null);
		builder.create();
		builder.show();
	}

	/**
	 * Runs loadData(flag) off the UI thread, then initList(flag) on it, so the two switches must
	 * agree on flag meanings: FIRSTLOAD is products and up devices, UPDEVIES up devices, DOWNDEVICES down IAD devices, UPPORTS up
	 * ports, PRODUCTS products. DOWNPORTS only loads; CONFIGED only redraws the configuration table and is
	 * also called through initList directly.
	 */
	public void refreshData(final int flag) {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			ProgressDialog baseDialog;
			@Override
			protected String doInBackground(Object... params) {
				loadData(flag);
				return null;
			}

			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(BusinessOrderFTTBFillbackActivity.this);
				baseDialog.setMessage("正在加载数据...");
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				// The dialog closes before initList draws what loadData stored.
				baseDialog.dismiss();
				initList(flag);
				super.onPostExecute(result);
			}

		};
		refreshTask.execute();
	}

	/**
	 * Sends the configurations in the background and then reports the resource fill-back for this
	 * order. Success switches the parent back to its default view, and failure posts BACKFALSE.
	 */
	public void submitConfigResult(final NetComBackResponseXml xml) {
		AsyncTask<Object, Integer, Boolean> refreshTask = new AsyncTask<Object, Integer, Boolean>() {
			ProgressDialog baseDialog;
			@Override
			protected Boolean doInBackground(Object... params) {

				boolean isSuccess = false;
				try {
					PdaRequest<NetComBackResponseXml> request = new PdaRequest<NetComBackResponseXml>();
					request.setData(xml);

					String requestGson = businessOpenGimsService.getGsonInstance().toJson(request);
					// Only when the design call succeeds is the second element of its returned
					// array passed to resourceReback. Any exception leaves isSuccess false.
					PdaResponse<String[]> result = businessOpenGimsService.productDesign4FTTB(requestGson);

					if (result != null && result.isSuccess()) {
						String userFlag = globalAmsApp.getUserFlag();
						// The order's id serves as the workflow id for the report.
						workflowId = pubBusinessOrder.getId();
						isSuccess = businessOpenService.resourceReback(userFlag, workflowId, result.getData()[1]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return isSuccess;
			}

			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(BusinessOrderFTTBFillbackActivity.this);
				baseDialog.setMessage("正在提交资源回填...");
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (baseDialog != null) {
					baseDialog.dismiss();
				}
				// The cast assumes the parent is BusinessOrderOperationActivity, which switches
				// back to its default view. A failure shows a message.
				if (result != null && result) {
					BusinessOrderOperationActivity optAct = (BusinessOrderOperationActivity) getParent();
					optAct.setDefaultView();
				} else {
					mHandler.sendEmptyMessage(BACKFALSE);
				}
			}
		};
		refreshTask.execute();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.releaseRelation:
				removeProductConfigView();
				break;
			case R.id.cancel:
				// Sends back the launching intent with a "result" text and RESULT_CANCELED before
				// closing.
				Intent intent = getIntent();
				intent.putExtra("result", "取消");
				setResult(RESULT_CANCELED, intent);
				finish();
				break;
			case R.id.submit_result:
				// Submitting needs at least one configuration.
				if (netComBackResponseXml == null || netComBackResponseXml.getSubConfigs() == null || netComBackResponseXml.getSubConfigs().isEmpty()) {
					shortMessage("没有产品资源配置信息");
					return;
				} else {
					submitConfigResult(netComBackResponseXml);
				}
				break;
			case R.id.scan:
				Intent scanCodeIntent = new Intent();
				scanCodeIntent.setClass(BusinessOrderFTTBFillbackActivity.this, ScanningActivity.class);
				// Started from the parent activity, so the result comes back through
				// onSubActivityResult with request code SCAN.
				getParent().startActivityForResult(scanCodeIntent, SCAN);
				break;
			case R.id.active_mac:
				// The activate button stays disabled after one press.
				sendActiveMessage(this,v);
				activeBtn.setEnabled(false);
				break;
		}
	}

	/**
	 * Turns the current selections into one configuration. A port already in applayPort is
	 * rejected, so no port serves two products. Otherwise the port id is mapped to the product
	 * code, the configuration table is redrawn, and the product leaves both the product table and
	 * the list.
	 */
	public void notifyViewChange() {
		try {
			if (gimsUpPort != null) {
				if (netComBackResponseXml.getApplayPort().containsKey(gimsUpPort.getId())) {
					shortMessage("该ONU端口已被占用，请选择别的端口");
				} else {
					NetcomBackObject netcom = new NetcomBackObject();
					netcom.setGimsDevice(gimsUpDevice);
					netcom.setGimsFtthDevice(gimsDownDevice);
					netcom.setGimsFtthDevicePort(gimsUpPort);
					netcom.setProduct(gimsProductInstance);
					netComBackResponseXml.getApplayPort().put(gimsUpPort.getId(), gimsProductInstance.getCode());
					netComBackResponseXml.getSubConfigs().add(netcom);
					initList(CONFIGED);
					mTlayoutProduct.removeView(mTlayoutProduct.findViewWithTag(gimsProductInstance));
					products.remove(gimsProductInstance);
					// Only the product and down device are cleared; the up device and port stay
					// selected.
					gimsProductInstance = null;
					gimsDownDevice = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back closes this screen without setting a result.
	 */
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onSubActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code SCAN matches the scan started in onClick. The scanned value fills the MAC/SN
		// field of the add-IAD dialog if one has been opened.
		if (requestCode == SCAN && resultCode == RESULT_OK) {
			mac_sn = StringUtils.toString(data.getCharSequenceExtra("result"));
			if (mEtMacAddress != null) {
				//在此处获取MAC SN 信息
				mEtMacAddress.setText(mac_sn);
			}
		}
	}

	/**
	 * Created with the activity on the UI thread, so the load methods running in doInBackground
	 * post codes here to show toasts and dialogs on the UI thread. Codes UPDEVIES to PRODUCTS are load failures,
	 * CHOOSEPRODUCT is no product chosen, NEWONU is no IAD device under the port, WARNING is a port type mismatch, CHOOSETIP
	 * means the port list fell back to port type "2", and CHOOSEUPDEVICE is no up device chosen.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 添加下挂IAD设备
				case NEWONU:
					// Builds the add-IAD dialog with a device name, a type taken from values, and
					// a MAC/SN entered by hand or by scanning.
					LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.business_order_ftthonu, null);
					final EditText deviceName = (EditText) layout.findViewById(R.id.ftth_devicename);
					final CustomSpinner deviceType = (CustomSpinner) layout.findViewById(R.id.ftth_devicetype);
					deviceType.setInnerDialog(true);
					List<String> listData = new ArrayList<String>();
					// Names are added in the order of values, so the spinner's selected position
					// indexes values directly.
					for (GimsKeyValueCollection combo : values) {
						listData.add(combo.getName());
					}
					deviceType.setListStr(listData);

					final EditText macsn = (EditText) layout.findViewById(R.id.ftth_macsn);
					Button scan = (Button) layout.findViewById(R.id.scan);
					activeBtn = (Button)layout.findViewById(R.id.active_mac);
					activeBtn.setOnClickListener(BusinessOrderFTTBFillbackActivity.this);
					scan.setOnClickListener(BusinessOrderFTTBFillbackActivity.this);
					// Kept so onSubActivityResult can write a scanned code into this field.
					mEtMacAddress = macsn;
					new AlertDialog.Builder(BusinessOrderFTTBFillbackActivity.this).setView(layout).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// All three fields are required. A blank field only shows a message,
							// and the dialog closes either way.
							if (StringUtils.isBlank(deviceName.getText()) || StringUtils.isBlank(deviceType.getSelectedValue()) || StringUtils.isBlank(macsn.getText())) {
								shortMessage("请填写完整表单数据");
							} else {
								GimsFTTHDevice fd = new GimsFTTHDevice();
								fd.setName(deviceName.getText().toString());
								GimsKeyValueCollection value = values.get(deviceType.getSelectedPosition());
								fd.setDeviceTypeId(value.getId());
								// Sub type 17 matches the type used to load the device type list.
								// The new device hangs on the selected up port and up device, and
								// refreshData(UPPORTS) then reloads the up ports.
								fd.setSubType(Byte.valueOf("17"));
								fd.setMacAddress(macsn.getText().toString());
								// The new device hangs under the currently selected up port and up
								// device, so both must still be selected when the user confirms.
								fd.setSplitterPortId(gimsUpPort.getId());
								fd.setSplitterId(gimsUpDevice.getId());
								businessOpenGimsService.addFTTHDevice(fd);
								// The device is added inside this click handler, and then the up
								// ports reload.
								refreshData(UPPORTS);
							}
						}
					}).setNegativeButton("取消", null).show();
					break;

				case UPDEVIES:
					shortMessage("获取 上联设备失败");
					break;
				case DOWNDEVICES:
					shortMessage("获取下挂IAD设备失败");
					break;
				case UPPORTS:
					shortMessage("获取上联端口信息失败");
					break;
				case DOWNPORTS:
					shortMessage("获取下挂IAD端口信息失败");
					break;
				case PRODUCTS:
					shortMessage("获取产品包失败");
					break;
				case BACKSUCESS:
					shortMessage("提交成功");
					break;
				case BACKFALSE:
					shortMessage("提交失败");
					break;
				case CHOOSEPRODUCT:
					shortMessage("请选择产品");
					break;
				case WARNING:
					shortMessage("端口必须与产品类型匹配");
					break;
				case CHOOSEUPDEVICE:
					shortMessage("请选择 上联设备");
					break;
				case CHOOSETIP:
					shortMessage("请选择一个数据口添加IAD设备");
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and the key event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
