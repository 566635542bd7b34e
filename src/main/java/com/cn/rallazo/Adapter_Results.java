/*
 * Fills each term row from a Bean_Results: the term text, plus a marker image shown only for the
 * entry marked current.
 */
package com.cn.rallazo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.landerix.Bean_Results;
import com.cn.zalvavel.R;

import java.util.List;

public class Adapter_Results extends CommonAdapter<Bean_Results> {

	public Adapter_Results(Context mContext, List<Bean_Results> listDatas, int layoutId) {
		super(mContext, listDatas, layoutId);
	}

	@Override
	protected void fillData(ViewHolder holder, int position) {
		Bean_Results bean_Results = listDatas.get(position);
		TextView tv_schoolyear = holder.getView(R.id.tv_schoolyear);
		ImageView iv_new = holder.getView(R.id.iv_new);
		// Only the exact string "1" shows the marker, and setting GONE in every other case clears
		// it from a reused row.
		if(bean_Results.getIsCurrent().equals("1")){
			iv_new.setVisibility(View.VISIBLE);
		}else{
			iv_new.setVisibility(View.GONE);
		}
		tv_schoolyear.setText(bean_Results.getTerm());
	}

}
