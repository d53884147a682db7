/*
 * Lets the user pass a group complaint order on, either to a specialty or to one staff member, and
 * closes once the server reports success. onCreate wires GroupComplainService to mHandler.
 * initData then reads the intent extras and starts two async queries: the staff list and the
 * specialties of the current office. mHandler fills the two spinners from the replies and handles
 * the submit replies. The spinner listeners keep at most one real choice between the two spinners,
 * and onClick uses that choice to send either a specialty or a staff request.
 */
package cn.mr.ams.android.view.order.groupComplain;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.groupcomplain.PdaComplainDto;
import cn.mr.ams.android.dto.webgis.groupcomplain.PdaTurnSendDto;
import cn.mr.ams.android.dto.webgis.groupcomplain.PdaUserDto;
import cn.mr.ams.android.model.resource.Specifity;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.GroupComplainService;
import cn.mr.ams.android.widget.CustomSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * 多网融合投诉处理-转Send
 */
public class GroupComplainTurnSendActivity extends OrderBaseActivity implements View.OnClickListener
{

	/**
	 * Intent key under which initData reads the serialized PdaComplainDto.
	 */
	private static final String EXTRA_PdaComplainDto = "cn.mr.ams.android.dto.webgis.groupcomplain.EXTRA_PdaComplainDto";
	/**
	 * Both spinner lists start with a prompt entry, so position 0 means nothing is chosen and a
	 * real item at position p maps to list index p - 1.
	 */
	private static final int SPINNERPOSITION_ZERO = 0;

	/**
	 * Row layouts for the specialty and staff spinners; initData sets their visibility from the
	 * complaint's serial number.
	 */
	private LinearLayout llTurnsendSp = null;
	private LinearLayout llTurnsendSt = null;

	/** 专业 **/
	private CustomSpinner mSpinnerSpecialty;

	/** 员工 **/
	private CustomSpinner mSpinnerStaff;

	/** 取消 **/
	private Button mBtnCancel;

	/** 转Send **/
	private Button mBtnTurnSend;

	/**
	 * Users from the latest staff reply, in spinner order minus the prompt. For example, staff
	 * position 3 is pdaUserDtos index 2.
	 */
	private List<PdaUserDto> pdaUserDtos = new ArrayList<PdaUserDto>();

	/** 工单ID **/
	private Long orderId;

	/** 操作人专业 **/
	private Integer specify;

	/**
	 * Supplies the serial number, office organization id and specialty for the queries, and the
	 * order id for a specialty submit.
	 */
	private PdaComplainDto complainOrder = null;
	
	/**
	 * Specialty key/value pairs from the FETCHCUROFFICESPECIFITY reply. The value is shown in the
	 * spinner, and the key is parsed as an integer on submit.
	 */
	private List<KeyValueDto<String>> turmSpecifyss = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupcomplain_turnsend);
		// The handler is attached before initData runs, because initData's requests report back
		// through mHandler.
		groupComplainService = new GroupComplainService(this);
		groupComplainService.setHandler(mHandler);
		// initView must come first, since initData changes the visibility of the row layouts that
		// initView looks up.
		initView();
		initData();
		initListener();
	}

	/**
	 * 转Send人员Handler
	 */
	private Handler mHandler = new Handler() {
	    @Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case GroupComplainService.GETTURNSENDSTAFFINFOS:
					// The reply type depends on the request: msg.obj is cast to the PdaResponse
					// generic type that matches msg.what.
					PdaResponse<PdaTurnSendDto> response = (PdaResponse<PdaTurnSendDto>) msg.obj;
					if (response.getData() != null)
					{
						if ((response.getData().getUsers() != null) && (response.getData().getUsers().size() > 0))
						{
							if (pdaUserDtos.size() > 0)
							{
								pdaUserDtos.clear();
							}
							// The list is replaced as a whole, so the staff spinner and
							// pdaUserDtos stay index-aligned.
							pdaUserDtos = response.getData().getUsers();
							setStaffSpView(response.getData().getUsers());
						} else
						{
							// A null or empty user list keeps the previous list and spinner
							// contents and only shows a message.
							shortMessage(getString(R.string.group_complain_getTurnSend_emptystaff_msg));
						}
					} else
					{
						shortMessage(getString(R.string.group_complain_getTurnSend_emptymsg));
					}
					break;

				case GroupComplainService.TURNSENDSPECIFYINFO:
					PdaResponse<String> specifyResponse = (PdaResponse<String>) msg.obj;
					// Only a successful reply shows the server message and closes the screen; a
					// failed reply leaves the screen open without feedback.
					if (specifyResponse.isSuccess())
					{
						shortMessage(specifyResponse.getMessage());
						finish();
					}

					break;

				case GroupComplainService.TURNSENDSTAFFINFO:
					PdaResponse<String> staffResponse = (PdaResponse<String>) msg.obj;
					if (staffResponse.isSuccess())
					{
						shortMessage(staffResponse.getMessage());
						finish();
					}
					break;
					
				case GroupComplainService.FETCHCUROFFICESPECIFITY:
					 PdaResponse<List<KeyValueDto<String>>> appointSpecifyResponse = (PdaResponse<List<KeyValueDto<String>>>) msg.obj;
						if (appointSpecifyResponse.isSuccess())
						{
							turmSpecifyss = appointSpecifyResponse.getData();
							List<String> listData = new ArrayList<String>();
							// The prompt goes first, so two specialties give three entries, and
							// position 2 maps to turmSpecifyss index 1.
							listData.add("请选择");
							for (int i = 0; i < turmSpecifyss.size(); i++) {
							  listData.add(turmSpecifyss.get(i).getValue());    
						    }
							 mSpinnerSpecialty.setListStr(listData);
						}
					 
					 break; 	
					

			}
		}
	};

	/**
	 * 设置操作人列表
	 * 
	 * @param userDtos
	 */
	private void setStaffSpView(List<PdaUserDto> userDtos)
	{
		List<String> listTemp = new ArrayList<String>();
		// Same layout as the specialty list: the prompt string from resources, then user names in
		// reply order.
		listTemp.add(getString(R.string.msg_common_select));
		for (PdaUserDto userDto : userDtos)
		{
			listTemp.add(userDto.getUserName());
		}
		mSpinnerStaff.setListStr(listTemp);
	}

	/**
	 * 初始化页面数据
	 */
	private void initData()
	{
		// Missing extras default to -1, which the later checks treat as absent.
		orderId = getIntent().getLongExtra("order_id", -1L);
		specify = getIntent().getIntExtra("groupcomplain_specify", -1);
		complainOrder = (PdaComplainDto) getIntent().getSerializableExtra(EXTRA_PdaComplainDto);
		/**上一环节转Send不需要显示操作人**/
		if (complainOrder.getSerialNo() == 1)
			{
			   llTurnsendSp.setVisibility(View.VISIBLE);
			   llTurnsendSt.setVisibility(View.GONE);
			} else
			{
			   llTurnsendSp.setVisibility(View.VISIBLE);
			   llTurnsendSt.setVisibility(View.VISIBLE);
			}
		// Both queries are sent only when a valid order id came in. Otherwise a message appears
		// and the spinners keep their initial contents.
		if (orderId != null && orderId != -1L)
		{
			/** 获取转Send员工信息 **/
			PdaRequest<Long> request = new PdaRequest<Long>();
			request.setData(orderId);
			// The staff query body is the JSON form of a PdaRequest that wraps just the order id.
			groupComplainService.getTurnsendStaffInfos(groupComplainService.getGsonInstance().toJson(request));
			
			/**获取指定专业,指定专业之前，需要判断本地专业是有否支持指定专业**/
			PdaRequest<PdaTurnSendDto> requestOfAppointTurnSend = new PdaRequest<PdaTurnSendDto>();
			PdaTurnSendDto mPdaTurnSendDto = new PdaTurnSendDto();
			mPdaTurnSendDto.setOfficeOrgnizationId(complainOrder.getOfficeOrgnizationId());
			mPdaTurnSendDto.setSpecify(complainOrder.getComSpecifity());
			requestOfAppointTurnSend.setData(mPdaTurnSendDto);
			// The specialty query is keyed by the complaint's office organization and specialty,
			// not by the order id.
			groupComplainService.fetchCurOfficeSpecifity(groupComplainService.getGsonInstance().toJson(requestOfAppointTurnSend));
		} else
		{
			shortMessage(getString(R.string.lost_queryTurn_info));
		}
	}

	private void initView()
	{
		mSpinnerSpecialty = (CustomSpinner) findViewById(R.id.sp_turnsend_specialty);
		mSpinnerStaff = (CustomSpinner) findViewById(R.id.sp_turnsend_staff);
		// The staff spinner gets the inherited default list so that it has content before the
		// staff reply arrives.
		mSpinnerStaff.setListStr(getDefaultSpInfo());
		mBtnCancel = (Button) findViewById(R.id.btn_turnsend_cancel);
		mBtnTurnSend = (Button) findViewById(R.id.btn_turnsend_operation);
		mBtnCancel.setOnClickListener(this);
		mBtnTurnSend.setOnClickListener(this);
		llTurnsendSp = (LinearLayout) findViewById(R.id.ll_turnsend_specialty);
		llTurnsendSt = (LinearLayout) findViewById(R.id.ll_turnsend_staff);
	}
	
	/**
	 * 处理CustomSpinner的选择响应事件。
	 * 只能做一次选择，且互斥
	 */
	private void initListener() 
	{
		mSpinnerSpecialty.setOnSpinnerItemClickListener
		(new CustomSpinner.OnSpinnerItemClickListener() 
		{
			@Override
			public void onItemClick(String condition, int position) 
			{
				// Picking a real specialty resets the staff spinner to the prompt, and the staff
				// listener does the reverse. Re-selecting the prompt leaves the other spinner
				// unchanged.
				if (position != SPINNERPOSITION_ZERO) 
				{
					mSpinnerStaff.setSelection(SPINNERPOSITION_ZERO);
				}
			}
		});

		mSpinnerStaff.setOnSpinnerItemClickListener
		(new CustomSpinner.OnSpinnerItemClickListener()
		{
			@Override
			public void onItemClick(String condition, int position) 
			{
				if (position != SPINNERPOSITION_ZERO)
				{
					mSpinnerSpecialty.setSelection(SPINNERPOSITION_ZERO);
				}
			}
		});
	}
	
	/**
	 * 获取TurnSend专业信息
	 * 
	 * @return
	 */
	@Deprecated
	private List<String> getTurnSendSpecifyAdapter()
	{
		List<String> listTemp = new ArrayList<String>();
		// Copies the string-array resource into a new list in resource order.
		String[] arrTemp = getResources().getStringArray(R.array.groupcomplain_turnsend_specify);
		for (int i = 0; i < arrTemp.length; i++)
		{
			listTemp.add(arrTemp[i]);
		}
		return listTemp;
	}

	@Override
	public void onClick(View v)
	{
	    switch (v.getId())
	    {
	        case R.id.btn_turnsend_cancel:
	        	finish();
	            break;
	            
	        case R.id.btn_turnsend_operation:
				 /**具体提交值需要看选择的是哪个选项**/
				 if (mSpinnerSpecialty.getSelectedPosition()<=0&& mSpinnerStaff.getSelectedPosition()<=0)	
				   {
					 shortMessage(getString(R.string.lost_sumbit_turncontent));
				     return;
				   }
				 /**选择的是指定专业**/
				 if (mSpinnerSpecialty.getSelectedPosition()>0)
				 {
					 executeTurnSpecialty();
				 } /**选择的是指定员工**/
				 else  if (mSpinnerStaff.getSelectedPosition()>0)
				 {
					 executeTurnStaff();	
				 }
	            break;

	        default:
	            break;
	    }
	}

	/**
	 * 提交指定专业转单
	 */
	private void executeTurnSpecialty()
	{
		try
		{
			
			PdaRequest<PdaTurnSendDto> request = new PdaRequest<PdaTurnSendDto>();
			PdaTurnSendDto mPdaTurnSendDto = new PdaTurnSendDto();
			// This path uses the order id from the complaint DTO, not the "order_id" intent extra.
			mPdaTurnSendDto.setOrderId(complainOrder.getOrderId());
			// Selected position 1 reads turmSpecifyss index 0. A key that isn't an integer throws
			// NumberFormatException, which the RuntimeException catch below turns into a message.
			mPdaTurnSendDto.setSpecify(Integer.parseInt(turmSpecifyss.get(mSpinnerSpecialty.getSelectedPosition()-1).getKey()));
			request.setData(mPdaTurnSendDto);
			groupComplainService.turnSendSpecifyInfo(groupComplainService.getGsonInstance().toJson(request));
		} catch (RuntimeException e)
		{
			// Any runtime failure while building the request is shown to the user, and no request
			// is sent.
			shortMessage(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 提交指定员工转单
	 */
	private void executeTurnStaff()
	{
		if (orderId != null && orderId != -1L)
		{
			PdaRequest<PdaTurnSendDto> request = new PdaRequest<PdaTurnSendDto>();
			PdaTurnSendDto dto = new PdaTurnSendDto();
			dto.setOrderId(orderId);
			// The position minus 1 skips the prompt. For example, position 1 sends the user id of
			// pdaUserDtos index 0.
			dto.setPdaUserId(pdaUserDtos.get(mSpinnerStaff.getSelectedPosition() - 1).getUserId());
			request.setData(dto);
			groupComplainService.turnSendStaffInfo(groupComplainService.getGsonInstance().toJson(request));
		} else
		{
			shortMessage(getString(R.string.lost_orderId_info));
		}
	}

	/**
	 * 获取多网融合转单指定专业请求参数
	 * @return
	 * @throws RuntimeException
	 */
	@Deprecated
	private PdaRequest<PdaTurnSendDto> getTurnSendSpecifyReq() throws RuntimeException
	{
		PdaRequest<PdaTurnSendDto> request = new PdaRequest<PdaTurnSendDto>();
		PdaTurnSendDto pdaTurnSendDto = new PdaTurnSendDto();
		// Builds a specialty request from the operator's own specialty. A missing order id or
		// specify throws, with the message string as the exception text.
		if (orderId == null || orderId == -1L)
		{
			throw new RuntimeException(getString(R.string.lost_orderId_info));
		}
		pdaTurnSendDto.setOrderId(orderId);
		if (specify == null || specify == -1)
		{
			throw new RuntimeException(getString(R.string.lost_curUser_specifyinfo));
		}
		switch (mSpinnerSpecialty.getSelectedPosition())
		{
			// Position 1 targets Specifity.Line and position 2 targets Specifity.Group. Choosing
			// the operator's current specialty throws, and any other position returns a request
			// with no data set.
			case 1:
				if (specify == Specifity.Line.getValue())
				{
					throw new RuntimeException(getString(R.string.submit_failure_sameSpecify));
				} else
				{
						   pdaTurnSendDto.setSpecify(Specifity.Line.getValue());
					request.setData(pdaTurnSendDto);
				}
				break;

		      case 2:
					if (specify == Specifity.Group.getValue())
					{
						throw new RuntimeException(getString(R.string.submit_failure_sameSpecify));
					} else
					{
						pdaTurnSendDto.setSpecify(Specifity.Group.getValue());
						request.setData(pdaTurnSendDto);
					}
				break;

			default:
				break;
		}
		return request;
	}
}
