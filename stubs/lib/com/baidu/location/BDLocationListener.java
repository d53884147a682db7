// 代替百度定位 SDK（旧版，带 onReceivePoi）的 com.baidu.location.BDLocationListener
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
