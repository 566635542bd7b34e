/*
 * Shows conduct items as rows of a name and a RatingBar, and records the ratings the user sets. A
 * user change writes the new value into the item's Bean_Star and appends a pStar with the conduct
 * id and value to the star list. Callers read that list with getStar and empty it with clearStar.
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

public class Adapter_Star extends BaseAdapter {
	private Context context;
	private List<Bean_Star> data = null;
	/**
	 * Grows by one entry per user rating change and is only emptied by clearStar.
	 */
	private List<pStar> star = new ArrayList<>();

	public Adapter_Star(Context context, List<Bean_Star> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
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
		if (v == null) {
			// The row is inflated without a parent and reused when v is given, so every view below
			// is set from the current bean on each call.
			v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_lv_rb, null);
		}
		final Bean_Star info = data.get(position);

		TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
		final RatingBar rc_star = (RatingBar) v.findViewById(R.id.rc_star);
		// Items with a rating above 0 get rb_empty2 as their empty-star image, and the others get
		// rb_empty.
		rc_star.setStarEmptyDrawable(context.getDrawable(info.getStar() > 0 ? R.drawable.rb_empty2 : R.drawable.rb_empty));
		rc_star.setStar(info.getStar(), false);
		tv_name.setText(info.getConductName());
		rc_star.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {

			@Override
			public void onRatingChange(float ratingCount, boolean fromUser) {
				if (fromUser) {
					if (ratingCount > 0) {
						rc_star.setStarEmptyDrawable(context.getDrawable(R.drawable.rb_empty2));
					}
					info.setStar(ratingCount);
					pStar m = new pStar();
					m.setConductId(info.getConductId());
					m.setStar(ratingCount);
					// Rating one item three times leaves three entries for its conduct id, latest
					// last, because the list is not deduplicated.
					star.add(m);
				}
			}

		});
		return v;
	}

	public class pStar implements Serializable {
		private String conductId;
		private float star;

		public String getConductId() {
			return conductId;
		}

		public void setConductId(String conductId) {
			this.conductId = conductId;
		}

		public float getStar() {
			return star;
		}

		public void setStar(float star) {
			this.star = star;
		}
	}

}
