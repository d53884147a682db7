/*
 * Shows a community (小区) record passed in by the previous screen, lets the user edit its text
 * fields, dictionary choices, corp/team and group/sub-group assignments and two yes/no modes, then
 * posts the edited record back through CommunityMgmtService. The received CommunityOrder in
 * `order` is the shared working copy: getData fills the widgets from it, the listeners write each
 * new pick back into it as a code or id, and the submit button copies it into a fresh order.
 * Remote lists load as a chain of asynchronous requests: corps, then teams of the chosen corp,
 * then groups, then sub-groups of the chosen group. The service delivers each reply to whichever
 * Handler was last passed to setHandler, so each request sets its handler first and replies are
 * routed by the message's what code.
 */
package cn.mr.ams.android.view.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.webservice.CommunityMgmtService;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小区信息查看
 */
@SuppressWarnings("deprecation")
public class CommunityInfoActivity extends BaseAmsActivity {
    /**
     * True until the first team-list reply arrives; only that reply starts the group load, so
     * later team reloads caused by picking another corp do not fetch groups again.
     */
    private Boolean isFirstTeamReply=true;
    private CustomSpinner agentCorpName_spinner;
    private CustomSpinner groupAgentCorp_spinner;
    private CustomSpinner subGroupAgentCorp_spinner;
    private CustomSpinner uptownAgent_spinner;
    private CustomSpinner otherAgent_spinner;
    private CustomSpinner planCategory_spinner;
    private CustomSpinner userType_spinner;
    private CustomSpinner uptownType_spinner;

    /**
     * Maps the texts shown in the spinners to the ids or codes stored in order. The corp, team,
     * group and sub-group maps are filled from server replies and never cleared, so a repeated
     * name takes the id from the latest reply; the others are fixed in initDictionary.
     */
    private Map<String, String> map_agentCorp = new HashMap<String, String>();
    private Map<String, String> map_groupAgentCorp = new HashMap<String, String>();
    private Map<String, String> map_uptownAgentCorp = new HashMap<String, String>();
    private Map<String, String> map_subGroupAgentCorp = new HashMap<String, String>();
    private Map<String, String> map_otherAgent = new HashMap<String, String>();
    private Map<String, String> map_planCategory = new HashMap<String, String>();
    private Map<String, String> map_userType = new HashMap<String, String>();
    private Map<String, String> map_uptownType = new HashMap<String, String>();
    private Map<String, String> map_resPattren = new HashMap<String, String>();
    private Map<String, String> map_jobPattren = new HashMap<String, String>();

    private Button btn_info_update;
    private Button btn_resource;
    private EditText name_edit;
    private EditText agentWorker_edit;
    private EditText businessHall_edit;
    private RadioGroup jobPattern_radio;   //施工类型布局
    private RadioGroup resPattern_radio;   //资源类型布局
    private RadioButton isJobPattern;
    private RadioButton notJobPattern;
    private RadioButton isResPattern;
    private RadioButton notResPattern;

    private String areaCode;
    private String domain;
    private CommunityMgmtService communityManagementService;
    private CommunityOrder order;

    /**
     * What codes passed with each request and read back as msg.what; agentHandler handles 1 and 3,
     * mHandler handles 0, 2 and 4, so the values must stay distinct for that routing.
     */
    private final  int REFRESH_UPDATE =  0; // 提交
    private final  int REFRESH_AGENT_CORP = 1; // 代维公司
    private final  int REFRESH_AGENT_CORP_GROUP = 2; // 业管集团
    private final  int REFRESH_AGENT_CORP_TEAM = 3; // 代维班组
    private final  int REFRESH_AGENT_CORP_TEAM_GROUP = 4; // 子集团

    /**
     * Agent-type codes sent to the service as text via String.valueOf, so 0 becomes "0" and 1
     * becomes "1"; the corp and team types share 0, and the group and sub-group types share 1.
     */
    private static final Byte AGENTTYPE_AGENTCORP = (byte) 0; //代维公司
    private static final Byte AGENTTYPE_GROUPAGENTCORP = (byte) 1; // 业管集团
    private static final Byte AGENTTYPE_UPTOWNAGENT = (byte) 0; // 代维班组
    private static final Byte AGENTTYPE_SUBGROUPAGENTCORP = (byte) 1; // 子集团

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the service needs agentHandler before getData fires the first corp
        // request, initDictionary must run before getData converts the other-operator name to its
        // code, and initView must find the widgets before getData writes into them. initListener
        // runs last, so the radio checks made in getData happen before the radio listeners exist
        // and do not rewrite order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_info);
        communityManagementService = new CommunityMgmtService(this);
        communityManagementService.setHandler(agentHandler);
        initDictionary();;
        initView();
        getData();
        initListener();
    }

    /**
     * Fills the fixed name-to-code tables used by the spinner listeners; codes are strings that
     * start at 1 for operator, plan category and user type, and at 0 for community type, job mode
     * and resource mode.
     */
    private void initDictionary() {
        // 其他运营商
        map_otherAgent.put("移动", "1");
        map_otherAgent.put("广电", "2");
        map_otherAgent.put("铁通", "3");
        map_otherAgent.put("其他运营商", "4");
        map_otherAgent.put("复合运营商", "5");
        // 规划类别
        map_planCategory.put("市区城区", "1");
        map_planCategory.put("市辖乡镇", "2");
        map_planCategory.put("市辖村", "3");
        map_planCategory.put("县城城区", "4");
        map_planCategory.put("县辖乡镇", "5");
        map_planCategory.put("县辖村", "6");
        map_planCategory.put("其他", "7");
        // 用户分类
        map_userType.put("家庭用户", "1");
        map_userType.put("校园用户", "2");
        map_userType.put("集团宿舍", "3");
        map_userType.put("政企用户", "4");
        // 小区定性
        map_uptownType.put("标准小区", "0");
        map_uptownType.put("非标准小区", "1");
        map_uptownType.put("聚类商家", "2");
        //作业模式
        map_jobPattren.put("不需要施工", "0");
        map_jobPattren.put("需要施工", "1");
        //资源模式
        map_resPattren.put("不需要资源", "0");
        map_resPattren.put("需要资源", "1");
    }

    private void initView()
    {
        // 界面控件初始化
        headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
        name_edit = (EditText)findViewById(R.id.name_edit);
        agentCorpName_spinner = (CustomSpinner)findViewById(R.id.agentCorpName_spinner);
        uptownAgent_spinner=(CustomSpinner)findViewById(R.id.uptownAgent_spinner);
        agentWorker_edit=(EditText)findViewById(R.id.agentWorker_edit);
        // 业管集团、子集团
        groupAgentCorp_spinner = (CustomSpinner)findViewById(R.id.groupAgentCorp_spinner);
        subGroupAgentCorp_spinner = (CustomSpinner)findViewById(R.id.subGroupAgentCorp_spinner);
        otherAgent_spinner=(CustomSpinner)findViewById(R.id.otherAgent_spinner);
        planCategory_spinner=(CustomSpinner)findViewById(R.id.planCategory_spinner);
        userType_spinner=(CustomSpinner)findViewById(R.id.userType_spinner);
        uptownType_spinner=(CustomSpinner)findViewById(R.id.uptownType_spinner);
        businessHall_edit=(EditText)findViewById(R.id.businessHall_edit);
        // 作业模式
        jobPattern_radio=(RadioGroup)findViewById(R.id.jobPattern);
        resPattern_radio=(RadioGroup)findViewById(R.id.resPattern);
        isJobPattern=(RadioButton)findViewById(R.id.isJobPattern);
        notJobPattern=(RadioButton)findViewById(R.id.notJobPattern);
        isResPattern=(RadioButton)findViewById(R.id.isResPattern);
        notResPattern=(RadioButton)findViewById(R.id.notResPattern);
        // 资源管理按钮
        btn_resource = (Button) findViewById(R.id.btn_resource_management);
        //提交按钮
        btn_info_update = (Button) findViewById(R.id.btn_info_update);

        // 提交
        btn_info_update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Replies go to the service's current handler, which the load chain may have left
                // on agentHandler, so it is switched to mHandler, where REFRESH_UPDATE is handled.
                communityManagementService.setHandler(mHandler);
                // A new order is built rather than sending `order` itself: the three text fields
                // come from the edit boxes, since typing does not update `order`, while ids and
                // dictionary codes come from `order`, kept current by the listeners in
                // initListener.
                CommunityOrder communityOrder=new CommunityOrder();
                communityOrder.setName(CommonUtils.turn2String(name_edit.getText()));
                communityOrder.setAgentWorker(CommonUtils.turn2String(agentWorker_edit.getText()));
                communityOrder.setBusinessHall(CommonUtils.turn2String(businessHall_edit.getText()));
                communityOrder.setAgentCorpId(order.getAgentCorpId());
                communityOrder.setGroupAgentCorpId(order.getGroupAgentCorpId());
                communityOrder.setUptownagentCorpId(order.getUptownagentCorpId());
                communityOrder.setSubGroupAgentCorpId(order.getSubGroupAgentCorpId());

                communityOrder.setOtherAgent(order.getOtherAgent());
                communityOrder.setPlanCategory(order.getPlanCategory());
                communityOrder.setUptownType(order.getUptownType());

                communityOrder.setUserType(order.getUserType());
                communityOrder.setJobPattern(order.getJobPattern());
                communityOrder.setResPattern(order.getResPattern());

                // Serialized with the service's own Gson instance and posted with the record's
                // addressId; the reply arrives in mHandler as a JSON string.
                Gson gson= communityManagementService.getGsonInstance();
                String json= gson.toJson(communityOrder);
                communityManagementService.updateCommunity(true, json, order.getAddressId(), REFRESH_UPDATE);
            }
        });
        // The right menu of the title bar is hidden; only the left button is handled in
        // clickTitleAction.
        headerTitleBar.setRightMenuVisible(View.INVISIBLE);
        headerTitleBar.setTitle(getString(R.string.label_community_info));
    }
    /**
     * 获取上一页面参数数据并填写默认值
     */
    private void getData(){
        // areaCode goes into every corp and team request, while domain is only forwarded to the
        // resource screen. The order is read from the Serializable "order" entry of the bundle
        // extra "bd".
        Intent intent = getIntent();
        areaCode = CommonUtils.turn2String(intent.getCharSequenceExtra("areaCode"));
        domain = CommonUtils.turn2String(intent.getCharSequenceExtra("domain"));
        order = (CommunityOrder) intent.getBundleExtra("bd").getSerializable("order");
        name_edit.setText( order.getName() );
        agentWorker_edit.setText(order.getAgentWorker());
        businessHall_edit.setText(order.getBusinessHall());

        // 代维公司
        getAgentCorpData();
        // 其他运营商
        List<String> list_otherAgent = new ArrayList<String>();
        list_otherAgent.add("移动");
        list_otherAgent.add("广电");
        list_otherAgent.add("铁通");
        list_otherAgent.add("其他运营商");
        list_otherAgent.add("复合运营商");
        otherAgent_spinner.setListStr(list_otherAgent);
        // The incoming otherAgent holds a display name, so it selects by list position and is then
        // replaced by its code: for "铁通" the spinner selects index 2 and order gets "3". A name
        // missing from map_otherAgent leaves order with null.
        if(order.getOtherAgent()!=null){
            otherAgent_spinner.setSelection(list_otherAgent.indexOf(order.getOtherAgent()));
            order.setOtherAgent(map_otherAgent.get(order.getOtherAgent()));
        }

        // 规划类别
        List<String> list_planCategory = new ArrayList<String>();
        list_planCategory.add("市区城区");
        list_planCategory.add("市辖乡镇");
        list_planCategory.add("市辖村");
        list_planCategory.add("县城城区");
        list_planCategory.add("县辖乡镇");
        list_planCategory.add("县辖村");
        list_planCategory.add("其他");
        planCategory_spinner.setListStr(list_planCategory);
        // Plan category arrives as a code starting at 1 in the same order as the list, so the
        // index is code minus one: "3" selects index 2, "市辖村", whose code in map_planCategory is
        // also 3. User type below follows the same rule.
        if(order.getPlanCategory()!=null){
            planCategory_spinner.setSelection(Integer.parseInt(order.getPlanCategory())-1);
        }

        // 用户分类
        List<String> list_userType = new ArrayList<String>();
        list_userType.add("家庭用户");
        list_userType.add("校园用户");
        list_userType.add("集团宿舍");
        list_userType.add("政企用户");
        userType_spinner.setListStr(list_userType);
        if(order.getUserType()!=null){
            userType_spinner.setSelection(Integer.parseInt(order.getUserType())-1);
        }


        // 小区定性
        List<String> list_uptownType = new ArrayList<String>();
        list_uptownType.add("标准小区");
        list_uptownType.add("非标准小区");
        list_uptownType.add("聚类商家");
        uptownType_spinner.setListStr(list_uptownType);
        // Community type codes start at 0, so the code is used as the index directly: "1" selects
        // "非标准小区".
        if(order.getUptownType()!=null){
            uptownType_spinner.setSelection(Integer.parseInt(order.getUptownType()));
        }

        // 作业模式 (0不需要施工，1需要施工)
        if("1".equals(order.getJobPattern())){
            jobPattern_radio.check(R.id.isJobPattern);
        }else {
            jobPattern_radio.check(R.id.notJobPattern);
        }
        // 资源模式 (0不需要资源，1需要资源)
        if("1".equals(order.getResPattern())){
            resPattern_radio.check(R.id.isResPattern);
        }else {
            resPattern_radio.check(R.id.notResPattern);
        }
    }

    /**
     * 绑定Handler（获取数据）
     */
    private Handler agentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REFRESH_AGENT_CORP:	// 获取代维公司
                @SuppressWarnings("unchecked")
                PdaResponse<List<AgentCorp>> result1 = (PdaResponse<List<AgentCorp>>)msg.obj;
                // The spinner is filled only for a successful, non-empty reply, and the stored
                // corp is selected by its name, since order carries the corp name rather than
                // being matched by id.
                if(result1.isSuccess()){
                    List<AgentCorp> list_agentCorp= result1.getData();
                    List<String> list = new ArrayList<String>();
                    if(list_agentCorp!=null && !list_agentCorp.isEmpty()){
                        for(AgentCorp agentCorp : list_agentCorp ){
                            map_agentCorp.put(agentCorp.getText(), agentCorp.getId());
                            list.add(agentCorp.getText());
                        }
                        agentCorpName_spinner.setListStr(list);
                        if(!"".equals(order.getAgentCorpName())){
                            agentCorpName_spinner.setSelection(list.indexOf(order.getAgentCorpName()));
                        }
                    }
                }
                // Called whether or not the corp reply succeeded, so the chain goes on to load the
                // teams of order's current corp id.
                getUptownAgentCorpData();
                break;
            case REFRESH_AGENT_CORP_TEAM:	// 获取代维班组
                @SuppressWarnings("unchecked")
                PdaResponse<List<AgentCorp>> result3 = (PdaResponse<List<AgentCorp>>)msg.obj;
                if(result3.isSuccess()){
                    List<AgentCorp> list_uptownAgent = result3.getData();
                    List<String> list = new ArrayList<String>();
                    // An empty list is set first so the spinner drops the teams of the previous
                    // corp even when this reply fails or brings no teams.
                    uptownAgent_spinner.setListStr(list);
                    if(list_uptownAgent!=null && !list_uptownAgent.isEmpty()){
                        // The stored team is found by id and then selected by its name's position;
                        // when no id matches, the spinner's selection is left unset.
                        String uptownagentCorpName = "";
                        for(AgentCorp agentCorp : list_uptownAgent ){
                            map_uptownAgentCorp.put(agentCorp.getText(), agentCorp.getId());
                            list.add(agentCorp.getText());
                            if( agentCorp.getId().equals(order.getUptownagentCorpId()) ){
                                uptownagentCorpName = agentCorp.getText();
                            }
                        }
                        uptownAgent_spinner.setListStr(list);
                        if( !"".equals(uptownagentCorpName) ){
                            uptownAgent_spinner.setSelection(list.indexOf(uptownagentCorpName));
                        }
                    }
                }
                // Reached after every team reply, but only the first goes on to load groups, so
                // later corp picks do not restart the group chain.
                if (isFirstTeamReply){
                    getGroupAgentCorpData();
                    isFirstTeamReply=false;
                }
                break;
            default:
                // Group and sub-group replies may arrive here after a later 代维公司 pick.
                mHandler.handleMessage(msg);
                break;
            }
        };
    };

    /**
     *绑定Handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_UPDATE:
                    // Unlike the list replies, msg.obj here is a raw JSON string, parsed into a
                    // PdaResponse of String before its message is shown.
                    String str = (String) msg.obj;
                    Gson gs = communityManagementService.getGsonInstance();
                    Type type = new TypeToken<PdaResponse<String>>() {}.getType();
                    PdaResponse<String> response = gs.fromJson(str, type);
                    response = response.fromJson(str);
                    shortMessage(response.getMessage());
                    // 操作成功后返回管理界面
                    if (response.isSuccess() && getParent() != null) {
                        CommunityInfoMenuActivity activity = (CommunityInfoMenuActivity) getParent();
                        activity.backToComManagement();
                    }
                    break;
                case REFRESH_AGENT_CORP_GROUP:
                    @SuppressWarnings("unchecked")
                    PdaResponse<List<AgentCorp>> result2 = (PdaResponse<List<AgentCorp>>)msg.obj;
                    // Same pattern as the team reply: the stored group id picks the name to
                    // select, and the list is filled only for a successful, non-empty reply.
                    if(result2.isSuccess()){
                        List<AgentCorp> list_groupAgentCorp = result2.getData() ;
                        List<String> list = new ArrayList<String>();
                        if(list_groupAgentCorp!=null && !list_groupAgentCorp.isEmpty()){
                            String groupAgentCorpName= "";
                            for(AgentCorp agentCorp : list_groupAgentCorp ){
                                map_groupAgentCorp.put(agentCorp.getText(), agentCorp.getId());
                                list.add(agentCorp.getText());
                                if( agentCorp.getId().equals(order.getGroupAgentCorpId()) ){
                                    groupAgentCorpName = agentCorp.getText();
                                }
                            }
                            groupAgentCorp_spinner.setListStr(list);
                            if( !"".equals(groupAgentCorpName) ){
                                groupAgentCorp_spinner.setSelection(list.indexOf(groupAgentCorpName));
                            }
                        }
                    }
                    // Runs even when the group reply failed, loading the sub-groups of order's
                    // current group id.
                    getSubGroupAgentCorpData();
                    break;
                case REFRESH_AGENT_CORP_TEAM_GROUP:
                    @SuppressWarnings("unchecked")
                    PdaResponse<List<AgentCorp>> result4 = (PdaResponse<List<AgentCorp>>)msg.obj;
                    if(result4.isSuccess()){
                        List<AgentCorp> list_subGroupAgentCorp = result4.getData();
                        List<String> list = new ArrayList<String>();
                        // Clearing first leaves the spinner empty when the reply fails or has no
                        // sub-groups, instead of still showing those of the previous group.
                        subGroupAgentCorp_spinner.setListStr(list);
                        subGroupAgentCorp_spinner.setListStr(list);
                        if(list_subGroupAgentCorp!=null && !list_subGroupAgentCorp.isEmpty()){
                            String subGroupAgentCorpName = "";
                            for(AgentCorp agentCorp : list_subGroupAgentCorp ){
                                map_subGroupAgentCorp.put(agentCorp.getText(), agentCorp.getId());
                                list.add(agentCorp.getText());
                                if( agentCorp.getId().equals(order.getSubGroupAgentCorpId()) ){
                                    subGroupAgentCorpName = agentCorp.getText();
                                }
                            }
                            subGroupAgentCorp_spinner.setListStr(list);
                            if( !"".equals(subGroupAgentCorpName) ){
                                subGroupAgentCorp_spinner.setSelection(list.indexOf(subGroupAgentCorpName));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        };
    };
    /**
     * 绑定监听器入口
     */
    private void initListener()
    {
        // Title-bar clicks go to clickTitleAction, which reacts only to the left button.
        headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
            @Override
            public void eventOccured(int id) {
                clickTitleAction(id);
            }
        });
        // 代维公司
        agentCorpName_spinner.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener(){
            @Override
            public void onItemClick(String condition, int position) {
                // A new corp changes which teams are valid, so the team list is reloaded. The team
                // id in order is cleared until a team of the new corp is picked.
                order.setAgentCorpId( map_agentCorp.get(condition) );
                order.setUptownagentCorpId(null);
                getUptownAgentCorpData();
            }
        });
        // 业管集团
        groupAgentCorp_spinner.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener(){
            @Override
            public void onItemClick(String condition, int position) {
                // The sub-group id in order is left as it was, so the reloaded sub-group list
                // preselects it only if that id belongs to the new group.
                order.setGroupAgentCorpId( map_groupAgentCorp.get(condition) );
                getSubGroupAgentCorpData();
            }
        });
        // 代维班组
        uptownAgent_spinner.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener(){
            @Override
            public void onItemClick(String condition, int position) {
                // Picks write the id, not the shown name, into order; submit sends whatever ids
                // order holds at that moment.
                order.setUptownagentCorpId(map_uptownAgentCorp.get(condition));
            }
        });
        // 子集团
        subGroupAgentCorp_spinner.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener(){
            @Override
            public void onItemClick(String condition, int position) {
                order.setSubGroupAgentCorpId(map_subGroupAgentCorp.get(condition));
            }
        });
        // 其他运营商
        otherAgent_spinner.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
            @Override
            public void onItemClick(String condition, int position) {
                // Each dictionary spinner stores the code from its map; picking "复合运营商" stores
                // "5", and a name missing from the map would store null.
                order.setOtherAgent(map_otherAgent.get(condition));
            }
        });
        // 规划分类
        planCategory_spinner.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
            @Override
            public void onItemClick(String condition, int position) {
                order.setPlanCategory(map_planCategory.get(condition));
            }
        });
        // 用户分类
        userType_spinner.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
            @Override
            public void onItemClick(String condition, int position) {
                order.setUserType(map_userType.get(condition));
            }
        });
        // 小区定型分类
        uptownType_spinner.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
            @Override
            public void onItemClick(String condition, int position) {
                order.setUptownType(map_uptownType.get(condition));
            }
        });
        // 作业模式 (0不需要施工，1需要施工)
        jobPattern_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Compares against the buttons' ids; a checkedId matching neither button, such as
                // -1 when the group is cleared, leaves order unchanged.
                if(checkedId == isJobPattern.getId()){
                    order.setJobPattern("1");
                }else if (checkedId == notJobPattern.getId()){
                    order.setJobPattern("0");
                }
            }
        });
        // 资源模式 (0不需要资源，1需要资源)
        resPattern_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == isResPattern.getId()){
                    order.setResPattern("1");
                }else if (checkedId == notResPattern.getId()){
                    order.setResPattern("0");
                }
            }
        });
        //跳转资源界面
        btn_resource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each extra falls back to an empty string when its value is null, so the resource
                // screen always receives all three keys; uptownTypeValue is the type code, either
                // as it arrived or as set by the type spinner.
                Intent intentResource =new Intent();
                if (domain !=null){
                    intentResource.putExtra("domain", domain);
                }else {
                    intentResource.putExtra("domain","");
                }
                if (order.getAddressId()!=null){
                    intentResource.putExtra("addressId", order.getAddressId());
                }else {
                    intentResource.putExtra("addressId","");
                }
                if (order.getUptownType()!=null){
                    intentResource.putExtra("uptownTypeValue",order.getUptownType());
                }else {
                    intentResource.putExtra("uptownTypeValue","");
                }
                intentResource.setClass(CommunityInfoActivity.this,CommunityDeviceResourceActivity.class);
                startActivity(intentResource);
            }
        });
    }


    /**
     * 代维公司初始化
     */
    private void getAgentCorpData(){
        try {
            // An exception thrown while starting the request is only printed; no reply then
            // arrives, and the rest of the load chain does not start.
            communityManagementService.listAgentcorpForComboBox(false, areaCode, String.valueOf(AGENTTYPE_AGENTCORP),REFRESH_AGENT_CORP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 业管集团初始化
     */
    private void getGroupAgentCorpData(){
        try {
            // Switches the reply target to mHandler, where REFRESH_AGENT_CORP_GROUP is handled.
            communityManagementService.setHandler(mHandler);
            communityManagementService.listAgentcorpForComboBox(false, areaCode, String.valueOf(AGENTTYPE_GROUPAGENTCORP),REFRESH_AGENT_CORP_GROUP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 跟随代维公司刷新代维班组
     */
    private void getUptownAgentCorpData(){
        try {
            // Resets the reply target to agentHandler, because a corp pick can come after the
            // group or sub-group requests have switched it to mHandler. Teams are requested with
            // type "0" and the corp id currently in order.
            communityManagementService.setHandler(agentHandler);
            communityManagementService.listAgentCorpTeamForComBox(false, areaCode, String.valueOf(AGENTTYPE_AGENTCORP), order.getAgentCorpId(),REFRESH_AGENT_CORP_TEAM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 跟随业管集团刷新子集团
     */
    private void getSubGroupAgentCorpData(){
        try {
            // Sub-groups are requested with type "1" and order's current group id; the reply goes
            // to mHandler.
            communityManagementService.setHandler(mHandler);
            communityManagementService.listAgentCorpTeamForComBox(false, areaCode, String.valueOf(AGENTTYPE_SUBGROUPAGENTCORP), order.getGroupAgentCorpId(),REFRESH_AGENT_CORP_TEAM_GROUP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void clickTitleAction(int id) {
        // The left title button closes the screen with RESULT_CANCELED, whether or not the record
        // was submitted; other ids are ignored.
        switch (id) {
            case R.id.btn_title_left:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }




}
