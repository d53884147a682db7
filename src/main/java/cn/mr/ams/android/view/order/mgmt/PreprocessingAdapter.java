/*
 * Turns a list of preprocessing records into list rows, each with ten labelled form fields.
 * getView inflates a panel once per recycled view, adds ten FormEditText fields and keeps them in
 * a PreprocessingHolder stored as the view's tag. It then writes the record's values into those
 * fields. Three date fields are formatted through FormatUtils, and a format failure is printed
 * rather than thrown.
 */
package cn.mr.ams.android.view.order.mgmt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.mr.ams.android.dto.webgis.order.PdaPreprocessingDto;
import cn.mr.ams.android.exception.UnsupportedFormatException;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.edit.FormEditText;

import java.util.List;

/**
 * 预处理信息适配器
 */
public class PreprocessingAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Stored as the reference passed in, so later changes to that list show up here.
     */
    private List<PdaPreprocessingDto> listPreprocess;

    public PreprocessingAdapter(Context contex, List<PdaPreprocessingDto> devices) {
        mContext = contex;
        listPreprocess = devices;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return listPreprocess != null ? listPreprocess.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list. Otherwise the position goes straight to List.get,
        // so an out-of-range position throws.
        return listPreprocess != null && listPreprocess.size() > 0 ? listPreprocess.get(position) : null;

    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PreprocessingHolder preprocessingHolder = null;
        // A new view gets the panel and its ten fields created once. A recycled view brings its
        // holder back through the tag, so fields are never added twice.
        if (convertView == null) {
            convertView = (LinearLayout) ((LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.layout_panel, null);
            preprocessingHolder = new PreprocessingHolder();
            preprocessingHolder.fetFormFour = new FormEditText(mContext);
            preprocessingHolder.fetFormFive = new FormEditText(mContext);
            preprocessingHolder.fetFormThree = new FormEditText(mContext);
            preprocessingHolder.fetFormTwo = new FormEditText(mContext);
            preprocessingHolder.fetFormOne = new FormEditText(mContext);
            preprocessingHolder.fetFormSix = new FormEditText(mContext);
            preprocessingHolder.fetFormSeven = new FormEditText(mContext);
            preprocessingHolder.fetFormEight = new FormEditText(mContext);
            preprocessingHolder.fetFormNine = new FormEditText(mContext);
            preprocessingHolder.fetFormTen = new FormEditText(mContext);

            ((LinearLayout) convertView).addView(preprocessingHolder.fetFormOne);
            ((LinearLayout) convertView).addView(preprocessingHolder.fetFormTwo);
            ((LinearLayout) convertView).addView(preprocessingHolder.fetFormThree);
            ((LinearLayout) convertView).addView(preprocessingHolder.fetFormFour);
            ((LinearLayout) convertView).addView(preprocessingHolder.fetFormFive);
            ((LinearLayout) convertView).addView(preprocessingHolder.fetFormSix);
            ((LinearLayout) convertView).addView(preprocessingHolder.fetFormSeven);
            ((LinearLayout) convertView).addView(preprocessingHolder.fetFormEight);
            ((LinearLayout) convertView).addView(preprocessingHolder.fetFormNine);
            ((LinearLayout) convertView).addView(preprocessingHolder.fetFormTen);

            // The fields were added in order One to Ten, so the pretime field (Five) shows after
            // prespec (Four) and before preinfo (Six).
            convertView.setTag(preprocessingHolder);
        } else {
            preprocessingHolder = (PreprocessingHolder) convertView.getTag();
        }

        // A null record leaves the fields untouched, so a recycled row keeps the text of the
        // record it showed before.
        PdaPreprocessingDto preprocess = listPreprocess.get(position);
        if (preprocess != null) {
            preprocessingHolder.fetFormOne.setFormTvItem(mContext.getString(R.string.order_label_eomscode), preprocess.getEomsCode());
            preprocessingHolder.fetFormTwo.setFormTvItem(mContext.getString(R.string.order_label_warnflowid), preprocess.getWarnflowId());
            preprocessingHolder.fetFormThree.setFormTvItem(mContext.getString(R.string.order_label_preperson), preprocess.getPrePerson());
            preprocessingHolder.fetFormFour.setFormTvItem(mContext.getString(R.string.order_label_prespec), preprocess.getPreSpec());
            preprocessingHolder.fetFormSix.setFormTvItem(mContext.getString(R.string.order_label_preinfo), preprocess.getPreInfo());
            preprocessingHolder.fetFormSeven.setFormTvItem(mContext.getString(R.string.order_label_phonenumber), preprocess.getPhoneNumber());
            // Concatenating with "" turns the status into text for the field.
            preprocessingHolder.fetFormEight.setFormTvItem(mContext.getString(R.string.order_label_preprocessstatus), preprocess.getPreprocessStatus() + "");
            // The date fields are cleared first, so if one date fails to format, the date fields
            // after it are left empty in this pass.
            preprocessingHolder.fetFormFive.setFormTvItem(mContext.getString(R.string.order_label_pretime), "");
            preprocessingHolder.fetFormNine.setFormTvItem(mContext.getString(R.string.order_label_precreatetime), "");
            preprocessingHolder.fetFormTen.setFormTvItem(mContext.getString(R.string.order_label_lastmodifytime), "");
            // Pretime and create time go through formatDateTime, and last modified goes through
            // formatDate. Clearing the date fields above also keeps a recycled row from showing
            // the previous record's dates when formatting fails.
            try {
                preprocessingHolder.fetFormFive.setFormTvItem(mContext.getString(R.string.order_label_pretime), FormatUtils.formatDateTime(preprocess.getPreTime()));
                preprocessingHolder.fetFormNine.setFormTvItem(mContext.getString(R.string.order_label_precreatetime), FormatUtils.formatDateTime(preprocess.getCreateTime()));
                preprocessingHolder.fetFormTen.setFormTvItem(mContext.getString(R.string.order_label_lastmodifytime), FormatUtils.formatDate(preprocess.getLastModifyTime()));
            } catch (UnsupportedFormatException e) {
                // The failure is only printed, and the row is still returned with the remaining
                // dates empty.
                e.printStackTrace();
            }
        }
        return convertView;

    }

    /**
     * Caches the ten fields of one row. The number in each name is that field's position in the
     * panel.
     */
    private class PreprocessingHolder {
        FormEditText fetFormEight;
        FormEditText fetFormFive;
        FormEditText fetFormFour;
        FormEditText fetFormNine;
        FormEditText fetFormOne;
        FormEditText fetFormSeven;
        FormEditText fetFormSix;
        FormEditText fetFormTen;
        FormEditText fetFormThree;
        FormEditText fetFormTwo;
    }
}
