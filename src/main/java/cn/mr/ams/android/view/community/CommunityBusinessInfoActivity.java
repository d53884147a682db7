/*
 * Shows a device's business records one page at a time, for the device id passed in the launching
 * intent. onCreate links the service to mHandler and requests the first page. Pull-down and
 * pull-up gestures move pageIndex, derive startPos from it and request again. The service's reply
 * arrives in mHandler as a REFRESH_VIEW message, which updates the page count and rebuilds the
 * list through a new CommunityBusinessAdapter. shownPageIndex remembers the last page loaded
 * successfully, so a failed request can roll the page index back.
 */
package cn.mr.ams.android.view.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.webservice.CommunityMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class CommunityBusinessInfoActivity extends BaseAmsActivity {
	
	private CommunityMgmtService communityManagementService;
	private PdaResponse<List<BusinessDto>> result;
	private List<BusinessDto> listBusiness = new ArrayList<BusinessDto>();
	private ListView mListView;
	private PullPushListView mPullPushView;
	private CommunityBusinessAdapter myAdapter;
	/**
	 * startPos is the offset of the first record requested, always (pageIndex - 1) * pageSize.
	 * pageIndex is 1-based, and shownPageIndex is the page whose data is currently displayed.
	 */
	private int startPos = 0;
	private int totalPage = 0;
	private int pageSize = 15;
	private int pageIndex = 1;
	private int shownPageIndex = 1;
	private final int REFRESH_VIEW = 0x000;
	private String deviceId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_business_info);
		communityManagementService = new CommunityMgmtService(this);
		// The handler must be set before the first refreshView so the reply reaches mHandler.
		communityManagementService.setHandler(mHandler);
		initView();
		refreshView(startPos);
	}
	
	private void initView() {
        headerTitleBar = (AmsActionBar) this.findViewById(R.id.action_bar_title);
        headerTitleBar.setRightMenuVisible(View.INVISIBLE);
        headerTitleBar.setTitle("业务信息查看");
        headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
            @Override
            public void eventOccured(int viewId) {
                clickTitleAction(viewId);
            }
        });
		mPullPushView = (PullPushListView) findViewById(R.id.plv_community_business_info);
		mListView = mPullPushView.getRefreshableView();
		mPullPushView.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 1: 下拉（上一页），2: 上拉（下一页）
				if(mPullPushView.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH){
					// On page 1 the refresh is closed without a request. Otherwise the page steps
					// back, e.g. from 4 to 3, giving startPos (3 - 1) * 15 = 30.
					if(pageIndex == 1){
						Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
						mPullPushView.onRefreshComplete();
					}else{
						pageIndex--;
						startPos = (pageIndex - 1) * pageSize;
						refreshView(startPos);
					}
				}else if(mPullPushView.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH){
					// totalPage is 0 until the first successful reply, so pulling up before then
					// counts as already being on the last page.
					if(pageIndex >= totalPage){
						Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
						mPullPushView.onRefreshComplete();
					}else{
						pageIndex++;
						startPos = (pageIndex - 1) * pageSize;
						refreshView(startPos);
					}
				}
			}
		});
	}
	private void refreshView(int startPos) {
		Intent intent=getIntent();
		// The "deviceId" char-sequence extra must be present, or toString throws a
		// NullPointerException. It is read again on every request.
		deviceId=intent.getCharSequenceExtra("deviceId").toString();
		// Passing REFRESH_VIEW makes the reply arrive with that what value, which mHandler
		// switches on.
		communityManagementService.listneedBusinessInfo(true, deviceId, startPos,pageSize, REFRESH_VIEW);
	}
    private Handler mHandler=new Handler(){
    	
    	public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {
			case REFRESH_VIEW:
				result = (PdaResponse<List<BusinessDto>>) msg.obj;
				if (result.isSuccess()) {
					listBusiness = result.getData();
					shownPageIndex = pageIndex;
					// Page count example: a total of 31 with pageSize 15 gives ceil(2.07) = 3
					// pages. A zero or negative total still counts as one page, so page 1 is never
					// treated as beyond the end.
					int total = CommonUtils.toInt(result.getTotal());
					totalPage = 0;
					if (total <= 0) {
						totalPage = 1;
					} else {
						totalPage = (int) Math.ceil((double) total / pageSize);
					}
				}else{
					shortMessage(result.getMessage());
					// On failure listBusiness keeps the previous page's records. pageIndex and
					// startPos are reset to that page so the next gesture moves from what is
					// actually shown.
					pageIndex = shownPageIndex;
					startPos = (pageIndex - 1) * pageSize;
				}
				// A null list skips this message; initList then builds an empty adapter.
				if (listBusiness != null && listBusiness.isEmpty()) {
					shortMessage("没有获取到相应的业务信息");
				}
				// The pull indicator is closed on every reply before the list is rebuilt.
				mPullPushView.onRefreshComplete();
				initList();
				break;
			default:
				break;
			}
    		super.handleMessage(msg);
    	};
    };
	/**
	 * Each BusinessDto becomes five labelled buffers in the order the adapter's five lines expect.
	 * A new adapter is built on every reply, which also resets its static isSelected map.
	 */
	private void initList() {
		List<List<StringBuffer>>  mData = new ArrayList<List<StringBuffer>>();
		List<StringBuffer> list = null;
		if (listBusiness != null) {
			for (BusinessDto business : listBusiness) {
				list = new ArrayList<StringBuffer>();
				final StringBuffer contentBuffer1 = new StringBuffer();
				final StringBuffer contentBuffer2 = new StringBuffer();
				final StringBuffer contentBuffer3 = new StringBuffer();
				final StringBuffer contentBuffer4 = new StringBuffer();
				final StringBuffer contentBuffer5 = new StringBuffer();
				contentBuffer1.append("端口序号：");
				contentBuffer1.append(business.getSequence());
				list.add(contentBuffer1);
				contentBuffer2.append("端口名称：");
				contentBuffer2.append(business.getName());
				list.add(contentBuffer2);
				contentBuffer3.append("账号信息：");
				contentBuffer3.append(business.getBusinessCode());
				list.add(contentBuffer3);
				contentBuffer4.append("客户标准地址：");
				contentBuffer4.append(business.getFullName());
				list.add(contentBuffer4);
				contentBuffer5.append("CLAN号：");
				contentBuffer5.append(business.getVLAN());
				list.add(contentBuffer5);
				mData.add(list);
			}
		}
		myAdapter = new CommunityBusinessAdapter(this, mData,
				R.layout.layout_list_content);
		mListView.setAdapter(myAdapter);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// When hosted inside a CommunityDeviceMenuActivity, the back key switches the parent back to
		// its main view and is consumed. Otherwise the key is handled normally.
		Activity activityParent = getParent();
		if(activityParent != null && keyCode == KeyEvent.KEYCODE_BACK){
			CommunityDeviceMenuActivity parent = (CommunityDeviceMenuActivity)activityParent;
			parent.setMainView();
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
}
