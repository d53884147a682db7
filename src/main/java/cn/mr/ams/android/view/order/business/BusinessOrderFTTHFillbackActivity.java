/*
 * Drives a cascading picker that binds product instances of one business order to FTTH resources:
 * the user picks a product, a splitter, a splitter port, an ONU device and then an ONU port. Each
 * pick calls refreshData to load the next level in the background and redraw its table. Each of
 * the five levels keeps its selection in a field and in a CheckBox-to-object map that makes its
 * checkboxes act as a single choice, and the port and ONU device lists are also cached in cascade
 * maps under their parent selection. Checking an ONU port turns the current selections into one
 * config entry in netComBackResponseXml, claims that port and takes the product off the pickable
 * list; releasing a config reverses this. When a splitter port has no ONU devices, a dialog for
 * adding one appears, and submitting sends the collected configs and then reports the returned
 * value to the workflow.
 */
package cn.mr.ams.android.view.order.business;

import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import cn.mr.ams.android.model.gims.GimsPort;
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
import java.util.Map.Entry;

/**
 * <p>Title:FTTH资源回填</p>
 */
public class BusinessOrderFTTHFillbackActivity extends BusinessOrderFillbackBaseActivity implements 
														OnClickListener,OnSubActivityResultListener{
	
	//界面布局
	LayoutInflater mInflater;
	private TextView mTvParentCode;
	private TextView mTvProductAddress;
	/**
	 * One table per level. Each table's first child is a header row that survives rebuilds,
	 * because every gen method removes only the children from index 1 on.
	 */
	private TableLayout mTlayoutProduct;
	private TableLayout mTlayoutUpResource;
	private TableLayout mTlayoutUpPort;
	private TableLayout mTlayoutDownResource;
	private TableLayout mTlayoutDownPort;
	private TableLayout mTlayoutProductConfig;
	private Button submit;
	private Button cancle;
	private Button releaseRelation;
	/**
	 * The prompt stays visible until the first splitter-port table is drawn. genTableUpPorts then
	 * swaps it for the data panel, which initView hides.
	 */
	private LinearLayout mLlayoutPrompt;
	private LinearLayout mLlayoutDataShow;
	
	//资源信息
	GimsPubProductInstance gimsProductInstance;
	/**
	 * These hold the current selection at each level and are null when nothing is checked. The
	 * check listeners set and clear them, and the lower-level loaders read them to build their
	 * requests.
	 */
	GimsDevice gimsUpDevice;
	GimsPort gimsUpPort;
	GimsFTTHDevice gimsDownDevice;
	GimsFTTHDevicePort gimsDownPort;
	//资源回填的属性
	private String mac_sn;
	/**
	 * Holds the ONU device types for the add-ONU dialog. They are fetched only while this list is
	 * empty, so later empty ONU lists reuse it, and the dialog uses the spinner position as an
	 * index into it.
	 */
	private List<GimsKeyValueCollection> values = new ArrayList<GimsKeyValueCollection>();
	
	//ListObject
	private List<GimsPubProductInstance> products = new ArrayList<GimsPubProductInstance>();
	/**
	 * These hold the last lists returned by the loaders. A successful load replaces the field with
	 * the response list, and a failed load leaves the previous one in place.
	 */
	private List<GimsDevice> updevices = new ArrayList<GimsDevice>();
	private List<GimsFTTHDevice> downDevices = new ArrayList<GimsFTTHDevice>();
	private List<GimsPort> upPorts = new ArrayList<GimsPort>();
	private List<GimsFTTHDevicePort> downPorts = new ArrayList<GimsFTTHDevicePort>();
	/**
	 * Collects the chosen bindings in subConfigs and the claimed ONU port ids in applayPort, which
	 * maps a port id to a product code. This one object is what the submit button sends.
	 */
	private NetComBackResponseXml netComBackResponseXml=new NetComBackResponseXml();
	
	/**
	 * Single-choice state per table: every checkbox of the current table is a key, with its object
	 * as the value while checked and null otherwise. Each gen method creates a fresh map, so only
	 * the rows of the latest build take part.
	 */
	private Map<CheckBox,GimsPubProductInstance> mapProductCheck;
	private Map<CheckBox,GimsDevice> mapUpDeviceCheck;
	private Map<CheckBox,GimsFTTHDevice> mapDownDeviceCheck;
	private Map<CheckBox,GimsPort> mapUpPortCheck;
	private Map<CheckBox,GimsFTTHDevicePort> mapDownPortCheck;
	private Map<CheckBox,NetcomBackObject> mapProductConfigCheck;
	
	//级联关系
	private Map<GimsDevice,List<GimsPort>> mapUpDeviceUpPort=new HashMap<GimsDevice,List<GimsPort>>();
	private Map<GimsPort,List<GimsFTTHDevice>> mapUpPortDownDevice=new HashMap<GimsPort,List<GimsFTTHDevice>>();
	private Map<GimsFTTHDevice, List<GimsFTTHDevicePort>> mapDownDeviceDownPort = new HashMap<GimsFTTHDevice, List<GimsFTTHDevicePort>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_netcom_ftth_refill);

		businessOpenService = new BusinessOpenService(this);
		businessOpenGimsService = new BusinessOpenGimsService(this);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);//加载布局文件
		
		// initView must run before initListener, which uses the buttons that initView looks up.
		// The first refresh comes last, so the tables already exist when onPostExecute fills them.
		initData();	//初始化数据
		initView();
		initListener(); //初始化组件监听器
		refreshData(FIRSTLOAD); //刷新数据
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title bar belongs to the parent activity, so the title is set again each time this
		// child comes back to the front.
		headerTitleBar.setTitle(R.string.business_open_fillback);
	}

	/**
	 * 初始化传递的工单实例数据
	 */
	private void initData() {
		pubBusinessOrder = getIntent().getParcelableExtra("business_order_content");
		// With no order extra, a toast is shown and an empty order is used, so the later getter
		// calls in initView and in the loaders have an object to call.
		if (pubBusinessOrder == null) {
			shortMessage("业务开通工单信息异常");
			pubBusinessOrder = new PubBusinessOrderDto();
		}
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		submit.setOnClickListener(this);	//提交回填资源结果
		cancle.setOnClickListener(this);	//关闭回填资源窗口
		releaseRelation.setOnClickListener(this);		//解除配置与资源关系
	}
	
	/**
	 * 初始化界面视图
	 */
	public void initView(){
		// The action bar is looked up in the parent activity's view tree, so this activity must
		// run inside a parent that contains action_bar_title.
		headerTitleBar = (AmsActionBar) this.getParent().findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(R.string.business_open_fillback);
		
		mTvParentCode = (TextView) this.findViewById(R.id.parentCode);
		mTvProductAddress = (TextView) this.findViewById(R.id.productAddress);
		mTvParentCode.setText(pubBusinessOrder.getProductCode());
		mTvProductAddress.setText(pubBusinessOrder.getAcctualAddress());
		
		mTlayoutDownPort = (TableLayout) this.findViewById(R.id.tl_fillback_downport);
		mTlayoutDownResource = (TableLayout) this.findViewById(R.id.tl_fillback_downresource);
		mTlayoutProduct = (TableLayout) this.findViewById(R.id.tl_fillback_product);
		mTlayoutProductConfig = (TableLayout) this.findViewById(R.id.tl_fillback_product_config);
		mTlayoutUpPort = (TableLayout) this.findViewById(R.id.tl_fillback_upport);
		mTlayoutUpResource = (TableLayout) this.findViewById(R.id.tl_fillback_upresource);
		
		submit = (Button)this.findViewById(R.id.submit_result);
		cancle = (Button)this.findViewById(R.id.cancel);
		releaseRelation = (Button)this.findViewById(R.id.releaseRelation);
		
		mLlayoutPrompt = (LinearLayout) this.findViewById(R.id.ll_fillback_label_prompt);
		mLlayoutDataShow = (LinearLayout) this.findViewById(R.id.ll_fillback_data_show);
		mLlayoutDataShow.setVisibility(View.GONE);
	}
	
	
	/**
	 * 加载数据
	 */
	public void loadData(int flag){
		// Runs on the AsyncTask worker thread and only fills the list fields and cascade maps; all
		// drawing is left to initList. FIRSTLOAD loads products and splitters one after the other,
		// and each loader catches its own failure, so one can fail while the other still fills.
		switch(flag){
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
	 * 初始化列表数据
	 * @param flag	添加列表
	 */
	public void initList(int flag){
		// Runs on the UI thread after the matching load. FIRSTLOAD and PRODUCTS draw straight from
		// products, and UPDEVIES draws from updevices. CONFIGED is reached directly from
		// notifyViewChange, without a load.
		switch(flag){
		case FIRSTLOAD:
			genTableProduct(mTlayoutProduct, products);
			genTableUpDevices(mTlayoutUpResource, updevices);
			break;
		case UPDEVIES:
			genTableUpDevices(mTlayoutUpResource, updevices);
			break;
		case DOWNDEVICES:
			// Cases DOWNDEVICES to DOWNPORTS render the list cached in the cascade map under the current selection.
			// With no selection, nothing is redrawn.
			if(mapUpPortDownDevice != null && gimsUpPort != null){
				genTableDownDevices(mTlayoutDownResource, mapUpPortDownDevice.get(gimsUpPort));
			}
			break;
		case UPPORTS:
			if(mapUpDeviceUpPort != null && gimsUpDevice != null){
				genTableUpPorts(mTlayoutUpPort, mapUpDeviceUpPort.get(gimsUpDevice));
			}
			break;
		case DOWNPORTS:
			if(mapDownDeviceDownPort != null && gimsDownDevice != null){
				genTableDownPorts(mTlayoutDownPort, mapDownDeviceDownPort.get(gimsDownDevice));
			}
			break;
		case PRODUCTS:
			genTableProduct(mTlayoutProduct, products);
			break;
		case CONFIGED:
			genTableProductConfig(mTlayoutProductConfig,netComBackResponseXml);
			break;
			
		}
	}
	
	/**
	 * 生成产品表格
	 * @param tableLayout
	 * @param products
	 */
	private void genTableProduct(TableLayout tableLayout, List<GimsPubProductInstance> products){
		// A null list leaves the old rows in place, while an empty list clears the table down to
		// its header.
		if(tableLayout == null || products == null){
			return;
		}
		
		// A fresh map per build means every new checkbox starts unselected, while
		// gimsProductInstance keeps whatever it held before the rebuild.
		mapProductCheck = new HashMap<CheckBox, GimsPubProductInstance>();
		if(tableLayout.getChildCount() > 1){
			tableLayout.removeViews(1, tableLayout.getChildCount() - 1);
		}
		
		for(int i = 0; i < products.size(); i++){
			// All tables share one row layout: a checkbox and three text cells. The first cell is
			// a link-coloured id that opens a detail dialog.
			TableRow tableRow = (TableRow)mInflater.inflate(R.layout.layout_fillback_table_row, null);
			CheckBox checkBox = (CheckBox)tableRow.findViewById(R.id.row_one);
			TextView tvRowOne = (TextView) tableRow.findViewById(R.id.row_two);
			TextView tvRowTwo = (TextView) tableRow.findViewById(R.id.row_three);
			TextView tvRowThree = (TextView) tableRow.findViewById(R.id.row_four);
			
			checkBox.setTag(products.get(i));	//添加产品实例到checkbox
			mapProductCheck.put(checkBox, null);
			
			tvRowOne.setTag(products.get(i));		//添加到列表元素中，以便查找展示
			// The row carries the product as its tag so that notifyViewChange can find and remove
			// this row with findViewWithTag. A ViewGroup matches its own tag before searching its
			// children, so the search returns the row and not the id cell.
			tableRow.setTag(products.get(i));	//添加到列表元素中，以便查找展示
			tvRowOne.setText(StringUtils.toString(products.get(i).getId()));
			tvRowOne.setTextColor(getResources().getColor(R.color.color_link));
			tvRowTwo.setText(products.get(i).getCode());
			tvRowThree.setText(products.get(i).getBusinessCode());
			// Only the product table shows the fourth cell, which holds the business code.
			tvRowThree.setVisibility(View.VISIBLE);
			
			// 单选框点击事件
			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					// First clear the entry that is currently checked, then record the new one.
					// The value is set to null before setChecked(false), so the listener fired for
					// the other box finds no checked entry and returns without cascading again.
					// Example with rows A and B: checking A gives {A: productA, B: null}; checking
					// B then clears and unchecks A and stores {A: null, B: productB}.
					Iterator<Entry<CheckBox, GimsPubProductInstance>> iter = mapProductCheck.entrySet().iterator();
					while(iter.hasNext()){
						Map.Entry<CheckBox, GimsPubProductInstance> entry = iter.next();
						if(entry.getValue() != null){
							// Swapping products clears the port rows under the current splitter
							// and, through removeTableDownDevices, the ONU tables below them.
							removeTableUpPorts(mTlayoutUpPort,gimsUpDevice);//清除架框上的上联端口
							entry.setValue(null);
							gimsProductInstance = null;
							entry.getKey().setChecked(false);
						}
					}
					// Unchecking the checked box only clears the selection; nothing is reloaded.
					if(isChecked){
						CheckBox cb = (CheckBox)buttonView;
						gimsProductInstance = (GimsPubProductInstance)cb.getTag();
						mapProductCheck.put(cb,gimsProductInstance);
						// Selecting a product runs UPPORTS, which reloads the ports of the current
						// gimsUpDevice.
						refreshData(UPPORTS);//刷新数据
					}
				}
			});
			
			// 点击显示选择设备的详细信息
			tvRowOne.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LinearLayout layout = (LinearLayout)mInflater.inflate(R.layout.layout_dialog_panel, null);
					
					// The id cell's tag holds this row's product, so the dialog shows the row that
					// was tapped.
					GimsPubProductInstance product = (GimsPubProductInstance)v.getTag();
					
					FormEditText form1 = new FormEditText(BusinessOrderFTTHFillbackActivity.this);
					form1.setFormTvItem("产品ID：", StringUtils.toString(product.getId()));
					FormEditText form2 = new FormEditText(BusinessOrderFTTHFillbackActivity.this);
					form2.setFormTvItem("产品编码：", product.getCode());
					FormEditText form3 = new FormEditText(BusinessOrderFTTHFillbackActivity.this);
					form3.setFormTvItem("产品账号：", product.getBusinessCode());
					FormEditText form4 = new FormEditText(BusinessOrderFTTHFillbackActivity.this);
					// The byte type is turned into a display name through its string form.
					form4.setFormTvItem("产品类型：", BusinessType.getName(StringUtils.toString(product.getType())));
					FormEditText form5 = new FormEditText(BusinessOrderFTTHFillbackActivity.this);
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
	
	private void genTableUpDevices(TableLayout tableLayout, List<GimsDevice> updevices){
		if(tableLayout == null || updevices == null){
			return;
		}
		// Uses the same single-choice scheme as the product table. Here the selection drives the
		// load of splitter ports.
		mapUpDeviceCheck = new HashMap<CheckBox, GimsDevice>();
		
		if(tableLayout.getChildCount() > 1){
			tableLayout.removeViews(1, tableLayout.getChildCount() - 1);
		}
		
		for(int i = 0; i < updevices.size(); i++){
			TableRow tableRow = (TableRow)mInflater.inflate(R.layout.layout_fillback_table_row, null);
			CheckBox checkBox = (CheckBox)tableRow.findViewById(R.id.row_one);
			TextView tvRowOne = (TextView)tableRow.findViewById(R.id.row_two);
			TextView tvRowTwo = (TextView)tableRow.findViewById(R.id.row_three);
			TextView tvRowThree = (TextView)tableRow.findViewById(R.id.row_four);
			
			checkBox.setTag(updevices.get(i));	//添加分光器设备到checkbox
			mapUpDeviceCheck.put(checkBox, null);
			
			tvRowOne.setTag(updevices.get(i));		//添加到列表元素中，以便查找展示
			tvRowOne.setText(StringUtils.toString(updevices.get(i).getId()));
			tvRowOne.setTextColor(getResources().getColor(R.color.color_link));
			tvRowTwo.setText(updevices.get(i).getName());
			
			// 单选框点击事件
			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					Iterator<Entry<CheckBox, GimsDevice>> iter = mapUpDeviceCheck.entrySet().iterator();
					while(iter.hasNext()){
						Map.Entry<CheckBox, GimsDevice> entry = iter.next();
						if(entry.getValue() != null){  // 判断是否被选中
							// Dropping a splitter clears its port rows and everything below them
							// before the new splitter loads.
							removeTableUpPorts(mTlayoutUpPort,gimsUpDevice);//清除架框上的上联端口
							
							entry.setValue(null);  //表明已经被选中则移除
							gimsUpDevice = null;
							entry.getKey().setChecked(false);
						}
					}
					if(isChecked){
						CheckBox cb = (CheckBox)buttonView;
						gimsUpDevice = (GimsDevice)cb.getTag();
						mapUpDeviceCheck.put(cb,gimsUpDevice);
						// loadUpPorts reads gimsUpDevice, so the field is set before the refresh
						// starts.
						refreshData(UPPORTS);  //刷新页面
					}
				}
			});
			
			// 点击显示选择设备的详细信息
			tvRowOne.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LinearLayout layout = (LinearLayout)mInflater.inflate(R.layout.layout_dialog_panel,null);
					
					GimsDevice device = (GimsDevice)v.getTag();
					FormEditText form1 = new FormEditText(BusinessOrderFTTHFillbackActivity.this);
					form1.setFormTvItem("设备ID：", StringUtils.toString(device.getId()));
					FormEditText form2 = new FormEditText(BusinessOrderFTTHFillbackActivity.this);
					form2.setFormTvItem("设备名称：", device.getName());
					
					layout.addView(form1);
					layout.addView(form2);
					
					showDetailDialog("分光器设备信息", layout);
				}
			});
			tableLayout.addView(tableRow);
		}
		
	}
	
	private void genTableUpPorts(TableLayout tableLayout, List<GimsPort> upPorts){
		if(tableLayout == null || upPorts == null){
			return;
		}
		
		mapUpPortCheck = new HashMap<CheckBox, GimsPort>();
		if(tableLayout.getChildCount() > 1){
			tableLayout.removeViews(1, tableLayout.getChildCount() - 1);
		}
		
		for(int i = 0; i < upPorts.size(); i++){
			TableRow tableRow = (TableRow)mInflater.inflate(R.layout.layout_fillback_table_row, null);
			CheckBox checkBox = (CheckBox)tableRow.findViewById(R.id.row_one);
			TextView tvRowOne = (TextView)tableRow.findViewById(R.id.row_two);
			TextView tvRowTwo = (TextView)tableRow.findViewById(R.id.row_three);
			TextView tvRowThree = (TextView)tableRow.findViewById(R.id.row_four);
			
			checkBox.setTag(upPorts.get(i));	//添加分光器端口到checkbox
			mapUpPortCheck.put(checkBox, null);
			
			tvRowOne.setTag(upPorts.get(i));
			tvRowOne.setText(StringUtils.toString(upPorts.get(i).getId()));
			tvRowOne.setTextColor(getResources().getColor(R.color.color_link));
			tvRowTwo.setText(upPorts.get(i).getName());
			
			// 单选框点击事件
			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					Iterator<Entry<CheckBox, GimsPort>> iter = mapUpPortCheck.entrySet().iterator();
					while(iter.hasNext()){
						Map.Entry<CheckBox, GimsPort> entry = iter.next();
						if(entry.getValue() != null){
							// A new splitter port invalidates the ONU device rows loaded for the
							// old port, and in turn their port rows.
							removeTableDownDevices(mTlayoutDownResource,gimsUpPort);  //移除下联设备
							entry.setValue(null);
							gimsUpPort = null;
							entry.getKey().setChecked(false);
						}
					}
					
					if(isChecked){
						CheckBox cb = (CheckBox)buttonView;
						gimsUpPort = (GimsPort)cb.getTag();
						mapUpPortCheck.put(cb,gimsUpPort);
						
						// DOWNDEVICES loads the ONU devices for gimsUpPort. If none come back, the
						// add-ONU dialog opens instead.
						refreshData(DOWNDEVICES);
					}
				}
			});
			
			tvRowOne.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LinearLayout layout = (LinearLayout)mInflater.inflate(R.layout.layout_dialog_panel, null);
					
					GimsPort port = (GimsPort)v.getTag();
					FormEditText form1 = new FormEditText(BusinessOrderFTTHFillbackActivity.this);
					form1.setFormTvItem("端口ID：", StringUtils.toString(port.getId()));
					FormEditText form2 = new FormEditText(BusinessOrderFTTHFillbackActivity.this);
					form2.setFormTvItem("端口名称：", port.getName());
					FormEditText form3 = new FormEditText(BusinessOrderFTTHFillbackActivity.this);
					// PortType turns the port type into a name through its string form.
					form3.setFormTvItem("端口类型：", PortType.getName(StringUtils.toString(port.getPortType())));
					layout.addView(form1);
					layout.addView(form2);
					layout.addView(form3);
					
					showDetailDialog("分光器端口信息", layout);
				}
			});
			// Every row is tagged with the whole port list, so removeTableUpPorts can find these
			// rows by that list.
			tableRow.setTag(upPorts);
			tableLayout.addView(tableRow);
		}
		
		// The first port table drawn reveals the data panel and hides the prompt. Later builds
		// leave both as they are.
		mLlayoutDataShow.setVisibility(View.VISIBLE);
		mLlayoutPrompt.setVisibility(View.GONE);
	}
	
	
	/**
	 * 移除上联PON端口
	 * @param tableLayout
	 * @param gimsDevice
	 */
	private void removeTableUpPorts(TableLayout tableLayout,GimsDevice gimsDevice){
		// Removes the splitter-port rows tagged with the cached list for gimsDevice, empties that
		// cache entry and cascades to the ONU device table. Each pass of the loop removes at most
		// one row whose tag equals the list, so a list of n ports removes up to n rows.
		if(gimsDevice == null && mapUpDeviceUpPort == null){
			return;
		}
		List<GimsPort> listPort = mapUpDeviceUpPort.get(gimsDevice);
		if(listPort != null){
			for(int i = 0; i < listPort.size(); i++){
				View view = tableLayout.findViewWithTag(listPort);
				if(view instanceof TableRow){
					tableLayout.removeView(view);
				}
			}
			
			// The field list is emptied in place and stored for the device, so reads of this cache
			// entry see an empty list until loadUpPorts replaces it.
			upPorts.clear();
			mapUpDeviceUpPort.put(gimsDevice, upPorts);  // 移除集合中对应的设备所对应的端口数据
			
			// gimsUpPort is the current splitter port, so the ONU rows are cleared starting from
			// it.
			removeTableDownDevices(mTlayoutDownResource, gimsUpPort);  //移除下联设备表格
		}
	}
	
	private void genTableDownDevices(TableLayout tableLayout, List<GimsFTTHDevice> downDevices){
		if(tableLayout == null || downDevices == null){
			return;
		}
		
		// Uses the same single-choice scheme. Choosing an ONU device loads its ports, and that
		// load needs a product to be chosen first.
		mapDownDeviceCheck = new HashMap<CheckBox, GimsFTTHDevice>();
		if(tableLayout.getChildCount() > 1){
			tableLayout.removeViews(1, tableLayout.getChildCount() - 1);  //移除列表
		}
		
		for(int i = 0; i < downDevices.size(); i++){
			TableRow tableRow = (TableRow)mInflater.inflate(R.layout.layout_fillback_table_row, null);
			CheckBox checkBox = (CheckBox)tableRow.findViewById(R.id.row_one);
			TextView tvRowOne = (TextView)tableRow.findViewById(R.id.row_two);
			TextView tvRowTwo = (TextView)tableRow.findViewById(R.id.row_three);
			TextView tvRowThree = (TextView)tableRow.findViewById(R.id.row_four);
			
			checkBox.setTag(downDevices.get(i));	//添加ONU设备到checkbox
			mapDownDeviceCheck.put(checkBox, null);
			
			tvRowOne.setTag(downDevices.get(i));
			tvRowOne.setText(StringUtils.toString(downDevices.get(i).getId()));
			tvRowOne.setTextColor(getResources().getColor(R.color.color_link));
			tvRowTwo.setText(downDevices.get(i).getName());
			
			// 单选框点击事件
			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					
					Iterator<Entry<CheckBox, GimsFTTHDevice>> iter = mapDownDeviceCheck.entrySet().iterator();
					while(iter.hasNext()){
						Map.Entry<CheckBox, GimsFTTHDevice> entry = iter.next();
						if(entry.getValue() != null){
							// Switching ONU devices removes the port rows of the previous device.
							removeTableDownPorts(mTlayoutDownPort,gimsDownDevice);
							entry.setValue(null);
							gimsDownDevice = null;
							entry.getKey().setChecked(false);
						}
					}
										
					if(isChecked){
						CheckBox cb = (CheckBox)buttonView;
						gimsDownDevice = (GimsFTTHDevice)cb.getTag();
						mapDownDeviceCheck.put(cb,gimsDownDevice);
						
						refreshData(DOWNPORTS);
					}
				}
			});
			
			tvRowOne.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LinearLayout layout = (LinearLayout)mInflater.inflate(R.layout.layout_dialog_panel, null);
					
					GimsFTTHDevice device = (GimsFTTHDevice)v.getTag();
					FormEditText form1 = new FormEditText(BusinessOrderFTTHFillbackActivity.this);
					form1.setFormTvItem("ONU设备ID：", StringUtils.toString(device.getId()));
					FormEditText form2 = new FormEditText(BusinessOrderFTTHFillbackActivity.this);
					form2.setFormTvItem("ONU设备名称：", device.getName());
					layout.addView(form1);
					layout.addView(form2);
					
					showDetailDialog("ONU设备信息：", layout);
				}
			});
			
				//将回填数据存入tag中，以便数据存取
				tableRow.setTag(downDevices);
				tableLayout.addView(tableRow);
		}
	}
	
	private void removeTableDownDevices(TableLayout tableLayout,GimsPort gimsPort){
		// Mirrors removeTableUpPorts one level down. It finds the ONU device rows by their list
		// tag, stores the emptied downDevices list for the port, and clears the ONU port table of
		// gimsDownDevice.
		if(gimsPort == null && mapUpPortDownDevice == null){
			return;
		}
		List<GimsFTTHDevice> listDevice = mapUpPortDownDevice.get(gimsPort);
		if(listDevice != null){
			for(int i = 0; i < listDevice.size(); i++){
				View view = tableLayout.findViewWithTag(listDevice);
				if(view instanceof TableRow){
					tableLayout.removeView(view);
				}
			}
			
			downDevices.clear();
			mapUpPortDownDevice.put(gimsPort, downDevices);
			
			removeTableDownPorts(mTlayoutDownPort,gimsDownDevice);  //移除下联设备端口表格
		}
	}
	
	/**
	 * 生成表格
	 * @param tableLayout	表格布局资源
	 * @param downPorts		下联设备端口
	 */
	private void genTableDownPorts(TableLayout tableLayout,
			List<GimsFTTHDevicePort> downPorts) {
		if (tableLayout == null || downPorts == null) {
			return;
		}
		// Uses the same single-choice scheme at the last level. Checking a port loads nothing;
		// instead it asks notifyViewChange to turn the current selections into a config entry.
		mapDownPortCheck = new HashMap<CheckBox, GimsFTTHDevicePort>();
		
							// 判断是否要删除表格视图，只有大于标头才删除
		if (tableLayout.getChildCount() > 1) {
			tableLayout.removeViews(1, tableLayout.getChildCount() - 1);
		}
		
		for (int i = 0; i < downPorts.size(); i++) {
			TableRow tableRow = (TableRow)mInflater.inflate(R.layout.layout_fillback_table_row, null);
			CheckBox checkBox = (CheckBox) tableRow.findViewById(R.id.row_one);
			TextView tvRowOne = (TextView) tableRow.findViewById(R.id.row_two);
			TextView tvRowTwo = (TextView) tableRow.findViewById(R.id.row_three);
			TextView tvRowThree = (TextView) tableRow.findViewById(R.id.row_four);

			checkBox.setTag(downPorts.get(i)); // 添加下联端口实例到checkbox
			mapDownPortCheck.put(checkBox, null);

			tvRowOne.setTag(downPorts.get(i)); // 添加到列表条目的标签中
			tvRowOne.setText(StringUtils.toString(downPorts.get(i).getId()));
			tvRowOne.setTextColor(getResources().getColor(R.color.color_link));
			tvRowTwo.setText(downPorts.get(i).getName());
			
			//单选框点击事件
			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

							// 先判断是否有选择的选项，若有则清除
					Iterator<Entry<CheckBox, GimsFTTHDevicePort>> iter = mapDownPortCheck.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<CheckBox, GimsFTTHDevicePort> entry = iter.next();
						if (entry.getValue() != null) { // 对已选中的选项处理
							entry.setValue(null);
							gimsDownPort = null;
							entry.getKey().setChecked(false);
						}
					}
							
					if (isChecked) {// 对已选中的选项赋值
						CheckBox cb = (CheckBox) buttonView;
						gimsDownPort = (GimsFTTHDevicePort) cb.getTag();
								//添加到对象中
						mapDownPortCheck.put(cb, gimsDownPort);
						
						// Only a check leads here; unchecking a port just clears gimsDownPort.
						notifyViewChange();//通知界面改变
					}
				}
			});

			// 添加区域数据点击处理事件
			tvRowOne.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LinearLayout layout = (LinearLayout) mInflater.inflate(
							R.layout.layout_dialog_panel, null);
					
					GimsFTTHDevicePort port = (GimsFTTHDevicePort) v.getTag();

					FormEditText form1 = new FormEditText(BusinessOrderFTTHFillbackActivity.this);
					form1.setFormTvItem("端口ID：", StringUtils.toString(port.getId()));
					FormEditText form2 = new FormEditText(BusinessOrderFTTHFillbackActivity.this);
					form2.setFormTvItem("端口名称：", port.getName());
					FormEditText form3 = new FormEditText(BusinessOrderFTTHFillbackActivity.this);
					form3.setFormTvItem("端口类型：", PortType.getName(StringUtils.toString(port.getPortType())));
					
					layout.addView(form1);
					layout.addView(form2);
					layout.addView(form3);
					showDetailDialog("ONU端口信息", layout);
				}
			});
			
						// 将回填数据存入tag中，方便存取
			tableRow.setTag(downPorts);
			tableLayout.addView(tableRow);
		}
	}
	
	private void removeTableDownPorts(TableLayout tableLayout,GimsFTTHDevice gimsFtthDevice){
		// Removes the ONU port rows tagged with the cached list for the device and stores the
		// emptied downPorts list in its place. As the bottom level, it cascades no further.
		if(gimsFtthDevice == null && mapDownDeviceDownPort == null){
			return;
		}
		List<GimsFTTHDevicePort> listPort = mapDownDeviceDownPort.get(gimsFtthDevice);
		if(listPort != null){
			for(int i = 0; i < listPort.size(); i++){
				View view = tableLayout.findViewWithTag(listPort);
				if(view instanceof TableRow){
					tableLayout.removeView(view);
				}
			}
			
			downPorts.clear();
			mapDownDeviceDownPort.put(gimsFtthDevice, downPorts);
		}
	}

	/**
	 	 * 生成配置结果集
	 * @param tableLayout
	 * @param netComConfig
	 */
	private void genTableProductConfig(TableLayout tableLayout,NetComBackResponseXml netComConfig){
		if(tableLayout == null || netComConfig == null){
			return;
		}
		
		// Rows come from subConfigs of the collected configuration. Each row shows the bound
		// product's id and code, and its checkbox marks the config that the release button acts
		// on.
		List<NetcomBackObject> listNetCom = netComConfig.getSubConfigs();
		mapProductConfigCheck = new HashMap<CheckBox, NetcomBackObject>();
		
							// 判断是否要删除表格视图，只有大于标头才删除
		if (tableLayout.getChildCount() > 1) {
			tableLayout.removeViews(1, tableLayout.getChildCount() - 1);
		}
		
		for (int i = 0; i < listNetCom.size(); i++) {
			TableRow tableRow = (TableRow)mInflater.inflate(R.layout.layout_fillback_table_row, null);
			CheckBox checkBox = (CheckBox) tableRow.findViewById(R.id.row_one);
			TextView tvRowOne = (TextView) tableRow.findViewById(R.id.row_two);
			TextView tvRowTwo = (TextView) tableRow.findViewById(R.id.row_three);
			TextView tvRowThree = (TextView) tableRow.findViewById(R.id.row_four);

			checkBox.setTag(listNetCom.get(i)); // 添加配置对象到checkbox
			mapProductConfigCheck.put(checkBox, null);

			tvRowOne.setTag(listNetCom.get(i)); // 添加到列表条目的标签中
			// Each config is read for its product, whose id and code fill the two visible cells.
			GimsPubProductInstance productIns = listNetCom.get(i).getProduct();
			tvRowOne.setText(StringUtils.toString(productIns.getId()));
			tvRowOne.setTextColor(getResources().getColor(R.color.color_link));
			tvRowTwo.setText(productIns.getCode());
			//单选框点击事件
			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

							// 先判断是否有选择的选项，若有则清除
					Iterator<Entry<CheckBox, NetcomBackObject>> iter = mapProductConfigCheck.entrySet().iterator();
					// Unlike the other tables, no field mirrors this selection;
					// removeProductConfigView reads it straight from the map.
					while (iter.hasNext()) {
						Map.Entry<CheckBox, NetcomBackObject> entry = iter.next();
						if (entry.getValue() != null) { // 对已选中的选项处理
							entry.setValue(null);//清除
							entry.getKey().setChecked(false);
						}
					}
							
					if (isChecked) {// 对已选中的选项赋值
						CheckBox cb = (CheckBox) buttonView;
						NetcomBackObject product = (NetcomBackObject) cb.getTag();
								//添加到对象中
						mapProductConfigCheck.put(cb, product);
					}
				}
			});

			// 添加区域数据点击处理事件
			tvRowOne.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LinearLayout layout = (LinearLayout) mInflater.inflate(
							R.layout.layout_dialog_panel, null);
					
					// The detail dialog shows the whole chain of the binding: the product, the
					// splitter and its port, and the ONU device and its port.
					NetcomBackObject backObject =(NetcomBackObject)v.getTag();
					GimsPubProductInstance product = backObject.getProduct();
					GimsDevice device = backObject.getGimsDevice();
					GimsFTTHDevice  onuDevice = backObject.getGimsFtthDevice();
					
					GimsPort port = backObject.getGimsPort();
					GimsFTTHDevicePort  onuPort = backObject.getGimsFtthDevicePort();
					
					FormEditText form1 = new FormEditText(BusinessOrderFTTHFillbackActivity.this);
					form1.setFormTvItem("产品ID：", StringUtils.toString(product.getId()));
					FormEditText form2 = new FormEditText(BusinessOrderFTTHFillbackActivity.this);
					form2.setFormTvItem("产品实例：", product.getCode());
					FormEditText form3 = new FormEditText(BusinessOrderFTTHFillbackActivity.this);
					form3.setFormTvItem("产品类型：", BusinessType.getName(StringUtils.toString(product.getType())));
					FormEditText form4 = new FormEditText(BusinessOrderFTTHFillbackActivity.this);
					form4.setFormTvItem("产品账号：", product.getBusinessCode());
					
					FormEditText form5 = new FormEditText(BusinessOrderFTTHFillbackActivity.this);
					form5.setFormTvItem("分光器名称：", device.getName());
					FormEditText form6 = new FormEditText(BusinessOrderFTTHFillbackActivity.this);
					form6.setFormTvItem("分光器端口名称：", port.getName());
					FormEditText form7 = new FormEditText(BusinessOrderFTTHFillbackActivity.this);
					form7.setFormTvItem("ONU设备名称：", onuDevice.getName());
					FormEditText form8 = new FormEditText(BusinessOrderFTTHFillbackActivity.this);
					form8.setFormTvItem("ONU端口名称：", onuPort.getName());
					
					layout.addView(form1);
					layout.addView(form2);
					layout.addView(form3);
					layout.addView(form4);
					layout.addView(form5);
					layout.addView(form6);
					layout.addView(form7);
					layout.addView(form8);
					showDetailDialog("产品资源配置信息", layout);
				}
			});
			
			tableLayout.addView(tableRow);
		}
	}

	/**
	 * 解除产品已建立的配置关系
	 */
	private void removeProductConfigView() {
		// A checked config is released only when its checkbox still sits in a table row. Removing
		// the row, the config and the port claim together keeps the table, subConfigs and
		// applayPort in step.
		boolean isChecked=false;
		// Before any config table is built the map is null, so the button does nothing, not even
		// show the toast.
		if(mapProductConfigCheck != null){
			Iterator<Entry<CheckBox, NetcomBackObject>> iter = mapProductConfigCheck.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<CheckBox, NetcomBackObject> entry = iter.next();
				if (entry.getValue() != null) { // 对已选中的选项处理
					NetcomBackObject netcom = entry.getValue();
					// The product goes back into products, so it can be picked again once the
					// product table is redrawn.
					products.add(netcom.getProduct());//添加解除的配置产品
					entry.setValue(null);//清除
					CheckBox cb = entry.getKey();
					cb.setChecked(false);
					if(cb.getParent() instanceof TableRow){
						TableRow tr=(TableRow)cb.getParent();
						mTlayoutProductConfig.removeView(tr);
						netComBackResponseXml.getSubConfigs().remove(netcom);//移除解除的配置
						// The claim key is the ONU port id, the same key that notifyViewChange
						// stores, so the port becomes free for another product.
						netComBackResponseXml.getApplayPort().remove(netcom.getGimsFtthDevicePort().getId());//释放占用的ONU端口
						isChecked = true;
					}
				}
			}
			// Only the released config and its ONU port claim leave the configuration object; the
			// other configs, product code and sales order id stay. PRODUCTS then redraws the product
			// table from products.
			if(isChecked){
				initList(PRODUCTS);//显示未回填的产品实例
			}else{
				shortMessage("没有选择配置产品，无法解除");
			}
		}
	}
	
	// 显示详细数据对话框
	public void showDetailDialog(String title, View customView) {
		// Used by every detail link. It shows the given panel with a title and one cancel button
		// that just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(title);
		builder.setView(customView);
		builder.setNegativeButton(getString(R.string.common_cancel), null);

		builder.create();
		builder.show();
	}
	
	public void loadUpDevices(){
		// Runs on the worker thread and looks up splitters by the order's address id. On failure
		// it sends a code to mHandler so the toast appears on the UI thread, and updevices keeps
		// its previous list.
		try {
			PdaRequest<String> request = new PdaRequest<String>();
			String addressId = pubBusinessOrder.getAddressId();
			request.setData(addressId);
			String requestGson = businessOpenGimsService.getGsonInstance().toJson(request);
			
			PdaResponse<List<GimsDevice>> response = businessOpenGimsService.loadUpDevices(requestGson);
			
			if(response != null && response.isSuccess()){
				updevices = response.getData();
			}else{
				mHandler.sendEmptyMessage(UPDEVIES);  //获取分光器设备失败
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取当前选择分光器设备的端口
	 */
	public void loadUpPorts(){
		try {
			// The request carries the address id, the chosen splitter id and the action type. It
			// reads gimsUpDevice for optId, so it needs a splitter selection to build the request.
			PdaRequest<Map<String,String>> request = new PdaRequest<Map<String,String>>();
			Map<String,String> params = new HashMap<String,String>();
			String addressId = pubBusinessOrder.getAddressId();
			params.put("addressId", addressId);
			params.put("optId", StringUtils.toString(gimsUpDevice.getId()));
			params.put("type", getActionType());
			request.setData(params);
			String requestGson = businessOpenGimsService.getGsonInstance().toJson(request);
			
			PdaResponse<List<GimsPort>> response = businessOpenGimsService.loadUpPorts(requestGson);
			
			if(response != null && response.isSuccess()){
				upPorts = response.getData();
			}else{
				mHandler.sendEmptyMessage(UPPORTS);  //获取分光器端口失败
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs even when the request fails, so the cache entry for the device then holds
		// whatever upPorts held last.
		mapUpDeviceUpPort.put(gimsUpDevice, upPorts);//存入map中便于 显示所有下联设备
	}
	
	/**
	 * 获取下联PON设备
	 */
	@SuppressWarnings("unchecked")
	public void loadDownDevices(){
		try {
			PdaRequest<String> request = new PdaRequest<String>();
			// With no splitter port chosen, the request is sent without data.
			if(gimsUpPort != null){
				//当前PON端口的设备及类型
				request.setData(StringUtils.toString(gimsUpPort.getId()));
			}
			String requestGson = businessOpenGimsService.getGsonInstance().toJson(request);
			
			PdaResponse<List<GimsFTTHDevice>> response = businessOpenGimsService.loadDownDevices(requestGson);
			
			if(response != null && response.isSuccess()){
				downDevices = response.getData();
				// An empty ONU list brings up the add-ONU dialog. The device types for it are
				// fetched only while values is still empty, and NEWONU is posted either way.
				if(downDevices == null || downDevices.size() == 0){
					if(values == null || values.size() == 0){
						//加载下挂ONU设备类型
						PdaRequest<Map<String,String>> padRequest = new PdaRequest<Map<String,String>>();
						Map<String,String> params = new HashMap<String,String>();
						params.put("type", "11");
						params.put("isExistPackage", "0");
						padRequest.setData(params);
						List<?> list = new ArrayList<Object>();
						requestGson = businessOpenGimsService.getGsonInstance().toJson(padRequest);
						values = businessOpenGimsService.loadFTTBDownDevices(requestGson);
					}
					mHandler.sendEmptyMessage(NEWONU);
				}
			}else{
				mHandler.sendEmptyMessage(DOWNDEVICES);  //获取下挂ONU设备失败
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result is stored for the port even after a failure, as the other loaders do.
		mapUpPortDownDevice.put(gimsUpPort, downDevices);//存入map中便于 显示所有下联设备
	}
	
	/**
	 * 获取当前选择下联设备的未使用端口
	 */
	public void loadDownPorts(){
		try {
			PdaRequest<GimsFTTHDevicePort> request = 
					new PdaRequest<GimsFTTHDevicePort>();
			GimsFTTHDevicePort fd = new GimsFTTHDevicePort();
			// Ports are filtered by a type derived from the product, so a product must be chosen
			// first. Otherwise message 9 prompts the user and the ONU device selection is undone on
			// the UI thread.
			if(gimsProductInstance == null){//未选择产品时提示并取消下联设备的选择
				mHandler.sendEmptyMessage(CHOOSEPRODUCT);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Iterator<Entry<CheckBox, GimsFTTHDevice>> iter =
								mapDownDeviceCheck.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<CheckBox, GimsFTTHDevice> entry = iter.next();
							if(entry.getValue() != null){
								entry.setValue(null);
								entry.getKey().setChecked(false);
							}
						}
					}
				});
				return;
			}
			// The request names the ONU device and a port type that BusinessProdutPortType derives
			// from the product's type.
			fd.setDeviceId(gimsDownDevice.getId());
			fd.setPortType(BusinessProdutPortType.getValue(gimsProductInstance.getType()));
			request.setData(fd);
			String requestGson = businessOpenGimsService.getGsonInstance().toJson(request);
			
			PdaResponse<List<GimsFTTHDevicePort>> response = businessOpenGimsService.loadDownPorts(requestGson);
			if(response != null && response.isSuccess()){
				downPorts = response.getData();
			}else{
				mHandler.sendEmptyMessage(DOWNPORTS);  //获取下挂ONU设备端口失败
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The early return above skips this line, so no cache entry is written when no product is
		// chosen. Otherwise it runs even after a failure.
		mapDownDeviceDownPort.put(gimsDownDevice, downPorts);
	}
	
	
	public void loadProductInstances(){
		try {

			// The order's product code and sales order id are copied into the configuration object
			// on each product load, so they go out with the submit.
			netComBackResponseXml.setProductCode(pubBusinessOrder.getProductCode());
			netComBackResponseXml.setSaleOrderId(pubBusinessOrder.getSalesOrderId());
			
			PdaRequest<GimsPubProductInstance> request = new PdaRequest<GimsPubProductInstance>();
			// Only the first page is requested: up to 50 product instances, starting at position
			// 0.
			PdaPagination page = new PdaPagination();
			page.setStartPos(0);
			page.setAmount(50);
			
			GimsPubProductInstance productInstance = new GimsPubProductInstance();
			// Products are filtered by the order's product code and sales order id.
			productInstance.setCode(pubBusinessOrder.getProductCode());
			productInstance.setSalesOrderId(pubBusinessOrder.getSalesOrderId());
			String type = getActionType();
			// The action type, when present, must be numeric for Byte.valueOf. As in the other
			// loaders, any exception is caught here and products keeps its previous content.
			if(type!=null){
				productInstance.setType(Byte.valueOf(type));
			}
			request.setData(productInstance);
			request.setPagination(page);
			String requestGson = businessOpenGimsService.getGsonInstance().toJson(request);
			PdaResponse<List<GimsPubProductInstance>> response = businessOpenGimsService.loadProductInstances(requestGson);
			
			if(response != null && response.isSuccess()){
				products = response.getData();
			}else{
				mHandler.sendEmptyMessage(PRODUCTS);	//获取产品包失败	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 	//刷新数据
	 */
	public void refreshData(final int flag){
		// Loading runs in doInBackground and the table rebuild in onPostExecute on the UI thread,
		// so loadData(flag) and initList(flag) must agree on one numbering: FIRSTLOAD products and
		// splitters, UPDEVIES splitters, DOWNDEVICES ONU devices, UPPORTS splitter ports, DOWNPORTS ONU ports, PRODUCTS products. CONFIGED
		// exists only in initList and has no loader.
		AsyncTask<Object,Integer,String> refreshTask = new AsyncTask<Object, Integer, String>() {
			
			// Shown in onPreExecute and closed in onPostExecute before the tables are rebuilt.
			ProgressDialog baseDialog;
			@Override
			protected String doInBackground(Object... params) {
				// Each loader catches its own exceptions, so onPostExecute still runs and draws
				// from whatever the fields hold.
				loadData(flag);
				return null;
			}
			
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(BusinessOrderFTTHFillbackActivity.this);
				baseDialog.setMessage("正在加载数据...");
				baseDialog.show();
				super.onPreExecute();
			}
			
			protected void onPostExecute(String result) {
				if (baseDialog != null) {
					baseDialog.dismiss();
				}
				initList(flag);
				super.onPostExecute(result);
			}
		};
		refreshTask.execute();
	}
	
	public void submitConfigResult(final NetComBackResponseXml xml){
		AsyncTask<Object,Integer,Boolean> refreshTask = new AsyncTask<Object, Integer, Boolean>() {
			
			ProgressDialog baseDialog;

			@Override
			protected Boolean doInBackground(Object... params) {
				// Runs on the worker thread. The collected configuration is sent first; only if
				// that call succeeds is the second element of the returned array passed to
				// resourceReback, together with the user flag and the order id as workflow id.
				PdaRequest<NetComBackResponseXml> request=new PdaRequest<NetComBackResponseXml>();
				request.setData(xml);
				String requestGson = businessOpenGimsService.getGsonInstance().toJson(request);
				PdaResponse<String[]> result = businessOpenGimsService.productDesign4FTTH(requestGson);
				boolean isSuccess = false;
				if (result.isSuccess()) {
					String userFlag = globalAmsApp.getUserFlag();
					// workflowId is a shared field; it is set here from the order id just before
					// the workflow call.
					workflowId = pubBusinessOrder.getId();
					isSuccess = businessOpenService.resourceReback(
							userFlag, workflowId, result.getData()[1]);// 提交工作流
				}
				return isSuccess;
			}

			protected void onPreExecute() {
				baseDialog = new ProgressDialog(BusinessOrderFTTHFillbackActivity.this);
				baseDialog.setMessage("资源回填提交中...");
				baseDialog.show();
				super.onPreExecute();
			}

			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (baseDialog != null) {
					baseDialog.dismiss();
				}
				// On success, the parent operation activity switches back to its default view.
				// Otherwise the dialog just closes and the collected configs stay for another try.
				if (result != null && result) {
					// This cast requires the parent to be a BusinessOrderOperationActivity.
					BusinessOrderOperationActivity optAct = (BusinessOrderOperationActivity) getParent();
					optAct.setDefaultView();//返回到默认页面
				}
			}

		};
		refreshTask.execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 返回键点击事件
	@Override
	public void onBackPressed() {
		// Closes without setting a result, unlike the cancel button, which returns RESULT_OK with
		// a 取消 marker.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.submit_result:	// 提交回填结果
			// Submitting needs at least one config entry, and a config entry is created by
			// checking an ONU port.
			if(netComBackResponseXml != null && netComBackResponseXml.getSubConfigs()!=null &&
					!netComBackResponseXml.getSubConfigs().isEmpty()){
				submitConfigResult(netComBackResponseXml);
			}else{
				shortMessage("没有产品资源配置信息");
			}
			break;
		case R.id.cancel:			// 关闭工单回填窗口
			Intent intent = getIntent();
			// Cancel still reports RESULT_OK; the caller tells it apart by the result extra.
			intent.putExtra("result", "取消");
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.releaseRelation:
			removeProductConfigView();
			break;
		case R.id.scan:
			intent = new Intent();
			intent.setClass(this, ScanningActivity.class);
			// Request code SCAN is matched in onSubActivityResult, where the scanned text goes into
			// the MAC field of the add-ONU dialog.
			startActivityForResult(intent, SCAN);// 点击录入Mac地址
			break;
		case R.id.active_mac:
			// The activate button lives in the add-ONU dialog and is disabled after one send, so
			// the same dialog cannot send again.
			sendActiveMessage(this,v);
			activeBtn.setEnabled(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 	//通知视图界面改变
	 */
	public void notifyViewChange(){
		try{
			// Called from the ONU port listener on the UI thread. A port id already in applayPort
			// belongs to another config, so the pick is refused with a toast and nothing changes.
			// Example: port 7 bound to product P1 stores {7: code of P1}; checking port 7 again
			// for P2 hits containsKey and is rejected.
			if(gimsDownPort != null){
				if(netComBackResponseXml.getApplayPort().containsKey(gimsDownPort.getId())){
					shortMessage("该ONU端口已被占用，请选择别的端口");
				}else {
					NetcomBackObject netcom=new NetcomBackObject();
					// The five current selections are copied by reference into one binding.
					netcom.setGimsDevice(gimsUpDevice);
					netcom.setGimsPort(gimsUpPort);
					netcom.setGimsFtthDevice(gimsDownDevice);
					netcom.setGimsFtthDevicePort(gimsDownPort);
					netcom.setProduct(gimsProductInstance);
					
					netComBackResponseXml.getApplayPort().put(gimsDownPort.getId(), gimsProductInstance.getCode());
					netComBackResponseXml.getSubConfigs().add(netcom);
					
					// CONFIGED redraws the config table from netComBackResponseXml. The bound
					// product is then dropped from the product table and from products, so it
					// cannot be chosen again, and its selection is cleared, so the next binding
					// needs a new product choice.
					initList(CONFIGED);
					mTlayoutProduct.removeView(mTlayoutProduct.findViewWithTag(gimsProductInstance));
					products.remove(gimsProductInstance);
					// values().remove drops the whole map entry for that checkbox, so the removed
					// row's box no longer takes part in the single choice.
					mapProductCheck.values().remove(gimsProductInstance);//清除产品的选择
					gimsProductInstance = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 	//生成回填对象
	 * @param obj
	 */
	@SuppressWarnings("unchecked")
	public void generateBackObject(Map<String,Object> obj){
		// Builds the same binding as notifyViewChange, but from a map keyed upDevice, upport,
		// downDevice, downPorts and produts, and claims the ONU port in applayPort. It skips the
		// duplicate-port check and redraws nothing.
		GimsFTTHDevicePort fd = (GimsFTTHDevicePort)obj.get("downPorts");
		GimsPubProductInstance p = (GimsPubProductInstance)obj.get("produts");
		NetcomBackObject object=new NetcomBackObject();
		object.setGimsDevice((GimsDevice)obj.get("upDevice"));
		object.setGimsPort((GimsPort)obj.get("upport"));
		object.setGimsFtthDevice((GimsFTTHDevice)obj.get("downDevice"));
		object.setGimsFtthDevicePort(fd);
		object.setProduct(p);
		
		netComBackResponseXml.getApplayPort().put(fd.getId(), p.getCode());
		netComBackResponseXml.getSubConfigs().add(object);
	}

	@Override
	public void onSubActivityResult(int requestCode, int resultCode, Intent data) {
		// Scan results arrive here rather than in onActivityResult. Only code SCAN with RESULT_OK is
		// handled.
		if (requestCode == SCAN && resultCode == Activity.RESULT_OK) {
			// The scanner returns its text in the result extra. The text is kept in mac_sn and
			// written into the MAC field once the add-ONU dialog has set mEtMacAddress.
			mac_sn = StringUtils.toString(data.getCharSequenceExtra("result"));
			if (mEtMacAddress != null) {
				mEtMacAddress.setText(mac_sn);
			}
		}
	}
	
	
	// 返回事件
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back finishes the activity here, and the event still goes on to the base class.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}
	
	//消息处理
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The handler is created on the UI thread with the activity, so the loaders on the
			// worker thread post only a code and every toast and dialog is made here. The refresh
			// flags also serve as the failure codes.
			switch(msg.what){
			case UPDEVIES:
				shortMessage("获取分光器设备失败");
				break;
			case DOWNDEVICES:
				shortMessage("获取下挂ONU设备失败");
				break;
			case UPPORTS:
				shortMessage("获取分光器端口信息失败");
				break;
			case DOWNPORTS:
				shortMessage("获取下挂ONU端口信息失败");
				break;
			case PRODUCTS:
				shortMessage("获取产品包失败");
				break;
			case CHOOSEPRODUCT:
				shortMessage("请选择产品");
				break;
			case NEWONU:
				// NEWONU builds the add-ONU form. The spinner lists the names from values in
				// order, so the selected position indexes values directly.
				LinearLayout out = (LinearLayout)mInflater.inflate(R.layout.business_order_ftthonu, null);
				final EditText deviceName = (EditText)out.findViewById(R.id.ftth_devicename);
				CustomSpinner deviceType = (CustomSpinner)out.findViewById(R.id.ftth_devicetype);
				deviceType.setInnerDialog(true);//设置内部对话框
				List<String> listData = new ArrayList<String>();
				for (GimsKeyValueCollection combo : values) {
					listData.add(combo.getName());
				}
				deviceType.setListStr(listData);
				final CustomSpinner devicetype = deviceType;
				
				final EditText macsn = (EditText)out.findViewById(R.id.ftth_macsn);
				// Kept so that a later scan result can fill this field.
				mEtMacAddress = macsn;
				Button scan = (Button)out.findViewById(R.id.scan);
				activeBtn = (Button) out.findViewById(R.id.active_mac);
				// The scan and activate buttons are routed to this activity's onClick.
				activeBtn.setOnClickListener(BusinessOrderFTTHFillbackActivity.this);
				scan.setOnClickListener(BusinessOrderFTTHFillbackActivity.this);
				new AlertDialog.Builder(BusinessOrderFTTHFillbackActivity.this)
				.setView(out)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								// All three fields must be filled; otherwise a toast asks for the
								// complete form and nothing is added.
								if(!StringUtils.isBlank(deviceName.getText()) && !StringUtils.isBlank(devicetype.getSelectedValue())
										&& !StringUtils.isBlank(macsn.getText())){
									//新增下挂ONU设备
									GimsFTTHDevice fd = new GimsFTTHDevice();
									fd.setName(deviceName.getText().toString());
									GimsKeyValueCollection value = values.get(devicetype.getSelectedPosition());
									fd.setDeviceTypeId(value.getId());
									// Sub type 11 is the same type value that was sent when
									// loading the device types.
									fd.setSubType(Byte.valueOf("11"));
									fd.setMacAddress(macsn.getText().toString());
									// The new ONU hangs off the current splitter and splitter
									// port, so both selections must still be set when the dialog
									// is confirmed.
									fd.setSplitterId(gimsUpDevice.getId());
									fd.setSplitterPortId(gimsUpPort.getId());
									
									// After adding, DOWNDEVICES reloads the ONU devices under the
									// current port.
									businessOpenGimsService.addFTTHDevice(fd);
									
									//重新刷新表格数据
									refreshData(DOWNDEVICES);
								}else{
									shortMessage("请填写完整表单数据");
								}
							}
						})
						.setNegativeButton("取消", null).show();
				
				break;
			}
			super.handleMessage(msg);
		}
	};
}
