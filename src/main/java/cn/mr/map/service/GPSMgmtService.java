/*
 * Records the device position in the local database in the background. Each start command reads
 * the server clock offset and queues a message. The message is handled on a private HandlerThread.
 * That thread reads the last known GPS and network fixes and keeps the better one. It converts the
 * fix to Baidu coordinates and saves it with a server-adjusted timestamp. Requesting updates also
 * registers mLocationListener, so later fixes are saved the same way. When no system fix exists, a
 * Baidu LocationClient is started instead. It saves its first result and then shuts itself down.
 */
package cn.mr.map.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import cn.mr.map.db.MapDBOpenHelper;
import cn.mr.map.util.CommonUtils;
import cn.mr.map.view.BaseCommonMapActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class GPSMgmtService extends Service {

    private static final String THREAD_NAME = "GPSMgmtService";
    /**
     * The only message code the handler acts on; any other what value is ignored.
     */
    private static final int MSG_GPSMGMTSERVICE_SAVECOORDINATES = 16;
    private LocationClient baiduLocationClient;
    // To avoid the messy position, you need to update your location data.
    private static final long UPDATE_GPS_TIMES = 10000;
    /**
     * Metres, compared against the difference of the two fixes' getAccuracy values in
     * getBetterLocation.
     */
    private static final long UPDATE_GPS_ACCURACY = 200;
    // Update GPS coordinate interval
    private static final int BETTER_SECONDS = 0;
    /**
     * Passed to requestLocationUpdates as minimum time in ms and minimum distance in metres. Zero
     * asks for every update the provider delivers, and each one ends in a saved row through
     * onLocationChanged.
     */
    private static final int BETTER_METERS = 0;
    private MapDBOpenHelper mDbOpenHelper;
    private LocationManager mLocationManager;
    private ServiceHandler mServiceHandler;
    private Looper mServiceLooper;
    /**
     * Only onLocationChanged does work. It is registered from the handler thread, which has a
     * looper, so its callbacks run on that thread rather than the main thread.
     */
    private LocationListener mLocationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {
            updateLocation(location);

        }
    };
    /**
     * Milliseconds added to the device clock to get server time; loaded on the main thread in
     * onStartCommand and read on the save paths.
     */
    private long timeDiff;

    public GPSMgmtService() {
    }

    @Override
    public void onCreate() {
        mDbOpenHelper = MapDBOpenHelper.getInstance(this);
        HandlerThread thread = new HandlerThread(THREAD_NAME,
                Process.THREAD_PRIORITY_DEFAULT);
        // Separate thread to avoid service execution that will take a long time,
        // blocking the main thread
        thread.start();
        // getLooper waits until the thread has prepared its looper, so start must run first or
        // this would return null.
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        // Removes the system listener before the looper quits, so no further fixes are delivered
        // to a dead thread.
        mLocationManager.removeUpdates(mLocationListener);
        if (baiduLocationClient != null) {
            baiduLocationClient.stop();
        }
        // Quitting ends the handler thread; a save message still queued at this point is dropped.
        mServiceLooper.quit();
        super.onDestroy();
    }

    /**
     * A null location here means neither enabled provider had a last known fix, so the Baidu
     * client is asked instead.
     */
    private void updateLocation(Location location) {
        if (location != null) {
            /*
             * Convert the GPS coordinates to Baidu coordinates
			 */
            CoordinateConverter converter = new CoordinateConverter();
            // The fix is read as GPS (WGS-84) coordinates and converted into Baidu's coordinate
            // system, so stored points match the points from the Baidu client path.
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(new LatLng(location.getLatitude(), location
                    .getLongitude()));
            LatLng geoPoint = converter.convert();
            // Example: with timeDiff 60000 and a local time of 10:00:00, the stored time string
            // reads 10:01:00.
            String serverTimeStr = CommonUtils.checkTimeStr(timeDiff);
            mDbOpenHelper.saveCoordinatesInfo(serverTimeStr, BaseCommonMapActivity
                    .getGsonInstance().toJson(geoPoint), CommonUtils.getTodayDate());
        } else {
            // Through the Baidu to get access coordinates
            getCoordinateFromBaidu();
        }
    }

    /**
     * The client is built and started when none is running. After its first result it is stopped
     * and cleared, so a later call builds a new one.
     */
    private void getCoordinateFromBaidu() {
        if (baiduLocationClient == null) {
            baiduLocationClient = new LocationClient(this);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            // bd09ll asks the client for Baidu latitude/longitude directly, which is why its
            // result is stored without conversion.
            option.setCoorType("bd09ll");
            baiduLocationClient.setLocOption(option);
            baiduLocationClient.registerLocationListener(new BDLocationListener() {

                @Override
                public void onReceivePoi(BDLocation arg0) {

                }

                @Override
                public void onReceiveLocation(BDLocation location) {
                    if (location != null) {
                        // Baidu coordinates no need to convert
                        LatLng geoPoint = new LatLng(location.getLatitude(), location.getLongitude());
                        String serverTimeStr = CommonUtils.checkTimeStr(timeDiff);
                        mDbOpenHelper.saveCoordinatesInfo(serverTimeStr,
                                BaseCommonMapActivity.getGsonInstance().toJson(geoPoint),
                                CommonUtils.getTodayDate());
                        // Stopping after the first non-null result limits this client to one
                        // saved coordinate.
                        stopLoc();
                    }
                }

                private void stopLoc() {
                    // this is the anonymous listener itself, so the client drops exactly the
                    // listener it was given before it is stopped and discarded.
                    baiduLocationClient.unRegisterLocationListener(this);
                    baiduLocationClient.stop();
                    baiduLocationClient = null;
                }
            });
            baiduLocationClient.start();
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags,
                              final int startId) {

        // Runs on the main thread with today's date in yyyy-MM-dd form, before any new coordinate
        // is queued.
        mDbOpenHelper.deleteOverdueRecords(CommonUtils.getTodayDate());

        // The offset must be loaded before the message is sent, so the handler formats timestamps
        // with the current value.
        checkTheTimeDiff();

        Message msg = mServiceHandler.obtainMessage();
        msg.what = MSG_GPSMGMTSERVICE_SAVECOORDINATES;
        mServiceHandler.sendMessage(msg);

        // If the process is killed, the service is not recreated until something starts it again.
        return START_NOT_STICKY;
    }

    /**
     * check the different time between the server and local time
     */
    private void checkTheTimeDiff() {
        timeDiff = mDbOpenHelper.getTimeDiffParam();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Binding is not supported; callers can only start and stop the service.
        return null;
    }

//	=============================================
//  Start GPS Logic methods
//	=============================================

    /**
     * Get the coordinates from the Android system
     */
    public Location getSystemLocation() {
        // An enabled provider gets the listener registered and its last known fix read. With both
        // fixes, getBetterLocation picks one, with GPS as the candidate and network as the current
        // best. With one fix, that one is used. With none, the result is null, which sends
        // updateLocation to Baidu.
        Location result = null;
        Location locationGPS = requestUpdateFromProvider(LocationManager.GPS_PROVIDER);
        Location locationNet = requestUpdateFromProvider(LocationManager.NETWORK_PROVIDER);

        if ((locationGPS != null) && (locationNet != null)) {
            result = getBetterLocation(locationGPS, locationNet);
        } else {
            if (locationGPS != null) {
                result = locationGPS;
            } else if (locationNet != null) {
                result = locationNet;
            }
        }
        return result;
    }

    /**
     * Registers for updates from the provider and returns its last known location
     */
    private Location requestUpdateFromProvider(final String provider) {
        Location location = null;
        // A disabled provider gets no listener and contributes null.
        if (mLocationManager.isProviderEnabled(provider)) {
            mLocationManager.requestLocationUpdates(provider,
                    BETTER_SECONDS/* ms */, BETTER_METERS/* m */, mLocationListener);
            location = mLocationManager.getLastKnownLocation(provider);
        }

        return location;
    }

    /**
     * @param location        newLocation
     * @param currentBestLocation history GPS location
     * @return Location
     */
    public Location getBetterLocation(Location location,
                                      Location currentBestLocation) {
        // With no current best, the candidate is returned unchanged.
        Location result = location;
        if (currentBestLocation != null) {
            // Example: candidate at t=25000 and best at t=10000 gives 15000 > 10000, so the
            // candidate wins on age alone. A delta of -15000 keeps the best.
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > UPDATE_GPS_TIMES;
            boolean isSignificantlyOlder = timeDelta < -UPDATE_GPS_TIMES;
            boolean isNewer = timeDelta > 0;
            if (isSignificantlyNewer) {
                // A significantly newer location is preferred
                result = location;
            } else if (isSignificantlyOlder) {
                // If the new location is more than ten seconds older, it must be
                // worse
                result = currentBestLocation;
            } else {
                // The float difference is truncated toward zero. For example, 30.7 - 30.2 = 0.5
                // becomes 0, so the two are treated as neither more nor less accurate.
                int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
                        .getAccuracy());
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                boolean isSignificantlyLessAccurate = accuracyDelta > UPDATE_GPS_ACCURACY;
                // Check if the old and new location are from the same provider
                boolean isFromSameProvider = isSameProvider(location.getProvider(),
                        currentBestLocation.getProvider());
                // && binds tighter than ||. The candidate wins if it is more accurate, or if it is
                // newer and not less accurate, or if it is newer, from the same provider and no
                // more than 200 m worse. Example: 3 s newer at 250 m against 20 m gives a delta of
                // 230, so the best is kept.
                if (isMoreAccurate
                        || isNewer
                        && !isLessAccurate
                        || isNewer && !isSignificantlyLessAccurate
                        && isFromSameProvider) {
                    result = location;
                } else {
                    result = currentBestLocation;
                }
            }
        }
        return result;
    }

    private boolean isSameProvider(final String provider1, final String provider2) {
        if (provider1 == null) {
            // Two null provider names count as the same provider.
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    public void terminateService(final Context mContext) {
        Intent intent = new Intent(mContext, GPSMgmtService.class);
        // Stops this service class through the service's own context; the mContext argument only
        // builds the intent.
        stopService(intent);
    }

    private final class ServiceHandler extends Handler {

        public ServiceHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_GPSMGMTSERVICE_SAVECOORDINATES:
                    // Runs on the handler thread, so provider queries, coordinate conversion and
                    // database writes stay off the main thread.
                    updateLocation(getSystemLocation());
                    break;
                default:
                    break;
            }
        }
    }
}
