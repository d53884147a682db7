/*
 * Holds the number and name TextViews of one OT list row for reuse.
 */
package cn.mr.qrcode.view;

import android.widget.TextView;

class OTViewHolder {
    TextView no;

    TextView name;
}
