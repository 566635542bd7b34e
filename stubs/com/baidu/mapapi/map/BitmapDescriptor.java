// Small stand-in for the Baidu map SDK (a map engine, not rebuilt; nothing is drawn), written from
// the app's calls in Activity_Map: a marker image (not drawn).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
