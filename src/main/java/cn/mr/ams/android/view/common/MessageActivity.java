/*
 * Shows the locally stored push messages in a list and lets the user open or delete them. onCreate
 * wires both web services to the shared mHandler, builds the views and listeners in that order,
 * and registers a receiver, while onResume reloads the list from the database through
 * notifiMessage. Tapping a message routes it by business type, either straight to a screen or
 * through a web-service call whose reply arrives in mHandler, and then deletes it. Every deletion
 * sends a broadcast that this activity's own receiver catches to rebuild the list, which also
 * resets the delete-mode and select-all toggles.
 */
package cn.mr.ams.android.view.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.AnnouncementDto;
import cn.mr.ams.android.dto.common.AnnouncementSearchDto;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.order.OrderSimpleDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.announce.AnnounceOperationActivity;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.view.order.business.BusinessOrderOperationActivity;
import cn.mr.ams.android.view.order.mgmt.OrderOperationActivity;
import cn.mr.ams.android.view.system.MainMenuActivity;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.webservice.SystemMgmtWs;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.xmpp.XmppNotifiIQ;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 消息管理
 */
public class MessageActivity extends BaseAmsActivity {
    private ListView mLvMessage;
    private MessageAdapter messageAdapter;
    /**
     * Rows currently shown; replaced on every notifiMessage call and read by the select-all
     * button.
     */
    List<XmppNotifiIQ> listNotifiIq;
    private OrderMgmtService orderMgmtService;
    private SystemMgmtWs wsSystemMgmt;
    private Button btnDelete;
    /**
     * Delete-mode toggle for the title-bar button: 0 means normal mode and 1 means checkboxes are
     * showing.
     */
    private int btnflag = 0;
    /**
     * Select-all toggle: 0 means the next press selects every row and 1 means it clears them.
     */
    private int btnAllflag = 0;
    private Button btnSelectAll;
    private MessageListReceiver msgListReceiver;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_message);
        orderMgmtService = new OrderMgmtService(this);
        // The handler must be set before any call on this service, because its replies are
        // delivered only through mHandler.
        orderMgmtService.setHandler(mHandler);
        initData();
        // initView must run before initListener, since the listeners are attached to the views it
        // looks up.
        initView();
        initListener();
        // The receiver stays registered until onDestroy, so deletions refresh the list even when
        // they happen while the screen is paused.
        registerMsgListReceiver();
    }

    private void initData() {
        wsSystemMgmt = new SystemMgmtWs(this);
        wsSystemMgmt.setHandler(mHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        headerTitleBar.setTitle(getString(R.string.label_main_message));
        headerTitleBar.setVisibility(View.VISIBLE);
        headerTitleBar.setRightMenuVisible(View.VISIBLE);
        // The right menu is the delete-mode switch handled in clickTitleAction.
        headerTitleBar.setRightMenuImage(R.drawable.ic_delete);
        headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
            @Override
            public void eventOccured(int id) {
                clickTitleAction(id);
            }
        });
        // Each resume starts outside delete mode, which matches the flags notifiMessage resets
        // just below.
        btnSelectAll.setVisibility(View.GONE);
        btnDelete.setVisibility(View.GONE);
        notifiMessage(); //展示通知消息信息
    }

    /**
     * 初始化
     */
    private void initView() {
        // The title bar belongs to the hosting parent activity, so getParent() must be non-null
        // when this runs.
        headerTitleBar = (AmsActionBar) getParent().findViewById(R.id.action_bar_title);
        headerTitleBar.setTitle(getString(R.string.person_info));
        headerTitleBar.hideLeftMenu();
        mLvMessage = (ListView) findViewById(R.id.lv_message);
        btnSelectAll = (Button) findViewById(R.id.btn_message_selectAll);
        btnDelete = (Button) findViewById(R.id.btn_message_delete);
    }

    /**
     * 通知消息信息
     */
    private void notifiMessage() {
        // Rebuilding the adapter also resets its selection map, so every reloaded message starts
        // unselected.
        listNotifiIq = globalAmsApp.getAidDBHelper().queryMessage();
        messageAdapter = new MessageAdapter(this, listNotifiIq);
        mLvMessage.setAdapter(messageAdapter);
        btnflag = 0;
        btnAllflag = 0;
    }

    /**
     * 设置监听事件
     */
    private void initListener() {
        mLvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter the list holds at click time, so it matches the
                // last reload.
                XmppNotifiIQ iq = (XmppNotifiIQ) ((Adapter) parent.getAdapter()).getItem(position);
                intentBuzActivity(iq);
                // The message is removed even when its business type matches none of the handlers
                // in intentBuzActivity.
                refreshMessageInfo(iq.getId()); //刷新通知(删除通知信息)
            }
        });

        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The select-all button toggles: the first press marks every loaded message id as
                // selected, and the next press clears them all.
                if (btnAllflag == 0) {
                    for (XmppNotifiIQ iq : listNotifiIq) {
                        messageAdapter.getCbSelected().put(iq.getId(), true);
                        messageAdapter.notifyDataSetChanged();
                    }
                    btnAllflag = 1;
                } else {
                    for (XmppNotifiIQ iq : listNotifiIq) {
                        messageAdapter.getCbSelected().put(iq.getId(), false);
                        messageAdapter.notifyDataSetChanged();
                    }
                    btnAllflag = 0;
                }
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the live shared map from the adapter, keyed by message id, so checkbox
                // changes made in getView are already reflected here.
                HashMap<String, Boolean> data = messageAdapter.getCbSelected();//获取选中状态
                Iterator<Map.Entry<String, Boolean>> iter = data.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, Boolean> entry = iter.next();
                    String msgId = entry.getKey();
                    boolean isSelected = entry.getValue().booleanValue();
                    // Each selected id is deleted and broadcast separately; the buttons are hidden
                    // only if at least one entry was selected.
                    if (isSelected) {
                        refreshMessageInfo(msgId);
                        btnSelectAll.setVisibility(View.GONE);
                        btnDelete.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void clickTitleAction(int id) {
        super.clickTitleAction(id);
        if (id == R.id.btn_title_right) {
            // The first press turns on delete mode and shows the select-all and delete buttons;
            // the second press turns it off and hides them.
            if (btnflag == 0) {
                messageAdapter.setIsDelete(true);
                messageAdapter.notifyDataSetChanged();
                btnSelectAll.setVisibility(View.VISIBLE);
                btnDelete.setVisibility(View.VISIBLE);
                btnflag = 1;
            } else {
                messageAdapter.setIsDelete(false);
                messageAdapter.notifyDataSetChanged();
                btnSelectAll.setVisibility(View.GONE);
                btnDelete.setVisibility(View.GONE);
                btnflag = 0;
            }
        }
    }

    /**
     * 刷新通知消息信息
     */
    private void refreshMessageInfo(String msgId) {
        // The row is deleted from the database first, so the reload triggered by the broadcast no
        // longer contains it.
        globalAmsApp.getAidDBHelper().deleteMessage(msgId);
        Intent incrementIntent = new Intent();
        // This is the same action that registerMsgListReceiver listens for, so sending it causes
        // notifiMessage to run here.
        incrementIntent.setAction("cn.mr.ams.android.NOTIFICATION_NUM_INCREMENT");
        sendBroadcast(incrementIntent);
    }

    /**
     * 根据业务类型进入相应的活动
     *
     * @param iq
     */
    private void intentBuzActivity(XmppNotifiIQ iq) {
        if (null != iq) {
            // The intent is only passed on for type "101"; the other two handlers start a
            // web-service request instead.
            Intent intent = new Intent();
            // Types other than "101", "100" and "104" open nothing.
            if ("101".equals(iq.getBuzType())) {
                handleUptownOpen(iq, intent);
            } else if ("100".equals(iq.getBuzType())) {
                handleOrderMgmt(iq);
            } else if ("104".equals(iq.getBuzType())) {
                handleSystemAnnounce(iq);
            }
        }
    }

    /**
     * 进入小区开通办理页面
     *
     * @param iq
     * @param intent
     */
    private void handleUptownOpen(XmppNotifiIQ iq, Intent intent) {
        intent.setClass(this, BusinessOrderOperationActivity.class);
        // buzObjId is converted to a long and passed on as the current step id.
        intent.putExtra("curstep_id", FormatUtils.toLong(iq.getBuzObjId()));
        intent.putExtra("is_message_enter", true);
        startActivity(intent);
    }

    /**
     * 进入工单管理活动
     *
     * @param iq
     */
    private void handleOrderMgmt(XmppNotifiIQ iq) {
        // The request carries one key-value pair, curStepId, set to the message's business object
        // id.
        PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<>();
        List<KeyValueDto<String>> listVal = new ArrayList<>();
        listVal.add(new KeyValueDto<>("curStepId", iq.getBuzObjId()));
        request.setData(listVal);
        String requestGson = orderMgmtService.getGsonInstance().toJson(request);
        // The reply comes back through mHandler, set on this service in onCreate, and is handled
        // under case OrderMgmtService.LIST_TODO_ORDERS.
        orderMgmtService.listTodoOrders(requestGson, true, "正在获取工单信息...");
    }

    /**
     * 进入公告功能
     *
     * @param iq
     */
    private void handleSystemAnnounce(XmppNotifiIQ iq) {
        PdaRequest<AnnouncementSearchDto> request = new PdaRequest<>();
        AnnouncementSearchDto searchDto = new AnnouncementSearchDto();
        // The announcement is looked up by its data id, taken from buzObjId and converted to a
        // long.
        searchDto.setDataId(FormatUtils.toLong(iq.getBuzObjId()));
        request.setData(searchDto);
        String requestGson = wsSystemMgmt.toJson(request);
        // The reply comes back through mHandler and is handled under case
        // SystemMgmtWs.SEARCH_ANNOUNCE_INFO.
        wsSystemMgmt.searchAnnounceInfo(globalAmsApp.getUserFlag(), requestGson, true);
    }

    /**
     * WebService的回调函数
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both cases cast msg.obj without checking it; a missing response or a bad cast is
            // printed by the catch and does nothing else.
            switch (msg.what) {
                case OrderMgmtService.LIST_TODO_ORDERS:
                    try {
                        PdaResponse<List<OrderSimpleDto>> resp = (PdaResponse<List<OrderSimpleDto>>) msg.obj;
                        // The order screen opens only when exactly one order comes back; zero or
                        // several results leave the user on this screen.
                        if (null != resp.getData() && resp.getData().size() == 1) {
                            intentOrderOperation(resp.getData().get(0));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SystemMgmtWs.SEARCH_ANNOUNCE_INFO:
                    try {
                        PdaResponse<List<AnnouncementDto>> response = (PdaResponse) msg.obj;
                        List<AnnouncementDto> listAnnouncement = response.getData();
                        if (listAnnouncement != null) {
                            // Only the first announcement returned is shown.
                            AnnouncementDto annDto = listAnnouncement.get(0);
                            intentAnnounceOperation(annDto);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 进入工单操作界面
     *
     * @param order
     */
    private void intentOrderOperation(OrderSimpleDto order) {
        Intent intent = new Intent(this, OrderOperationActivity.class);
        intent.putExtra("workflow_category", order.getWorkfloCategoryName());
        intent.putExtra("curstep_id", order.getCurStepId());
        intent.putExtra("wfstep_id", order.getWfStepId());
        intent.putExtra("workflow_id", order.getWorkflowId());
        intent.putExtra("order_id", order.getOrderId());
        intent.putExtra("eoms_code", order.getEomsCode());
        intent.putExtra("curstep_status", order.getCurStepStatus());
        // online_status is always true on this path.
        intent.putExtra("online_status", true);
        startActivity(intent);
        // Called after the activity starts so the order list is not refreshed when the user comes
        // back.
        globalAmsApp.setListRefresh(false);//不用刷新工单列表
    }

    /**
     * 进入公告详情界面(activity)
     */
    private void intentAnnounceOperation(AnnouncementDto aDto) {
        Intent intent = new Intent(this, AnnounceOperationActivity.class);
        // The numeric data id is passed as a string.
        intent.putExtra("announce_dataid", StringUtils.toString(aDto.getDataId()));
        intent.putExtra("announce_title", aDto.getTitle());
        intent.putExtra("announce_content", aDto.getContent());
        intent.putExtra("announce_creatorname", aDto.getCreatorName());
        intent.putExtra("announce_createtime", aDto.getCreateTime());
        intent.putExtra("announce_expiredtime", aDto.getExpiredTime());
        intent.putExtra("announce_publishtime", aDto.getPublishTime());
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // When this screen is embedded, the back key returns to the main view through the parent and is
        // consumed. The cast assumes the parent is a MainMenuActivity.
        if (this.getParent() != null && keyCode == KeyEvent.KEYCODE_BACK) {
            MainMenuActivity activity = (MainMenuActivity) this.getParent();
            activity.setMainView();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 新增消息处理广播
     */
    private void registerMsgListReceiver() {
        // The receiver instance is kept so onDestroy can unregister the same object.
        msgListReceiver = new MessageListReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.mr.ams.android.NOTIFICATION_NUM_INCREMENT");
        registerReceiver(msgListReceiver, filter);
    }

    private void unregisterMsgListReceiver() {
        // The null check skips unregistering if the receiver was never created.
        if (msgListReceiver != null) {
            unregisterReceiver(msgListReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy so no broadcast reaches an activity
        // that is being torn down.
        unregisterMsgListReceiver();
        super.onDestroy();
    }

    /**
     * Reloads the list on every deletion broadcast, including the ones this activity sends in
     * refreshMessageInfo.
     */
    class MessageListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.mr.ams.android.NOTIFICATION_NUM_INCREMENT"
                    .equals(action)) {
                notifiMessage();
            }
        }
    }
}
