/*
 * Shows conduct items as rows of a name and a RatingBar from item_lv_rb3, and records user ratings
 * as whole numbers. A user change stores the float value in the item's Bean_Star and appends a
 * pStar with the conduct id and the value cast to int to the star list. Callers read that list
 * with getStar and empty it with clearStar.
 */
package com.cn.rallazo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.landerix.Bean_Star;
import com.cn.zalvavel.R;
import com.cn.prirarel.RatingBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Adapter_Star2 extends BaseAdapter {
	private Context context;
	private List<Bean_Star> data = null;
	private List<pStar> star = new ArrayList<>();

	public Adapter_Star2(Context context, List<Bean_Star> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}
	public void setData(List<Bean_Star> data){
		this.data=data;
		// Swaps in the new list and redraws, while pStar entries already recorded stay until
		// clearStar.
		notifyDataSetChanged();
	}
	public List<pStar> getStar() {
		return star;
	}

	public void clearStar() {
		star.clear();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Reused rows are rebound from the bean below, including a new rating listener.
		if (v == null) {
			v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_lv_rb3, null);
		}
		final Bean_Star info = data.get(position);

		TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
		final RatingBar rc_star = (RatingBar) v.findViewById(R.id.rc_star);
		rc_star.setStar(info.getStar(), false);
		tv_name.setText(info.getConductName());
		rc_star.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {

			@Override
			public void onRatingChange(float ratingCount, boolean fromUser) {
				if (fromUser) {
					info.setStar(ratingCount);
					pStar m = new pStar();
					m.setConductId(info.getConductId());
					// The cast drops the fraction, so a rating of 3.5 is recorded as 3 and 0.5 as
					// 0, while the bean keeps 3.5.
					m.setStar((int)ratingCount);
					star.add(m);
				}
			}

		});
		return v;
	}

	public class pStar implements Serializable {
		private String conductId;
		private int star;

		public String getConductId() {
			return conductId;
		}

		public void setConductId(String conductId) {
			this.conductId = conductId;
		}

		public int getStar() {
			return star;
		}

		public void setStar(int star) {
			this.star = star;
		}
	}

}
