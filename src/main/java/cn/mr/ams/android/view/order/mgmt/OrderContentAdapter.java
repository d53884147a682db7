/*
 * Binds a mixed list of work orders and related records to rows that all use one row layout in an
 * Android list. getView reuses or inflates a row, caches its text views in a HolderView, and picks
 * a fill method by checking the item's runtime class. Each fill method builds up to four labelled
 * strings and passes them to setItemView; some also show an extra line. startPos shifts the
 * displayed item numbers so that paged lists keep counting, and it must be set before rows are
 * bound. isClearTimeGone and clearCount control and track the fault clear-time line, which only
 * OrderSimpleDto rows show.
 */
package cn.mr.ams.android.view.order.mgmt;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mr.ams.android.db.AmsAidDBHelper;
import cn.mr.ams.android.dto.gims.ComplainOrderDto;
import cn.mr.ams.android.dto.webgis.groupcomplain.PdaComplainDto;
import cn.mr.ams.android.dto.webgis.order.OrderSimpleDto;
import cn.mr.ams.android.dto.webgis.order.OrderStepSimpleDto;
import cn.mr.ams.android.dto.webgis.order.PdaKnowledgeDto;
import cn.mr.ams.android.dto.webgis.order.PdaOrderTaskDto;
import cn.mr.ams.android.dto.webgis.qualityorder.QualityOrderSimpleDto;
import cn.mr.ams.android.dto.webgis.renovation.UptownRenavationDto;
import cn.mr.ams.android.exception.UnsupportedFormatException;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;

import java.util.List;

/**
 * 工单列表适配器
 * 
 * @param <T>
 * 		OrderSimpleDto 工单列表类型
 *      QualityOrderSimpleDto 品质工单列表类型
 */
public class OrderContentAdapter<T> extends BaseAdapter
{
    public static final int OTHERS = 0;
    public static final int COMMON = 1;
    public static final int URGENCY = 2;
    public static final int EMERGENCY = 3;
    private static final String COMMON_LEVEL = "紧急程度：一般";
    private static final String URGENCY_LEVEL = "紧急程度：紧急";
    private static final String EMERGENCY_LEVEL = "紧急程度：非常紧急";
    private static final String OTHER_LEVEL = "紧急程度：其他";
    /**
     * The list is kept as passed in, not copied, so changes the caller makes later appear once the
     * list view refreshes.
     */
    private List<T> listOrder = null;
    /**
     * Holds the row currently being bound and is overwritten on every getView call, so the fill
     * methods work through the holder argument they receive.
     */
    private HolderView mHolder;
    /**
     * Offset added to each row's one-based position for its number prefix; for example, startPos
     * 20 makes position 0 show "21、".
     */
    private int startPos;
    private Context mContext;
    /**
     * When true, setOrderContent hides the clear-time line on every order row.
     */
    private boolean isClearTimeGone;
    /**
     * Goes up once each time an order row with a non-blank clear time is bound. The list view can
     * bind the same position more than once, so this counts bindings, not distinct orders, and
     * only setClearCount resets it.
     */
    private int clearCount;

    public OrderContentAdapter(Context context, List<T> listOrder)
    {
        mContext = context;
        this.listOrder = listOrder;
        clearCount = 0;
    }

    public int getClearCount()
    {
        return clearCount;
    }

    public void setClearCount(int clearCount)
    {
        this.clearCount = clearCount;
    }

    @Override
    public int getCount()
    {
        // A null list reports zero rows, so getView is never asked for one.
        return listOrder ==null?0:listOrder.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Rows are recycled. A new row is inflated and its views are looked up once and stored as
        // its tag; later reuses read the holder back from the tag instead of searching the layout
        // again.
        if (convertView == null)
        {
            mHolder = new HolderView();
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.order_content,
                    null);
            mHolder.tvOrderOverTime = (TextView) convertView.findViewById(R.id.tv_order_overtime);
            mHolder.tvOrderContent = (TextView) convertView.findViewById(R.id.tv_order_content);
            mHolder.tvOrderName = (TextView) convertView.findViewById(R.id.tv_order_name);
            mHolder.tvOrderStepStatus = (TextView) convertView.findViewById(R.id.tv_order_stepstatus);
            mHolder.tvOrderFinishTime = (TextView) convertView.findViewById(R.id.tv_order_finishtime);
            mHolder.tvOrderStepName = (TextView) convertView.findViewById(R.id.tv_order_stepName);
            mHolder.tvOrderClearTime = (TextView) convertView.findViewById(R.id.tv_order_clearTime);

            convertView.setTag(mHolder);
        } else
        {
            mHolder = (HolderView) convertView.getTag();
        }
        // The instanceof checks run in this order, and the first matching type picks the fill
        // method; an item that matches none of them gets no new text.
        Object obj = listOrder.get(position);
        if (obj instanceof OrderSimpleDto)
        {
            OrderSimpleDto order = (OrderSimpleDto) obj;
            setOrderContent(position, mHolder, order);
        } else if (obj instanceof QualityOrderSimpleDto)
        {
            QualityOrderSimpleDto order = (QualityOrderSimpleDto) obj;
            setQualityOrderContent(position, mHolder, order);
        } else if (obj instanceof ComplainOrderDto)
        {
            ComplainOrderDto order = (ComplainOrderDto) obj;
            setComplainOrderContent(position, mHolder, order);
        } else if (obj instanceof PdaComplainDto)
        {
            PdaComplainDto complainDto = (PdaComplainDto) obj;
            setComplainContent(position, mHolder, complainDto);
        } else if (obj instanceof PdaOrderTaskDto)
        {
            PdaOrderTaskDto taskDto = (PdaOrderTaskDto) obj;
            setOrderTaskContent(position, mHolder, taskDto);
        } else if (obj instanceof UptownRenavationDto)
        {
            UptownRenavationDto uptownDto = (UptownRenavationDto) obj;
            setRenavationContent(position, mHolder, uptownDto);
        } else if (obj instanceof PdaKnowledgeDto)
        {
            PdaKnowledgeDto knowledgeDto = (PdaKnowledgeDto) obj;
            setKnowledgeContent(position, mHolder, knowledgeDto);
        }
        else if (obj instanceof OrderStepSimpleDto)
        {
            OrderStepSimpleDto stepSimpleDto = (OrderStepSimpleDto) obj;
            setOrderStepContent(position, mHolder, stepSimpleDto);
        }

        return convertView;
    }

    
    /**
     * Step row: step name, accept time, finish time, then step status and completion type on one
     * line. Unlike the other fill methods, it adds no number prefix.
     */
    private void setOrderStepContent(int position, HolderView holder,
			OrderStepSimpleDto stepSimpleDto) {
    	StringBuffer oneBuf = new StringBuffer();
    	oneBuf.append(stepSimpleDto.getName());
    	
    	StringBuffer twoBuf = new StringBuffer();
    	twoBuf.append("受理时间:"+StringUtils.toString(stepSimpleDto.getAcceptTime()));
    	
    	StringBuffer threeBuf = new StringBuffer();
    	threeBuf.append("完成时间:"+StringUtils.toString(stepSimpleDto.getFinishTime()));

    	StringBuffer fourBuf = new StringBuffer();
    	fourBuf.append("环节状态:"+stepSimpleDto.getStepStatus());
    	fourBuf.append(" 完成方式："+stepSimpleDto.getCompleteType());
    	
    	setItemView(holder, oneBuf.toString(), twoBuf.toString(), threeBuf.toString(), fourBuf.toString());
	}


	/**
     * 知识列表显示的具体内容
     * @param position
     * @param holder
     * @param knowledgeDto
     */
	public void setKnowledgeContent(int position, HolderView holder,
			PdaKnowledgeDto knowledgeDto) {
		StringBuffer nameBuffer = new StringBuffer();
		// The number prefix is startPos plus position plus one; for example, startPos 0 and
		// position 4 give "5、".
		nameBuffer.append((startPos + (position + 1))+"、知识标题:" + knowledgeDto.getKnowTitle());
		
		StringBuffer classBuffer = new StringBuffer();
		classBuffer.append("通用分类:"+knowledgeDto.getGenClass());
		
		StringBuffer departBuffer = new StringBuffer();
		departBuffer.append("所属部门:"+knowledgeDto.getDepart());
		
		StringBuffer keywordBuffer = new StringBuffer();
		keywordBuffer.append("关键字:"+knowledgeDto.getKeyWord());
		
		setItemView(holder, nameBuffer.toString(),classBuffer.toString(),departBuffer.toString(),keywordBuffer.toString());
		
	}


	/**
     * 老旧小区整治工单列表显示的具体内容
     * @param position
     * @param holder
     * @param uptownDto
     */
    public void setRenavationContent(int position, HolderView holder,
			UptownRenavationDto uptownDto)
    {
    	StringBuffer nameBuffer = new StringBuffer();
		nameBuffer.append((startPos + (position + 1))+"、工单主题:" + uptownDto.getName());
		
		StringBuffer uptownNameBuffer = new StringBuffer();
		// getUptown() is called for each field, so every renovation record must carry a community
		// object.
		uptownNameBuffer.append("小区名称:"+uptownDto.getUptown().getName());
		
		StringBuffer uptownFullNameBuffer = new StringBuffer();
		uptownFullNameBuffer.append("小区地址:"+uptownDto.getUptown().getUptownFullName());
		
		StringBuffer doorNumBuffer = new StringBuffer();
		doorNumBuffer.append("覆盖用户数:"+StringUtils.toString(uptownDto.getUptown().getDoorNum()));
		
		StringBuffer revonationStatusBuffer = new StringBuffer();
		revonationStatusBuffer.append("整治状态:");
		// A status of 0 shows not yet renovated, 1 shows in progress, and any other value,
		// including a negative byte, shows completed.
		byte status = uptownDto.getUptown().getRevonationStatus();
		switch (status) {
		case 0:
			revonationStatusBuffer.append("未整治");
			break;
		case 1:
			revonationStatusBuffer.append("整治中");
			break;
		default:
			revonationStatusBuffer.append("整治完成");
			break;
		}
		
		// The renovation status goes into the step-name view, which this method makes visible in
		// addition to the four standard lines.
		setItemView(holder, nameBuffer.toString(),uptownNameBuffer.toString(),uptownFullNameBuffer.toString(),doorNumBuffer.toString());
		holder.tvOrderStepName.setVisibility(View.VISIBLE);
		holder.tvOrderStepName.setText(revonationStatusBuffer.toString());
	}

	/**
	 * 综调项目列表Item显示
	 * 
	 * @param position
	 * @param holder
	 * @param taskDto
	 */
	public void setOrderTaskContent(int position, HolderView holder,
			PdaOrderTaskDto taskDto)
	{
		
		StringBuffer nameBuffer = new StringBuffer();
		nameBuffer.append((startPos + (position +1))+"、工单主题: "+taskDto.getName());
		String name = nameBuffer.toString();
		
		StringBuffer typeBuffer = new StringBuffer();
		typeBuffer.append("工单类别："+taskDto.getTaskTypeDesc());
		String type = typeBuffer.toString();
		
		StringBuffer statusBuffer = new StringBuffer();
		statusBuffer.append("工单状态："+taskDto.getStatusDesc());
		String status = statusBuffer.toString();
		
		StringBuffer speciftyBuffer = new StringBuffer();
		speciftyBuffer.append("专业："+taskDto.getSpecifityDesc());
		String specifty = speciftyBuffer.toString();

		setItemView(holder, name, type, status, specifty);
	}

	/**
	 * 投诉工单列表Item显示
	 * 
	 * @param position
	 * @param holder
	 * @param complainDto
	 */
	public void setComplainContent(int position, HolderView holder,
			PdaComplainDto complainDto)
	{
		// Complaint rows fill the four standard lines and also show the step name in the extra
		// view, which is made visible here.
		String content = (startPos + (position + 1)) + "、" + "工单编号："
				+ complainDto.getEomsFormNo();
		String name = "工单主题：" + complainDto.getComplainTitle();
		String status = "环节状态：" + complainDto.getStepStatus();
		String time = "请于" + complainDto.getLimitTime() + "完成";

		setItemView(holder, content, name, status, time);

		holder.tvOrderStepName.setVisibility(View.VISIBLE);
		holder.tvOrderStepName.setText("环节名称：" + complainDto.getStepName());
	}

	/**
	 * 重大客退列表Item显示
	 * 
	 * @param position
	 * @param holder
	 * @param order
	 */
	public void setComplainOrderContent(int position, HolderView holder,
			ComplainOrderDto order)
	{
		// Serious customer complaint row: the EOMS form number after the number prefix, then the
		// title, the accepting department and the acceptance time limit.
		StringBuffer contentBuffer = new StringBuffer();
		contentBuffer.append((startPos + (position + 1)) + "、");
		contentBuffer.append("EOMS工单号：" + order.getEomsFormNo());
		String content = contentBuffer.toString();

		String complainText = "投诉标题：" + StringUtils.toString(order.getComplainTitle());
		String name = "" + complainText;

		String acceptDeptText = "受理部门：" + order.getAcceptDept();
		String status = "" + acceptDeptText;

		String acceptTimeText = "受理时限：" + order.getAcceptTime();
		String time = "" + acceptTimeText;

		setItemView(holder, content, name, status, time);
	}

	/**
	 * 品质工单列表Item显示
	 * 
	 * @param position
	 * @param holder
	 * @param order
	 */
	public void setQualityOrderContent(int position, HolderView holder,
			QualityOrderSimpleDto order)
	{
		StringBuffer contentBuffer = new StringBuffer();
		contentBuffer.append((startPos + (position + 1)) + "、");
		contentBuffer.append(order.getWorkfloCategoryName() + "：");
		contentBuffer.append("ID-" + order.getOrderId());
		// The emergency level is appended in parentheses after the order ID on the first line.
		contentBuffer.append(" (" + StringUtils.toString(order.getEmergencyLevel()) + ")");
		String content = contentBuffer.toString();

		StringBuffer nameBuffer = new StringBuffer();
		nameBuffer.append("工单主题: " + order.getTitle());
		String name = nameBuffer.toString();

		StringBuffer statusBuffer = new StringBuffer();
		statusBuffer.append("环节状态：" + order.getCurStepStatus());
		String status = statusBuffer.toString();

		StringBuffer completeTimeBuffer = new StringBuffer();

		// completeTime stays null if formatting throws. The error is only logged, so the row then
		// shows the bare "完成时限：" label with no date.
		String completeTime = null;
		try
		{
			completeTime = FormatUtils.formatDateTime(order
					.getCurStepCompleteTime());
		} catch (UnsupportedFormatException e1)
		{
			Log.e("OrderContentAdapter", "完成时限日期格式问题");
		}
		completeTimeBuffer.append("完成时限：");
		if (!StringUtils.isBlank(completeTime))
		{
			completeTimeBuffer.append("请于");
			completeTimeBuffer.append(completeTime);
			completeTimeBuffer.append("完成");
		}
		completeTime = completeTimeBuffer.toString();

		setItemView(holder, content, name, status, completeTime);
	}

	/**
	 * 工单列表Item显示
	 * 
	 * @param position
	 * @param holder
	 * @param order
	 */
	public void setOrderContent(int position, HolderView holder,
			OrderSimpleDto order)
	{
		StringBuffer contentBuffer = new StringBuffer();
		contentBuffer.append((startPos + (position + 1)) + "、");
		// subOrderCategory shortens the category name before the identifier is added. A blank EOMS
		// code falls back to "ID-" plus the order id; otherwise the EOMS code is shown alone.
		contentBuffer.append(subOrderCategory(order.getWorkfloCategoryName()) + "：");
		if(StringUtils.isBlank(order.getEomsCode())){
			contentBuffer.append("ID-" + order.getOrderId());
		}else{
			contentBuffer.append(order.getEomsCode());
		}
		contentBuffer.append(" (" + StringUtils.toString(order.getEmergencyLevel())
				+ ")");
		String content = contentBuffer.toString();

		StringBuffer nameBuffer = new StringBuffer();
		// The overtime marker is hidden first so that a recycled row which showed it for another
		// order does not keep it.
		holder.tvOrderOverTime.setVisibility(View.GONE);
		if (order.isHasStepOverTime())
		{
			holder.tvOrderOverTime.setVisibility(View.VISIBLE);
		}
		nameBuffer.append("主题：" + order.getTitle());
		String name = nameBuffer.toString();
		//巡查验收
		if("处理中".equals(order.getCurStepStatus()) && 1 == order.getOrderType()){
			AmsAidDBHelper.getInstance().saveParamBoolean("order_acceptance_patrol", true);
		}

		StringBuffer statusBuffer = new StringBuffer();
		statusBuffer.append("环节状态：" + order.getCurStepStatus());
		
		statusBuffer.append("  退服告警："+StringUtils.toString(order.getTakeBacked()));
		// The first-level network category goes on a second line inside the status view, and only
		// when it is present.
		if(!StringUtils.isBlank(order.getNetWorkFirstLevel()))
		{
			statusBuffer.append("\n一级网络分类："+order.getNetWorkFirstLevel());
		}
		String status = statusBuffer.toString();

		StringBuffer completeTimeBuffer = new StringBuffer();

		// Built the same way as in setQualityOrderContent: a formatting failure is logged and
		// leaves only the label.
		String completeTime = null;
		try
		{
			completeTime = FormatUtils.formatDateTime(order
					.getCurStepCompleteTime());
		} catch (UnsupportedFormatException e1)
		{
			Log.e("OrderContentAdapter", "完成时限日期格式问题");
		}
		completeTimeBuffer.append("完成时限：");
		if (!StringUtils.isBlank(completeTime))
		{
			completeTimeBuffer.append("请于");
			completeTimeBuffer.append(completeTime);
			completeTimeBuffer.append("完成");
		}
		completeTime = completeTimeBuffer.toString();

		setItemView(holder, content, name, status, completeTime);
		
		// Clear-time line: it stays hidden when isClearTimeGone is set; otherwise it is hidden
		// first and then shown in one of the three cases below.
		if(isClearTimeGone()){
		    holder.tvOrderClearTime.setVisibility(View.GONE);
		}else{
		    holder.tvOrderClearTime.setVisibility(View.GONE);
		    // 无中止工单标示时显示故障清除时间
		    if (StringUtils.isBlank(order.getOrderCurtType())) {
		        String clearTime = order.getClearTime();
		        // With no clear time, the "not cleared" line appears only for categories
		        // containing "故障工单"; for all other categories it stays hidden.
		        if (StringUtils.isBlank(clearTime)) {
		            // A null category name is treated as not matching.
		            if (order.getWorkfloCategoryName() != null
		                    && order.getWorkfloCategoryName().contains("故障工单"))
		            {
		                StringBuffer clearTimeBuffer = new StringBuffer();
		                clearTimeBuffer.append("故障清除时间：未清除");
		                holder.tvOrderClearTime.setVisibility(View.VISIBLE);

		                SpannableStringBuilder builder = new SpannableStringBuilder(clearTimeBuffer.toString());

		                ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
		                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		                // 关键字"未清除"设置为红色
		                builder.setSpan(blackSpan, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		                builder.setSpan(redSpan, 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		                holder.tvOrderClearTime.setText(builder);
		            }
		        } else {
		            StringBuffer clearTimeBuffer = new StringBuffer();
		            clearTimeBuffer.append("故障清除时间：");
		            clearTimeBuffer.append(clearTime);
		            holder.tvOrderClearTime.setVisibility(View.VISIBLE);
		            holder.tvOrderClearTime.setText(clearTimeBuffer.toString());

		            // This is the only branch that increments clearCount: an order that was not
		            // stopped and has a recorded clear time.
		            clearCount++;
		        }
		    }else {
		        StringBuffer curtTypeBuffer = new StringBuffer();
		        curtTypeBuffer.append("工单中止方式：").append(order.getOrderCurtType());
		        holder.tvOrderClearTime.setVisibility(View.VISIBLE);
		        // The builder is passed directly; setText accepts any CharSequence, so
		        // StringBuffer works without toString.
		        holder.tvOrderClearTime.setText(curtTypeBuffer);
		    }
		}
	}
	
	/**
	 * Returns "" for null. If "不区分专业" (checked first) or "不区分子类型" occurs after index 0, the text
	 * is cut before the marker and one more character. For example, "故障工单-不区分专业" has the marker at
	 * index 5, so subSequence(0, 4) gives "故障工单". A marker at index 0 leaves the name whole.
	 */
	private String subOrderCategory(String category) {
	    String result = "";
	    if (category != null)
	    {
	        int warnIndex = category.indexOf("不区分专业");
	        int genIndex = category.indexOf("不区分子类型");
	        if (warnIndex > 0) {
	            result = StringUtils.toString(category.subSequence(0, warnIndex - 1));
	        } else if (genIndex > 0) {
	            result = StringUtils.toString(category.subSequence(0, genIndex - 1));
	        } else {
	            result = category;
	        }
	    }
	    
	    return result;
	}

	/**
	 * Every fill method writes these four views in this order, so a recycled row gets all four
	 * overwritten.
	 */
	private void setItemView(HolderView holder, String content, String name,
			String status, String completeTime)
	{
		holder.tvOrderContent.setText(content);
		holder.tvOrderName.setText(name);
		holder.tvOrderStepStatus.setText(status);
		holder.tvOrderFinishTime.setText(completeTime);
	}

	public int getStartPos()
	{
		return startPos;
	}

	/**
	 * Applies only to rows bound after the call, so the list must be refreshed for rows already on
	 * screen to be renumbered.
	 */
	public void setStartPos(int startPos)
	{
		this.startPos = startPos;
	}

	public boolean isClearTimeGone()
    {
        return isClearTimeGone;
    }

    /**
     * Read during setOrderContent, so it should be set before the rows are bound or refreshed.
     */
    public void setClearTimeGone(boolean isClearTimeGone)
    {
        this.isClearTimeGone = isClearTimeGone;
    }

    /**
     * Plain cache of one row's views, filled in getView and stored as the row's tag; the fields
     * are package-private so the adapter writes them directly.
     */
    public static class HolderView
	{
        TextView tvOrderOverTime;
		TextView tvOrderContent;
		TextView tvOrderName;
		TextView tvOrderStepStatus;
		TextView tvOrderFinishTime;
		TextView tvOrderStepName;
		//故障清除时间
		TextView tvOrderClearTime;
	}

}
