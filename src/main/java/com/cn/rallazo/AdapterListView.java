/*
 * Adapts a list of Bean_SdInfo rows for PinnedSectionListView. Rows of type 1 are section headers
 * that stay pinned, and other rows show a name with an avatar. getItemViewType passes each bean's
 * type to the list, isItemViewTypePinned marks type 1 as pinned, and getView styles each row by
 * that same type. refresh swaps in a new list and redraws.
 */
package com.cn.rallazo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.landerix.Bean_SdInfo;
import com.cn.obvevo.ImageLoaderListener;
import com.cn.zalvavel.R;
import com.cn.beldelix.AppStatus;
import com.cn.prirarel.PinnedSectionListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdapterListView extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {

	private ArrayList<Bean_SdInfo> list;

	private Context context;

	private DisplayImageOptions options;

	public ArrayList<Bean_SdInfo> getList() {
		return list;
	}

	public void setList(ArrayList<Bean_SdInfo> list) {
		// A null list is replaced by an empty one, so getCount and getItem never work on null.
		if (list != null)
			this.list = list;
		else
			this.list = new ArrayList<Bean_SdInfo>();
	}

	public AdapterListView(Context context, ArrayList<Bean_SdInfo> list) {
		setList(list);
		this.context = context;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Bean_SdInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup viewGrop) {
		ViewHolder vh = null;
		if (converView == null) {
			vh = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(R.layout.item,
					null);
			vh.tv_name = (TextView) converView.findViewById(R.id.tv_name);
			vh.iv_icon = (ImageView) converView.findViewById(R.id.iv_icon);
			converView.setTag(vh);
		} else {
			vh = (ViewHolder) converView.getTag();
		}
		Bean_SdInfo bean = getItem(position);
		vh.tv_name.setText(bean.getStudentName());
		// A recycled row may have been either kind, so each branch resets the background, text
		// size, padding and icon visibility that the other branch sets.
		if (bean.getType() == 1) {
			vh.tv_name.setBackgroundColor(Color.parseColor("#FFF9E8"));
			vh.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			// Integer division happens first. With AppStatus.w = 1080 the left padding is 1080 /
			// 100 * 89 = 10 * 89 = 890 px, which pushes header text near the right edge.
			vh.tv_name.setPadding(AppStatus.w / 100 * 89, 16, 0, 16);
			vh.iv_icon.setVisibility(View.GONE);
		} else {
			vh.tv_name.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
			vh.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			vh.tv_name.setPadding(16, 16, 0, 16);
			vh.iv_icon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(bean.getAvatar(),
					vh.iv_icon, options, new ImageLoaderListener());
		}
		return converView;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {

		return viewType == 1;
	}

	@Override
	public int getViewTypeCount() {

		// There are two types, so every bean's getType must be 0 or 1 for ListView recycling to
		// accept it.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		return getItem(position).getType();
	}

	private class ViewHolder {
		public TextView tv_name;
		public ImageView iv_icon;
	}

	public void refresh(ArrayList<Bean_SdInfo> arr) {
		setList(arr);
		notifyDataSetChanged();
	}
}
