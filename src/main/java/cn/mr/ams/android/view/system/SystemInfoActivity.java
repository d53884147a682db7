/*
 * Shows system settings in text fields inside a parent activity. onCreate first loads SystemParams
 * from the app's aid database helper, then looks up the views, then fills them, and last hooks the
 * title-bar menu. That order is required: initView reads systemParams for the line-patrol
 * permission, and refreshView writes into the fields that initView looks up. The title bar it
 * drives is the parent's, reached through getParent(), so the activity works only when embedded,
 * as it is in a tab of ViewInfoActivity.
 */
package cn.mr.ams.android.view.system;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.mr.ams.android.model.SystemParams;
import cn.mr.ams.android.model.resource.Specifity;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.util.Iterator;
import java.util.Map;

/**
 * 系统信息
 */
public class SystemInfoActivity
        extends
            BaseAmsActivity {

    // 当前客户端版本。
    private EditText etCurVersion;
    // IMSI
    private EditText etImsi;
    // GPS采集区间
    private EditText etGetGpsInterval;
    // 平台地址
    private EditText etUrl;
    // GPS上传区间
    private EditText etUploadGpsInterval;
    // 最大GPS包数
    private EditText etMaxGpsCount;
    // 巡检计划查询间隔时间
    private EditText etLineQueryInterval;
    // 任务接受范围
    private EditText etAcceptRange;

    /**
     * Holds the line-patrol settings; initView shows it only when systemParams grants
     * line-inspection permission, and otherwise removes it from the layout with GONE.
     */
    private LinearLayout linearLinePatrol;
    /**
     * Loaded once in initData and read by both initView and refreshView, so it must be set before
     * either runs; the fields are filled only from onCreate, so later changes are not shown until
     * the activity is created again.
     */
    SystemParams systemParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_info);
        initData();
        initView();
        refreshView();
        initListener();
    }

    /**
     * headerTitleBar points at the parent's bar rather than a view owned by this activity, so the
     * title is written again each time this activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 设置标题栏
        headerTitleBar.setTitle(getString(R.string.system_info));
        headerTitleBar.setVisibility(View.VISIBLE);
    }

    private void initData() {
        systemParams = globalAmsApp.getAidDBHelper().getSystemParams();
    }

    private void initView() {
        // getParent() must be non-null here; the parent's bar then gets this screen's title and
        // has both side menus hidden.
        headerTitleBar = (AmsActionBar) getParent().findViewById(
                R.id.action_bar_title);
        headerTitleBar.setTitle(getString(R.string.system_info));

        headerTitleBar.hideLeftMenu();
        headerTitleBar.hideRightMenu();

        // This layout carries its own action_bar_title view; it is hidden so that only the
        // parent's bar is visible.
        AmsActionBar actBar = (AmsActionBar) findViewById(R.id.action_bar_title);
        actBar.setVisibility(View.GONE);

        etCurVersion = (EditText) findViewById(R.id.et_system_info_curversion);
        etImsi = (EditText) findViewById(R.id.et_system_info_imsi);
        etGetGpsInterval = (EditText) findViewById(R.id.et_system_info_getinterval);
        etUrl = (EditText) findViewById(R.id.et_system_info_url);
        etUploadGpsInterval = (EditText) findViewById(R.id.et_system_info_uploadinterval);
        etMaxGpsCount = (EditText) findViewById(R.id.et_system_info_maxgpscount);
        etLineQueryInterval = (EditText) findViewById(R.id.et_system_info_linequery_interval);
        etAcceptRange = (EditText) findViewById(R.id.et_system_info_taskacceptrange);

        linearLinePatrol = (LinearLayout) findViewById(R.id.linear_system_info_linepatrol);
        if (systemParams.isLineInspPerm()) {
            linearLinePatrol.setVisibility(View.VISIBLE);
        } else {
            linearLinePatrol.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the fields from the app object and systemParams. The GPS collection interval depends
     * on whether automatic inspection is on; that flag is read from the aid database helper,
     * passed to getMinGetGpsInterval, and the result goes through StringUtils.toString before
     * display.
     */
    private void refreshView() {
        etCurVersion.setText(globalAmsApp.getVersion());
        etImsi.setText(globalAmsApp.getUserFlag());
        // GPS采集间隔。流量模式采集间隔用gps采集间隔
        etGetGpsInterval
                .setText(StringUtils.toString(systemParams
                        .getMinGetGpsInterval(globalAmsApp.getAidDBHelper()
                                .isAutoInspParam())));

        // 平台地址
        String URL = "http://203.0.113.10:7004/webgisamsMobile/";
        etUrl.setText(URL.substring(7, URL.lastIndexOf("/webgisams")));

        // GPS上传间隔
        etUploadGpsInterval.setText(systemParams.getGpsUploadInterval());
        // 最大GPS报文包数
        etMaxGpsCount.setText(systemParams.getMaxPackageGps());
        // 巡检计划查询间隔时间
        etLineQueryInterval.setText(systemParams.getLineCheckPlanInterval());
        // 任务接受范围
        etAcceptRange.setText(getTaskAcceptRange());
    }

    /**
     * Builds the task acceptance range text from the inspect-range map. Each entry whose key
     * equals one of nine Specifity values adds that type's Chinese label followed by the entry's
     * value in full-width brackets, and other keys add nothing. Pieces are joined with no
     * separator, in the map's iteration order, and a null or empty map yields an empty string.
     * Example: entries BaseSta→500 then Wlan→300 give 基站综合（500）WLAN（300）.
     */
    private String getTaskAcceptRange() {
        StringBuilder strBuilder = new StringBuilder();
        Map<Integer, Integer> inspectRange = systemParams.getInspectRange();
        if (inspectRange != null) {
            Iterator<Map.Entry<Integer, Integer>> iter = inspectRange
                    .entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, Integer> entry = iter.next();
                if (entry.getKey().equals(Specifity.BaseSta.getValue())) {
                    strBuilder.append("基站综合");
                    strBuilder.append("（");
                    strBuilder.append(entry.getValue());
                    strBuilder.append("）");
                }
                if (entry.getKey().equals(Specifity.Group.getValue())) {
                    strBuilder.append("集团客户");
                    strBuilder.append("（");
                    strBuilder.append(entry.getValue());
                    strBuilder.append("）");
                }
                if (entry.getKey().equals(Specifity.GroupNetCom.getValue())) {
                    strBuilder.append("集团一网通");
                    strBuilder.append("（");
                    strBuilder.append(entry.getValue());
                    strBuilder.append("）");
                }
                if (entry.getKey().equals(Specifity.RoomSecurity.getValue())) {
                    strBuilder.append("机房安全");
                    strBuilder.append("（");
                    strBuilder.append(entry.getValue());
                    strBuilder.append("）");
                }
                if (entry.getKey().equals(Specifity.Uptown.getValue())) {
                    strBuilder.append("家庭客户");
                    strBuilder.append("（");
                    strBuilder.append(entry.getValue());
                    strBuilder.append("）");
                }
                if (entry.getKey().equals(Specifity.AirCondition.getValue())) {
                    strBuilder.append("机房空调");
                    strBuilder.append("（");
                    strBuilder.append(entry.getValue());
                    strBuilder.append("）");
                }
                if (entry.getKey().equals(Specifity.SubRoom.getValue())) {
                    strBuilder.append("室分及直放站");
                    strBuilder.append("（");
                    strBuilder.append(entry.getValue());
                    strBuilder.append("）");
                }
                if (entry.getKey().equals(Specifity.Wlan.getValue())) {
                    strBuilder.append("WLAN");
                    strBuilder.append("（");
                    strBuilder.append(entry.getValue());
                    strBuilder.append("）");
                }
                if (entry.getKey().equals(Specifity.Tower.getValue())) {
                    strBuilder.append("铁塔及天馈");
                    strBuilder.append("（");
                    strBuilder.append(entry.getValue());
                    strBuilder.append("）");
                }
            }
        }
        // 任务接受范围
        return strBuilder.toString();
    }

    /**
     * The listener goes on the parent's bar that initView assigned, so this must run after
     * initView; each click passes its menu id to the inherited clickTitleAction.
     */
    private void initListener() {
        headerTitleBar
                .setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
                    public void eventOccured(int id) {
                        clickTitleAction(id);
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While hosted in a parent, the back key returns to the main view and is consumed. The
        // parent must be a MainMenuActivity or the cast throws.
        boolean isConsumed = false;
        if (this.getParent() != null && keyCode == KeyEvent.KEYCODE_BACK) {
            MainMenuActivity activity = (MainMenuActivity) this.getParent();
            activity.setMainView();
            isConsumed = true;
        } else {
            // Not embedded, or a key other than back: the base class handles it and its result is
            // returned unchanged.
            isConsumed = super.onKeyDown(keyCode, event);
        }
        return isConsumed;
    }
}
