/*
 * Renders each PatrolTask of a list as one row of the patrol list, reusing row views through a
 * ViewHolder kept in each view's tag. Row numbers start after startPos so numbering continues
 * across pages.
 */
package cn.mr.ams.android.view.patrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mr.ams.android.model.PatrolTask;
import cn.mr.ams.android.view.R;

import java.util.List;

public class NoLinePatrolContentAdapter extends BaseAdapter {

	private Context context;
	private List<PatrolTask> listItems;
	private int startPos;

	public NoLinePatrolContentAdapter(Context con, List<PatrolTask> items) {
		context = con;
		// Keeps a reference to the caller's list, so later changes to that list appear on the next
		// redraw.
		listItems = items;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return listItems == null ? 0 : listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new row is inflated only when no recycled view is offered; otherwise its holder is
		// taken from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_no_line_patrol_list_item, null);
			holder.tvNoLinePatrolIndex = (TextView) convertView.findViewById(R.id.tv_no_line_patrol_text_index);
			holder.tvNoLinePatrolName = (TextView) convertView.findViewById(R.id.tv_no_line_patrol_text_name);
			holder.tvNoLinePatrolStatus = (TextView) convertView.findViewById(R.id.tv_no_line_patrol_text_statusdesc);
			holder.tvNoLinePatrolDistance = (TextView) convertView.findViewById(R.id.tv_no_line_patrol_text_distance);
			holder.tvNoLinePatrolPlanName = (TextView) convertView.findViewById(R.id.tv_no_line_patrol_text_planname);
			holder.tvNoLinePatrolTime = (TextView) convertView.findViewById(R.id.tv_no_line_patrol_text_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PatrolTask task = listItems.get(position);
		// Example: startPos 20 and position 0 gives "21、".
		holder.tvNoLinePatrolIndex.setText(String.valueOf(startPos + (position + 1)) + "、");
		holder.tvNoLinePatrolName.setText(task.getPatrolPoint().getName());
		holder.tvNoLinePatrolStatus.setText(task.getStatusDesc());
		// A negative distance, such as -1 when it could not be calculated, shows the
		// cannot-be-calculated label; otherwise the value followed by the meter label.
		holder.tvNoLinePatrolDistance.setText(task.getDistance().doubleValue() >= 0 ?  task.getDistance() + context.getResources().getString(R.string.label_meter) : context.getResources().getString(R.string.label_cannot_be_caculated));
		holder.tvNoLinePatrolPlanName.setText(task.getPlan().getName());
		holder.tvNoLinePatrolTime.setText(task.getPlanFinishTimeForView());
		return convertView;
	}

	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	static class ViewHolder {
		TextView tvNoLinePatrolIndex;
		TextView tvNoLinePatrolName;
		TextView tvNoLinePatrolStatus;
		TextView tvNoLinePatrolDistance;
		TextView tvNoLinePatrolPlanName;
		TextView tvNoLinePatrolTime;
	}
}
