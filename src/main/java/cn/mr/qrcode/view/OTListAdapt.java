/*
 * Feeds a list of OT items to a ListView, each row showing a one-based sequence number and the
 * item's name. Each row inflates layout_zxing_otlist once and keeps its two TextViews in an
 * OTViewHolder stored as the view tag, so a recycled row skips the findViewById lookups.
 */
package cn.mr.qrcode.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mr.ams.android.view.R;
import cn.mr.qrcode.model.OT;

import java.util.List;

class OTListAdapt extends BaseAdapter {
    Context context;

    List<OT> data;

    LayoutInflater inflater;

    public OTListAdapt(Context context, List<OT> data) {
        this.context = context;
        this.data = data;
        // The inflater is fetched once here and shared by every getView call.
        this.inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int itemPostion) {
        return data.get(itemPostion);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup viewgroup) {
        OTViewHolder holder;
        View view = convertView;
        // A null convertView means there is no recycled row to reuse; otherwise the holder is read
        // back from the recycled view's tag.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_zxing_otlist, null);
            holder = new OTViewHolder();
            holder.no = (TextView) view
                    .findViewById(R.id.tv_zxing_item_otlist_no);
            holder.name = (TextView) view
                    .findViewById(R.id.tv_zxing_item_otlist_name);
            view.setTag(holder);
        } else {
            holder = (OTViewHolder) view.getTag();
        }
        // Numbers are one-based: position 0 shows "1", position 4 shows "5".
        holder.no.setText((postion + 1) + "");
        holder.name.setText(data.get(postion).getName());
        return view;
    }
}
