/*
 * Callback that passes a sub-activity's request code, result code and result intent on to a
 * listener.
 */
package cn.mr.ams.android.view.order.listener;

import android.content.Intent;

public interface OnSubActivityResultListener {
	public void onSubActivityResult(int requestCode, int resultCode, Intent data);
}
