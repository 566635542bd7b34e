// Small stand-in for the Baidu map SDK (a map engine, not rebuilt; nothing is drawn), written from
// the app's calls in Activity_Map: a change of centre, applied by BaiduMap.setMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}
