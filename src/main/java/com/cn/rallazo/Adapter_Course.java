/*
 * CommonAdapter inflates item_lv_rl and recycles rows; fillData only writes the course name of the
 * Bean_Score at the row's position into tv_name.
 */
package com.cn.rallazo;

import android.content.Context;
import android.widget.TextView;

import com.cn.landerix.Bean_Score;
import com.cn.zalvavel.R;

import java.util.List;

/**
 * 课程选择弹窗的列表,每行显示课程名。
 */
public class Adapter_Course extends CommonAdapter<Bean_Score> {

	public Adapter_Course(Context mContext, List<Bean_Score> listDatas) {
		super(mContext, listDatas, R.layout.item_lv_rl);
	}

	@Override
	protected void fillData(ViewHolder holder, int position) {
		TextView tv_name = holder.getView(R.id.tv_name);
		tv_name.setText(listDatas.get(position).getCourseName());
	}

}
