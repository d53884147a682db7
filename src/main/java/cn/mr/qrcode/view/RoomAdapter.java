/*
 * Supplies list rows for a list of SourceData entries, each row showing the entry's name and its
 * 1-based place in the list.
 */
package cn.mr.qrcode.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mr.ams.android.view.R;
import cn.mr.qrcode.model.SourceData;

import java.util.List;

class RoomAdapter extends BaseAdapter {
		/**
		 * This field is public and is read on every call, so the list it points to must not be
		 * null when the view asks for its count.
		 */
		public List<SourceData> room;
		private Context context;

		public RoomAdapter(List<SourceData> room, Context context) {
			this.room = room;
			this.context = context;
		}

		public int getCount() {
			return room.size();
		}

		public Object getItem(int position) {
			return this.room.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
			// A new row is inflated for each call, and position 0 shows as "1".
			LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.zxing_odfadapter, null);
			TextView tv_odfname = (TextView) linearLayout.findViewById(R.id.tv_zxing_odf_odfname);
			TextView tv_sequence = (TextView) linearLayout.findViewById(R.id.tv_zxing_room_odf_sequence);
			tv_odfname.setText(room.get(position).getName());
			tv_sequence.setText(String.valueOf(position + 1));
			return linearLayout;
		}
	}
