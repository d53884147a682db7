/*
 * A base screen for the map activities. onCreate applies the theme, initializes the Baidu map SDK
 * with the application context, and registers a receiver for its key-check and network error
 * broadcasts. The receiver turns those broadcasts into toasts. Static fields hand route results,
 * the user point and a chosen POI between screens. A single Gson instance is also shared, and the
 * location service uses it too.
 */
package cn.mr.map.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.mr.map.realcommonbaidumapandroidnew.R;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.google.gson.Gson;

public class BaseCommonMapActivity extends Activity {

    // Base Map
    public static final String INTENT_ROUTEPLAN_INFO = "intent_routeplan_info";
    /**
     * Process-wide static state: a value set by one screen stays visible to every other until
     * overwritten; LocationSearchActivity writes poiInfo here.
     */
    public static LatLng userLocPoint;
    public static DrivingRouteResult drivingRouteResult;
    public static WalkingRouteResult walkingRouteResult;
    public static TransitRouteResult transitRouteResult;
    public static PoiInfo poiInfo;
    private static final String LTAG = BaseCommonMapActivity.class
            .getSimpleName();
    private static Gson gson;
    private SDKReceiver mReceiver;

    public static Gson getGsonInstance() {
        // Created on first use and then reused by every caller.
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate
        setTheme(R.style.Theme_RealWorld);
        super.onCreate(savedInstanceState);
        // Initialize the SDK and register the SDK broadcast receiver
        SDKInitializer.initialize(getApplicationContext());
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
        iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR);
        mReceiver = new SDKReceiver();
        // Registered per activity instance, paired with the unregisterReceiver call in onDestroy.
        registerReceiver(mReceiver, iFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On the Activity exit, be sure to have the remove broadcast listener
        unregisterReceiver(mReceiver);
    }

    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            Log.d(LTAG, "action: " + s);
            // Only the two actions in the filter are handled; each shows a short toast, and any
            // other action is only logged.
            if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR)) {
                Toast.makeText(getApplicationContext(), "地图key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置",
                        Toast.LENGTH_SHORT).show();
            } else if (s
                    .equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR)) {
                Toast.makeText(getApplicationContext(), "地图连接网络出错",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
