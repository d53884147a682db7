/*
 * Static registries of running activities and started service intents, with helpers to shut the
 * app down. stopApplication stops every listed service and then finishes every listed activity.
 * stopServiceByAction stops the services that match an action, and removeServiceFromList drops
 * them from the list. The lists are public, so other code fills them.
 */
package cn.mr.qrcode;

import android.content.Context;
import android.content.Intent;

import cn.mr.ams.android.view.base.BaseAmsActivity;

import java.util.ArrayList;
import java.util.List;

public class ProcessManager extends BaseAmsActivity {
    public static List<BaseAmsActivity> activityList = new ArrayList<BaseAmsActivity>();
    public static List<Intent> serviceList = new ArrayList<Intent>();

    public static void stopApplication(Context context) {
        // Stop all background service
        if (serviceList != null && serviceList.size() > 0) {
            for (int i = 0; i < serviceList.size(); i++) {
                context.stopService(serviceList.get(i));
            }
        }
        if (activityList != null && activityList.size() > 0) {
            // Finish all opened activity
            for (int i = 0; i < activityList.size(); i++) {
                // Activities are finished in list order but stay in the list.
                activityList.get(i).finish();
            }
        }
    }
    
    public static void stopServiceByAction(Context context, String action) {
        if (serviceList != null && serviceList.size() > 0) {
            for(int i = 0; i < serviceList.size(); i++) {
                // Entries are compared by their Intent action, so each listed intent is expected
                // to have one. A stopped intent stays listed until removeServiceFromList is
                // called.
                if(serviceList.get(i).getAction().equals(action))
                    context.stopService(serviceList.get(i));
            }
        }
    }
    
    public static void removeServiceFromList(String action) {
        if (serviceList != null && serviceList.size() > 0) {
            for(int i = 0; i < serviceList.size(); i++) {
                if(serviceList.get(i).getAction().equals(action)) {
                    serviceList.remove(i);
                    // stay on this index, the next element has shifted into it
                    i--;
                }
            }
        }
    }

    
}
