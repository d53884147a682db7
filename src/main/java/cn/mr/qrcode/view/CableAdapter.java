package cn.mr.qrcode.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mr.ams.android.view.R;
import cn.mr.qrcode.model.CableSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows cable sections as rows of 1-based position and name.
 */
class CableAdapter extends BaseAdapter {

    public List<CableSection> genRes;

    private Context context;

    private LayoutInflater inflater;

    public CableAdapter(List<CableSection> genRes, Context context) {
        super();
        // The list is kept by reference, so caller changes appear after notifyDataSetChanged. A
        // null list becomes empty and getCount returns 0.
        this.genRes = genRes;
        if (this.genRes == null) {
            this.genRes = new ArrayList<CableSection>();
        }
        this.context = context;
    }

    /*
     * Returns the number of items in the list.
     */
    @Override
    public int getCount() {
        return genRes.size();
    }

    @Override
    public Object getItem(int position) {
        return genRes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever rows are inserted or removed.
        return position;
    }

    /**
     * Get a View that displays the data at the specified position in the
     * data set. You can either create a View manually or inflate it from an
     * XML layout file. When the View is inflated, the parent View (GridView,
     * ListView...) will apply layout parameters defined in the XML file.
     * 
     * @param position The position of the item within the adapter's data set
     *            of the item whose view we want.
     * @param convertView The old view to reuse, if possible. Note: You should
     *            check that this view is non-null and of an appropriate type
     *            before using. If it is not possible to convert this view to
     *            display the correct data, this method can create a new view.
     * @param parent The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_position;
        TextView tv_resname;
        if (convertView == null) {
            inflater = LayoutInflater.from(context);
            // With no parent, the root's layout_ attributes in the XML are ignored. The lint
            // warning is suppressed for this.
            convertView = inflater.inflate(R.layout.layout_zxing_line_res_list, null);
            tv_position = (TextView) convertView
                    .findViewById(R.id.tv_zxing_item_line_res_list_position);
            tv_resname = (TextView) convertView
                    .findViewById(R.id.tv_zxing_item_line_res_list_name);
            // The holder in the tag lets recycled rows skip findViewById. The else branch assumes
            // every convertView was created here.
            convertView.setTag(new GeneralResHolder(tv_position, tv_resname));
        } else {
            GeneralResHolder gr = (GeneralResHolder) convertView.getTag();
            tv_position = gr.tv_position;
            tv_resname = gr.tv_resname;
        }
        // Numbering is 1-based: position 0 shows "1".
        tv_position.setText(String.valueOf((position + 1)));
        tv_resname.setText(genRes.get(position).getName());
        return convertView;
    }

    private class GeneralResHolder {

        TextView tv_position;

        TextView tv_resname;

        public GeneralResHolder(TextView tv_position, TextView tv_resname) {
            this.tv_position = tv_position;
            this.tv_resname = tv_resname;
        }

    }
}
