/*
 * Lets the user reassign a business order, either to a person in the same organization or to
 * another organization. onCreate reads the order from the intent and then sends two list requests.
 * Their replies arrive on mHandler and go through setSpinnerView, which fills each spinner with
 * display text and stores an id list with the same indexes in the spinner's tag. A button press
 * takes the selected position, looks up the id at that index and sends a dispatch request. A
 * successful reply closes the screen.
 */
package cn.mr.ams.android.view.order.business;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.ComboBean;
import cn.mr.ams.android.dto.gims.BusinessDispatch;
import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.BusinessOpenService;
import cn.mr.ams.android.widget.CustomSpinner;

import java.util.ArrayList;
import java.util.List;

public class BusinessOrderDispatchActivity extends OrderBaseActivity implements View.OnClickListener {

    /**
     * These two values go out as the request type: they select the same-org user list or the
     * other-org list, and they mark which kind of dispatch is made.
     */
    public static final String SAMEORGASS = "sameOrg";
    public static final String DIFORGASS = "difOrg";

    private CustomSpinner mSpnSameOrg;
    private CustomSpinner mSpnDiffOrg;
    private Button mBtnDispatchSame;
    private Button mBtnDispatchDiff;

    /**
     * A Handler built with no Looper binds to the thread that creates the activity, which is the
     * UI thread, so the spinner updates below run there.
     */
    private Handler mHandler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // GET_DISPATCH_USER and GET_DISPATCH_ORG fill the same-org and other-org spinners. DISPATCH_ORDER is the dispatch
            // result. A failed list load leaves its spinner untouched.
            switch (msg.what) {
                case BusinessOpenService.GET_DISPATCH_USER: {
                    PdaResponse<List<ComboBean<String>>> response = (PdaResponse<List<ComboBean<String>>>) msg.obj;
                    if (response.isSuccess()) {
                        setSpinnerView(mSpnSameOrg, response.getData());
                    }
                    break;
                }
                case BusinessOpenService.GET_DISPATCH_ORG: {
                    PdaResponse<List<ComboBean<String>>> response = (PdaResponse<List<ComboBean<String>>>) msg.obj;
                    if (response.isSuccess()) {
                        setSpinnerView(mSpnDiffOrg, response.getData());
                    }
                    break;
                }
                // The server message is shown on success and on failure; only success closes the
                // screen.
                case BusinessOpenService.DISPATCH_ORDER:
                    PdaResponse<String> response = (PdaResponse<String>) msg.obj;
                    shortMessage(response.getMessage());
                    if (response.isSuccess()) {
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_business_order_dispatch);
        // The handler must be attached before refreshUser and refreshOrg send requests, because
        // their replies are delivered to it.
        businessOpenService = new BusinessOpenService(this);
        businessOpenService.setHandler(mHandler);
        // initData must run before the refresh calls, since both read pubBusinessOrder.
        initData();
        initView();
        initListener();
        refreshUser();
        refreshOrg();
    }

    private void initData() {
        pubBusinessOrder = getIntent().getParcelableExtra("business_order_content");
    }

    private void initView() {
        mSpnSameOrg = (CustomSpinner) findViewById(R.id.spn_business_dispatch_sameorg);
        mSpnDiffOrg = (CustomSpinner) findViewById(R.id.spn_business_dispatch_difforg);
        mBtnDispatchSame = (Button) findViewById(R.id.btn_business_dispatch_same);
        mBtnDispatchDiff = (Button) findViewById(R.id.btn_business_dispatch_diff);
    }

    private void initListener() {
        mBtnDispatchSame.setOnClickListener(this);
        mBtnDispatchDiff.setOnClickListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_business_dispatch_same) {
            int pos = mSpnSameOrg.getSelectedPosition();
            // Position 0 is always the "请选择" placeholder added by setSpinnerView, so it means no
            // choice was made.
            if (pos == 0) {
                shortMessage("请选择人员转派");
                return;
            }
            // The tag list lines up with the spinner text by index. Example: data A(id 7) and B(id
            // 9) give texts [请选择, A, B] and ids [-1, 7, 9]; choosing B gives pos 2, which maps to
            // id 9.
            List<Long> listId = (List<Long>) mSpnSameOrg.getTag();
            dispatchOrder(SAMEORGASS, mSpnSameOrg.getSelectedValue(), listId.get(pos));
        }

        // Each button id matches only one of these two checks, so a click sends at most one
        // dispatch.
        if (v.getId() == R.id.btn_business_dispatch_diff) {
            int pos = mSpnDiffOrg.getSelectedPosition();
            if (pos == 0) {
                shortMessage("请选择组织转派");
                return;
            }
            List<Long> listId = (List<Long>) mSpnDiffOrg.getTag();
            dispatchOrder(DIFORGASS, mSpnDiffOrg.getSelectedValue(), listId.get(pos));
        }
    }

    /**
     * 刷新同组织待转派名单
     */
    private void refreshUser() {
        try {
            BusinessDispatch buzDispatch = new BusinessDispatch();
            buzDispatch.setWorkFlowId(pubBusinessOrder.getId());
            // For list queries, nowHandeler carries the order's org id. In dispatchOrder the same
            // field carries the chosen target id instead.
            buzDispatch.setNowHandeler(pubBusinessOrder.getOrgId());
            buzDispatch.setType(SAMEORGASS);

            PdaRequest<BusinessDispatch> request = new PdaRequest<BusinessDispatch>();
            request.setData(buzDispatch);

            String requestGson = businessOpenService.toJson(request);
            businessOpenService.getDispatchUser(requestGson, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新跨组织待转派名单
     */
    private void refreshOrg() {
        try {
            BusinessDispatch buzDispatch = new BusinessDispatch();
            buzDispatch.setWorkFlowId(pubBusinessOrder.getId());
            buzDispatch.setNowHandeler(pubBusinessOrder.getOrgId());
            buzDispatch.setType(DIFORGASS);

            PdaRequest<BusinessDispatch> request = new PdaRequest<BusinessDispatch>();
            request.setData(buzDispatch);

            String requestGson = businessOpenService.toJson(request);
            businessOpenService.getDispatchOrg(requestGson, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 转派工单
     */
    private void dispatchOrder(String type, String name, Long handlerId) {
        try {
            BusinessDispatch buzDispatch = new BusinessDispatch();
            buzDispatch.setWorkFlowId(pubBusinessOrder.getId());
            buzDispatch.setType(type);
            buzDispatch.setName(name);
            // The id taken from the spinner's tag list becomes the new handler, and the selected
            // text is sent as name.
            buzDispatch.setNowHandeler(handlerId);
            PdaRequest<BusinessDispatch> request = new PdaRequest<BusinessDispatch>();
            request.setData(buzDispatch);

            String requestGson = businessOpenService.toJson(request);
            businessOpenService.dispatchOrder(requestGson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list still gives the placeholder entry with id -1, so position 0 and the id lookup
     * stay valid.
     */
    protected void setSpinnerView(CustomSpinner spn, List<ComboBean<String>> listData) {
        List<String> listStr = new ArrayList<String>();
        List<Long> listId = new ArrayList<Long>();
        listStr.add("请选择");
        listId.add((long) -1);
        if (listData != null) {
            for (ComboBean<String> bean : listData) {
                listStr.add(bean.getText());
                listId.add(bean.getDataId());
            }
        }
        spn.setListStr(listStr);
        spn.setTag(listId);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
