/*
 * Binds Bean_New posts into timeline rows that show the date, author, text and media. The media
 * area depends on srcType: an image grid for "1", a video cover for "2" and a music icon for "3".
 * The constructor's type chooses the comment icon and whether the course name shows, and it is
 * also passed on when a row is tapped. Tapping any row opens Activity_NewInfo with the post and
 * type, then calls AppUtils.setNewStatus on it.
 */
package com.cn.rallazo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.landerix.Bean_New;
import com.cn.zalvavel.Activity_NewInfo;
import com.cn.zalvavel.R;
import com.cn.beldelix.AppUtils;
import com.cn.prirarel.RoundAngleImageView;
import com.cn.prirarel.nineiv.NineGridImageView;
import com.cn.prirarel.nineiv.NineGridImageViewAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class Adapter_Growth extends BaseAdapter {

	private Context context;

	private List<Bean_New> data = null;

	/**
	 * Every callback is empty, so image loads report nothing back.
	 */
	private ImageLoadingListener mAnimateFirstListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String arg0, View arg1) {

		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

		}

		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

		}

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {

		}
	};

	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
			.cacheOnDisc(true).build();

	/**
	 * A value of 1 hides the course name and uses icon_comments1. Any other value shows the course
	 * name with icon_comments2.
	 */
	private int type;

	public Adapter_Growth(Context context, List<Bean_New> data, int type) {
		this.context = context;
		this.data = data;
		this.type = type;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_lv_growth, null);
		}
		final Bean_New info = data.get(position);
		TextView tv_date1 = (TextView) v.findViewById(R.id.tv_date1);
		TextView tv_date2 = (TextView) v.findViewById(R.id.tv_date2);
		TextView tv_c = (TextView) v.findViewById(R.id.tv_c);
		TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		TextView tv_num = (TextView) v.findViewById(R.id.tv_num);
		ImageView iv_comment = (ImageView) v.findViewById(R.id.iv_comment);
		ImageView iv_imgsrc = (ImageView) v.findViewById(R.id.iv_imgsrc);
		ImageView iv_mbg = (ImageView) v.findViewById(R.id.iv_mbg);
		NineGridImageView ng_img = (NineGridImageView) v
				.findViewById(R.id.ng_img);
		RelativeLayout rl_img = (RelativeLayout) v.findViewById(R.id.rl_img);
		// This is reset on every bind because only the srcType "2" branch shows it again. Without
		// the reset, a row recycled from a video post would keep its cover visible.
		iv_mbg.setVisibility(View.GONE);
		if (type == 1) {
			iv_comment.setImageResource(R.drawable.icon_comments1);
			tv_c.setVisibility(View.GONE);
		} else {
			tv_c.setVisibility(View.VISIBLE);
			tv_c.setText(info.getCourseName());
			iv_comment.setImageResource(R.drawable.icon_comments2);
		}
		tv_date1.setText(info.getCreateMonth());
		tv_date2.setText(info.getCreateDate());
		tv_title.setText(info.getContent());
		tv_name.setText(info.getTeacherNickname());
		// getSrcType is compared by calling equals on the returned string, so it must not be null.
		if (info.getSrcType().equals("1")) {
			rl_img.setVisibility(View.VISIBLE);
			ng_img.setVisibility(View.VISIBLE);
			tv_num.setVisibility(View.VISIBLE);
			iv_imgsrc.setVisibility(View.GONE);
			final List<String> urls = info.getDetail();
			ng_img.setVisibility(View.VISIBLE);
			// A new grid adapter is built on each bind. It loads each URL with the shared options
			// and creates rounded, centre-cropped image views.
			NineGridImageViewAdapter<String> ngvAdapter = new NineGridImageViewAdapter<String>() {
				@Override
				protected void onDisplayImage(Context context,
						ImageView imageView, String t) {
					ImageLoader.getInstance().displayImage(t, imageView,
							options, mAnimateFirstListener);

				}

				@Override
				protected ImageView generateImageView(Context context) {
					RoundAngleImageView imageView = new RoundAngleImageView(
							context);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					return imageView;
				}

			};
			ng_img.setAdapter(ngvAdapter);

			// More than four images shows only the first four. Exactly three goes through the
			// two-argument overload with 4. Zero, one, two or four images are passed unchanged.
			if (info.getDetail().size() > 4) {
				ng_img.setImagesData(info.getDetail().subList(0, 4));
			} else if (info.getDetail().size() == 3) {
				ng_img.setImagesData(info.getDetail(), 4);
			} else {
				ng_img.setImagesData(info.getDetail());
			}
			// The count uses the full list, so a post with 7 images shows 4 thumbnails but reads
			// "共7张".
			tv_num.setText("共" + urls.size() + "张");
		} else if (info.getSrcType().equals("2")) {
			iv_mbg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(info.getCover(), iv_mbg,
					options, mAnimateFirstListener);
			rl_img.setVisibility(View.GONE);
			tv_num.setVisibility(View.INVISIBLE);
			iv_imgsrc.setVisibility(View.VISIBLE);
			iv_imgsrc.setImageResource(R.drawable.icon_file_movie);
		} else if (info.getSrcType().equals("3")) {
			rl_img.setVisibility(View.GONE);
			tv_num.setVisibility(View.INVISIBLE);
			iv_imgsrc.setVisibility(View.VISIBLE);
			iv_imgsrc.setImageResource(R.drawable.icon_file_music);
		}
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_NewInfo.class);
				intent.putExtra("info", info);
				intent.putExtra("type", type);
				context.startActivity(intent);

				AppUtils.setNewStatus(context, info);
			}
		});
		return v;
	}

}
