/*
 * Renders one horizontal-list cell per Bean_Score, showing the course name and a bar image chosen
 * by the letter score.
 */
package com.cn.rallazo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.landerix.Bean_Score;
import com.cn.zalvavel.R;

import java.util.List;

public class Adapter_HorizontalLV extends BaseAdapter {

	private Context context;

	private List<Bean_Score> data = null;

	public Adapter_HorizontalLV(Context context, List<Bean_Score> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer rather than the Bean_Score, so callers of getItem get
		// an index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Cells are reused, and both the name and the bar are set again on every bind.
		if (v == null) {
			v = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_horizontal_lv, null);
		}
		ImageView iv_bar = (ImageView) v.findViewById(R.id.iv_bar);
		TextView tv_subject = (TextView) v.findViewById(R.id.tv_subject);
		tv_subject.setText(data.get(position).getCourseName());
		String score = data.get(position).getScore();
		// A, B and C map to bar_a, bar_b and bar_c. Any other score, such as "D" or an empty
		// string, shows bar_d.
		if (score.equals("A")) {
			iv_bar.setImageResource(R.drawable.bar_a);
		} else if (score.equals("B")) {
			iv_bar.setImageResource(R.drawable.bar_b);
		} else if (score.equals("C")) {
			iv_bar.setImageResource(R.drawable.bar_c);
		} else {
			iv_bar.setImageResource(R.drawable.bar_d);
		}
		return v;
	}

}
