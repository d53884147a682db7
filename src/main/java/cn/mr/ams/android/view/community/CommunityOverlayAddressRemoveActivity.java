/*
 * Shows the overlay addresses of one device a page at a time, lets the user tick rows and send a
 * removal request, and opens the add screen. refreshView reads the device values from the
 * launching intent and asks CommunityMgmtService for one page. The result comes back to mHandler
 * as a message whose what is the code passed in (REFRESH_VIEW or REFRESH_UPDATE). The handler
 * rebuilds the row data, page count and adapter. The checkboxes fill listRelation, and the remove
 * button sends that list. Paging state (pageIndex, startPos, shownPageIndex) is shared by the pull
 * listener, the handler and the row numbering.
 */
package cn.mr.ams.android.view.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.view.order.listener.OnSubActivityResultListener;
import cn.mr.ams.android.webservice.CommunityMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 移除设备覆盖地址
 * 
 *
 */
public class CommunityOverlayAddressRemoveActivity extends BaseAmsActivity implements OnSubActivityResultListener {
  
  
  /** 小区设备管理通用服务  */
  private CommunityMgmtService communityManagementService;
  
  /**
   * Last list response received; replaced on every REFRESH_VIEW message.
   */
  private PdaResponse<List<OverlayAddressDto>> result;
  
  /**
   * These four values are re-read from the intent on every refreshView call, so the add button
   * passes on whatever the last load read.
   */
  private String deviceId;
  private String deviceType;
  private String addressId;
  private String uptownTypeValue;
  
  private List<OverlayAddressDto> listAddress = new ArrayList<OverlayAddressDto>();
  private PullPushListView mPullPushView;
  private ListView mListView;
  /**
   * Offset of the first row of the shown page, always (pageIndex - 1) * pageSize; page 3 gives 30.
   */
  private int startPos = 0;
  private int totalPage = 0;
  private int pageSize = 15;
  private int pageIndex = 1;
  /**
   * Page that last loaded successfully, used to roll pageIndex back when a page turn fails.
   */
  private int shownPageIndex = 1;
  private int REQUEST_CODE = 0;
  /**
   * Relations the user has ticked. It is null until the first checkbox change and reset to null
   * after a successful removal. Page turns do not clear it, so ticks on several pages are sent
   * together.
   */
  private List<OverlayAddressRelationDto> listRelation;
  
  /**
   * One relation per row of the current page, in the same order as listAddress, so a row position
   * indexes both lists.
   */
  private List<OverlayAddressRelationDto> listAllRelation = new ArrayList<OverlayAddressRelationDto>();
  private Button btnRemove;
  private Button btnAdd;
  
  private final int REFRESH_VIEW = 0;
  private final int REFRESH_UPDATE = 1;
  
  /** 消息处理对象 */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case REFRESH_VIEW:
          // A failed response still reaches the code below, which keeps the previous listAddress
          // and rebuilds the adapter from it.
          result =  (PdaResponse<List<OverlayAddressDto>>) msg.obj;
          if(result.isSuccess()) {
            listAddress = result.getData();
            // Cleared before refilling so position i here always matches row i of listAddress.
            listAllRelation.clear();
            for(OverlayAddressDto address:listAddress){
              OverlayAddressRelationDto addressDto = new OverlayAddressRelationDto(deviceId,address.getId(),deviceType);
              listAllRelation.add(addressDto);
            }
            int total = CommonUtils.toInt(result.getTotal());
            // For example, a total of 31 with pageSize 15 gives ceil(2.07) = 3 pages. A total of 0
            // still gives 1, so pull-up reports the last page instead of requesting an empty one.
            totalPage = (total > 0) ? (int)Math.ceil((double) total / pageSize) : 1;
            shownPageIndex = pageIndex;
          } else {
            // The page turn already moved pageIndex and startPos; restoring both from
            // shownPageIndex keeps them on the page still on screen.
            pageIndex = shownPageIndex;
            startPos = (pageIndex - 1) * pageSize;
            shortMessage(result.getMessage());
          }
          // A null list is skipped here and shows as zero rows through getCount.
          if(listAddress != null && listAddress.isEmpty()) {
            shortMessage("没有获取到相应的地址信息");
          }

          mPullPushView.onRefreshComplete();
          // A new adapter on every load redraws all rows, so checkbox states are rebuilt from
          // listRelation.
          mListView.setAdapter(new OrderAdapter());
          break;
        case REFRESH_UPDATE:
          PdaResponse<String> response = (PdaResponse<String>) msg.obj;
          shortMessage(response.getMessage());
          if(response.isSuccess()){
            // After a successful removal the selection is dropped and the same page is reloaded
            // from the current offset.
            listRelation = null;
            refreshView(startPos);
          }
          break;
        default:
          break;
      }
      super.handleMessage(msg);
    }
  };
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_community_overlay_address_remove);
    communityManagementService = new CommunityMgmtService(this);
    // The handler must be set before the first refreshView so the initial page result is delivered
    // to mHandler.
    communityManagementService.setHandler(mHandler);
    initView();
    refreshView(startPos);
  }
  
  private void initView() {
    headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
    headerTitleBar.setTitle(getString(R.string.label_community_device_overlay_address_manage));
    headerTitleBar.setRightMenuImage(4);
    headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
      
      @Override
      public void eventOccured(int action) {
        clickTitleAction(action);
      }
    });
    
    btnRemove = (Button) findViewById(R.id.btn_community_overlay_address_remove);
    btnRemove.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // Builds the removal request with flag false from the ticked relations, which may span
        // several pages, and expects a REFRESH_UPDATE reply.
        PdaRequest<UpdateOverlayAddressRelationDto<OverlayAddressRelationDto>> pdaRequest = new PdaRequest<UpdateOverlayAddressRelationDto<OverlayAddressRelationDto>>();
        UpdateOverlayAddressRelationDto<OverlayAddressRelationDto> dto = new UpdateOverlayAddressRelationDto<OverlayAddressRelationDto>();
        dto.setFlag(false);
        dto.setListAddress(listRelation);
        pdaRequest.setData(dto);
        communityManagementService.updateOverlayAddressRelation(true,
                communityManagementService.toJson(pdaRequest), REFRESH_UPDATE);
      }
    });
    
    btnAdd = (Button) findViewById(R.id.btn_community_overlay_address_add);
    btnAdd.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("subType", deviceType);
        intent.putExtra("addressId", addressId);
        intent.putExtra("uptownTypeValue", uptownTypeValue);
        intent.setClass(CommunityOverlayAddressRemoveActivity.this, CommunityOverlayAddressAddActivity.class);
        // Started through the parent activity when hosted (opened from the device screen's address
        // button it has none), so the result goes there; a RESULT_OK with REQUEST_CODE in
        // onSubActivityResult reloads the current page.
        (getParent() != null ? getParent() : CommunityOverlayAddressRemoveActivity.this).startActivityForResult(intent, REQUEST_CODE);
      }
    });
    
    mPullPushView = (PullPushListView) findViewById(R.id.plv_community_overlay_address_remove);
    mListView = mPullPushView.getRefreshableView();
    mPullPushView.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener(){

      @Override
      public void onRefresh() {
        // 1：下拉翻到上一页，2：上拉翻到下一页
        if (mPullPushView.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
          // On the first page the pull is ended without a request; otherwise the index moves first
          // and the handler restores it if the load fails.
          if(pageIndex == 1) {
            Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
            mPullPushView.onRefreshComplete();
            return;
          } 
          pageIndex = pageIndex - 1;
          startPos = (pageIndex - 1) * pageSize;
          refreshView(startPos);
        } else if (mPullPushView.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
          // totalPage is at least 1 after any successful load, so on a single page this always
          // stops here.
          if(pageIndex >= totalPage) {
            Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
            mPullPushView.onRefreshComplete();
            return;
          }
          pageIndex = pageIndex + 1;
          startPos = (pageIndex - 1) * pageSize;
          refreshView(startPos);
        }
      }
      
    });
  }
  
  @Override
  protected void clickTitleAction(int res) {
    super.clickTitleAction(res);
    switch (res) {
      // The left title button closes the screen; other actions are left to the base class.
      case R.id.btn_title_left:
        finish();
        break;
      default:
        break;
    }
  }
  
  /**
   * 刷新覆盖地址列表信息
   * 
   * @param startPos 分页起始位置
   */
  private void refreshView(int startPos) {
    Intent intent = getIntent();
    // All four extras must be present; a missing one makes toString throw before any request is
    // sent.
    deviceId = intent.getCharSequenceExtra("deviceId").toString();
    deviceType = intent.getCharSequenceExtra("subType").toString();
    addressId = intent.getCharSequenceExtra("addressId").toString();
    uptownTypeValue = intent.getCharSequenceExtra("uptownTypeValue").toString();
    // The parameter shadows the field, so callers decide the offset; existing callers pass the
    // field startPos.
    communityManagementService.listneedOverlayAddressOrder(true, uptownTypeValue,
            deviceId, startPos, pageSize, REFRESH_VIEW);
  }
  
  @Override
  protected void onRestart() {
    super.onRestart();
  }
  
  @Override
  protected void onResume() {
    super.onResume();
  }
  
  /** listview header holder view */
  static class HeaderHolderView {

    TextView tvName;
    TextView tvFullName;
  }
  
  /** listview item holder view */
  static class HolderView {

    TextView tvName; // 中文名称
    TextView tvFullName; // 全名
    CheckBox checkBox;
  }
  
  /**
   * Each getView call inflates a fresh row and does not reuse convertView.
   */
  class OrderAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      // Returns 0 when the last response carried no data list.
      return (listAddress == null) ? 0 : listAddress.size();
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      HolderView holder = new HolderView();
      LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
      convertView =
          inflater.inflate(R.layout.layout_address_list_content, null);
      holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_address_content);
      holder.tvName = (TextView) convertView.findViewById(R.id.tv_address_content_name);
      holder.tvFullName = (TextView) convertView.findViewById(R.id.tv_address_content_full_name);
      convertView.setTag(holder);
      OverlayAddressDto address = listAddress.get(position);
      String id = address.getId();
      // Row numbers continue across pages: on page 2, row 0 shows 15 + 0 + 1 = 16.
      holder.tvName.setText((startPos + position + 1) + "、  名称："+ address.getName());
      holder.tvFullName.setText("全名："+ address.getFullName());
      // The box is pre-ticked before its listener is attached, so restoring a tick does not add a
      // duplicate to listRelation.
      if(listRelation != null){
        for(OverlayAddressRelationDto dto:listRelation){
          if(id.equals(dto.getAddressId())){
            holder.checkBox.setChecked(true);
            break;
          }
        }
      }
      holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if(listRelation == null) {
            listRelation = new ArrayList<OverlayAddressRelationDto>();
          }
          // The relation added or removed is the one built for this row by the handler. Removal
          // goes through List.remove, which compares with equals, since a reloaded page holds new
          // relation objects.
          if(listAllRelation.size() > 0){
            if(isChecked){
              listRelation.add(listAllRelation.get(position));
            } else {
              listRelation.remove(listAllRelation.get(position));
            }
          }
        }
      });
      return convertView;
    }
  }

  @Override
  public void onSubActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a RESULT_OK reply to REQUEST_CODE reloads the current page; any other result leaves the
    // list as it is.
    if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
      refreshView(startPos);
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results delivered to this activity directly take the same path as those forwarded by a
    // parent.
    onSubActivityResult(requestCode, resultCode, data);
  }

  /**
   * Reloads the current page at the current offset for callers outside this class.
   */
  public void addRefresh(){
    refreshView(startPos);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // When the screen is hosted in a parent menu, the back key returns that parent to its main view and
    // the event is consumed.
    if (this.getParent() != null && keyCode == KeyEvent.KEYCODE_BACK) {
      // The cast requires the hosting parent to be a CommunityDeviceMenuActivity.
      CommunityDeviceMenuActivity cm = (CommunityDeviceMenuActivity) this.getParent();
      cm.setMainView();
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }

  }
}
