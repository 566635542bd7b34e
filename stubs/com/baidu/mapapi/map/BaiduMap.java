// Small stand-in for the Baidu map SDK (a map engine, not rebuilt; nothing is drawn), written from
// the app's calls in Activity_Map: keeps the map's centre and the overlays added to it.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
	private MapStatus mapStatus = new MapStatus(null);
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = new MapStatus(update.target);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public List<OverlayOptions> getOverlays() {
		return Collections.unmodifiableList(overlays);
	}

	void clear() {
		overlays.clear();
	}
}
