/*
 * Base activity for patrol screens. It turns server task lists into PatrolTask models and keeps
 * paging totals, maps specialty type strings to numbers and accept distances, opens inspection
 * screens with a fixed set of intent extras, and builds and clears attachment upload payloads. The
 * current task is held in patrolTask, which the attachment methods read. The fields specify,
 * taskSpeciType and permId are copied into every parsed task or launched intent, so they must be
 * set before those calls. The shared thread pool is resumed and paused with this activity's
 * foreground state.
 */
package cn.mr.ams.android.view.base;

import android.content.Intent;
import android.os.Bundle;

import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.AttachmentDto;
import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.dto.webgis.AttachmentTargetType;
import cn.mr.ams.android.dto.webgis.PdaAttachmentDto;
import cn.mr.ams.android.dto.webgis.PdaTaskDto;
import cn.mr.ams.android.model.PatrolPoint;
import cn.mr.ams.android.model.PatrolTask;
import cn.mr.ams.android.model.Plan;
import cn.mr.ams.android.model.SystemParams;
import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.model.resource.Specifity;
import cn.mr.ams.android.utils.FileUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.utils.ThreadPoolHandler;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.patrol.NoLinePatrolTaskActivity;
import cn.mr.ams.android.view.patrol.NoLinePatrolTaskQualityActivity;
import cn.mr.ams.android.webservice.TaskPatrolService;
import cn.mr.ams.android.ws.PatrolFacadeWs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PatrolBaseActivity extends BaseAmsActivity{  
	/**
	 * Message codes for handlers. Values repeat across groups (for example SUBMIT_DONE and
	 * DO_LINE_RES_TASK_DONE are both 0), so one switch cannot tell codes from different groups
	 * apart.
	 */
	public static final int LINE_PATROL_FINISH = 2;
    public static final int       SUBMIT_DONE           = 0;
    public static final int       REFRESH_ERROR         = 1;
    public static final int       REFRESH_DONE          = 4;
    public static final int       REFRESH_DONE_BY_IDS          = 7;
    
    public static final int GET_INSPITEMLIST_DETAILINFO = 5;
    public static final int GET_INSPITEMLIST_DETAILINFO_ERROR = 6;
    
    protected static final int LINE_PATROL_START = 1;
    protected static final int LINE_QUERY = 4;
    protected static final int PATROL_BATCHUPLOAD_UPLOAD_START = 10;
    protected static final int PATROL_BATCHUPLOAD_UPLOADING = 12;
    
    public static final int       DO_LINE_RES_TASK_DONE  = 0;
    public static final int       REFRESH_LINE_RES_TASK_DATA_DONE = 1;
    public static final int       REFRESH_LINE_RES_TASK_DATA_START = 2;
    
    /**
     * Status text set on a parsed task by parseTaskDto: the first for server status 1, the second
     * for status 4.
     */
    public static final String STATUS_NOT_ACCEPT = "待受理";
    public static final String STATIS_ACCEPTED = "已受理";

    /**
     * Keys for the extras put on intents by intentNewInspActivity and intentOldInspActivity; the
     * receiving activity must read the same keys.
     */
    public static final String INTENT_PATROL_TASK  = "patrol_task";
    public static final String INTENT_TASK_STATUS  = "task_status";
    public static final String INTENT_TASK_ACCEPT_WAY  = "task_accept_way";
    public static final String INTENT_PATROL_POINT_ID = "patrol_point_id";
    public static final String INTENT_ONLINE_STATUS = "online_status";
    public static final String INTENT_ACTIVITY_TITLE = "activity_title";
    public static final String PATROL_TYPE_NO_LINE = "非线路巡检";
    public static final String PLAN_ID = "plan_id";
    public static final String PLAN_NAME = "plane_name";  
    
    /**
     * The default of 0 equals SortType_Patrol_NoLine_Dist, so no-line tasks start sorted by
     * distance.
     */
    protected int NoLinePatrolTaskSortType = 0;
    protected final byte SortType_Patrol_NoLine_Time = 1;
    protected final byte SortType_Patrol_NoLine_Dist = 0;
    
    protected int NoLinePatrolTaskCycleType = 0;
    protected String NoLinePatrolTaskCondition = "";

    /**
     * Current task; parseAttachFileToDto and parseAttachFileToAttachDto read its id, attachment
     * packet id, limits and patrol point.
     */
    protected PatrolTask patrolTask;   
    protected int taskStatus;
    protected int taskAcceptWay;
    protected long patrolPointId;
    protected String taskPatrolPointName;  

    /**
     * Copied into every task built by parseTaskDto as its specifity.
     */
    protected int specify;   
    public String taskSpeciType;   
    public String permId;
    public SystemParams systemParams;
    
	protected long attachId;


    protected long taskId;
    protected PatrolFacadeWs wsPatrolFacade;

    protected TaskPatrolService taskPatrolService;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once at creation, so system parameters changed later are not seen until the
        // activity is recreated.
        systemParams = globalAmsApp.getAidDBHelper().getSystemParams();
         
        // Test task on the thread pool that only sleeps for ten seconds
        ThreadPoolHandler.getInstance().submit(new Runnable() {
			public void run() {
				long startTime = System.currentTimeMillis();
				try {
					Thread.sleep(10 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				long elapsed = System.currentTimeMillis() - startTime;
			}});
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Resumes the shared pool each time this activity returns to the foreground, paired with
    	// the pause in onPause.
    	ThreadPoolHandler.resume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	ThreadPoolHandler.paused();
    }
    
    protected final int REFRESH_VIEW = 0;
    protected final int REFRESH_VIEW_FROM_START = 2;
    protected final int REFRESH_VIEW_FROM_TIMER = 3;
    
    /**
     * Paging state: pageIndex counts from 1, and totalPage and total are overwritten by each
     * successful parseResult(response, locate).
     */
    protected int startPos = 0;
    protected int totalPage = 0;
    
    protected int pageSize = 15;
    protected int pageIndex = 1;
    protected int total = 0;
    
	/**
	 * Copied into each upload payload as its finish-upload flag by parseAttachFileToDto.
	 */
	protected boolean isFinishUpload = false;
    
    /**
     * Maps a specialty type string to its Specifity value with exact string matches. A null
     * speciType throws NullPointerException. Any unmatched string returns 1.
     */
    public int getNoLinePatrolNumber(String speciType){
    	if(speciType.equals("基站巡检")){
    		return Specifity.BaseSta.getValue();
    	}
		else if(speciType.equals("集团巡检")){
			return Specifity.Group.getValue();
		}
		else if(speciType.equals("铁塔巡检")){
			return Specifity.Tower.getValue();
		}
		else if(speciType.equals("家客巡检")){
			return Specifity.Uptown.getValue();
		}
		else if(speciType.equals("机房巡检")){
			return Specifity.AirCondition.getValue();
		}
		else if(speciType.equals("基站巡检")){
			return Specifity.BaseSta.getValue();
		}
		else if(speciType.equals("室分巡检")){
			return Specifity.SubRoom.getValue();
		}
		else if(speciType.equals("WLAN巡检")){
			return Specifity.Wlan.getValue();
		}
		else if(speciType.equals("一网通巡检")){
			return Specifity.GroupNetCom.getValue();
		}
		else if(speciType.equals("机房安全巡检")){
			return Specifity.RoomSecurity.getValue();
		}
		return 0x00000001;
    }
    
    
    /**
     * 300 is the accept distance when no range map is given or it has no entry for the specialty.
     * Otherwise the value is looked up by the specialty's number from getNoLinePatrolNumber.
     */
    public int getNoLineAcceptDistance(Map<Integer,Integer> inspectRange, String speciType){
    	// Example: if the map holds 500 under the number for the speciType, the result is 500. If
    	// the map is null or has no such key, the result stays 300.
    	int rangeValue = 300;
    	if(inspectRange!=null){ 
    		Integer range = inspectRange.get(getNoLinePatrolNumber(speciType));
    		if(range != null){
    			rangeValue = range;
    		}
    	}
    	return rangeValue;
    }                                                                             
   
    
    /**
     * Opens NoLinePatrolTaskQualityActivity. It differs from intentOldInspActivity only in the
     * target screen and in also passing onlineStatus.
     */
    protected void intentNewInspActivity(PatrolTask patrolTask,int acceptStatus,int acceptWay, boolean onlineStatus)
    {  	
           Intent intent = new Intent();
           intent.setClass(this, NoLinePatrolTaskQualityActivity.class);
           intent.putExtra(INTENT_PATROL_TASK, patrolTask);
           intent.putExtra(INTENT_TASK_STATUS, acceptStatus);
           intent.putExtra(INTENT_TASK_ACCEPT_WAY, acceptWay);
           intent.putExtra(INTENT_ONLINE_STATUS, onlineStatus);
           intent.putExtra("task_type", taskSpeciType);
           intent.putExtra("perm_id", permId);
           
           // The activity_title extra is set only when taskSpeciType matches one of these
           // literals; otherwise no title extra is sent. A null taskSpeciType throws here.
           if(taskSpeciType.equals("基站巡检")){
        	    intent.putExtra("activity_title", getString(R.string.title_basesta_patrol_handle));
        	  
			}
			else if(taskSpeciType.equals("机房巡检")){
				intent.putExtra("activity_title", getString(R.string.title_air_patrol_handle));
			}
			else if(taskSpeciType.equals("集团巡检")){
				intent.putExtra("activity_title", getString(R.string.title_group_patrol_handle));
			}
			else if(taskSpeciType.equals("铁塔巡检")){
				intent.putExtra("activity_title", getString(R.string.title_tower_patrol_handle));
			}
			else if(taskSpeciType.equals("家客巡检")){
				intent.putExtra("activity_title", getString(R.string.title_uptown_patrol_handle));
			}
			else if(taskSpeciType.equals("基站巡检")){
				intent.putExtra("activity_title", getString(R.string.title_basestadevice_patrol_handle));
			}
			else if(taskSpeciType.equals("室分巡检")){
				intent.putExtra("activity_title", getString(R.string.title_subroom_patrol_handle));
			}
			else if(taskSpeciType.equals("WLAN巡检")){
				intent.putExtra("activity_title", getString(R.string.title_wlan_patrol_handle));
			}
			else if(taskSpeciType.equals("一网通巡检")){
				intent.putExtra("activity_title", getString(R.string.title_groupnetcom_patrol_handle));
			}
			else if(taskSpeciType.equals("机房安全巡检")){
				intent.putExtra("activity_title", getString(R.string.title_roomsecurity_patrol_handle));
			}
           startActivity(intent);
    }
    
	/**
	 * Opens NoLinePatrolTaskActivity with the task, accept status, accept way, task type and
	 * permId; no online status extra is passed.
	 */
	protected void intentOldInspActivity(PatrolTask patrolTask, int acceptStatus, int taskAcceptWay) {
		Intent intent = new Intent();
		intent.setClass(this, NoLinePatrolTaskActivity.class);
		intent.putExtra(INTENT_PATROL_TASK, patrolTask);
		intent.putExtra(INTENT_TASK_STATUS, acceptStatus);
		intent.putExtra(INTENT_TASK_ACCEPT_WAY, taskAcceptWay);
		intent.putExtra("task_type", taskSpeciType);
		intent.putExtra("perm_id", permId);

		if (taskSpeciType.equals("基站巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_basesta_patrol_handle));
		}
		else if (taskSpeciType.equals("机房巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_air_patrol_handle));
		}
		else if (taskSpeciType.equals("集团巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_group_patrol_handle));
		}
		else if (taskSpeciType.equals("铁塔巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_tower_patrol_handle));
		}
		else if (taskSpeciType.equals("家客巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_uptown_patrol_handle));
		}
		else if (taskSpeciType.equals("基站巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_basestadevice_patrol_handle));
		}
		else if (taskSpeciType.equals("室分巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_subroom_patrol_handle));
		}
		else if (taskSpeciType.equals("WLAN巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_wlan_patrol_handle));
		}
		else if (taskSpeciType.equals("一网通巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_groupnetcom_patrol_handle));
		}
		else if (taskSpeciType.equals("机房安全巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_roomsecurity_patrol_handle));
		}
		
		startActivity(intent);
	}
    
     
    /**
     * Returns an empty list when the response is not a success, and in that case leaves total and
     * totalPage unchanged.
     */
    protected List<PatrolTask> parseResult(PdaResponse<List<PdaTaskDto>> response, LocateDto locate) {
    	List<PatrolTask> listTask = new ArrayList<PatrolTask>();
		if(response.isSuccess()) {
			List<PdaTaskDto> listDto = response.getData();
			total = (int)response.getTotal();
			// Example: total 31 with pageSize 15 gives ceil(2.07) = 3 pages.
			totalPage = (int) Math.ceil((double) total/ (double) pageSize);
			// An empty result gives 0 pages, which is raised to 1 so callers always have at least
			// one page.
			totalPage = (totalPage == 0) ? 1 : totalPage;
			listTask = parseResult(listDto, locate);
		}
		return listTask;
    }
    
    /**
     * Builds one PatrolTask per DTO in order, with no filtering. A null list throws.
     */
    public List<PatrolTask> parseResult(List<PdaTaskDto> listDto, LocateDto locate) {
        List<PatrolTask> listTask = new ArrayList<PatrolTask>();

    	for(PdaTaskDto taskDto : listDto) {
			PatrolTask task = parseTaskDto(locate, taskDto);
			listTask.add(task);
		}
		return listTask;
    }

	/**
	 * Builds a task with new Plan and PatrolPoint objects that carry only the name, id and
	 * coordinates from the DTO. Patrol point coordinates stay unset when the DTO has no location.
	 */
	protected PatrolTask parseTaskDto(LocateDto locate, PdaTaskDto taskDto) {
		PatrolTask task = new PatrolTask();
		task.setId(taskDto.getDataId());
		task.setAttachpacketId(taskDto.getAttachpacketId());
		task.setInspTemplateId(taskDto.getInspTemplateId());
		task.setAcceptType(taskDto.getAcceptType());
		task.setTwoDimCode(taskDto.getTwoDimCode());
		task.setPlanFinishTimeForView(taskDto.getPlanFinishTimeForView());

		Plan plan = new Plan();
		plan.setName(taskDto.getPlanName());
		task.setPlan(plan);

		PatrolPoint pp = new PatrolPoint();
		pp.setName(taskDto.getPpName());
		pp.setId(taskDto.getPpId());
		if (taskDto.getPpLocate() != null) {
			pp.setLatitude(taskDto.getPpLocate().getLatitude());
			pp.setLongitude(taskDto.getPpLocate().getLongitude());
		}
		task.setPatrolPoint(pp);

		// Without a device location the server distance is ignored and -1 is stored, so callers
		// can tell "unknown" from a real distance.
		if (locate != null) {
			task.setDistance(taskDto.getDistance());
		}
		else {
			task.setDistance(-1l);
		}
		// Only statuses 1 and 4 get a status description; every other status leaves it unset,
		// although the numeric status is still stored below.
		if (taskDto.getTaskStatus() == 1) {
			task.setStatusDesc(STATUS_NOT_ACCEPT);
		}
		else if (taskDto.getTaskStatus() == 4) {
			task.setStatusDesc(STATIS_ACCEPTED);
		}

		task.setStatus(taskDto.getTaskStatus());
		// Takes the activity's specify field, not a value from the DTO, so all tasks in one parse
		// share the same specifity.
		task.setSpecifity(specify);
		task.setTwoDimCode(taskDto.getTwoDimCode());
		task.setSecAreaCode(taskDto.getSecAreaCode());
		task.setFinishTime(taskDto.getFinishTime());
		task.setTimeLimit(taskDto.getTimeLimit());
		task.setDistanceLimit(taskDto.getDistanceLimit());
		return task;
	}	
        
    
	/**
	 * Builds the upload payload for the current task. It shows a short message and returns null
	 * when no task is set, so callers must check for null.
	 */
	protected PdaAttachmentDto parseAttachFileToDto(List<AttachmentFile> attachs) {
		if(this.patrolTask == null) {
			shortMessage("没有相应的任务需要上传附件");
			return null;
		}
		
		PdaAttachmentDto attachDto = new PdaAttachmentDto();
		attachDto.setTargetType(AttachmentTargetType.InspeTaskType);
		// The total is the size of the whole input list, while only files whose objId equals the
		// task id go into the DTO list, so the total can be larger than the list sent.
		attachDto.setTotalAmount(attachs.size());
		attachDto.setFinishUpload(isFinishUpload);
		attachDto.setTargetId(this.patrolTask.getId());
		attachDto.setNeedImageYin(true);
		attachDto.setNeedValidExif(true); 
		attachDto.setAttachmentPacketId(this.patrolTask.getAttachpacketId());
		
		List<AttachmentDto> attachmentDtosTemp = new ArrayList<AttachmentDto>();
		for (AttachmentFile attachFile : attachs) {
		    if(this.patrolTask.getId().equals(attachFile.getObjId())){
		        attachmentDtosTemp.add(parseAttachFileToAttachDto(attachFile));
		    }
		}
		attachDto.setAttachmentDtos(attachmentDtosTemp);
		return attachDto;
	}

	/**
	 * Converts one local file into an upload entry. The value comes from
	 * StringUtils.getEncodeString on the file at its PDA path, and the entry is tagged with the
	 * store flag TASK.
	 */
	private AttachmentDto parseAttachFileToAttachDto(AttachmentFile file) {
		AttachmentDto attachmentDto = new AttachmentDto();
		attachmentDto.setId(file.getAttachmentId());
		attachmentDto.setName(file.getPdaFileName());
		attachmentDto.setPdaPath(file.getPdaAbsolutePath());
		File picfile = new File(file.getPdaAbsolutePath());
		attachmentDto.setValue(StringUtils.getEncodeString(picfile));
		attachmentDto.setAttachmentTypeId(file.getCategoryId());
		attachmentDto.setWebStoreFlag("TASK");
		// Copies the task's time and distance limits, finish time and patrol point coordinates
		// onto each entry as reference values. When no task is set, these fields stay unset.
		if(patrolTask != null){
			attachmentDto.setTimeLimit(patrolTask.getTimeLimit());
			attachmentDto.setDistanceLimit(patrolTask.getDistanceLimit());
			attachmentDto.setReferTime(patrolTask.getFinishTime());
			PatrolPoint pp = patrolTask.getPatrolPoint();
			if(pp != null){
				attachmentDto.setReferLatitude(pp.getLatitude());
				attachmentDto.setReferLongitude(pp.getLongitude());
			}
		}
		return attachmentDto;
	}
    
    /**
     * Reads the attachment rows for the target first, so their file paths are known before the
     * rows are deleted. Reversing these steps would leave the files on disk.
     */
    protected void deleteLocalAttachments(PdaAttachmentDto dto) {
    	List<AttachmentFile> attachTemps = globalAmsApp.getAttachDBHelper().findAttachments(dto.getTargetId(), null);
		for(AttachmentFile file : attachTemps) {
			FileUtils.delLocalFile(file.getPdaAbsolutePath());
		}
		globalAmsApp.getAttachDBHelper().deleteAttachments(dto.getTargetId(), null);
    }
    
    /**
     * Removes both the database row and the local file for each entry path. A null list does
     * nothing.
     */
    protected void deleteAttachmentByPath(List<AttachmentDto> attachmentDtos) {
        if(attachmentDtos!=null){
	        for(AttachmentDto attDto : attachmentDtos){
	            globalAmsApp.getAttachDBHelper().deleteAttachmentByPath(attDto.getPdaPath());
	            FileUtils.delLocalFile(attDto.getPdaPath());
	        }
        }
	}

     /**
      * Saves one AttachmentFile row per entry, linked to the payload's target id. A null payload
      * or null entry list saves nothing.
      */
     protected void updateAttachTable(PdaAttachmentDto attachDto) {
        if (attachDto != null) {
            List<AttachmentDto> listDto = attachDto.getAttachmentDtos();
            if (listDto != null) {
                ArrayList<AttachmentFile> listAttachFile = new ArrayList<AttachmentFile>();
                for (AttachmentDto ad : listDto) {
                    AttachmentFile succAttach = new AttachmentFile();
                    succAttach.setObjId(attachDto.getTargetId());
                    succAttach.setAttachmentId(ad.getId());
                    succAttach.setPdaAbsolutePath(ad.getPdaPath());
                    // An entry counts as uploaded only when it has a positive id. Example: id null
                    // or 0 leaves uploaded unset, and id 12 marks it true.
                    if ((ad.getId() != null) && (ad.getId() > 0)) {
                        succAttach.setUploaded(true);
                    }
                    listAttachFile.add(succAttach);
                }
                // All rows are saved in one call after the loop, including entries not marked as
                // uploaded.
                globalAmsApp.getAttachDBHelper().saveAttachments(listAttachFile);
            }
        }
    }
}
