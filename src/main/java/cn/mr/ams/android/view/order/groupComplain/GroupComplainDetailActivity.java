/*
 * Loads and shows the details of one group complaint order. onCreate attaches mHandler to a new
 * GroupComplainService, then initData reads order_id from the launching intent and requests the
 * detail, and after that the views and the phone-click listener are set up. When the
 * GETCOMPLAINORDERDETAILINFO response arrives, setInfos tells the parent
 * GroupComplainDetailInfoActivity whether operations are enabled from the arrive flag. It asks the
 * parent to show its arrive dialog when the flag is false, then copies each non-empty field into
 * its EditText, mapping the numeric complaint level to a label.
 */
package cn.mr.ams.android.view.order.groupComplain;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.webgis.groupcomplain.PdaComplainLifeCycleDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.GroupComplainService;

/**
 * 详细工单信息
 */
public class GroupComplainDetailActivity extends OrderBaseActivity {

    /**
     * Level labels written by setInfos, each paired with the int code of the same rank below.
     */
    private static final String EMERGENCY_LEVEL = "非常紧急";
    private static final String URGENCY_LEVEL = "紧急";
    private static final String COMMON_LEVEL = "一般";
    private static final String OTHER_LEVEL = "其他";
    /**
     * Codes matched against the parsed complaint level in setInfos. Any other parsed value leaves
     * the level field unchanged.
     */
    public static final int EMERGENCY = 3;
    public static final int URGENCY = 2;
    public static final int COMMON = 1;
    public static final int OTHERS = 0;

    /**
     * Shown when the server reports success but sends no detail data.
     */
    private static final String EMPTYDETAILINFO = "未找到工单的详细信息!";

    /**
     * 客户基本信息
     */
    private EditText et_complain_customName;
    private EditText et_complain_customPhone;

    /**
     * 工单描述
     */
    private EditText et_complain_complainCity;
    private EditText et_complain_complainDesc;
    private EditText et_complain_complainId;
    private EditText et_complain_complainLevel;
    private EditText et_complain_complainNumber;

    /**
     * 客户经理信息
     */
    private EditText et_complain_customMangerName;
    private EditText et_complain_customMangerPhone;
    private EditText et_complain_customServiceLevel;
    private EditText et_complain_irmsDes;
    private EditText et_complain_isComplainAmout;
    private EditText et_complain_eomsFormNo;
    private EditText et_complain_limitTime;
    /**
     * Order id taken from the order_id extra; it is -1 when the extra is absent, and even that
     * value is sent in the request.
     */
    private Long orderId;

    private Handler mHandler = new Handler() {

        // msg.obj is cast without any check, so the service must post a PdaResponse holding a
        // PdaComplainLifeCycleDto under this message code.
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only the detail result (GETCOMPLAINORDERDETAILINFO) is handled. A successful response with no data
                // shows EMPTYDETAILINFO.
                case GroupComplainService.GETCOMPLAINORDERDETAILINFO:
                    PdaResponse<PdaComplainLifeCycleDto> pdaOrderResponse = (PdaResponse<PdaComplainLifeCycleDto>) msg.obj;
                    if (pdaOrderResponse.isSuccess()) {
                        if (pdaOrderResponse.getData() != null){
                            setInfos(pdaOrderResponse.getData()); // 设置详细信息
                        }else{
                            shortMessage(EMPTYDETAILINFO);
                        }
                    } else {
                        // On failure only the server message is shown, and every field keeps its
                        // layout text.
                        shortMessage(pdaOrderResponse.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupcomplain_detailinfo);

        groupComplainService = new GroupComplainService(this);

        // The handler must be attached before initData sends the request, or the response would
        // have no receiver.
        groupComplainService.setHandler(mHandler);

        // The request goes out before the views are looked up. setInfos therefore relies on the
        // response being handled through mHandler only after onCreate has returned.
        initData();

        initView();

        initListener();
    }

    private void initView() {
        et_complain_customName = (EditText) findViewById(R.id.et_complain_customName);
        et_complain_customPhone = (EditText) findViewById(R.id.et_complain_customPhone);
        et_complain_complainCity = (EditText) findViewById(R.id.et_complain_complainCity);
        et_complain_customMangerName = (EditText) findViewById(R.id.et_complain_customMangerName);

        et_complain_customMangerPhone = (EditText) findViewById(R.id.et_complain_customMangerPhone);
        et_complain_customServiceLevel = (EditText) findViewById(R.id.et_complain_customServiceLevel);
        et_complain_complainNumber = (EditText) findViewById(R.id.et_complain_complainNumber);
        et_complain_isComplainAmout = (EditText) findViewById(R.id.et_complain_isComplainAmout);
        et_complain_eomsFormNo = (EditText) findViewById(R.id.et_complain_eomsFormNo);
        et_complain_complainId = (EditText) findViewById(R.id.et_complain_complainId);
        et_complain_limitTime = (EditText) findViewById(R.id.et_complain_limitTime);
        et_complain_complainLevel = (EditText) findViewById(R.id.et_complain_complainLevel);
        et_complain_complainDesc = (EditText) findViewById(R.id.et_complain_complainDesc);
        et_complain_irmsDes = (EditText) findViewById(R.id.et_complain_irmsDes);

    }

    private void initData(){
        orderId = this.getIntent().getLongExtra("order_id", -1L);

        PdaRequest<Long> requestEntity = new PdaRequest<Long>();
        requestEntity.setData(orderId);
        // The request is serialized with the service's own Gson instance, so its format matches
        // what getComplainOrderDetailInfo sends.
        String requestGson = groupComplainService.getGsonInstance().toJson(requestEntity);
        groupComplainService.getComplainOrderDetailInfo(requestGson);
    }

	private void initListener() {
		
		// Tapping the customer phone field passes its trimmed text to callRecord, even when that
		// text is empty.
		et_complain_customPhone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callRecord(et_complain_customPhone.getText().toString().trim());
			}
		});
	}
	
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 设置工单详情
     *
     * @param result
     */
    private void setInfos(PdaComplainLifeCycleDto result) {

        try{
            // If the parent is null or is not a GroupComplainDetailInfoActivity, the exception is
            // caught and printed, and the fields below are still filled.
            GroupComplainDetailInfoActivity act = (GroupComplainDetailInfoActivity) this.getParent();
            act.setOptEnable(result.isArriveFlag());
            if(!result.isArriveFlag()){
                act.arriveDialog();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        // Each field is set only when its value is non-empty, so a null or "" value leaves
        // whatever text the layout already shows.
        if (!TextUtils.isEmpty(result.getCustomName())) {
            et_complain_customName.setText(result.getCustomName());
        }

        if (!TextUtils.isEmpty(result.getComplainCity())) {
            et_complain_complainCity.setText(result.getComplainCity());
        }

        if (!TextUtils.isEmpty(result.getComplainDesc())) {
            et_complain_complainDesc.setText(result.getComplainDesc());
        }

        if (!TextUtils.isEmpty(result.getComplainId())) {
            et_complain_complainId.setText(result.getComplainId());
        }
        if(!TextUtils.isEmpty(result.getComplainLevel())){
            // Example: "2" parses to URGENCY and shows URGENCY_LEVEL, and "3" shows
            // EMERGENCY_LEVEL. A value outside 0 to 3 matches no case and leaves the field
            // unchanged.
            int level = FormatUtils.toInt(result.getComplainLevel());
            switch(level){
                case EMERGENCY:
                    et_complain_complainLevel.setText(EMERGENCY_LEVEL);
                    break;
                case URGENCY:
                    et_complain_complainLevel.setText(URGENCY_LEVEL);
                    break;
                case COMMON:
                    et_complain_complainLevel.setText(COMMON_LEVEL);
                    break;
                case OTHERS:
                    et_complain_complainLevel.setText(OTHER_LEVEL);
                    break;
            }
        }



        if (!TextUtils.isEmpty(result.getComplainNumber())) {
            et_complain_complainNumber.setText((result.getComplainNumber()));
        }

        if (!TextUtils.isEmpty(result.getCustomMangerName())) {
            et_complain_customMangerName.setText(result.getCustomMangerName());
        }

        if (!TextUtils.isEmpty(result.getCustomMangerPhone())) {
            et_complain_customMangerPhone.setText(result.getCustomMangerPhone());
        }

        if (!TextUtils.isEmpty(result.getCustomPhone())) {
            et_complain_customPhone.setText(result.getCustomPhone());
        }

        if (!TextUtils.isEmpty(result.getCustomServiceLevel())) {
            et_complain_customServiceLevel.setText(result.getCustomServiceLevel());
        }

        if (!TextUtils.isEmpty(result.getEomsFormNo())) {
            et_complain_eomsFormNo.setText(result.getEomsFormNo());
        }

        if (!TextUtils.isEmpty(result.getIrmsDes())) {
            et_complain_irmsDes.setText((result.getIrmsDes()));
        }

        if (!TextUtils.isEmpty(result.getIsComplainAmout())) {
            et_complain_isComplainAmout.setText(result.getIsComplainAmout());
        }

        if (!TextUtils.isEmpty(result.getLimitTime())) {
            et_complain_limitTime.setText(result.getLimitTime());
        }
    }
}
