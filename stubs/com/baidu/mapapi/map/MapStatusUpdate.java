// Small stand-in for the Baidu map SDK (a map engine, not rebuilt; nothing is drawn), written from
// the app's calls in Activity_Map: a change of centre and zoom, applied by BaiduMap.setMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	final LatLng target;
	final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
