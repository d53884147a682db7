/*
 * Shows device and configuration values read from the local system-parameter store. onAttach loads
 * the SystemParams once from the app's helper. initView binds the fields and shows the line-patrol
 * block only when line inspection is permitted, and onActivityCreated then fills every field
 * through refreshView. getTaskAcceptRange turns the task accept ranges into one labelled string.
 * The values are read once per attach, so later changes to the stored parameters appear only after
 * the fragment is attached again.
 */
package cn.mr.ams.android.view.system.info;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.mr.ams.android.config.ServerAddress;
import cn.mr.ams.android.model.SystemParams;
import cn.mr.ams.android.model.resource.Specifity;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseFragment;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 功	能：	系统信息<br>
 */
public class SystemInfoFragment extends BaseFragment {

	private EditText etCurVersion;
	private EditText etImsi;
	
	private EditText etGetGpsInterval;

	private EditText etUploadGpsInterval;
	private EditText etMaxGpsCount;
	
	private LinearLayout linearLinePatrol;
	private EditText etLineQueryInterval;
	private EditText etLineHighMaxSpeed;
	private EditText etLineHighMaxDistance;
	
	private EditText etAcceptRange;
	
	private EditText etObtainTimeInterval;
	private EditText etUrl;
	
	/**
	 * Loaded in onAttach, before initView and refreshView read it; both of them assume it is
	 * non-null.
	 */
	private SystemParams systemParams;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		initData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_system_info, container, false);
		initView(view);
		initListener();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshView();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	
	/**
	 * 功		能：	初始化模型数据
	 */
	private void initData() {
		systemParams = globalAmsApp.getAidDBHelper().getSystemParams();
	}
	
	private void initView(View view) {
		AmsActionBar actBar = (AmsActionBar) view.findViewById(R.id.action_bar_title);
		actBar.setVisibility(View.GONE);
		
		etCurVersion = (EditText) view.findViewById(R.id.et_system_info_curversion);
		etImsi = (EditText) view.findViewById(R.id.et_system_info_imsi);
		
		etGetGpsInterval = (EditText) view.findViewById(R.id.et_system_info_getinterval);
		
		etUrl = (EditText) view.findViewById(R.id.et_system_info_url);
		
		etUploadGpsInterval = (EditText) view.findViewById(R.id.et_system_info_uploadinterval);
		etMaxGpsCount = (EditText) view.findViewById(R.id.et_system_info_maxgpscount);
		
		etLineQueryInterval = (EditText) view.findViewById(R.id.et_system_info_linequery_interval);
		etLineHighMaxSpeed = (EditText) view.findViewById(R.id.et_system_info_linehigh_maxspeed);
		etLineHighMaxDistance = (EditText) view.findViewById(R.id.et_system_info_linehigh_maxdistance);
		
		etAcceptRange = (EditText) view.findViewById(R.id.et_system_info_taskacceptrange);
		
		etObtainTimeInterval = (EditText) view.findViewById(R.id.et_system_info_obtaintimeinterval);
		
		linearLinePatrol = (LinearLayout) view.findViewById(R.id.linear_system_info_linepatrol);
		
		// The line-patrol fields are still bound and filled by refreshView when hidden; the
		// permission controls only whether they are visible.
		if(systemParams.isLineInspPerm()){
			linearLinePatrol.setVisibility(View.VISIBLE);
		}else{
			linearLinePatrol.setVisibility(View.GONE);
		}
		
	}
	
	private void initListener() {
		
	}
	
	private void refreshView() {
		etCurVersion.setText(globalAmsApp.getVersion());
		// The IMSI field shows the app's user flag, the same value that PersonInfoFragment sends
		// when it requests user info.
		etImsi.setText(globalAmsApp.getUserFlag());
		
		// The minimum GPS fetch interval is read with the helper's automatic-inspection flag
		// passed in, so the shown value follows that setting.
		etGetGpsInterval.setText(StringUtils.toString(systemParams.getMinGetGpsInterval(globalAmsApp.getAidDBHelper().isAutoInspParam())));
		
		String url = ServerAddress.resolve(getActivity(), "http://203.0.113.10:7004/webgisamsMobile/");
		etUrl.setText(url.substring(url.indexOf("http://") + 7, url.lastIndexOf("/webgisams")));
		
		etUploadGpsInterval.setText(systemParams.getGpsUploadInterval());
		etMaxGpsCount.setText(systemParams.getMaxPackageGps());
		
		etLineQueryInterval.setText(systemParams.getLineCheckPlanInterval());
		// The accept range is not a single parameter, so getTaskAcceptRange builds one display
		// string from the whole range map.
		etAcceptRange.setText(getTaskAcceptRange());
		etObtainTimeInterval.setText(StringUtils.toString(systemParams.getObtainTimeInterval()));
		etLineHighMaxSpeed.setText(StringUtils.toString(systemParams.getHighSpeedInspectMaxSpeed()));
		etLineHighMaxDistance.setText(StringUtils.toString(systemParams.getHighSpeedInspectMaxDistance()));
	}
	
	/**
	 * 功		能：	取得任务能接收的范围
	 */
	private String getTaskAcceptRange(){
		// For each entry of the inspect-range map, appends a specialty label for the key, followed
		// by the value in full-width parentheses. Entries are joined with no separator, in the
		// map's iteration order, and a null map gives an empty string.
		StringBuilder strBuilder = new StringBuilder();
		Map<Integer, Integer> inspectRange = systemParams.getInspectRange();
		if(inspectRange!=null){
			Set<Map.Entry<Integer, Integer>> set = inspectRange.entrySet();
			Iterator<Map.Entry<Integer, Integer>> iter = set.iterator();
			while (iter.hasNext()) {
				Map.Entry<Integer, Integer> entry = iter.next();
				// Each key is checked against every listed Specifity value with equals rather than
				// else-if. A key that matches none of them gets no label but still gets its
				// bracketed value.
				if(entry.getKey().equals(Specifity.BaseSta.getValue())){
					strBuilder.append("基站综合");
				}
				if(entry.getKey().equals(Specifity.Group.getValue())){
					strBuilder.append("集团客户");
				}
				if(entry.getKey().equals(Specifity.GroupNetCom.getValue())){
					strBuilder.append("集团一网通");
				}
				if(entry.getKey().equals(Specifity.RoomSecurity.getValue())){
					strBuilder.append("机房安全");
				}
				if(entry.getKey().equals(Specifity.Uptown.getValue())){
					strBuilder.append("家庭客户");
				}
				if(entry.getKey().equals(Specifity.AirCondition.getValue())){
					strBuilder.append("机房空调");
				}
				if(entry.getKey().equals(Specifity.SubRoom.getValue())){
					strBuilder.append("室分及直放站");
				}
				if(entry.getKey().equals(Specifity.Wlan.getValue())){
					strBuilder.append("WLAN");
				}
				if(entry.getKey().equals(Specifity.Tower.getValue())){
					strBuilder.append("铁塔及天馈");
				}
				if(entry.getKey().equals(Specifity.Line.getValue())){
					strBuilder.append("传输线路");
				}
				// Example: entries BaseSta→500 and then Group→300 give "基站综合（500）集团客户（300）". An
				// unmatched key with value 200 adds just "（200）".
				strBuilder.append("（");
				strBuilder.append(entry.getValue());
				strBuilder.append("）");
			}
		}
		return strBuilder.toString();
	}
}
