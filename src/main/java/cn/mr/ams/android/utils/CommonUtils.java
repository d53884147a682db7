/*
 * Gathers static helpers: thin wrappers over the string, format, file and phone helpers, date
 * padding, clock offset, a top-activity check, distance, and conversion between GPS and Baidu map
 * coordinates. The two coordinate methods work together, the reverse one calling the forward one
 * repeatedly to cancel its shift. The patrol lookup maps a specialty value to a display name and a
 * permission code.
 */
package cn.mr.ams.android.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.location.Location;

import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.model.patrolmap.SystemConstAndPermId;
import cn.mr.ams.android.model.resource.Specifity;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.List;

/**
 * 通用工具类, 时间方法(checkTime, checkTimeStr)沿用地图模块的CommonUtils
 */
public class CommonUtils extends cn.mr.map.util.CommonUtils {

	public static String turn2String(Object obj) {
		return StringUtils.toString(obj);
	}

	public static int toInt(Object obj) {
		return FormatUtils.toInt(obj);
	}

	public static boolean isBlank(String str) {
		return StringUtils.isBlank(str);
	}

	public static String getEncodeString(File file) {
		return StringUtils.getEncodeString(file);
	}

	public static boolean checkFileIsExist(String path) {
		return FileUtils.checkFileIsExist(path);
	}

	public static void delLocalFile(String path) {
		FileUtils.delLocalFile(path);
	}

	public static File createThumbnail(String srcPath, String dstPath)
			throws FileNotFoundException {
		// Passes null location and time, so the thumbnail is scaled and saved with no text drawn
		// on it.
		return FileUtils.createThumbnail(srcPath, dstPath, null, null);
	}

	public static boolean isFastMobileNetwork(Context context) {
		return PhoneUtils.isFastMobileNetwork(context);
	}

	/**
	 * 日期时间补零, 如 5 返回 "05"
	 */
	public static String getStandardDateTimeStyle(int value) {
		// Values below 10, including negatives, get one leading zero: 5 gives "05", 12 gives "12".
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/**
	 * 服务器时间与本地时间之差(毫秒), checkTime(diff)即为服务器时间
	 */
	public static long diffTime(Date localTime, Date serverTime) {
		// Positive when the server is ahead: local 10:00:00 and server 10:00:05 give 5000. Both
		// dates must be non-null.
		return serverTime.getTime() - localTime.getTime();
	}

	/**
	 * 判断指定Activity是否在栈顶
	 */
	public static boolean isTopActivity(Context context, String className) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task, the most recent, so only the foreground task's top activity
		// is checked.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty()) {
			ComponentName top = tasks.get(0).topActivity;
			// className must be the fully qualified class name, as getClassName returns it; a null
			// top activity counts as not on top.
			return top != null && className.equals(top.getClassName());
		}
		return false;
	}

	/**
	 * 两点间距离(米)
	 */
	public static double getDistance(double longitude1, double latitude1,
			double longitude2, double latitude2) {
		float[] results = new float[1];
		// Location.distanceBetween takes latitude first, so the arguments are reordered from this
		// method's longitude-first order; a one-element array receives only the distance, in
		// metres, and no bearings.
		Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
		return results[0];
	}

	/**
	 * GPS坐标转百度坐标
	 */
	public static LatLng convertGPSToBDLocation(LocateDto locate) {
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(new LatLng(locate.getLatitude(), locate.getLongitude()));
		// LatLng takes latitude first; the converter returns the point shifted into the Baidu
		// coordinate system.
		return converter.convert();
	}

	/**
	 * 百度坐标转GPS坐标: 用GPS转百度坐标的偏移逐次逼近
	 */
	public static LocateDto convertBDLocToGPSLoc(BDLocation loc) {
		LocateDto locate = new LocateDto(loc.getLatitude(), loc.getLongitude());
		// Inverts the forward conversion step by step: start from the Baidu point, convert the
		// guess forward, and add the gap between target and result. With a constant shift d, guess
		// B maps to B+d, the gap is -d, and the next guess B-d maps back to B; because the shift
		// varies with position, three rounds shrink what is left.
		for (int i = 0; i < 3; i++) {
			LatLng bd = convertGPSToBDLocation(locate);
			locate.setLatitude(locate.getLatitude() + loc.getLatitude() - bd.latitude);
			locate.setLongitude(locate.getLongitude() + loc.getLongitude() - bd.longitude);
		}
		return locate;
	}

	/**
	 * 由巡检专业值取巡检类型名称及权限编码
	 */
	public static SystemConstAndPermId getPatrolSpecifyNameWithIntValue(int specifity) {
		SystemConstAndPermId constPermId = new SystemConstAndPermId();
		// The first matching specialty wins; a value that matches none returns the new object
		// without either setter called.
		if (specifity == Specifity.Group.getValue()) {
			setConstPermId(constPermId, "集团巡检", "PDA根权限集团巡检任务");
		} else if (specifity == Specifity.Tower.getValue()) {
			setConstPermId(constPermId, "铁塔巡检", "PDA根权限铁塔巡检任务");
		} else if (specifity == Specifity.AirCondition.getValue()) {
			setConstPermId(constPermId, "机房巡检", "PDA根权限机房巡检任务");
		} else if (specifity == Specifity.Uptown.getValue()) {
			setConstPermId(constPermId, "家客巡检", "PDA根权限家客巡检任务");
		} else if (specifity == Specifity.Line.getValue()) {
			setConstPermId(constPermId, "线路巡检", "PDA根权限线路巡检任务");
		} else if (specifity == Specifity.BaseSta.getValue()) {
			setConstPermId(constPermId, "基站巡检", "PDA根权限基站设备及配套巡检任务");
		} else if (specifity == Specifity.SubRoom.getValue()) {
			setConstPermId(constPermId, "室分巡检", "PDA根权限室分及直放站巡检任务");
		} else if (specifity == Specifity.Wlan.getValue()) {
			setConstPermId(constPermId, "WLAN巡检", "PDA根权限WLAN巡检任务");
		} else if (specifity == Specifity.GroupNetCom.getValue()) {
			setConstPermId(constPermId, "一网通巡检", "PDA根权限集团一网通巡检任务");
		} else if (specifity == Specifity.RoomSecurity.getValue()) {
			setConstPermId(constPermId, "机房安全巡检", "PDA根权限机房安全巡检任务");
		}
		return constPermId;
	}

	private static void setConstPermId(SystemConstAndPermId constPermId,
			String systemConst, String systemPermId) {
		constPermId.setSystemConst(systemConst);
		constPermId.setSystemPermId(systemPermId);
	}
}
