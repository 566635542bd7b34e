/*
 * CommonAdapter inflates item_lv_lable and recycles rows; fillData writes the tag name of the
 * Bean_Tag at the row's position into tv_name.
 */
package com.cn.rallazo;

import android.content.Context;
import android.widget.TextView;

import com.cn.landerix.Bean_Tag;
import com.cn.zalvavel.R;

import java.util.List;

/**
 * 标签列表,每行显示标签名。
 */
public class Adapter_Lable extends CommonAdapter<Bean_Tag> {

	public Adapter_Lable(Context mContext, List<Bean_Tag> listDatas) {
		super(mContext, listDatas, R.layout.item_lv_lable);
	}

	@Override
	protected void fillData(ViewHolder holder, int position) {
		TextView tv_name = holder.getView(R.id.tv_name);
		tv_name.setText(listDatas.get(position).getTagName());
	}

}
