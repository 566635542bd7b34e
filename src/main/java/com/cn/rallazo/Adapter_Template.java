/*
 * Rows come from item_lv_popc through CommonAdapter, and each string item is itself the text
 * written into tv_name.
 */
package com.cn.rallazo;

import android.content.Context;
import android.widget.TextView;

import com.cn.zalvavel.R;

import java.util.List;

/**
 * 评语模板弹窗的列表,每行显示一条模板内容。
 */
public class Adapter_Template extends CommonAdapter<String> {

	public Adapter_Template(Context mContext, List<String> listDatas) {
		super(mContext, listDatas, R.layout.item_lv_popc);
	}

	@Override
	protected void fillData(ViewHolder holder, int position) {
		TextView tv_name = holder.getView(R.id.tv_name);
		tv_name.setText(listDatas.get(position));
	}

}
