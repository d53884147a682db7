/*
 * Lists partly finished quality orders page by page, lets a row open the operation screen, and
 * offers a batch-upload button. refreshOrder always sends sufIsPartFinished "1" along with the
 * inherited paging fields, and QualityMgmtService posts the reply to mHandler. mHandler replaces
 * the adapter, recomputes totalPage and ends the pull-refresh. Pulling down or up steps pageIndex
 * by one, within 1 to totalPage. The upload button only checks the network state and shows
 * messages.
 */
package cn.mr.ams.android.view.order.quality;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.qualityorder.QualityOrderSimpleDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.PhoneUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.mgmt.OrderContentAdapter;
import cn.mr.ams.android.webservice.QualityMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class QualityMgmtBatchUploadActivity extends OrderBaseActivity{

	private Button btnUpload;
	private PullPushListView mPlvOrderContent;
	private ListView mLvOrderContent;
	private List<QualityOrderSimpleDto> listOrder;
	/**
	 * Declaring this field hides any inherited field of the same name, and onCreate assigns this
	 * one.
	 */
	protected QualityMgmtService qualityMgmtService;	
	
	private final Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
		      case QualityMgmtService.LIST_TODO_ORDERS:
		    	 PdaResponse<List<QualityOrderSimpleDto>> response = (PdaResponse<List<QualityOrderSimpleDto>>) msg.obj;
		    	 // An empty or null page only triggers a short message; the code still goes on to
		    	 // build the adapter from that data and recompute the pages.
		    	 if (response.getData() == null || response.getData().size()<=0) {
					shortMessage(getString(R.string.order_msg_partFinished_lost));
				}		    	 
		    	 listOrder = response.getData();
		    	 OrderContentAdapter<QualityOrderSimpleDto> adapter = new OrderContentAdapter<QualityOrderSimpleDto>(QualityMgmtBatchUploadActivity.this, listOrder);
		 		 mLvOrderContent.setAdapter(adapter);
		 		 
		 		 //计算总页数
		 		 int total = FormatUtils.toInt(response.getTotal());
		 		 // Example: a total of 41 with a pageSize of 10 gives ceil(4.1) = 5 pages; a total
		 		 // of 0 or less counts as one page.
		 		 totalPage = total <= 0 ? 1 : (int) Math.ceil((double) total / pageSize);
		 		 
		 		 mPlvOrderContent.onRefreshComplete();
		 		 break;
		      default:
		    	 break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_quality_batch_upload);
		
		qualityMgmtService = new QualityMgmtService(this);
		qualityMgmtService.setHandler(mHandler);
		
		initView();
		initListener();
	}
	
	private void initView() {
        mPlvOrderContent = (PullPushListView) findViewById(R.id.plv_order_quality_batch_upload);
        mLvOrderContent = mPlvOrderContent.getAdapterView();
        
	   //标题
	   headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title); //自定义标题栏
	   headerTitleBar.setTitle(getString(R.string.title_batch_upload));
	   headerTitleBar.setRightMenuVisible(View.INVISIBLE);
	   
	   btnUpload = (Button)findViewById(R.id.btn_order_quality_batch_upload);
	}
		
	private void intentOrderOperation(int position){
		Intent intent = new Intent(this, QualityOperationActivity.class);
		
		// Same extras as the main list screen, except that no online_status extra is added.
		QualityOrderSimpleDto order = listOrder.get(position);
		intent.putExtra("workflow_category", order.getWorkfloCategoryName());
		intent.putExtra("curstep_id", order.getCurStepId());
		intent.putExtra("wfstep_id", order.getWfStepId());
		intent.putExtra("workflow_id", order.getWorkflowId());
		intent.putExtra("order_id", order.getOrderId());
		intent.putExtra("curstep_status", order.getCurStepStatus());
		startActivity(intent);
	}
	
	private void initListener(){
		mPlvOrderContent.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshByPull();
			}
		});
		
		mLvOrderContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intentOrderOperation(position);		
			}
		});
		
 		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

 			@Override
 			public void eventOccured(int id) {
 				clickTitleAction(id);
 			}
 		});
 		
 		btnUpload.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// With no network, only the break message is shown. On Wi-Fi the upload message
				// shows at once. On another connection, a prompt asks first, and confirming shows
				// the same message while cancelling does nothing.
				if(PhoneUtils.isNetworkConnected(QualityMgmtBatchUploadActivity.this)){
					if(PhoneUtils.isWifiConnected(QualityMgmtBatchUploadActivity.this)){
						shortMessage(getString(R.string.lost_upload_attachment));
					}else{
						promp(getString(R.string.msg_download_without_wifi), new DialogInterface.OnClickListener() {					
							@Override
							public void onClick(DialogInterface dialog, int which) {
								shortMessage(getString(R.string.lost_upload_attachment));
							}
						}, new DialogInterface.OnClickListener() {					
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
					}
				}else{
					shortMessage(getString(R.string.msg_exception_net_break));
				}
			}
		});
	}

	private void refreshByPull(){
		// Example with a pageSize of 10: on page 4, pulling down loads page 3 at startPos 20,
		// while pulling up loads page 5 at startPos 40 only if totalPage exceeds 4.
		if(mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH){
			if(pageIndex == 1){
				Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
				// No request is made here, so the refresh is ended directly instead of by
				// mHandler.
				mPlvOrderContent.onRefreshComplete();
			}else{
				pageIndex = pageIndex - 1;
				startPos = (pageIndex - 1) * pageSize;	
				refreshOrder(startPos,false);
			}
		}else if(mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH){
			if(pageIndex >= totalPage){	
				Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
				mPlvOrderContent.onRefreshComplete();
			}else{
				pageIndex = pageIndex + 1;
				startPos = (pageIndex - 1) * pageSize;		
				refreshOrder(startPos,false);				
			}
		}		
	}
		
	private void refreshOrder(int startPos,boolean isProgress){
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		List<KeyValueDto<String>> listKvDto = new ArrayList<KeyValueDto<String>>();
		// The part-finished marker is sent with every page; this screen has no other filters.
		listKvDto.add(new KeyValueDto<String>("sufIsPartFinished","1"));				
		listKvDto.add(new KeyValueDto<String>("psStartPos",StringUtils.toString(startPos)));
		listKvDto.add(new KeyValueDto<String>("psPageSize",StringUtils.toString(pageSize)));
		
		request.setData(listKvDto);
		String requestGson = qualityMgmtService.getGsonInstance().toJson(request);
		qualityMgmtService.listTodoOrders(requestGson,isProgress);
	}
	
	@Override
	protected void onStart() {
		// The first page is requested on every start, before super.onStart(), and pageIndex is
		// reset to match it.
		pageIndex = 1;
		refreshOrder(0,true);
		super.onStart();
	}
}
