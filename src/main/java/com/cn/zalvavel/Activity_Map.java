/*
 * onCreate builds the views and then places the location from the intent. The MapView's resume,
 * pause and destroy are forwarded from the activity's own lifecycle.
 */
package com.cn.zalvavel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.cn.beldelix.BaseActivity;
import com.cn.beldelix.L;

/**
 * 学校位置：把 Activity_Campus 传来的 "location"（"经度,纬度"）置于地图中心并标注
 */
public class Activity_Map extends BaseActivity {

	private Activity_Map context;
	private ImageView iv_back;
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		context = this;
		initView();
		// Called after initView, because initView sets the mBaiduMap that showLocation draws on.
		showLocation(getIntent().getStringExtra("location"));
	}

	@Override
	protected void initView() {
		mMapView = findView(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		iv_back = findView(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.finish();
			}
		});
	}

	/** 空的或无法解析的位置（学校信息尚未返回时为 ""）不移动地图 */
	private void showLocation(String location) {
		L.e("location---" + location);
		if (TextUtils.isEmpty(location)) {
			return;
		}
		String[] lngLat = location.split(",");
		// Anything other than exactly two parts, such as "1,2,3" or "12.5", leaves the map
		// unmoved.
		if (lngLat.length != 2) {
			return;
		}
		LatLng point;
		try {
			// The string gives longitude first, while LatLng takes latitude first: "113.32, 23.13"
			// becomes LatLng(23.13, 113.32), and trim allows spaces after the comma.
			point = new LatLng(Double.parseDouble(lngLat[1].trim()),
					Double.parseDouble(lngLat[0].trim()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}
		// Centres at zoom level 17, then adds an icon_gcoding marker at the same point.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 17f));
		mBaiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
