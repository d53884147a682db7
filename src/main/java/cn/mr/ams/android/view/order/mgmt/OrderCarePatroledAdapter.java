/*
 * Binds a list of patrol time records to list rows, one row per record, showing the patrol number,
 * whether it met the standard, and the start and end times. The row count comes from getCount.
 * getView inflates a row once and stores its four text views in a holder kept in the view's tag,
 * so recycled rows skip the lookups. getQuality turns the numeric qualification code into the
 * label shown in the row.
 */
package cn.mr.ams.android.view.order.mgmt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mr.ams.android.dto.webgis.order.CareTimeRecordInfoDto;
import cn.mr.ams.android.view.R;

import java.util.List;

/**
 * @Description: 巡逻记录列表的适配器
 */
public class OrderCarePatroledAdapter extends BaseAdapter {

    /**
     * The caller's list is stored as given, not copied, so later changes to it appear once the
     * list view refreshes.
     */
    private List<CareTimeRecordInfoDto> listCarePatroled;
    private Context mContext;

    public OrderCarePatroledAdapter(Context contex, List<CareTimeRecordInfoDto> listCare) {
        this.mContext = contex;
        this.listCarePatroled = listCare;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is not called for it.
        return (listCarePatroled != null) ? listCarePatroled.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is null or empty; otherwise the record at that position.
        return listCarePatroled != null && listCarePatroled.size() > 0 ? listCarePatroled.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder = null;
        if (convertView == null) {
            LinearLayout layout = (LinearLayout) ((LayoutInflater) mContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.layout_order_care_patrol, null);

            holder = new HolderView();
            holder.tvPatrolNo = (TextView) layout.findViewById(R.id.tv_order_patrol_no);
            holder.tvPatrolQuality = (TextView) layout.findViewById(R.id.tv_order_patrol_quality);
            holder.tvPatrolStartTime = (TextView) layout.findViewById(R.id.tv_order_patrol_starttime);
            holder.tvPatrolEndTime = (TextView) layout.findViewById(R.id.tv_order_patrol_endtime);

            // Keeping the holder in the tag lets the else branch reuse the cached views when the
            // list passes back a recycled row.
            layout.setTag(holder);
            convertView = layout;
        } else {
            holder = (HolderView) convertView.getTag();
        }

        CareTimeRecordInfoDto order = listCarePatroled.get(position);
        if (null != order) {
            // For example, careNo 3 produces the text "第 3 次巡逻".
            holder.tvPatrolNo.setText("第 " + order.getCareNo() + " 次巡逻");
            holder.tvPatrolQuality.setText("是否达标：" + getQuality(order.getQualified()));
            holder.tvPatrolStartTime.setText("开始时间：" + order.getStartTime());
            holder.tvPatrolEndTime.setText("结束时间：" + order.getEndTime());
        }
        return convertView;
    }

    /**
     * Codes other than 0, 1 and 2 give an empty string, so the row then shows only the "是否达标："
     * prefix.
     */
    private String getQuality(int nQuality) {
        String flag = "";
        if (0 == nQuality) { // 0表示未达标
            flag = "不达标";
        } else if (1 == nQuality) { // 1表示达标
            flag = "达标";
        } else if (2 == nQuality) { // 2表示计算中
            flag = "计算中";
        }
        return flag;
    }

    /**
     * Caches the four text views of one inflated row.
     */
    private class HolderView {
        TextView tvPatrolNo;
        TextView tvPatrolQuality;
        TextView tvPatrolStartTime;
        TextView tvPatrolEndTime;
    }
}
