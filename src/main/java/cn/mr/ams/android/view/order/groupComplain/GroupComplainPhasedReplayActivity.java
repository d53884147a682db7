/*
 * Shows a phased reply form for a group-customer complaint order and submits the filled-in reply.
 * On creation it asks GroupComplainService for the order's reply content, and the handler fills
 * the form and keeps the returned DTO in cacheDto. Radio buttons and spinners show or hide
 * sections so that only one branch is visible: delayed handling, or not delayed with the trouble
 * either solved or not. Each submit button runs getSubmitInfoDto, which checks and copies the
 * visible fields into cacheDto, and then submitReplyTask sends that DTO. Both server calls answer
 * through mHandler on the main thread.
 */
package cn.mr.ams.android.view.order.groupComplain;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.webgis.groupcomplain.PdaPhasedReplyDto;
import cn.mr.ams.android.dto.webgis.groupcomplain.PdaUserDto;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.GroupComplainService;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.edit.MscEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**阶段性回复界面
 * @Description: 集团客户申告工单阶段性回复界面
 */
public class GroupComplainPhasedReplayActivity extends OrderBaseActivity implements View.OnClickListener{

	private EditText et_orgName;
	private EditText et_userName;
    private EditText et_userMobile;
    private EditText et_operateTime;
    private EditText et_customerName;
    private EditText et_customerMobile;
    
    /**
     * YES is sent as the isResolved code 1 when the trouble-solved radio is checked.
     */
    private static final int YES =  1;
    private static final int NO   = 2;
    private RadioGroup rg_isDelayHandled;
    private RadioButton rb_phasedReply_isDelayHandle_yes;
    private RadioButton rb_phasedReply_isDelayHandle_no;
    
    private LinearLayout llayout_phasedReply_isTroubleSolved_rg;
    private RadioGroup rg_isTroubleSolved;
    private RadioButton rb_phasedReply_isTroubleSolved_yes;
    private RadioButton rb_phasedReply_isTroubleSolved_no;
    
    private static final String PLEASE_SELECT = "请选择";
    /**
     * Codes sent as isGetTrouble: spinner position 1 sends 1 and position 2 sends 0.
     */
    private static final long GETTROUBLEYES = 1L;
    private static final long GETTROUBLENO = 0L;
    
    /**
     * The mapping is inverted relative to the names' order: checking "reverse yes" sends 0 and
     * checking "reverse no" sends 1.
     */
    private static final long REVERSE_NO = 1L;
    private static final long REVERSE_YES = 0L;
    private LinearLayout llayout_phasedReply_isReverse_rg;
    private RadioGroup rg_phasedReply_isReverse;
    private RadioButton rb_phasedReply_isReverse_yes;
    private RadioButton rb_phasedReply_isReverse_no;
    
    private LinearLayout llayout_isDelayHandle_yes;
    private EditText et_phasedReply_delayTime;
    private DatePickerDialog mDatePickerDialog;
    private static final String EMPTYREPLYINFO = "未找到相应的阶段性回复信息!";
    private MscEditText et_phasedReply_delayReason;
    
    private LinearLayout llayout_isTrobuleSovled_yes;
    private CustomSpinner sp_phasedReply_dwPersons_yes;
    private EditText et_phasedReply_dwPhone_yes;
    private MscEditText et_phasedReply_troubleReason_yes;
    private MscEditText et_phasedReply_dwSiteConstructOperate_isTroubleResolved_yes;
    
    private LinearLayout llayout_isTroubleResolved_no;
    private CustomSpinner sp_phasedReply_dwPersons_no;
    private EditText      et_phasedReply_dwPhone_no;
    private CustomSpinner sp_phasedReply_isGetTrouble;
    
    private LinearLayout llayout_isGetTroublePoint_yes;
    private EditText et_phasedReply_troubleReason_isGetTrouble_yes;
    
    private LinearLayout llayout_isGetTroublePoint_no;
    private EditText et_phasedReply_dwSiteConstructOperate_isGetTroublePoint_no;
    private EditText et_phasedReply_dwSiteConstructAddress_isGetTroublePoint_no;
    
    private Button bt_delayHandle;
    private Button bt_resultReply;
    
    private Button bt_processReply;
    private Button bt_close;
    
    /**
     * DTO returned by the content request. getSubmitInfoDto overwrites its fields in place and
     * submitReplyTask sends it whole. It stays null until the first successful response, so a
     * submit before that fails validation.
     */
    private PdaPhasedReplyDto cacheDto;
    /**
     * dateStr and timeStr hold the picked date and time only between the date and time dialogs;
     * both are reset to null once the time dialog closes.
     */
    private String dateStr;
    private String timeStr;
    
    /**
     * Spinner position p (p ≥ 1) maps to listUsers.get(p - 1), because position 0 is the
     * PLEASE_SELECT placeholder; for example, position 2 picks the second user.
     */
    private List<PdaUserDto> listUsers = new ArrayList<PdaUserDto>();
    
    /**
     * Set to -1 when the launching intent carries no "order_id" extra.
     */
    private Long orderId;
    
    /**
     * Receives the service results by message code; the cast of msg.obj depends on the service
     * posting a response of the matching generic type for each code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GroupComplainService.GETPHASEDREPLYCONTENT:

                    PdaResponse<PdaPhasedReplyDto> response = (PdaResponse<PdaPhasedReplyDto>) msg.obj;

                    if (response.isSuccess()) {
                        if(response.getData()!=null){
                            // A successful response without data leaves the form empty and
                            // cacheDto null, so submitting later fails at the first check.
                            initList(response.getData());
                        }else{
                            shortMessage(EMPTYREPLYINFO);
                        }

                    } else {
                    	shortMessage(response.getMessage());
                    }
                    break;
                case GroupComplainService.SUBMITPHASEDREPLYINFO:
                    PdaResponse<String> replyResponse = (PdaResponse<String>) msg.obj;
                    if (replyResponse.isSuccess()) {
                        shortMessage(replyResponse.getMessage());
                        // The screen closes only after the server accepts the reply; on failure
                        // the form stays open for another try.
                        finish();
                    } else {
                    	shortMessage(replyResponse.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }

    };
  
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The service must be created and given mHandler before initData sends the request,
        // otherwise the response would have no receiver; initDatePickerDialog only needs to run
        // before the first click on the delay-time field.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupcomplain_phasedreply);
        groupComplainService = new GroupComplainService(this);
        groupComplainService.setHandler(mHandler);
        initView();
        initListener();
        initData();
        initDatePickerDialog();
	}
	
	 /**
	  * Stores the DTO for later submission and copies only non-empty text fields, so a blank
	  * server value leaves whatever the field already shows.
	  */
	 private void initList(PdaPhasedReplyDto data) {
		cacheDto = data;
        if (!TextUtils.isEmpty(data.getOrgName())){
    	    et_orgName.setText(data.getOrgName());
        }
        if (!TextUtils.isEmpty(data.getUserMobile())){
    	    et_userMobile.setText(data.getUserMobile());
        }
        if (!TextUtils.isEmpty(data.getUserName())){
    	    et_userName.setText(data.getUserName());
        }
        if (!TextUtils.isEmpty(data.getOperateTime())){
    	    et_operateTime.setText(data.getOperateTime());
        }
        if (!TextUtils.isEmpty(data.getCustomerName())){
        	et_customerName.setText(data.getCustomerName());
        }
		
        if (!TextUtils.isEmpty(data.getCustomerMobile())){
        	et_customerMobile.setText(data.getCustomerMobile());
 	    }
        // With a null or empty person list, listUsers and both spinners keep their previous
        // contents. Otherwise both spinners share one name list whose order matches listUsers
        // after the placeholder.
        if (data.getDwPersons() != null && data.getDwPersons().size()>0) {
        	listUsers = data.getDwPersons();
            List<String> names = new ArrayList<String>();
            names.add(PLEASE_SELECT);
			for (PdaUserDto userDto : listUsers) {
	        	  names.add(userDto.getUserName());
	    	}
	    		sp_phasedReply_dwPersons_yes.setListStr(names);
	    		sp_phasedReply_dwPersons_no.setListStr(names);
	    	
			}
		}
	
	/**
	 * Wires the radio buttons, which switch sections and the visible submit button, the spinners,
	 * which fill phone numbers or switch sub-sections, and the four buttons. The listeners act
	 * only when a button becomes checked, so the unchecked events fired by clearCheck change
	 * nothing.
	 */
	private void initListener() {
		
		et_phasedReply_delayTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mDatePickerDialog.show();
			}
		});
		
		// Choosing delayed handling hides every trouble section and clears the trouble-solved
		// group, so that group must be answered again after switching back to not delayed.
		rb_phasedReply_isDelayHandle_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if (isChecked) {
					
					llayout_isDelayHandle_yes.setVisibility(View.VISIBLE);
					llayout_phasedReply_isTroubleSolved_rg.setVisibility(View.GONE);//是否故障解决线性布局
					llayout_phasedReply_isReverse_rg.setVisibility(View.GONE);//是否转结事节假线性布局
					llayout_isTroubleResolved_no.setVisibility(View.GONE);//故障未解决线性布局
					llayout_isTrobuleSovled_yes.setVisibility(View.GONE);//故障已经解决线性布局
					rg_isTroubleSolved.clearCheck();
					bt_processReply.setVisibility(View.GONE);
					bt_resultReply.setVisibility(View.GONE);
					bt_delayHandle.setVisibility(View.VISIBLE);
				}
			}
		});
		
        // Not delayed shows the trouble-solved and reverse groups with the result-reply button.
        // Clearing the reverse group means the process-reply button appears only after "reverse
        // no" is chosen again.
        rb_phasedReply_isDelayHandle_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if (isChecked) {
					
					llayout_isDelayHandle_yes.setVisibility(View.GONE);
					llayout_phasedReply_isTroubleSolved_rg.setVisibility(View.VISIBLE);
					llayout_phasedReply_isReverse_rg.setVisibility(View.VISIBLE);
					bt_processReply.setVisibility(View.GONE);
					bt_delayHandle.setVisibility(View.GONE);
					bt_resultReply.setVisibility(View.VISIBLE);
					rg_phasedReply_isReverse.clearCheck();
				
				}
			}
		});
        
        // The reverse answer only decides which submit button is shown; every submit button runs
        // the same validation.
        rb_phasedReply_isReverse_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					bt_resultReply.setVisibility(View.VISIBLE);
					bt_processReply.setVisibility(View.GONE);
				}
			}
		});
        
        rb_phasedReply_isReverse_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					bt_processReply.setVisibility(View.VISIBLE);
					bt_resultReply.setVisibility(View.GONE);
				}
			}
		});
        
        // The solved and not-solved sections exclude each other, matching the branch that
        // getSubmitInfoDto validates.
        rb_phasedReply_isTroubleSolved_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if (isChecked) {
					llayout_isTrobuleSovled_yes.setVisibility(View.VISIBLE);
					llayout_isTroubleResolved_no.setVisibility(View.GONE);
					llayout_isDelayHandle_yes.setVisibility(View.GONE);
				}
			}
		});
		
        rb_phasedReply_isTroubleSolved_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if (isChecked) {
					llayout_isTroubleResolved_no.setVisibility(View.VISIBLE);
					llayout_isTrobuleSovled_yes.setVisibility(View.GONE);
					llayout_isDelayHandle_yes.setVisibility(View.GONE);
				}
				
			}
		});
        
        // Selecting a person copies that person's phone into the matching phone field. The guard
        // skips the placeholder and the case where no persons were loaded, which would otherwise
        // index an empty list.
        sp_phasedReply_dwPersons_yes.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
			
			@Override
			public void onItemClick(String condition, int position) {
				if (position > 0 &&  listUsers.size()>0) {
					PdaUserDto pdaUserDto = listUsers.get(position -1);
				    et_phasedReply_dwPhone_yes.setText(pdaUserDto.getUserPhone());
				    
				}
			}
		});
        
        sp_phasedReply_dwPersons_no.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
			
			@Override
			public void onItemClick(String condition, int position) {
				
                if (position > 0 &&  listUsers.size()>0) {
                	PdaUserDto pdaUserDto = listUsers.get(position -1);
                	et_phasedReply_dwPhone_no.setText(pdaUserDto.getUserPhone());
					
				}
			}
		});
        
        // Positions follow the phasedReply_isResoved_array resource: 1 shows the fault-point-found
        // section and 2 shows the not-found section, while 0 changes nothing.
        sp_phasedReply_isGetTrouble.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
			
			@Override
			public void onItemClick(String condition, int position) {
				
				if (position > 0) {
					
					switch (position) {
					case 1:
						 llayout_isGetTroublePoint_no.setVisibility(View.GONE);
	                     llayout_isGetTroublePoint_yes.setVisibility(View.VISIBLE);
	                     break;
					case 2:
						 llayout_isGetTroublePoint_yes.setVisibility(View.GONE);
	                     llayout_isGetTroublePoint_no.setVisibility(View.VISIBLE);
				    default:
					    break;
					}
					
				}
				
				
			}
		});
        
      
       // All four buttons go to this activity's onClick.
       bt_delayHandle.setOnClickListener(this);
       bt_processReply.setOnClickListener(this);
       bt_resultReply.setOnClickListener(this);
       bt_close.setOnClickListener(this);
        
	}

	/**
	 * Builds a two-step picker that starts at the current date. Closing the date dialog opens a
	 * time dialog, and closing that writes "date time" into the delay-time field.
	 */
	private void initDatePickerDialog() {
		Calendar cal = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// monthOfYear is zero-based, so 1 is added before formatting.
				dateStr = year + "-" + CommonUtils.getStandardDateTimeStyle(monthOfYear+1)  + "-" + CommonUtils.getStandardDateTimeStyle(dayOfMonth);
			}
		};
		mDatePickerDialog = new DatePickerDialog(this, listener, 
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));

		// after the date is picked, ask for the time and fill in the delay time field
		mDatePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The dismiss listener also runs when the date dialog is cancelled; dateStr is
				// still null then, so no time dialog opens.
				if (dateStr == null) {
					return;
				}
				Calendar time = Calendar.getInstance();
				// The time dialog uses the 24-hour format (the last argument is true) and starts
				// at the current hour and minute.
				Dialog timeDialog = new TimePickerDialog(GroupComplainPhasedReplayActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// Seconds are always written as ":00", giving a HH:mm:ss-shaped time.
						timeStr = CommonUtils.getStandardDateTimeStyle(hourOfDay) + ":" + CommonUtils.getStandardDateTimeStyle(minute) + ":00";
					}
				}, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true);
				timeDialog.show();

               // Attaching the listener after show still works because it only runs when this
               // dialog is closed later.
               timeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (timeStr != null) {
						// The field changes only when both a date and a time were picked; a
						// cancelled time dialog keeps the old value. Both parts are reset
						// afterwards so the next pick starts over.
						et_phasedReply_delayTime.setText(dateStr + " " + timeStr);
					}
					dateStr = null;
					timeStr = null;
				}
			});
			}
		});
	}
	
	/**
	 * Loads the static found/not-found choices into their spinner, then sends the asynchronous
	 * content request whose answer reaches mHandler as GETPHASEDREPLYCONTENT.
	 */
	private void initData() {

        String[] listStrsTemp = getResources().getStringArray(R.array.phasedReply_isResoved_array);
        List<String> listStrs = new ArrayList<String>();

        for (int i = 0; i < listStrsTemp.length; i++) {
        	listStrs.add(listStrsTemp[i]);
        }
        
        sp_phasedReply_isGetTrouble.setListStr(listStrs);
        
        orderId = getIntent().getLongExtra("order_id", -1);
        PdaRequest<Long> request = new PdaRequest<Long>();
        request.setData(orderId);
        groupComplainService.getPhasedReplyContent(groupComplainService.getGsonInstance().toJson(request));
        
	}

	private void initView() {
		
		et_orgName = (EditText) findViewById(R.id.et_complain_orgName);
		et_userName = (EditText) findViewById(R.id.et_complain_userName);
		et_userMobile = (EditText) findViewById(R.id.et_complain_userMobile);
		et_operateTime = (EditText) findViewById(R.id.et_complain_operateTime);
		et_customerName = (EditText) findViewById(R.id.et_phasedReply_customerName);
		et_customerMobile = (EditText) findViewById(R.id.et_phasedReply_customerMobile);
		rg_isDelayHandled = (RadioGroup) findViewById(R.id.rg_phasedReply_isDelayHandle);
		rb_phasedReply_isDelayHandle_yes = (RadioButton) findViewById(R.id.rb_phasedReply_isDelayHandle_yes);
		rb_phasedReply_isDelayHandle_no = (RadioButton) findViewById(R.id.rb_phasedReply_isDelayHandle_no);
        
		llayout_phasedReply_isTroubleSolved_rg = (LinearLayout) findViewById(R.id.llayout_phasedReply_isTroubleSolved_rg);
		rg_isTroubleSolved = (RadioGroup) findViewById(R.id.rg_phasedReply_isTroubleSolved);
		rb_phasedReply_isTroubleSolved_yes = (RadioButton) findViewById(R.id.rb_phasedReply_isTroubleSolved_yes);
		rb_phasedReply_isTroubleSolved_no = (RadioButton) findViewById(R.id.rb_phasedReply_isTroubleSolved_no);
		
		llayout_phasedReply_isReverse_rg = (LinearLayout) findViewById(R.id.llayout_phasedReply_isReverse_rg);
		rg_phasedReply_isReverse = (RadioGroup) findViewById(R.id.rg_phasedReply_isReverse);
		rb_phasedReply_isReverse_yes = (RadioButton) findViewById(R.id.rb_phasedReply_isReverse_yes);
		rb_phasedReply_isReverse_no = (RadioButton) findViewById(R.id.rb_phasedReply_isReverse_no);
		
		llayout_isDelayHandle_yes = (LinearLayout) findViewById(R.id.llayout_isDelayHandle_yes);
		et_phasedReply_delayTime = (EditText) findViewById(R.id.et_phasedReply_delayTime);
		// With TYPE_NULL the field opens no keyboard, so its text comes from the date and time
		// dialogs started by its click listener.
		et_phasedReply_delayTime.setInputType(InputType.TYPE_NULL);
		et_phasedReply_delayReason = (MscEditText) findViewById(R.id.et_phasedReply_delayReason);
		llayout_isTrobuleSovled_yes = (LinearLayout) findViewById(R.id.llayout_isTrobuleSovled_yes);
		sp_phasedReply_dwPersons_yes = (CustomSpinner) findViewById(R.id.sp_phasedReply_dwPersons_yes);
		et_phasedReply_dwPhone_yes = (EditText) findViewById(R.id.et_phasedReply_dwPhone_yes);
		et_phasedReply_troubleReason_yes = (MscEditText) findViewById(R.id.et_phasedReply_troubleReason_yes);
		et_phasedReply_dwSiteConstructOperate_isTroubleResolved_yes = (MscEditText) findViewById(R.id.et_phasedReply_dwSiteConstructOperate_isTroubleResolved_yes);
		llayout_isTroubleResolved_no = (LinearLayout) findViewById(R.id.llayout_isTroubleResolved_no);
		sp_phasedReply_dwPersons_no = (CustomSpinner) findViewById(R.id.sp_phasedReply_dwPersons_no);
		et_phasedReply_dwPhone_no = (EditText) findViewById(R.id.et_phasedReply_dwPhone_no);
		sp_phasedReply_isGetTrouble = (CustomSpinner) findViewById(R.id.sp_phasedReply_isGetTrouble);
		//是否找到故障点
		llayout_isGetTroublePoint_yes = (LinearLayout) findViewById(R.id.llayout_isGetTroublePoint_yes);
		et_phasedReply_troubleReason_isGetTrouble_yes = (EditText) findViewById(R.id.et_phasedReply_troubleReason_isGetTrouble_yes);
		llayout_isGetTroublePoint_no = (LinearLayout) findViewById(R.id.llayout_isGetTroublePoint_no);
		et_phasedReply_dwSiteConstructOperate_isGetTroublePoint_no = (EditText) findViewById(R.id.et_phasedReply_dwSiteConstructOperate_isGetTroublePoint_no);
		et_phasedReply_dwSiteConstructAddress_isGetTroublePoint_no = (EditText) findViewById(R.id.et_phasedReply_dwSiteConstructAddress_isGetTroublePoint_no);
		
		bt_delayHandle = (Button) findViewById(R.id.btn_groupcomplain_phasedReply_delayHandle);
		bt_resultReply = (Button) findViewById(R.id.btn_groupcomplain_phasedReply_resultReply);
		
		bt_processReply = (Button) findViewById(R.id.btn_groupcomplain_phasedReply_processReply);
		bt_close = (Button) findViewById(R.id.btn_groupcomplain_phasedReply_cancel);
				
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * The three submit buttons share one path; which branch is validated depends on the radio
	 * state, not on the button pressed.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		    //提交处理过程
			case R.id.btn_groupcomplain_phasedReply_processReply:
				
				submitTaskInfo();
				
				break;
			case R.id.btn_groupcomplain_phasedReply_delayHandle://点击延期办理
				
				submitTaskInfo();
				
				break;
			case R.id.btn_groupcomplain_phasedReply_resultReply://点击提交结果回复
				
				submitTaskInfo();
				
				break;
			case R.id.btn_groupcomplain_phasedReply_cancel:
				finish();//关闭
			break;
			default:
				break;
		}
	}
	
	
	
	/**
	 * Each validation failure is thrown as a RuntimeException carrying a string resource message,
	 * shown as a short message, and submitReplyTask then does not run. Values written into
	 * cacheDto before the failing check, or by an earlier attempt in another branch, stay on it
	 * until overwritten.
	 */
	private void submitTaskInfo() {
		try {
			
			getSubmitInfoDto();
			submitReplyTask();

		} catch (RuntimeException e) {
			shortMessage(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Serialises the whole cacheDto with the service's Gson instance; the answer arrives in
	 * mHandler as SUBMITPHASEDREPLYINFO.
	 */
	private void submitReplyTask() {
		PdaRequest<PdaPhasedReplyDto> request = new PdaRequest<PdaPhasedReplyDto>();
		request.setData(cacheDto);
		groupComplainService.submitPhasedReplyInfo(groupComplainService.getGsonInstance().toJson(request));
		
	}

	/**
	 * Checks run in a fixed order (customer name, mobile, delay choice, then the branch fields),
	 * and only the first missing value is reported. Each accepted value is trimmed before it is
	 * stored.
	 */
	private void getSubmitInfoDto() throws RuntimeException {
        if (cacheDto == null) {
        	throw new RuntimeException(getString(R.string.lost_sumbit_info));
        }
        
        if (TextUtils.isEmpty(et_customerName.getText().toString().trim())){
        	throw new RuntimeException(getString(R.string.lost_customerName));
		}else {
			cacheDto.setCustomerName(et_customerName.getText().toString().trim());
		}
        
        if (TextUtils.isEmpty(et_customerMobile.getText().toString().trim())) {
        	throw new RuntimeException(getString(R.string.lost_customerPhone));
		}else {
			cacheDto.setCustomerMobile(et_customerMobile.getText().toString().trim());
		}
        
        // getCheckedRadioButtonId returns -1 when nothing in the group is checked.
        if (rg_isDelayHandled.getCheckedRadioButtonId() == -1) {
			
			throw new RuntimeException(getString(R.string.lost_isDelayHandle));
			
		}
	
		//延期办理
		switch (rg_isDelayHandled.getCheckedRadioButtonId()) {
		
		// The delayed branch needs both a delay time, filled only through the pickers, and a
		// reason; no trouble fields are written here.
		case R.id.rb_phasedReply_isDelayHandle_yes:
			
			if (TextUtils.isEmpty(et_phasedReply_delayTime.getText().toString().trim())) {
				throw new RuntimeException(getString(R.string.lost_delayTime));
			}else {
				cacheDto.setDelayTime(et_phasedReply_delayTime.getText().toString().trim());
			}
			
			if (TextUtils.isEmpty(et_phasedReply_delayReason.getText().toString().trim())) {
				throw new RuntimeException(getString(R.string.lost_delayReason));
			}else {
				cacheDto.setDelayReason(et_phasedReply_delayReason.getText().toString().trim());
			}
		
		    break;
            //不延期办理分两种情况
		case R.id.rb_phasedReply_isDelayHandle_no:
		
		   // Both the trouble-solved and reverse groups must be answered before any field of this
		   // branch is written.
		   if (rg_isTroubleSolved.getCheckedRadioButtonId() == -1) {
			   throw new RuntimeException(getString(R.string.lost_isTroubleSolved));
		   }
           
		   if (rg_phasedReply_isReverse.getCheckedRadioButtonId() == -1) {
			   throw new RuntimeException(getString(R.string.lost_isReversed));
		   }else {
			   switch (rg_phasedReply_isReverse.getCheckedRadioButtonId()) {
			   case R.id.rb_phasedReply_isReverse_yes:
				  cacheDto.setIsReverse(REVERSE_YES);
				
				  break;

			   case R.id.rb_phasedReply_isReverse_no:
				   cacheDto.setIsReverse(REVERSE_NO);
			
				  break;

			   default:
				break;
			   }
		   }
			
		switch (rg_isTroubleSolved.getCheckedRadioButtonId()) {
		case R.id.rb_phasedReply_isTroubleSolved_yes:
			
			// Solved stores isResolved 1, the person picked in the solved spinner, the trouble
			// reason and the on-site operation.
			cacheDto.setIsResolved((long)YES);
			
			if (sp_phasedReply_dwPersons_yes.getSelectedPosition() <= 0) {
				throw new RuntimeException(getString(R.string.lost_dwPersons));
			}else {
				// The spinner position is shifted by one to skip the placeholder, for example
				// selected position 1 gives listUsers.get(0).
				PdaUserDto userDtoTemp = listUsers.get(sp_phasedReply_dwPersons_yes.getSelectedPosition() - 1);
		        cacheDto.setDwPersonId(userDtoTemp.getUserId());
			}
			
			if (TextUtils.isEmpty(et_phasedReply_troubleReason_yes.getText().toString().trim())) {
				throw new RuntimeException(getString(R.string.lost_isGetTroubleCause));
			}else {
				cacheDto.setTroubleReason(et_phasedReply_troubleReason_yes.getText().toString().trim());
			}
			
			if (TextUtils.isEmpty(et_phasedReply_dwSiteConstructOperate_isTroubleResolved_yes.getText().toString().trim())) {
				throw new RuntimeException(getString(R.string.lost_troubleOperation));
			}else {
				cacheDto.setDwSiteConstructOperate(et_phasedReply_dwSiteConstructOperate_isTroubleResolved_yes.getText().toString().trim());
			}
				
			break;
		case R.id.rb_phasedReply_isTroubleSolved_no:
		
			// Not solved stores isResolved 0 and then requires a person and the found/not-found
			// choice.
			cacheDto.setIsResolved(0L);
			
			if (sp_phasedReply_dwPersons_no.getSelectedPosition() <= 0) {
				throw new RuntimeException(getString(R.string.lost_dwPersons));
			}else {
				PdaUserDto dtoTemp =   listUsers.get(sp_phasedReply_dwPersons_no.getSelectedPosition() - 1);
				cacheDto.setDwPersonId(dtoTemp.getUserId());
			}
			
			if (sp_phasedReply_isGetTrouble.getSelectedPosition() <= 0) {
				throw new RuntimeException(getString(R.string.lost_isGetTrouble));

			}else {
				// Position 1 stores isGetTrouble 1 and needs the trouble reason; position 2 stores
				// 0 and needs the on-site operation and address. The visibility calls keep the
				// shown section in step with the stored choice.
				switch (sp_phasedReply_isGetTrouble.getSelectedPosition()) {
				
				case 1:
				//是否收集到故障现象	1是 0否
					cacheDto.setIsGetTrouble(GETTROUBLEYES);
					//是否故障点位置确定 
					    llayout_isGetTroublePoint_yes.setVisibility(View.VISIBLE);
					    llayout_isGetTroublePoint_no.setVisibility(View.GONE);
				       
					    if (TextUtils.isEmpty(et_phasedReply_troubleReason_isGetTrouble_yes.getText().toString().trim())) {
							throw new RuntimeException(getString(R.string.lost_isGetTroubleCause));
						}else {
							// The same troubleReason DTO field is filled here and in the solved
							// branch, each from its own text field.
							cacheDto.setTroubleReason(et_phasedReply_troubleReason_isGetTrouble_yes.getText().toString().trim());
						}
				 
					break;

				case 2:
					//是否收集到故障现象	1是 0否
					cacheDto.setIsGetTrouble(GETTROUBLENO);
					//是否故障点位置确定 
					    llayout_isGetTroublePoint_yes.setVisibility(View.GONE);
					    llayout_isGetTroublePoint_no.setVisibility(View.VISIBLE);
					    
					   if (TextUtils.isEmpty(et_phasedReply_dwSiteConstructOperate_isGetTroublePoint_no.getText().toString().trim())) {
							throw new RuntimeException(getString(R.string.lost_troubleOperation));
						}else {
							cacheDto.setDwSiteConstructOperate(et_phasedReply_dwSiteConstructOperate_isGetTroublePoint_no.getText().toString().trim());
						}
					   
					   if (TextUtils.isEmpty(et_phasedReply_dwSiteConstructAddress_isGetTroublePoint_no.getText().toString().trim())) {
							throw new RuntimeException(getString(R.string.lost_troubleOperationAddress));
						}else {
							cacheDto.setDwSiteConstructAddress(et_phasedReply_dwSiteConstructAddress_isGetTroublePoint_no.getText().toString().trim());
						}
					 
					break;
			   default:
				break;
				}

			}
			
		break;
	default://未点击是否解决故障按钮
		break;
	}
			break;

		default:
			break;
		}

           
	}
}
