/*
 * Public holder for one list row's checkbox and four text views.
 */
package cn.mr.qrcode.view.ojjx;

import android.widget.CheckBox;
import android.widget.TextView;

public class ViewHolder {
	public CheckBox checkBox;
	public TextView no;
	public TextView name;
	public TextView jump;
	public TextView assoc;
}
