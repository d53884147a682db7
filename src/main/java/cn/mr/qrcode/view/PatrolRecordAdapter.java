/*
 * Adapts a list of PdaTaskDto tasks to ListView rows showing task name, plan name, planned finish
 * time and a done or in-progress status, each value prefixed by its label string. A null list is
 * replaced by an empty one, so the ListView then shows no rows.
 */
package cn.mr.qrcode.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mr.ams.android.dto.webgis.PdaTaskDto;
import cn.mr.ams.android.view.R;
import cn.mr.qrcode.model.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡检记录 Adapter
 */
class PatrolRecordAdapter extends BaseAdapter {
    private List<PdaTaskDto> data;

    private Context context;

    public PatrolRecordAdapter(List<PdaTaskDto> data, Context context) {
        this.data = data;
        if (this.data == null) {
            this.data = new ArrayList<PdaTaskDto>();
        }
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored: each call inflates layout_zxing_patrol_record anew and looks up
        // its four TextViews.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layout_zxing_patrol_record, null);
        TextView taskname = (TextView) linearLayout.findViewById(R.id.tv_zxing_item_patrolrecord_taskname);
        TextView projectname = (TextView) linearLayout.findViewById(R.id.tv_zxing_item_patrolrecord_projectname);
        TextView prefinishtime = (TextView) linearLayout.findViewById(R.id.tv_zxing_item_patrolrecord_prefinishtime);
        TextView status = (TextView) linearLayout.findViewById(R.id.tv_zxing_item_patrolrecord_status);

        taskname.setText(context.getResources().getString(R.string.zxing_patrol_record_label_task_name) + data.get(position).getPpName());
        projectname.setText(context.getResources().getString(R.string.zxing_patrol_record_label_plan_name) + data.get(position).getPlanName());
        // The value of getPlanFinishTime().getTime() is formatted by JsonUtil.displayDate before
        // it is appended to the label.
        prefinishtime.setText(context.getResources().getString(R.string.zxing_patrol_record_label_antipate_finish_time) + JsonUtil.displayDate(data.get(position).getPlanFinishTime().getTime()));
        status.setText(context.getResources().getString(R.string.zxing_patrol_record_label_status) + taskStatusDesc(data.get(position).getFinishType()));

        return linearLayout;
    }

    /**
     * finishType 3 selects the done label, and any other value, such as 0 or 1, selects the
     * in-progress label. This is the same split that adjustTaskStatus in PatrolRecordActivity
     * uses.
     */
    private String taskStatusDesc(int s) {
        return s == 3 ? context.getResources().getString(R.string.zxing_patrol_record_label_done) : context.getResources().getString(R.string.zxing_patrol_record_label_doing);
    }
}
