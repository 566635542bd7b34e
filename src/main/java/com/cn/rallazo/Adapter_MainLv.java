/*
 * Shows a feed of posts (Bean_New) as list rows. Each row's colours, media block, score list or
 * conduct rating are picked from the post's news type and source type, and nested adapters fill
 * the image grid, score rows and comment rows. Deleting a post, liking a post and deleting a
 * comment each post a form map to AppStatus.publish through RequestDatas, then act in its success
 * or failure callback. A deleted post is removed from the shared list right here. A like or a
 * removed comment is instead handed back through the Refresh listener, and comment taps go out
 * through the Comment listener. Both listeners are dereferenced directly in click and response
 * callbacks, so setCommentListener and setRefreshListener must be called before the user can tap
 * anything.
 */
package com.cn.rallazo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.landerix.Bean_Comment;
import com.cn.landerix.Bean_New;
import com.cn.obvevo.ImageLoaderListener;
import com.cn.obvevo.MyRequestInter;
import com.cn.zalvavel.Activity_ShowImg;
import com.cn.zalvavel.R;
import com.cn.beldelix.AppStatus;
import com.cn.beldelix.AppUtils;
import com.cn.beldelix.L;
import com.cn.beldelix.RequestDatas;
import com.cn.prirarel.MyGridView;
import com.cn.prirarel.MyListView;
import com.cn.prirarel.RatingBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Adapter_MainLv extends BaseAdapter{
	/**
	 * The caller's list itself, kept by reference. Row taps change items in place (setIsNew) and a
	 * successful delete removes from it, so the caller's list changes as well.
	 */
	private List<Bean_New> data = null;
	private Context context;
	/**
	 * One listener instance serves every image load in this adapter, including the nested image
	 * grid.
	 */
	private ImageLoadingListener mAnimateFirstListener = new ImageLoaderListener();
	/**
	 * Images are cached in memory and on disk, and decoded as RGB_565 at 2 bytes per pixel instead
	 * of the 4 of ARGB_8888. The same options serve avatar, video cover and grid images.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.cacheOnDisc(true)
	.build();
	/**
	 * Stays null until setCommentListener is called, and is used by both the post comment icon and
	 * comment-row taps.
	 */
	private Comment comment;
	private Refresh refresh;
	/**
	 * Sends action removePublish with the current user's member type and the post's type and id.
	 * The local list is changed only inside the success callback.
	 */
	private void removeNews(final Bean_New info,final int poi) {
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "removePublish");
		mapUrlData.put("memberType",
				AppStatus.getUser(context).getMemberType());
		mapUrlData.put("newsType", info.getNewsType());
		mapUrlData.put("mainId", info.getMainId());
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {
			@Override
			public void Successful(String str) {
				L.e("removeNews成功" + str);
				try {
					JSONObject jsonObject = new JSONObject(str);
					// The response code is compared as a string. Any code other than "200" shows
					// the server's message, and a JSONException is only printed, with no toast.
					if (jsonObject.getString("code").equals("200")) {
						Toast.makeText(context, "撤回成功", Toast.LENGTH_SHORT).show();
						// The post itself is removed, not the row position captured when the row was
						// bound, and only after the server returns code "200".
						data.remove(info);
						notifyDataSetChanged();
					} else {
						Toast.makeText(context,
								jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void Failure(String sts) {
				Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				L.e("removeNews失败" + sts);
			}
		});
		// The callback is registered through inters before getRqurPost starts the request.
		requestData.getRqurPost(AppStatus.publish,
				mapUrlData, context);
	}
	/**
	 * Same form as removeNews with action publishPraise. On "200" nothing local changes; the
	 * Refresh listener gets the post id and row position so the caller can reload that post's
	 * praise list.
	 */
	private void publishPraise(final Bean_New info, final int pos) {
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "publishPraise");
		mapUrlData.put("memberType",
				AppStatus.getUser(context).getMemberType());
		mapUrlData.put("newsType", info.getNewsType());
		mapUrlData.put("mainId", info.getMainId());
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {
			@Override
			public void Successful(String str) {
				L.e("publishPraise成功" + str);
				try {
					JSONObject jsonObject = new JSONObject(str);
					if (jsonObject.getString("code").equals("200")) {
						refresh.Refresh(info.getMainId(),pos);
					} else {
						Toast.makeText(context,
								jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void Failure(String sts) {
				L.e("publishPraise失败" + sts);
				Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
			}
		});
		requestData.getRqurPost(AppStatus.publish,
				mapUrlData, context);
	}
	public Adapter_MainLv(Context context,List<Bean_New> data) {
		this.context = context;
		this.data = data;
	}
	@Override
	public int getCount() {
		// Throws if the constructor was given a null list.
		return data.size();
	}
	
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}
	
	
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so the ListView supplies default layout params.
			v = vi.inflate(R.layout.item_lv_main,null);
		}	
		// Captured as final so the click listeners created below act on this post.
		final Bean_New info = data.get(position);
		TextView tv_del = (TextView) v.findViewById(R.id.tv_del);
		ImageView iv_comment = (ImageView) v.findViewById(R.id.iv_comment);
		ImageView iv_like = (ImageView) v.findViewById(R.id.iv_like);
	 	ImageView iv_new = (ImageView) v.findViewById(R.id.iv_new);
	 	MyGridView ng_img = (MyGridView) v.findViewById(R.id.mgv_img);
	 	TextView tv_s = (TextView) v.findViewById(R.id.tv_s);
	 	TextView tv_date1 = (TextView) v.findViewById(R.id.tv_date1);
	 	TextView tv_date2 = (TextView) v.findViewById(R.id.tv_date2);
	 	TextView tv_c = (TextView) v.findViewById(R.id.tv_c);
	 	TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
	 	TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
	 	TextView tv_title1 = (TextView) v.findViewById(R.id.tv_title1);
	 	TextView tv_all_zan = (TextView) v.findViewById(R.id.tv_all_zan);
	 	MyListView lv_allc = (MyListView) v.findViewById(R.id.lv_allc);
	 	MyListView lv_sd = (MyListView) v.findViewById(R.id.lv_sd);
	 	LinearLayout lv_cd = (LinearLayout) v.findViewById(R.id.lv_cd);
	 	ImageView iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
	 	ImageView iv_img = (ImageView) v.findViewById(R.id.iv_src);
	 	ImageView iv_mbg = (ImageView) v.findViewById(R.id.iv_mbg);
	 	View v_l = v.findViewById(R.id.v_l);
	 	LinearLayout ll_img = (LinearLayout) v.findViewById(R.id.ll_img);
	 	LinearLayout ll_dz = (LinearLayout) v.findViewById(R.id.ll_dz);
	 	LinearLayout ll_bg = (LinearLayout) v.findViewById(R.id.ll_bg);
	 	LinearLayout ll_like_bg = (LinearLayout) v.findViewById(R.id.ll_like_bg);
	 	TextView tv_comment = (TextView) v.findViewById(R.id.tv_comment);
	 	RatingBar rc_star = (RatingBar) v.findViewById(R.id.rc_star);
	 	
	 	
	 	
	 	// These three views start hidden on every bind; the content and news-type branches turn
	 	// them back on when needed.
	 	iv_mbg.setVisibility(View.GONE);
	 	tv_c.setVisibility(View.GONE);
	 	tv_title1.setVisibility(View.GONE);
	 	// INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift when a
	 	// post is marked read.
	 	if (info.getIsNew().equals("1")) {
			iv_new.setVisibility(View.VISIBLE);
		} else {
			iv_new.setVisibility(View.INVISIBLE);
		}
	 	
	 	// The delete label is shown only when the post reports "1" as author; a null value counts
	 	// as not author.
	 	if (info.getIsAuthor()!=null&&info.getIsAuthor().equals("1")) {
	 		tv_del.setVisibility(View.VISIBLE);
		} else {
			tv_del.setVisibility(View.INVISIBLE);
		}
	 	// Both text views get the full content; tv_title is shown and tv_title1 stays GONE from
	 	// the reset above. The expand label appears from 48 characters: a 47-char text hides tv_s,
	 	// while a 48-char one shows it.
	 	if (!TextUtils.isEmpty(info.getContent())) {
	 		tv_title1.setText(info.getContent());
	 		tv_title.setText(info.getContent());
	 		tv_title.setVisibility( View.VISIBLE);
	 		if (info.getContent().length()<48) {
	 			tv_s.setVisibility(View.GONE);
			} else {
				tv_s.setText("全部");
				tv_s.setVisibility( View.VISIBLE);
			}
	 		
	 		// one listener on the text views and the label switches between the short and the full
	 		// text view
	 		View.OnClickListener expandListener = new View.OnClickListener() {
	 			// The label's state, like the visibility change, comes from the current state of
	 			// tv_title.
				@Override
				public void onClick(View v) {
					if (tv_title.getVisibility() == View.VISIBLE) {
						tv_s.setText("收起");
					} else {
						tv_s.setText("全部");
					}
					// tv_title is toggled first and tv_title1 is set from its new state, so
					// exactly one of the two is visible after each tap. For example, with tv_title
					// VISIBLE the label switches, tv_title goes GONE and tv_title1 becomes
					// VISIBLE.
					tv_title.setVisibility(tv_title.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
					tv_title1.setVisibility(tv_title.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);	
				}
			};
	 		tv_title.setOnClickListener(expandListener);
	 		tv_s.setOnClickListener(expandListener);
	 		tv_title1.setOnClickListener(expandListener);
		} else {
			// With no content the title is cleared and hidden, and tv_title1 stays GONE from the
			// reset.
			tv_title.setText("");
			tv_title.setVisibility(View.GONE);
			tv_s.setVisibility(View.GONE);
		}
	 	tv_date1.setText(info.getCreateMonth());
	 	tv_date2.setText(info.getCreateDate());
	 	tv_name.setText(info.getTeacherNickname());
		// The avatar is loaded asynchronously into the recycled ImageView with the shared cache
		// options.
		ImageLoader.getInstance().displayImage(
				info.getAvatar(), iv_icon,
				options, mAnimateFirstListener);
	 	// Types 1 and 2 share the media handling below: type 1 gets a green header, while type 2
	 	// gets an orange one and also shows the course name.
	 	if (info.getNewsType().equals("1")||info.getNewsType().equals("2")) {
	 		if (info.getNewsType().equals("1")) {
		 		ll_bg.setBackgroundColor(Color.parseColor("#85CC3D"));
		 		ll_like_bg.setBackgroundResource(R.drawable.bg_like2);
			} else {
				tv_c.setText(info.getCourseName());
		 		tv_c.setVisibility( View.VISIBLE);
		 		ll_bg.setBackgroundColor(Color.parseColor("#FF8C1A"));
		 		ll_like_bg.setBackgroundResource(R.drawable.bg_like1);
			}
		 	
			// Score list and conduct block belong to types 3 and 4, so they are hidden here.
			lv_sd.setVisibility(View.GONE);
			lv_cd.setVisibility(View.GONE);
		 	// Source type "0" means no media, "1" an image grid, "2" a video and "3" an audio
		 	// file; for any other value ll_img keeps its previous visibility.
		 	if (info.getSrcType().equals("0")) {
				ll_img.setVisibility(View.GONE);
		 	}else if (info.getSrcType().equals("1")) {
				if (info.getDetail()!=null&&info.getDetail().size()>0) {
					ll_img.setVisibility(View.VISIBLE);
					ng_img.setVisibility(View.VISIBLE);
					iv_img.setVisibility(View.GONE);
					// A new grid adapter is made on each bind. It gets the outer list and this
					// position so an image tap can clear the post's new flag.
					Adapter_ImgGV aiv = new Adapter_ImgGV(context,info.getDetail(),info,data,position);
					ng_img.setAdapter(aiv);
				} else {
					ll_img.setVisibility(View.GONE);
				}
			} else if (info.getSrcType().equals("2")) {
				// Video: the grid is hidden and a movie icon is drawn over the cover image loaded
				// into iv_mbg.
				ng_img.setVisibility(View.GONE);
				ll_img.setVisibility(View.VISIBLE);
				iv_img.setVisibility(View.VISIBLE);
				iv_mbg.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(info.getCover(), iv_mbg, options, mAnimateFirstListener);
				iv_img.setImageResource(R.drawable.icon_file_movie);
				iv_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The first detail entry is taken as the media URL and handed to any app
						// that views video/mp4.
						Intent intent = new Intent(Intent.ACTION_VIEW);   
						Uri uri = Uri.parse(info.getDetail().get(0));  
						intent.setDataAndType(uri, "video/mp4");  
						context.startActivity(intent);
						// After opening, the post is marked read through AppUtils and locally, and
						// the refresh redraws the row without the badge.
						AppUtils.setNewStatus(context, info);
						data.get(position).setIsNew("0");
						notifyDataSetChanged();
					}
				});
			} else if (info.getSrcType().equals("3")) {
				ng_img.setVisibility(View.GONE);
				ll_img.setVisibility(View.VISIBLE);
				iv_img.setVisibility(View.VISIBLE);
				iv_img.setImageResource(R.drawable.icon_file_music);
				// Audio works like video, but with the audio/x-mpeg type and no cover image.
				iv_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW);   
						Uri uri = Uri.parse(info.getDetail().get(0));  
						intent.setDataAndType(uri, "audio/x-mpeg");   
						context.startActivity(intent); 
						AppUtils.setNewStatus(context, info);
						data.get(position).setIsNew("0");
						notifyDataSetChanged();
					}
				});
			}
	 	} else if (info.getNewsType().equals("3")) {
	 		ll_bg.setBackgroundColor(Color.parseColor("#E54D67"));
	 		ll_like_bg.setBackgroundResource(R.drawable.bg_like3);
	 		ll_img.setVisibility(View.GONE);
			lv_cd.setVisibility(View.GONE);
	 		List<Bean_New.scoreDetail> sd = info.getScoreDetail();   
	 		if (sd.size()>0) {
	 			lv_sd.setVisibility(View.VISIBLE);
		 		Adapter_Score aa = new Adapter_Score(context,sd);
		 		lv_sd.setAdapter(aa);
			}else {
				lv_sd.setVisibility(View.GONE);
			}
		 	
		}else if (info.getNewsType().equals("4")) {
			ll_bg.setBackgroundColor(Color.parseColor("#E54D67"));
	 		ll_like_bg.setBackgroundResource(R.drawable.bg_like3);
	 		ll_img.setVisibility(View.GONE);
			lv_sd.setVisibility(View.GONE);
			lv_cd.setVisibility(View.VISIBLE);
			tv_comment.setText(info.getConductDetail().getStudentName() + "的行为规范评价：");
			rc_star.setStar(Float.parseFloat(info.getConductDetail().getConductInfo()),false);
		}
	 	// Praising names are joined with a separator placed only between items, so ["A","B","C"]
	 	// becomes "A、B、C".
	 	if (info.getAllPraise().size()>0) {
	 		ll_dz.setVisibility(View.VISIBLE);
	 		String zan  = "";
		 	for (int i = 0; i < info.getAllPraise().size(); i++) {
		 		zan += info.getAllPraise().get(i);
		 		if (i<info.getAllPraise().size()-1) {
		 			zan += "、";
				}
			}
		 	tv_all_zan.setText(zan);
		}else {
			ll_dz.setVisibility(View.GONE);
			tv_all_zan.setText("");
		}
	 	// A fresh comment adapter is made per bind, carrying the post id, type and row so replies
	 	// and deletions reach the right post.
	 	if (info.getAllComments().size()>0) {
	 		lv_allc.setVisibility(View.VISIBLE);
	 		Adapter_Allc aa = new Adapter_Allc(context,info.getAllComments(),info.getMainId(),info.getNewsType(),position);
		 	lv_allc.setAdapter(aa);
		}else {
			lv_allc.setVisibility(View.GONE);
		}
	 	// The divider shows when either praise or comments are present.
	 	if (info.getAllComments().size()>0||info.getAllPraise().size()>0) {
	 		v_l.setVisibility(View.VISIBLE);
		} else {
			v_l.setVisibility(View.GONE);
		}
	 	
	 	// Listeners are set again on every bind so a recycled row's buttons act on the current
	 	// post and position.
	 	tv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeNews(info,position);
			}
		});
	 	
	 	iv_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 0 with comment id "0" and an empty name marks a comment on the post itself,
				// as opposed to the type 1 reply sent from a comment row.
				comment.Comment(0,info.getMainId(),info.getNewsType(),"0","",position);
			}
		});
	 	iv_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publishPraise(info,position);
			}
		});
	 	
	 	// Tapping anywhere else on the row only marks the post read.
	 	v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.setNewStatus(context, info);
				data.get(position).setIsNew("0");
				notifyDataSetChanged();
			}
		});
		return v;
	}
	
	/**
	 * Lists one line per score detail: student, course in its course colour, and the score
	 * coloured by grade.
	 */
	class Adapter_Score extends BaseAdapter{
		private List<Bean_New.scoreDetail> data = null;;
		private Context context;
		public Adapter_Score(Context context,List<Bean_New.scoreDetail> data) {
			this.context = context;
			this.data = data;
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
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.item_lv_sd,null);
			}	
			final Bean_New.scoreDetail info = data.get(position);
		 	TextView tv_sd1 = (TextView) v.findViewById(R.id.tv_sd1);
		 	TextView tv_sd2 = (TextView) v.findViewById(R.id.tv_sd2);
		 	TextView tv_sd4 = (TextView) v.findViewById(R.id.tv_sd4);
		 	tv_sd1.setText(info.getStudentName());
		 	tv_sd2.setText(info.getCourseName());
		 	// The course colour is prefixed with '#', so it must be a hex string that
		 	// Color.parseColor accepts, such as RRGGBB.
		 	tv_sd2.setTextColor(Color.parseColor("#"+info.getCourseColor()));
		 	// Grades "A", "B" and "C" get their own colours; any other value falls through to
		 	// green.
		 	if (info.getScore().equals("A")) {
				tv_sd4.setTextColor(Color.parseColor("#E74E68"));
			} else if (info.getScore().equals("B")) {
				tv_sd4.setTextColor(Color.parseColor("#FF8C1A"));
			} else if (info.getScore().equals("C")) {
				tv_sd4.setTextColor(Color.parseColor("#FFB31A"));
			} else {
				tv_sd4.setTextColor(Color.parseColor("#8DCF4B"));
			}
		 	tv_sd4.setText(info.getScore());
			return v;
		}
	}
	
	/**
	 * Grid of image URLs for one post, keeping the outer list and the post's position (pso) so
	 * taps can clear that post's new flag.
	 */
	class Adapter_ImgGV extends BaseAdapter{
		private List<String> data;
		private Context context;
		private Bean_New info;
		private int pso;
		private List<Bean_New> pdata = null;
		public Adapter_ImgGV(Context _context,List<String> data,Bean_New info,List<Bean_New> pdata,int pso) {
			context = _context;
			this.data = data;
			this.info = info;
			this.pso = pso;
			this.pdata = pdata;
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
		public View getView(final int position, View v, ViewGroup parent) {
			// A new view is inflated for every cell, ignoring the recycled one, so no earlier
			// state carries over.
			View view = LayoutInflater.from(context).inflate(R.layout.item_gv_img2, null);
			ImageView iv_img = (ImageView) view
			.findViewById(R.id.iv_img);
			ImageLoader.getInstance().displayImage(data.get(position), iv_img, options,
					mAnimateFirstListener);
			
			iv_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentf = new Intent(context,
							Activity_ShowImg.class);
					// putStringArrayListExtra needs an ArrayList, so the raw cast holds only if
					// the detail list really is an ArrayList at runtime; the tapped index goes
					// along as "pos".
					intentf.putStringArrayListExtra("url", (ArrayList) data);
					intentf.putExtra("pos", position);
					context.startActivity(intentf);
					AppUtils.setNewStatus(context, info);
					pdata.get(pso).setIsNew("0");
					// The outer adapter is refreshed, not this grid, because the new badge lives
					// on the post row.
					Adapter_MainLv.this.notifyDataSetChanged();
				}
			});
			return view;
		}
	}
	
	
	
	/**
	 * Shows one post's comments; newId, newType and pos identify the parent post for replies and
	 * deletion.
	 */
	class Adapter_Allc extends BaseAdapter{
		private List<Bean_Comment> data;;
		private Context context;
		private String newId = "";
		private String newType = "";
		private int pos;
		public Adapter_Allc(Context context,List<Bean_Comment> data,String newId,String newType,int pos) {
			this.context = context;
			this.data = data;
			this.newId = newId;
			this.newType = newType;
			this.pos = pos;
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
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.item_lv_allc,null);
			}	
			final Bean_Comment c = data.get(position);
			TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
			// Builds "from@to: content", or "from: content" when there is no target. With from
			// "Li", to "Wang" and content "ok" the text is "Li@Wang: ok", idx is 7, and the bold
			// span covers "Li@Wang". The first ':' found ends the bold part, even if it sits
			// inside a name.
			String name = c.getFromUsername();
			if (!TextUtils.isEmpty(c.getToUsername())) {
				name += "@" + c.getToUsername();
			}
			name += ": " + c.getContent();
			int idx = name.indexOf(":");
			SpannableString  msp  =  new  SpannableString(name);
			msp.setSpan(new StyleSpan(Typeface.BOLD), 0, idx,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(new StyleSpan(Typeface.NORMAL), idx,
					name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_name.setText(msp);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The user's own id depends on member type: "1" uses the teacher id, "2" the
					// parent id, and any other type keeps an empty string.
					String myId = "";
					if (AppStatus.getUser(context).getMemberType().equals("1")) {
						myId = AppStatus.getUser(context).getTeacherId();
					} else if(AppStatus.getUser(context).getMemberType().equals("2")){
						myId = AppStatus.getUser(context).getParentId();
					}
					// Tapping your own comment offers deletion; tapping anyone else's starts a
					// type 1 reply addressed to that comment and its author.
					if (c.getFromUid().equals(myId)) {
						Dialog dialog = new SelectDel(c.getCommentId(),newId,pos);
						dialog.show();
					} else {
						comment.Comment(1, newId, newType,c.getCommentId(),c.getFromUsername(),pos);
					}
				}
			});
			return v;
		}
	}
	
	/**
	 * Confirmation dialog for deleting one comment, built on the outer adapter's context with the
	 * MyDialog style.
	 */
	class SelectDel extends Dialog {
		private String commentId = "";
		private String mainId = "";
		private int pos;
		public SelectDel(String commentId,String mainId,int pos) {
			super(context, R.style.MyDialog);
			this.pos = pos;
			this.mainId = mainId;
			this.commentId = commentId;
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_del);
			TextView tv_1 = (TextView) findViewById(R.id.tv_1);
			TextView tv_2 = (TextView) findViewById(R.id.tv_2);
			// tv_1 confirms deletion and tv_2 just closes the dialog.
			tv_1.setOnClickListener(dlOnClick);
			tv_2.setOnClickListener(rbOnClick);
		}
		private android.view.View.OnClickListener dlOnClick = new View.OnClickListener(){  
	        @Override  
	        public void onClick(View view) {   
	        	// The dialog closes right after the request starts; the result is reported later
	        	// by toast in removeComment's callbacks.
	        	removeComment(commentId,mainId,pos);
				dismiss();
	        }  
	    };
	    private android.view.View.OnClickListener rbOnClick = new View.OnClickListener(){  
	        @Override  
	        public void onClick(View view) {   
				dismiss();
	        }  
	    };
		
	}
	
	/**
	 * Only the comment id and member type are sent; mainId and pos are kept for the Refresh call
	 * after success.
	 */
	private void removeComment(String commentId,final String mainId,final int pos) {
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "removeComment");
		mapUrlData.put("commentId", commentId);
		mapUrlData.put("memberType",
				AppStatus.getUser(context).getMemberType());
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {
			@Override
			public void Successful(String str) {
				L.e("tagList成功" + str);
				try {
					JSONObject jso = new JSONObject(str);
					String code = jso.getString("code");
					if (code.equals("200")) {
						// The caller is asked to reload the post before the success toast appears.
						refresh.Refresh(mainId,pos);
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, jso.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Unlike the other two requests, a malformed response here also shows the
					// failure toast.
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void Failure(String sts) {
				Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				L.e("tagList失败" + sts);
			}
		});
		requestData.getRqurPost(AppStatus.publish,
				mapUrlData, context);
	}
	
	/**
	 * Must be called before any row can be tapped, since comment taps call this listener directly.
	 */
	public void setCommentListener(Comment comment) {
		this.comment = comment;
	}
	/**
	 * The shown calls pass type 0 for a comment on the post and type 1, with the target comment's
	 * id and author, for a reply.
	 */
	public interface Comment{
		public void Comment(int type,String mainId,String newsType,String commentId,String fromUsername,int pos);
	}
	/**
	 * Needed before a like or comment deletion succeeds, since both success paths call this
	 * listener.
	 */
	public void setRefreshListener(Refresh refresh) {
		this.refresh = refresh;
	}
	public interface Refresh{
		/**
		 * Receives the post id and its row position after a successful like or comment removal.
		 */
		public void Refresh(String mainId,int pos);
	}
	
}
