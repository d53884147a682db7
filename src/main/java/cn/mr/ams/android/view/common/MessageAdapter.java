/*
 * Builds the message rows, each showing a one-based number, the title, the message text and a
 * checkbox that is visible only in delete mode. Checkbox states are kept in a map keyed by message
 * id that the hosting activity reads through getCbSelected to decide what to delete. The map is
 * static, and every constructor call replaces it with a new one in which each id is unselected.
 */
package cn.mr.ams.android.view.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.mr.ams.android.view.R;
import cn.mr.ams.android.xmpp.XmppNotifiIQ;

import java.util.HashMap;
import java.util.List;

/**
 * 消息管理适配器
 */
public class MessageAdapter extends BaseAdapter {
    private List<XmppNotifiIQ> listNotifiIq;
    private HolderView mHolder;
    private Context mContext;
    /**
     * Shared by all instances; getCbSelected returns the map itself, so changes made in getView
     * are visible to callers.
     */
    private static HashMap<String, Boolean> cbSelected;
    private Boolean isDelete = false;

    public MessageAdapter(Context context, List<XmppNotifiIQ> listNotifiIq) {
        this.mContext = context;
        this.listNotifiIq = listNotifiIq;
        cbSelected = new HashMap<>();
        // Seeds every id with false; if two messages share an id, they share one entry.
        initDate();
    }

    public Boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Boolean isDelete) {
        this.isDelete = isDelete;
    }

    private void initDate() {
        for (XmppNotifiIQ iq : listNotifiIq) {
            getCbSelected().put(iq.getId(), false);
        }
    }

    public HashMap<String, Boolean> getCbSelected() {
        return cbSelected;
    }

    public static void setCbSelected(HashMap<String, Boolean> cbSelected) {
        MessageAdapter.cbSelected = cbSelected;
    }

    @Override
    public int getCount() {
        return listNotifiIq != null ? listNotifiIq.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listNotifiIq.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0; clicks are resolved through getItem(position) instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled row views keep their HolderView in the tag, so the child views are looked up
        // only once per inflated row.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_message_adapter, null);
            mHolder = new HolderView();
            mHolder.cbMsgChecked = (CheckBox) convertView.findViewById(R.id.cb_message_cheked);//是否删除复选框
            mHolder.tvMsgNumber = (TextView) convertView.findViewById(R.id.tv_message_number);//消息序号
            mHolder.tvMsgTitle = (TextView) convertView.findViewById(R.id.tv_message_title);//消息标题
            mHolder.tvMsgMessage = (TextView) convertView.findViewById(R.id.tv_message);
            convertView.setTag(mHolder);
        } else {
            mHolder = (HolderView) convertView.getTag();
        }
        XmppNotifiIQ iq = listNotifiIq.get(position);
        final String msgId = listNotifiIq.get(position).getId();

        // The listener reads the id from the checkbox tag instead of capturing msgId, so a
        // recycled checkbox reports the message it is currently bound to.
        mHolder.cbMsgChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String msgId = (String) buttonView.getTag();
                cbSelected.put(msgId, isChecked);//存入HashMap集合
            }
        });

        if (isDelete) {
            mHolder.cbMsgChecked.setVisibility(View.VISIBLE);
        } else {
            mHolder.cbMsgChecked.setVisibility(View.GONE);
        }

        // 先设置标签，避免复用视图时把选中状态写到上一条消息上
        mHolder.cbMsgChecked.setTag(msgId);
        // Unboxing needs an entry for msgId; initDate creates one for every message in the list
        // passed to the constructor.
        mHolder.cbMsgChecked.setChecked(getCbSelected().get(msgId));
        // Position 0 is shown as "1".
        mHolder.tvMsgNumber.setText(position + 1 + "");
        mHolder.tvMsgTitle.setText(iq.getTitle());
        mHolder.tvMsgMessage.setText(iq.getMessage());
        return convertView;
    }

    /**
     * 消息列表项的视图缓存
     */
    class HolderView {
        TextView tvMsgNumber;
        TextView tvMsgTitle;
        CheckBox cbMsgChecked;
        TextView tvMsgMessage;
    }
}
