/*
 * Rows are recycled: a holder cached in the row's tag keeps every view it has looked up, so
 * findViewById runs once per id per row. The list is held as given, so the caller's later changes
 * show after notifyDataSetChanged.
 */
package com.cn.rallazo;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器:按layoutId创建条目,子类在fillData中通过ViewHolder.getView取控件并绑定数据。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> listDatas;
	private int layoutId;

	public CommonAdapter(Context mContext, List<T> listDatas, int layoutId) {
		this.mContext = mContext;
		this.listDatas = listDatas;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return listDatas.size();
	}

	@Override
	public T getItem(int position) {
		return listDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id names a slot rather than a particular item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with the parent for its layout params but not attached; the list adds the
			// row itself.
			convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs for new and recycled rows alike, so fillData must set every view it uses, or the
		// previous item's values remain.
		fillData(holder, position);
		return convertView;
	}

	/** 绑定第position条数据 */
	protected abstract void fillData(ViewHolder holder, int position);

	public static class ViewHolder {
		private View convertView;
		private SparseArray<View> views = new SparseArray<View>();

		public ViewHolder(View convertView) {
			this.convertView = convertView;
		}

		/** 按id查找条目中的控件,找到后缓存 */
		@SuppressWarnings("unchecked")
		public <V extends View> V getView(int id) {
			View view = views.get(id);
			if (view == null) {
				view = convertView.findViewById(id);
				views.put(id, view);
			}
			return (V) view;
		}
	}
}
