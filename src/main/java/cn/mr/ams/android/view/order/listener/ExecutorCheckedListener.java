/*
 * Reacts to the checkboxes that choose who handles the next workflow step, asks the order service
 * for candidates and lets the user pick them in a dialog. onCheckedChanged records the box and
 * dialog title, then listCandidates or listOrginations sends an asynchronous request through
 * OrderMgmtService whose reply arrives in mHandler, which either opens a dialog or refreshes the
 * one already open. Candidate dialogs page through results by pull gestures and filter by a search
 * box, while the organization dialog is a tree whose children are fetched on demand and cached.
 * The picked ids and names reach a registered SelectedCallback, and setCandidateConds or
 * setCandidateHelpConds should run before a box is checked so their conditions join every request.
 */
package cn.mr.ams.android.view.order.listener;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.dto.PdaPagination;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.order.common.CombinationType;
import cn.mr.ams.android.dto.webgis.order.common.OperateType;
import cn.mr.ams.android.dto.webgis.order.common.PdaOrgDto;
import cn.mr.ams.android.dto.webgis.order.common.StepReqAndRespDto;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流程下一环节执行者 方式选择监听器
 */
public class ExecutorCheckedListener implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Page length shared by getPagination, which turns a page number into a start offset, and
	 * mHandler, which turns the reply's total into totalPage.
	 */
	private static final int PAGE_SIZE = 15;
	public static final String DIALOG_TITLE_COORDINATOR = "\u9009\u62e9\u534f\u529e\u4eba";
	public static final String DIALOG_MESSAGE_COORDINATOR = "\u6b63\u5728\u67e5\u8be2\u534f\u529e\u4eba...";
	public static final String DIALOG_TITLE_ORGNIZATION = "\u9009\u62e9\u7ec4\u7ec7";
	public static final String DIALOG_MESSAGE_EXECUTOR = "\u6b63\u5728\u67e5\u8be2\u4e0b\u4e00\u73af\u8282\u6267\u884c\u8005...";
	public static final String DIALOG_TITLE_GROUP = "\u9009\u62e9\u53d7\u7406\u7ec4";
	public static final String DIALOG_TITLE_PEOPLE = "\u9009\u62e9\u53d7\u7406\u4eba";
	/**
	 * Every organization received so far; expandOrgnization searches it for children of the
	 * clicked node.
	 */
	private List<PdaOrgDto> listAllOrgnization = new ArrayList<PdaOrgDto>(); //组织缓存
	/**
	 * Rows the tree dialog shows, in display order; expanding inserts children after their parent
	 * and collapsing removes them.
	 */
	private List<PdaOrgDto> listExpandOrgnization; //加载后的组织
	private List<KeyValueDto<String>> listCondsDto; //查询条件
	/**
	 * Parent ids whose children have already been received, so expanding the same node again reads
	 * the cache instead of sending a request; recreated each time the organization box is checked.
	 */
	private List<Long> listParentId; //记录父id避免多次请求
	/**
	 * Set by expandClickListener and read later by expandOrgnization, possibly from mHandler once
	 * the child request returns.
	 */
	private PdaOrgDto curExpandOrg; // 当前扩展组织
	private int curExpandPosition; // 当前扩展点击位置
	private CompoundButton mCurCheckedBox; //当前选中的checkBox
	private SelectedCallback selectedCallback;//异步请求回掉函数
	private EditText mExecQueryEdit; //查询输入框
	private NextStepExecutorAdapter mExecutorAdapter; //人员适配器
	private ListView mExecListView; //人员ListView
	private TreeViewAdapter mTreeAdapter;//组织树适配器
	PullPushListView mRefreshListView; //人员扩展ListView
	private String dialogTitle;	//判断当前dialog类型
	private Long orgParentId;
	/**
	 * False from each checkbox change until a dialog is built; mHandler uses it to choose between
	 * opening a new dialog and updating the open one.
	 */
	private boolean isDialogAlreadyShow = false;
	/**
	 * curPage only moves between 1 and totalPage; totalPage is recomputed from each candidate
	 * reply.
	 */
	private int curPage = 1, totalPage = 1; //默认第一次可以查询
	List<KeyValueDto<String>> listCandidates; //查询的候选人
	Map<String, String> mapCandidatesIds; //候选人id
	public Context mContext;

	/**
	 * 流程下一环节执行者 方式选择监听器，构造函数，保存上下文
	 * @param context
	 */
	public ExecutorCheckedListener(Context context) {
		// Used for the service, views and dialogs, so it must be able to host an AlertDialog.
		this.mContext = context;
	}

	/* (non-Javadoc)
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reset so the first reply for this box opens a dialog rather than updating an older one.
		isDialogAlreadyShow = false;
		// Kept so dialog buttons and empty replies can uncheck the box that started the query.
		mCurCheckedBox = buttonView; //记录该控件
		switch (buttonView.getId()) { 
		case R.id.cb_order_coordinator:
			dialogTitle = DIALOG_TITLE_COORDINATOR;
			if (isChecked) { //协办人
				curPage = 1; //每次都置第一的位置
				// Starts at page 1 with a progress message; the reply opens the candidate dialog
				// or unchecks the box if nothing came back.
				listCandidates(CombinationType.Users.getValue(), null, getPagination(curPage),DIALOG_MESSAGE_COORDINATOR,true);
			}else{
				onUnChecked();
			}
			break;
		case R.id.cb_order_accept_orgnization:
			dialogTitle = DIALOG_TITLE_ORGNIZATION;
			if (isChecked) { //受理组织
				// A fresh list means every parent id is fetched again for a new selection.
				listParentId = new ArrayList<Long>();
				// A null parent asks for the top level, and that request is never recorded in
				// listParentId.
				listOrginations(null);
			}else{
				onUnChecked();
			}
			
			break;
		case R.id.cb_order_accept_group:
			dialogTitle = DIALOG_TITLE_GROUP;
			if (isChecked) { //受理组
				curPage = 1; //每次都置第一的位置
				listCandidates(CombinationType.Groups.getValue(),null, getPagination(curPage),DIALOG_MESSAGE_EXECUTOR,true);
			}else{
				onUnChecked();
			}
			break;
		case R.id.cb_order_accept_people:
			dialogTitle = DIALOG_TITLE_PEOPLE;
			if (isChecked) { //受理人
				curPage = 1; //每次都置第一的位置
				listCandidates(CombinationType.Users.getValue(),null, getPagination(curPage),DIALOG_MESSAGE_EXECUTOR,true);
			}else{
				onUnChecked();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reports a cleared choice as null ids and names under the current dialogTitle. Because the
	 * dialog buttons and empty replies uncheck mCurCheckedBox, which re-enters onCheckedChanged,
	 * those paths also end here.
	 */
	private void onUnChecked(){
		if(selectedCallback != null){
			selectedCallback.onSelected(dialogTitle, null, null);
		}
	}

	/**
	 * 查询组织
	 * @param parentId
	 */
	private void listOrginations(Long parentId) {
		// Stored before the cache check: mHandler records it as loaded when the reply arrives, and
		// expandClickListener tests it right after this call.
		orgParentId = parentId;
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		List<KeyValueDto<String>> listDto = new ArrayList<KeyValueDto<String>>();
		if (orgParentId != null) { // 只有当有上级组织的时候才有用
			// Children of this parent were already received, so no request is sent; the caller
			// expands from listAllOrgnization instead.
			if (listParentId.contains(orgParentId)) {
				return;
			}else {
				listDto.add(new KeyValueDto<String>("orgParentId", StringUtils.toString(orgParentId)));
			}
		}
		listDto.add(new KeyValueDto<String>("combinationType",StringUtils.toString(CombinationType.Orgnizations.getValue())));
		// Conditions from setCandidateConds or setCandidateHelpConds follow the parent id and
		// type; without either call the request carries only those two.
		if (listCondsDto != null) {
			listDto.addAll(listCondsDto);
		}
		request.setData(listDto);
		OrderMgmtService mgmtService = new OrderMgmtService(mContext);
		mgmtService.setHandler(mHandler);
		String requestGson = mgmtService.getGsonInstance().toJson(request);
		// Asynchronous; the reply is delivered to mHandler as LIST_STEP_CANHANDLER.
		mgmtService.listStepCanHandler(requestGson,DIALOG_MESSAGE_EXECUTOR, true);
	}

	/**
	 * 查询受理组、协办人、受理人
	 * @param type
	 * @param name
	 * @param pagination
	 * @param msg
	 * @param isProgress
	 */
	private void listCandidates(int type, String name,PdaPagination pagination,String msg,boolean isProgress) {
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		List<KeyValueDto<String>> listDto = new ArrayList<KeyValueDto<String>>();
		// Stored conditions come first here, followed by the type and, when given, the name filter
		// typed in the search box.
		if (listCondsDto != null) {
			listDto.addAll(listCondsDto);
		}
		listDto.add(new KeyValueDto<String>("combinationType", StringUtils.toString(type)));
		if (name != null) {
			listDto.add(new KeyValueDto<String>("handlerName", name));
		}
		request.setData(listDto);
		// A null pagination, as sent by the search box, leaves the request without a page window.
		if (pagination != null) {
			request.setPagination(pagination);
		}
		OrderMgmtService mgmtService = new OrderMgmtService(mContext);
		mgmtService.setHandler(mHandler);
		String requestGson = mgmtService.getGsonInstance().toJson(request);
		mgmtService.listStepCanHandler(requestGson, msg, isProgress);
	}

	/**
	 * 解析候选人
	 * @param listCandidates
	 * @return
	 */
	private List<String> parseCandidates(List<KeyValueDto<String>> listCandidates) {
		List<String> listResult = new ArrayList<String>();
		if (listCandidates != null) {
			mapCandidatesIds = null;
			mapCandidatesIds = new HashMap<String, String>();
			for (KeyValueDto<String> dto : listCandidates) {
				listResult.add(dto.getValue());
				mapCandidatesIds.put(dto.getValue(), dto.getKey());
			}
		}
		return listResult;
	}
	
	/**
	 * 设置候选人查询条件
	 * @param curStepStatus
	 * @param curStepId
	 * @param workflowId
	 */
	public void setCandidateConds(String curStepStatus,long curStepId,long workflowId){
		listCondsDto = new ArrayList<KeyValueDto<String>>();
		listCondsDto.add(new KeyValueDto<String>("curStepId", StringUtils.toString(curStepId)));
		listCondsDto.add(new KeyValueDto<String>("wfStepId", StringUtils.toString(workflowId)));
		// Each recognised status literal maps to Assign, Reback or Send; any other status,
		// including null, falls through to Commit.
		if("\u5206\u6d3e\u4e2d".equals(curStepStatus)){ //分派
			listCondsDto.add(new KeyValueDto<String>("operateType", 
					StringUtils.toString(OperateType.Assign.getValue())));
		}else if("\u9a73\u56de\u4e2d".equals(curStepStatus)){
			listCondsDto.add(new KeyValueDto<String>("operateType", 
					StringUtils.toString(OperateType.Reback.getValue()))); //退回
		}else if("\u8f6c\u6d3e\u4e2d".equals(curStepStatus)){
			listCondsDto.add(new KeyValueDto<String>("operateType", 
					StringUtils.toString(OperateType.Send.getValue()))); //转派
		}else{ //其他都是接单
			listCondsDto.add(new KeyValueDto<String>("operateType", 
					StringUtils.toString(OperateType.Commit.getValue())));
		}
	}
	
	/**
	 * 设置协办人查询条件
	 * @param curStepId
	 * @param selHandlerType
	 */
	public void setCandidateHelpConds(long curStepId,int selHandlerType){
		listCondsDto = new ArrayList<KeyValueDto<String>>();
		listCondsDto.add(new KeyValueDto<String>("curStepId", StringUtils
				.toString(curStepId)));
		listCondsDto.add(new KeyValueDto<String>("operateType",StringUtils.toString(-1)));
		listCondsDto.add(new KeyValueDto<String>("combinationType",StringUtils.toString(CombinationType.Users.getValue())));
		listCondsDto.add(new KeyValueDto<String>("selHandlerType", StringUtils.toString(selHandlerType)));
	}
	
	/**
	 * 返回查询人员或者组的分页查询条件Pagination
	 * @param curPage
	 * @return
	 */
	private PdaPagination getPagination(int curPage) {
		int amount = PAGE_SIZE; //一次显示15个
		PdaPagination pagination = new PdaPagination();
		pagination.setAmount(amount);
		pagination.setAsc(false); // 倒序
		pagination.setNeedsPaginate(true);
		pagination.setNeedsSort(true);
		pagination.setSortProperty("id");
		// Page numbers start at 1: page 1 gives offset 0 and page 3 gives 15 * 2 = 30, newest ids
		// first because sorting is descending.
		int startPos = amount * (curPage - 1);
		pagination.setStartPos(startPos); // 开始查询的记录位置
		return pagination;
	}

	/**
	 * 弹出可扩展执行者的Dialog
	 * 
	 * @param executors
	 * @param title
	 */
	private void showSelectExecutorDialog(List<String> executors,
			String title) {
		// Set before building so replies arriving while this dialog is open refresh its list
		// instead of opening another.
		isDialogAlreadyShow = true;
		// 1:得到最外层的LinearLayout，里面有一个可编辑的EditView和一个ListView
		Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		LinearLayout pullLayout = new LinearLayout(mContext);
		pullLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		pullLayout.setBackgroundColor(Color.WHITE);
		pullLayout.setOrientation(LinearLayout.VERTICAL);

		// *****************layout标准模式=搜索框********************************/
		LinearLayout queryLayout = new LinearLayout(mContext);
		queryLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		queryLayout.setBackgroundColor(Color.WHITE);
		queryLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView tv = new TextView(mContext);
		tv.setText("\u5feb\u901f\u67e5\u8be2\uff1a");
		tv.setTextColor(Color.BLACK);
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (80 * ConfigCache.DENSITY), LayoutParams.WRAP_CONTENT));

		mExecQueryEdit = new EditText(mContext);
		mExecQueryEdit.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		mExecQueryEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, 
						null, mContext.getResources().getDrawable(R.drawable.bg_edittext_bottom_line));
		mExecQueryEdit.setBackgroundResource(R.color.white);
		mExecQueryEdit.setGravity(Gravity.CENTER);
		mExecQueryEdit.setTextColor(Color.BLACK);
		mExecQueryEdit.setHint("\u8bf7\u8f93\u5165\u540d\u79f0\u67e5\u8be2...");
		// Every edit sends a new candidate query through queryWatcher.
		mExecQueryEdit.addTextChangedListener(queryWatcher);

		queryLayout.addView(tv);
		queryLayout.addView(mExecQueryEdit);

		// ******添加上搜索框=***********
		pullLayout.addView(queryLayout);

		// **************添加线条*******************/
		View vLine = new View(mContext);
		vLine.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1));
		vLine.setBackgroundColor(Color.GRAY);

		pullLayout.addView(vLine);

		// ***************文档扩展ListView***********************/
		mRefreshListView = new PullPushListView(
				mContext);
		// The adapter sits on the inner ListView, and mHandler later swaps in a new one there for
		// each page or search reply.
		mExecListView = mRefreshListView.getRefreshableView();
		mExecListView.setCacheColorHint(0);
		mExecutorAdapter = new NextStepExecutorAdapter(mContext, executors);
		mExecListView.setAdapter(mExecutorAdapter);
		// 设置刷新监听
		mRefreshListView
				.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {
					public void onRefresh() {
						
						refreshByPull(); //调用刷新方法
					}
				});

		pullLayout.addView(mRefreshListView);

		// ************添加内容************************/
		builder.setView(pullLayout);
		builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Unchecking re-enters onCheckedChanged, which reports a null choice through
				// onUnChecked.
				mCurCheckedBox.setChecked(false); //消除Check
			}
		});
		builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				List<String> executors = mExecutorAdapter.getExecutors();
				
				// Names are turned back into ids through the map from the last parsed reply.
				List<String> ids = getCandidateIds(executors);
				selectedExecutor(ids, executors); //选择进行回调
			}
		});
		builder.create().show();
	}

	/**
	 * 选择执行者进行回调
	 * @param ids
	 * @param executors
	 */
	private void selectedExecutor(List<String> ids, List<String> executors) {
		if(selectedCallback != null){
			selectedCallback.onSelected(dialogTitle, ids, executors);
			// An empty or null selection unchecks the box after the callback, and that in turn
			// produces a second, null, report via onUnChecked. Nothing happens at all when no
			// callback is registered.
			if(executors == null || executors.size() == 0){ //处理当前没有的情况
				mCurCheckedBox.setChecked(false);
			}
		}
	}
	
	/**
	 * 返回需要提交的Id
	 * @param executors
	 * @return
	 */
	private List<String> getCandidateIds(List<String> executors){
		List<String> result = new ArrayList<String>();
		if(mapCandidatesIds != null){
			for(String name :executors){
				// A name missing from the map adds a null id, keeping ids aligned with executors
				// by index.
				result.add(mapCandidatesIds.get(name));
			}
		}
		return result;
	}

	/**
	 * 选择组织Dialog
	 * @param title
	 */
	private void showSelectOrgnizationDialog(String title) {
		isDialogAlreadyShow = true;
		Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		LinearLayout pullLayout = new LinearLayout(mContext);
		pullLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		pullLayout.setBackgroundColor(Color.WHITE);

		// ***************组织扩展ListView***********************/
		ListView listview = new ListView(mContext);
		listview.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, 480));
		listview.setCacheColorHint(0);
		mTreeAdapter = new TreeViewAdapter(
				mContext, listExpandOrgnization);
		mTreeAdapter.setOnExpandClickListener(new TreeViewAdapter.OnExpandClickListener() {
			public void expand(int position) {
				expandClickListener(position);
			}
		});
		listview.setAdapter(mTreeAdapter);

		pullLayout.addView(listview);

		// *************添加内容**********************/
		builder.setView(pullLayout);
		builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Ids and names both come from the tree adapter, not from mapCandidatesIds.
				List<String> ids = mTreeAdapter.getOrgTypeDataId();
				List<String> executors = mTreeAdapter.getOrgText();
				selectedExecutor(ids, executors); //选择
			}
		});
		builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mCurCheckedBox.setChecked(false); //消除Check
			}
		});
		builder.create().show(); //显示dialog
	}

	/**
	 * 点击扩展组织操作效果实现
	 * @param position
	 */
	private void expandClickListener(int position) {
		// Position and node are kept in fields because the expansion may finish later in mHandler.
		curExpandPosition = position;
		curExpandOrg = listExpandOrgnization.get(position);
		if (curExpandOrg.isExpanded()) { //已展开则收起
			curExpandOrg.setExpanded(false);
			List<PdaOrgDto> tempOrg = new ArrayList<PdaOrgDto>();
			// Collapsing removes the contiguous run of deeper rows after the node: a level 1 node
			// at position 2 with level 2 rows at 3 and 4 and a level 1 row at 5 loses rows 3 and
			// 4.
			for (int i = position + 1; i < listExpandOrgnization.size(); i++) {
				if (curExpandOrg.getLevel() < listExpandOrgnization.get(i).getLevel()) {
					tempOrg.add(listExpandOrgnization.get(i));
				}else{
					break;
				}
			}
			listExpandOrgnization.removeAll(tempOrg);
			mTreeAdapter.notifyDataSetChanged();
			return;
		}else{
			curExpandOrg.setExpanded(true);
			// Sends a request only when this node's children are not cached; otherwise
			// listOrginations returns at once with orgParentId already set.
			listOrginations(curExpandOrg.getDataId());
			// True only when the cache check skipped the request, so expansion happens now;
			// otherwise mHandler expands when the reply arrives.
			if (listParentId.contains(orgParentId)) {	//点击相同的item时需要扩展
				expandOrgnization();	
			}
		}
	}

	/**
	 * 从组织缓存中展开当前组织的下级组织
	 */
	private void expandOrgnization() {
		// Children are inserted right after the clicked row in cache order, each one level deeper
		// and collapsed: a level 1 node at position 2 with two children puts them at positions 3
		// and 4 with level 2.
		int nextLevel = curExpandOrg.getLevel() + 1;
		int j = 1;
		for (PdaOrgDto og : listAllOrgnization) {
			if (curExpandOrg.getDataId().equals(og.getParentId())) {
				og.setExpanded(false);
				og.setLevel(nextLevel);
				listExpandOrgnization.add(curExpandPosition + j, og);
				j++;
			}
		}
		mTreeAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Pull down goes back a page and pull up goes forward, both keeping the search text as the
	 * filter.
	 */
	private void refreshByPull(){
		String name = mExecQueryEdit.getText().toString();
		if(mRefreshListView.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH){//下拉上翻页
			// At page 1 nothing is requested, but onRefreshComplete still runs so the pull
			// indicator stops.
			if(curPage != 1){ //到添加第一位置，就不允许再添加了
				curPage--;
				refreshExecutor(name, getPagination(curPage),false);
			}
			mRefreshListView.onRefreshComplete();
		}else if(mRefreshListView.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH){//上拉下翻页
			// Bounded by totalPage from the last reply, so pulling up on the last page sends
			// nothing.
			if(curPage < totalPage){ //到添加最后一个位置始终是totalPage
				curPage++;
				refreshExecutor(name, getPagination(curPage),false);
			}
			mRefreshListView.onRefreshComplete();
		}
	}
	
	/**
	 * Picks the query type from dialogTitle; these literals match DIALOG_TITLE_GROUP,
	 * DIALOG_TITLE_PEOPLE and DIALOG_TITLE_COORDINATOR, and the organization title matches none,
	 * so no request is made.
	 */
	private void refreshExecutor(String name,PdaPagination pagination,boolean isProgress){
		if("\u9009\u62e9\u53d7\u7406\u7ec4".equals(dialogTitle)){
			listCandidates(CombinationType.Groups.getValue(), name, pagination,
					DIALOG_MESSAGE_EXECUTOR, isProgress);
		}else if("\u9009\u62e9\u53d7\u7406\u4eba".equals(dialogTitle)){
			listCandidates(CombinationType.Users.getValue(), name, pagination,
					DIALOG_MESSAGE_EXECUTOR, isProgress);
		}else if("\u9009\u62e9\u534f\u529e\u4eba".equals(dialogTitle)){
			listCandidates(CombinationType.Users.getValue(), name, pagination,
					DIALOG_MESSAGE_COORDINATOR, isProgress);
		}
	}
	
	/**
	 * 查询执行者时搜索框事件
	 */
	TextWatcher queryWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,int count) {}
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		public void afterTextChanged(Editable s) {
			// Passes no pagination and leaves curPage unchanged, so a search result is not tied to
			// the current page.
			refreshExecutor(StringUtils.toString(s), null,false);
			
		}
	};

	/**
	 * Handler处理流程下一环节执行者查询
	 */
	private Handler mHandler = new Handler(){
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Only message LIST_STEP_CANHANDLER is handled; any other message is ignored.
			case OrderMgmtService.LIST_STEP_CANHANDLER:  //查询下一环节执行者回调
				PdaResponse<StepReqAndRespDto> stepResponse = (PdaResponse<StepReqAndRespDto>) msg.obj; 
				StepReqAndRespDto stepRespDto = stepResponse.getData();
				if (stepRespDto == null) {
					// An empty reply is treated like one with no organizations and no candidates,
					// which unchecks the box or empties the open list.
					stepRespDto = new StepReqAndRespDto();

				}
				if (DIALOG_TITLE_ORGNIZATION == dialogTitle) {
					List<PdaOrgDto> listOrg = stepRespDto.getPdaOrgDtos();
					if (listOrg != null) {
						// A reply while the tree is open holds the children of curExpandOrg: they
						// join the cache and are inserted under the node.
						if (isDialogAlreadyShow) {//Dialog显示
							listAllOrgnization.addAll(listOrg);
							expandOrgnization();
						}else {
							// The first reply fills both the visible rows and the cache with
							// separate copies of the top level.
							listExpandOrgnization = new ArrayList<PdaOrgDto>(listOrg);
							listAllOrgnization = new ArrayList<PdaOrgDto>(listOrg);
							if (listAllOrgnization != null && !listAllOrgnization.isEmpty()) {
								showSelectOrgnizationDialog(DIALOG_TITLE_ORGNIZATION);
							}else{
								mCurCheckedBox.setChecked(false); //消除Check
							}
						}
						// Marks this parent as loaded so later expansions use the cache; the
						// top-level request, with a null parent, is not recorded.
						if (orgParentId != null) {
							listParentId.add(orgParentId);
						}
					} else {
						mCurCheckedBox.setChecked(false); //消除Check
					}
				} else { //显示执行者
					listCandidates = stepRespDto.getCandidateHandlers();
					// With the dialog open, a page or search reply replaces the adapter, so an
					// empty result shows an empty list instead of closing.
					if (isDialogAlreadyShow) {
						mExecutorAdapter = new NextStepExecutorAdapter(mContext,parseCandidates(listCandidates));
						mExecListView.setAdapter(mExecutorAdapter);
					}else {
						if (listCandidates != null && !listCandidates.isEmpty()) {
							showSelectExecutorDialog(parseCandidates(listCandidates),dialogTitle);
						} else {
							mCurCheckedBox.setChecked(false); //消除Check
						}
					}
					long total = stepRespDto.getTotal();
					// Pages are rounded up: a total of 31 gives ceil(31 / 15.0) = 3, and a total
					// of zero or less gives 1.
					totalPage = total <= 0 ? 1 : (int)Math.ceil(total / (double)PAGE_SIZE);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 设置回掉函数
	 * @param selectedCallback
	 */
	public void setSelectedCallback(SelectedCallback selectedCallback) {
		this.selectedCallback = selectedCallback;
	}

	/**
	 * Receives the dialog title that names the chosen mode, with ids and names at matching
	 * indexes, or both null when the choice is cleared.
	 */
	public static interface SelectedCallback{
		public void onSelected(String title,List<String> ids,List<String> excutors);
	}

}
