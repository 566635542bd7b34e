// Small stand-in for the Baidu map SDK (a map engine, not rebuilt; nothing is drawn), written from
// the app's calls in MyApplication: the coordinate system the app names.
package com.baidu.mapapi;

public enum CoordType {
	BD09LL
}
