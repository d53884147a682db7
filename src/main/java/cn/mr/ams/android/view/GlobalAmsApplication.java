/*
 * Application object that sets up process-wide state at startup and hands it out through getters.
 * onCreate runs in order: it publishes the static context, fetches the database helpers, records
 * screen metrics into ConfigCache, builds the memory cache, derives the user identifier and
 * finally registers the crash handler. Other code reads ConfigCache.DENSITY and ConfigCache.WIDTH,
 * such as the width helpers in StringUtils, so those values are set only once onCreate has run.
 * The remaining fields are plain holders that screens read and overwrite, such as the location,
 * display sizes and refresh flags.
 */
package cn.mr.ams.android.view;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.db.AmsAidDBHelper;
import cn.mr.ams.android.db.AmsBigDBHelper;
import cn.mr.ams.android.db.AttachmentDBHelper;
import cn.mr.ams.android.db.OrderDBHelper;
import cn.mr.ams.android.db.PatrolDBHelper;
import cn.mr.ams.android.db.RealLightDBHelper;
import cn.mr.ams.android.db.TableSeparateHelper;
import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.exception.GenericRuntimeException;
import cn.mr.ams.android.utils.CrashHandlerUtil;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.utils.PhoneUtils;

public class GlobalAmsApplication extends cn.mr.qrcode.GlobalVariableApplication {

	/**
	 * Static so getAppContext can serve code that has no Context of its own; it is set once in
	 * onCreate.
	 */
	private static Context appContext;
	private PatrolDBHelper patrolHelper;
	private OrderDBHelper orderDBHelper;
	private AttachmentDBHelper attachDBHelper;
	private AmsAidDBHelper aidDBHelper;
	private AmsBigDBHelper bigDBHelper;
	private RealLightDBHelper realDBHelper;
	private TableSeparateHelper sepDBHelper;
	private LocateDto locateDto;
	private String userFlag;
	private LruCache<String, Object> memoryCache;
	
	private int displayWidth;
	private int displayHeight;
	private int bottomBarHeight;
	private boolean isGpsUploading;
	/**
	 * Starts true, while the other flags start false.
	 */
	private boolean isListRefresh = true;
	
	/**
	 * Created while the Application is constructed, so it binds to the main thread's looper, where
	 * Android builds the Application.
	 */
	private Handler mainHandler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		initDBHelper();
		initSysParams();
		initSubscriberNumber();
		CrashHandlerUtil crashHandler = CrashHandlerUtil.getInstance();  
        // 注册crashHandler  
        crashHandler.init(getApplicationContext());  
	}

	/**
	 * Builds userFlag from the SIM subscriber ID; a 6-character ID is extended with the device ID
	 * from index 6 onward, so a 15-character device ID adds 9 characters. Any exception, such as a
	 * null ID, shows a toast and uses the fixed string in the catch block. The result is also
	 * copied to ConfigCache.PdaImsi.
	 */
	private void initSubscriberNumber() {
		try{
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// 获取用户唯一表示
			userFlag = tm.getSubscriberId();
			if (userFlag.length() == 6) {
				String imei = tm.getDeviceId();
				userFlag += imei.substring(6, imei.length());
			}
		}catch(Exception e){
			Toast.makeText(getApplicationContext(), getString(R.string.msg_please_insert_sim_card),Toast.LENGTH_SHORT).show();
			userFlag="000000000000000";
		}
		ConfigCache.PdaImsi = userFlag;
	}

	private void initSysParams() {
		// ConfigCache gets the display values only here; later calls to setDisplayWidth or
		// setDisplayHeight do not update ConfigCache.WIDTH or PIXELS.
		ConfigCache.DENSITY = getResources().getDisplayMetrics().density;
		displayHeight = getResources().getDisplayMetrics().heightPixels;
		displayWidth = getResources().getDisplayMetrics().widthPixels;
		ConfigCache.WIDTH = displayWidth;
		ConfigCache.PIXELS = displayWidth * displayHeight;
		LoggerUtils.i("thom", "height: " + displayHeight + " width: " + displayWidth);
		
		// Get memory class of this device, exceeding this amount will throw an
	    // OutOfMemory exception.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
	    LoggerUtils.v("test", "maxMemory " + maxMemory+"KB");
	    // Use 1/8th of the available memory for this memory cache.
	    final int cacheSize = maxMemory / 8;
		// Capacity is counted in the units sizeOf returns: with a 64 MB heap, maxMemory is 65536
		// KB and the budget is 8192.
		memoryCache = new LruCache<String, Object>(cacheSize){

			@SuppressLint("NewApi")
			@Override
			protected int sizeOf(String key, Object value) {
	            // Non-bitmap values keep LruCache's default size of 1 per entry. Bitmaps on
	            // Honeycomb and later count their kilobytes against the same budget.
	            int size = super.sizeOf(key, value);
	            if (value instanceof Bitmap && PhoneUtils.hasHoneycomb()) {
		            // Bitmaps are measured in kilobytes rather than
		            // number of items.
	            	Bitmap bm = (Bitmap) value;
		            size = bm.getByteCount() / 1024;
				}
	            
	            return size;
			}
			
		};
	}

	private void initDBHelper() {
		patrolHelper = PatrolDBHelper.getInstance(getApplicationContext());
		orderDBHelper = OrderDBHelper.getInstance(getApplicationContext());
		attachDBHelper = AttachmentDBHelper.getInstance(getApplicationContext());
		aidDBHelper = AmsAidDBHelper.getInstance(getApplicationContext());
		bigDBHelper = AmsBigDBHelper.getInstance(getApplicationContext());
		sepDBHelper = TableSeparateHelper.getInstance();
		realDBHelper = RealLightDBHelper.getInstance(getApplicationContext());
	}

	/**
	 * Throws GenericRuntimeException when called before onCreate has set appContext.
	 */
	public static Context getAppContext() {
		if (appContext == null) {
			throw new GenericRuntimeException("application context null");
		}
		return appContext;
	}
	
	/**
	 * Returns the package's versionName, or an empty string if the package lookup fails.
	 */
	public String getVersion() {
		String version = "";
		PackageManager pm = getPackageManager();
		try{
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
    	
    	return version;
	}
	
	public void setLocateDto(LocateDto locDto) {
		this.locateDto = locDto;
	}

	public OrderDBHelper getOrderDBHelper() {
		return orderDBHelper;
	}

	public AttachmentDBHelper getAttachDBHelper() {
		return attachDBHelper;
	}

	public String getUserFlag() {
		return userFlag;
	}

	public LocateDto getLocateDto() {
		return locateDto;
	}

	/**
	 * Gives 0.0 until setLocateDto has stored a location; getLatitude behaves the same way.
	 */
	public double getLongitude() {
		return locateDto == null ? 0.0d : locateDto.getLongitude();
	}

	public double getLatitude() {
		return locateDto == null ? 0.0d : locateDto.getLatitude();
	}

	public PatrolDBHelper getPatrolHelper() {
		return patrolHelper;
	}

	public Handler getMainHandler() {
		return mainHandler;
	}

	public void setMainHandler(Handler mainHandler) {
		this.mainHandler = mainHandler;
	}

	public AmsAidDBHelper getAidDBHelper() {
		return aidDBHelper;
	}

	public AmsBigDBHelper getBigDBHelper() {
		return bigDBHelper;
	}

	public TableSeparateHelper getSepDBHelper() {
		return sepDBHelper;
	}

	public int getDisplayWidth() {
		return displayWidth;
	}

	public void setDisplayWidth(int displayWidth) {
		this.displayWidth = displayWidth;
	}

	public int getDisplayHeight() {
		return displayHeight;
	}

	public void setDisplayHeight(int displayHeight) {
		this.displayHeight = displayHeight;
	}

	public int getBottomBarHeight() {
		return bottomBarHeight;
	}

	public void setBottomBarHeight(int bottomBarHeight) {
		this.bottomBarHeight = bottomBarHeight;
	}

	public boolean isGpsUploading() {
		return isGpsUploading;
	}

	public void setGpsUploading(boolean isGpsUploading) {
		this.isGpsUploading = isGpsUploading;
	}

	public boolean isListRefresh() {
		return isListRefresh;
	}

	public void setListRefresh(boolean isListRefresh) {
		this.isListRefresh = isListRefresh;
	}
	
	/**
	 * Built in initSysParams, so it is null until onCreate has run.
	 */
	public LruCache<String, Object> getMemoryCache() {
		return memoryCache;
	}

	public RealLightDBHelper getRealDBHelper() {
		return realDBHelper;
	}
	
}
