/*
 * Builds a grid from the device's image paths with an optional leading camera cell and keeps a
 * list, selected, that starts with the caller's preselected paths. Grid clicks toggle paths in
 * that list within config.maxSize or open the camera, and updateTitle refreshes the count and the
 * grid after each change. done returns the whole list and closes the screen; in single-select mode
 * the first pick, and in any mode a captured photo, ends the screen at once.
 */
package com.cn.prirarel.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.zalvavel.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择界面：列出设备上的图片（最新在前），可拍照，勾选后点“完成”返回 "select_result"。
 */
public class ImageSelectorActivity extends Activity {

	public static final String EXTRA_CONFIG = "imageConfig";
	public static final String EXTRA_RESULT = "select_result";
	private static final int REQUEST_CAMERA = 100;

	private ImageConfig config;
	private List<String> images = new ArrayList<String>();
	private ArrayList<String> selected;
	private File tempFile;
	private TextView title_right;
	private ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageselector_activity);
		config = (ImageConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
		// A copy is edited, so the config's own list keeps the paths the caller passed in.
		selected = new ArrayList<String>(config.pathList);
		// The query runs on the main thread before the grid exists, so the adapter sees the full
		// list from its first layout.
		loadImages();
		title_right = (TextView) findViewById(R.id.title_right);
		title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		GridView grid = (GridView) findViewById(R.id.image_grid);
		adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = adapter.getItem(position);
				// A null path marks the camera cell.
				if (path == null) {
					openCamera();
				} else if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= config.maxSize) {
					Toast.makeText(ImageSelectorActivity.this, R.string.msg_amount_limit, Toast.LENGTH_SHORT).show();
				} else {
					selected.add(path);
					// In single-select mode maxSize is 1, so the first added path returns the
					// result at once.
					if (!config.mutiSelect) {
						done();
					}
				}
				updateTitle();
			}
		});
		// updateTitle needs both title_right and adapter, so it runs only after both are set.
		updateTitle();
	}

	/** 查询图片库，按添加时间倒序 */
	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// With a null cursor the list stays empty and the grid shows only the camera cell, if
		// enabled.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			// Column 0 is DATA, the file path of each image.
			images.add(cursor.getString(0));
		}
		cursor.close();
	}

	private void updateTitle() {
		// Example: with two picked and a limit of 9 the title reads the finish string followed by
		// (2/9).
		title_right.setText(getString(R.string.finish) + "(" + selected.size() + "/" + config.maxSize + ")");
		adapter.notifyDataSetChanged();
	}

	private void openCamera() {
		// The camera is refused at the limit because its photo is added without another check.
		if (selected.size() >= config.maxSize) {
			Toast.makeText(this, R.string.msg_amount_limit, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (intent.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(this, R.string.empty_sdcard, Toast.LENGTH_SHORT).show();
			return;
		}
		// The millisecond time gives each photo its own name in the root of external storage;
		// EXTRA_OUTPUT makes the camera write the full image to that file.
		tempFile = new File(Environment.getExternalStorageDirectory(), "IMG_" + System.currentTimeMillis() + ".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		try {
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (Exception e) {
			Toast.makeText(this, R.string.open_camera_fail, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// tempFile is set only by openCamera; a cancelled capture returns another result code and
		// leaves the selection as it was.
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && tempFile != null) {
			selected.add(tempFile.getAbsolutePath());
			done();
		}
	}

	/** 返回已选图片 */
	private void done() {
		Intent data = new Intent();
		// The result holds every selected path, including preselected ones the user did not
		// uncheck.
		data.putStringArrayListExtra(EXTRA_RESULT, selected);
		setResult(RESULT_OK, data);
		finish();
	}

	private class ImageAdapter extends BaseAdapter {

		private int offset() {
			// The offset shifts every image position by one when the camera cell is shown: then
			// position 0 is the camera and position 5 is images.get(4).
			return config.showCamera ? 1 : 0;
		}

		@Override
		public int getCount() {
			return images.size() + offset();
		}

		/** 拍照格返回 null */
		@Override
		public String getItem(int position) {
			return position < offset() ? null : images.get(position - offset());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep the camera layout and the image layout from being recycled into
			// each other's positions.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position < offset() ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String path = getItem(position);
			if (path == null) {
				// The camera cell has no per-position content, so a recycled view is returned
				// unchanged.
				return convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.imageselector_item_camera, parent, false);
			}
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.imageselector_item_image, parent, false);
			}
			ImageView photo = (ImageView) convertView.findViewById(R.id.photo_image);
			config.loader.displayImage(ImageSelectorActivity.this, path, photo);
			// The mask and check mark are set on every bind so a recycled cell does not keep
			// another path's state.
			boolean checked = selected.contains(path);
			convertView.findViewById(R.id.photo_mask).setVisibility(checked ? View.VISIBLE : View.GONE);
			((ImageView) convertView.findViewById(R.id.photo_check)).setImageResource(
					checked ? R.drawable.imageselector_select_checked : R.drawable.imageselector_select_uncheck);
			return convertView;
		}
	}
}
