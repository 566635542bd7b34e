/*
 * Shows one news item passed in the launching intent, styled by an integer type extra, and lets
 * the viewer like it, comment on it, reply to comments, delete their own comments, and withdraw
 * the item if they are its author. onCreate looks up views in initView, colours them in setXml,
 * then fills them in bindData, which ends with upData for the praise and comment sections. Every
 * server action builds a map with an action key and the user's member type, registers a callback
 * through inters and posts with getRqurPost. On code 200, the comment, praise and comment-removal
 * results call getInfoDetail, which replaces info and reruns upData. The fields newsId, newsType
 * and commentId carry the target chosen in Comment over to publishComment.
 */
package com.cn.zalvavel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.landerix.Bean_Comment;
import com.cn.landerix.Bean_New;
import com.cn.obvevo.ImageLoaderListener;
import com.cn.obvevo.MyRequestInter;
import com.cn.beldelix.AppStatus;
import com.cn.beldelix.BaseActivity;
import com.cn.beldelix.L;
import com.cn.beldelix.RequestDatas;
import com.cn.prirarel.MyGridView;
import com.cn.prirarel.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表详情
 */
public class Activity_NewInfo extends BaseActivity {

	/**
	 * The activity itself, used by the anonymous listeners and inner classes for toasts,
	 * finishing, system services and starting activities.
	 */
	private Activity_NewInfo context;

	private ImageView iv_back;//返回键
	private TextView tv_tit;//标题
	private ImageView iv_mbg;//背景
	private TextView tv_like;//赞标题
	private ImageView iv_like;//赞
	private ImageView iv_src;//资源(视频声音文件)
	private ImageView iv_icon;//头像
	private TextView tv_del;//删除
	private MyListView lv_allc;//评论
	private MyGridView ng_img;//图片
	private TextView tv_send;//发送
	private TextView tv_title;//标题
	private TextView tv_name;//姓名
	private TextView tv_date;//时间
	private TextView tv_comment;//评论标题
	private EditText ed_comment;//评论内容

	private LinearLayout ll_comment;//评论
	private LinearLayout ll_comment1;//评论
	private LinearLayout ll_like;//赞
	private LinearLayout ll_dz;//赞
	private TextView tv_all_zan;//赞列表
	private RelativeLayout rl_bg;//背景
	
	private ImageView iv_comment;//评论图标
	private ImageView iv_top;//头像背景
	private ImageView iv_type1;//头像前景
	private ImageView iv_type2;//头像前景
	private ImageView iv_type3;//头像前景

	/**
	 * Item being shown, taken from the intent at creation and replaced by a freshly parsed copy in
	 * getInfoDetail; listeners read this field at click time, so they always act on the latest
	 * copy.
	 */
	private Bean_New info = null;
	/**
	 * Defaults to 1 when the extra is missing; a value outside 1 to 3 leaves setXml's styling
	 * untouched and makes bindData treat it like types 1 and 2.
	 */
	private int type;//1成长动态，2学习动态，3老师的话

	/**
	 * Target of the comment being written, set together by Comment and read by publishComment;
	 * commentId is "0" for a top-level comment and the tapped comment's id for a reply.
	 */
	private String newsType;
	private String newsId;
	private String commentId;

	private DisplayImageOptions options;
	/**
	 * Shared by every displayImage call in this activity and its image adapter.
	 */
	private ImageLoadingListener mAnimateFirstListener = new ImageLoaderListener();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newinfo);
		context = Activity_NewInfo.this;

		// The info extra must be present, because bindData dereferences it without a null check.
		info = (Bean_New) getIntent().getSerializableExtra("info");
		type = getIntent().getIntExtra("type", 1);
		
		// initView must run before setXml, since setXml recolours iv_like and tv_like, which only
		// initView looks up; bindData needs both steps done.
		initView();
		setXml();
		bindData();
	}

	private void setXml() {
		rl_bg = findView(R.id.rl_bg);
		iv_top = findView(R.id.iv_top);
		tv_date = findView(R.id.tv_date);
		iv_type2 = findView(R.id.iv_type2);
		iv_type1 = findView(R.id.iv_type1);
		tv_tit = findView(R.id.tv_tit);
		iv_type3 = findView(R.id.iv_type3);
		iv_comment = findView(R.id.iv_comment);
		tv_comment = findView(R.id.tv_comment);
		
		// Each of the three types sets the title text, a background colour, which header and
		// avatar-front images show, and the matching like and comment icons and text colour; type
		// 3 hides the top image.
		if (type == 1) {//成长动态
			tv_tit.setText("成长动态详情页");
			rl_bg.setBackgroundColor(Color.parseColor("#85CC3D"));// 背景颜色  绿色
			iv_top.setVisibility(View.VISIBLE);
			iv_top.setBackgroundResource(R.drawable.bg_growth_top);
			iv_type1.setVisibility(View.VISIBLE);
			iv_like.setImageResource(R.drawable.icon_like1);//赞
			iv_comment.setImageResource(R.drawable.icon_comments1);//评论
			tv_comment.setTextColor(Color.parseColor("#85CC3D"));
			tv_like.setTextColor(Color.parseColor("#85CC3D"));
		} else if (type == 2) {//学习动态
			tv_tit.setText("学习动态详情页");
			rl_bg.setBackgroundColor(Color.parseColor("#FF8C1A"));// 背景颜色  橘色
			iv_top.setVisibility(View.VISIBLE);
			iv_top.setBackgroundResource(R.drawable.bg_reports_top);
			iv_type2.setVisibility(View.VISIBLE);
			iv_like.setImageResource(R.drawable.icon_like2);//赞
			iv_comment.setImageResource(R.drawable.icon_comments2);//评论
			tv_comment.setTextColor(Color.parseColor("#FF8C1A"));
			tv_like.setTextColor(Color.parseColor("#FF8C1A"));
		} else if (type == 3) {//老师的话
			tv_tit.setText("老师的话");
			rl_bg.setBackgroundColor(Color.parseColor("#E54D67"));// 背景颜色  粉色
			iv_top.setVisibility(View.GONE);
			iv_type3.setVisibility(View.VISIBLE);
			iv_like.setImageResource(R.drawable.icon_like3);//赞
			iv_comment.setImageResource(R.drawable.icon_comments3);//评论
			tv_comment.setTextColor(Color.parseColor("#E54D67"));
			tv_like.setTextColor(Color.parseColor("#E54D67"));
		}
	}

	@Override
	protected void initView() {
		iv_mbg = findView(R.id.iv_mbg);
		iv_back = findView(R.id.iv_back);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_del = (TextView) findViewById(R.id.tv_del);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_like = (TextView) findViewById(R.id.tv_like);
		ed_comment = (EditText) findViewById(R.id.ed_comment);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		// The comment input bar starts hidden and is shown only by Comment; a successful send and
		// onKeyDown hide it again.
		ll_comment.setVisibility(View.GONE);
		ll_comment1 = (LinearLayout) findViewById(R.id.ll_comment1);
		ll_like = (LinearLayout) findViewById(R.id.ll_like);
		iv_like = (ImageView) findViewById(R.id.iv_like);
		iv_src = (ImageView) findViewById(R.id.iv_src);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_all_zan = (TextView) findViewById(R.id.tv_all_zan);
		lv_allc = (MyListView) findViewById(R.id.lv_allc);//评论
		ng_img = (MyGridView) findViewById(R.id.mgv_img);
		ll_dz = (LinearLayout) findViewById(R.id.ll_dz);

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				context.finish();
			}
		});
		// The delete action is visible only to the author, as decided in bindData.
		tv_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeNews(info);
			}
		});
		ll_comment1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Top-level comment: mode 0, comment id "0" and no reply name.
				Comment(0, info.getMainId(), info.getNewsType(), "0", "");
			}
		});
		tv_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				publishComment();
			}
		});
		ll_like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				publishPraise(info);
			}
		});
	}

	private void bindData() {
		ImageLoader.getInstance().displayImage(info.getAvatar(), iv_icon,
				options, mAnimateFirstListener);
		// equals is called on the server's strings, so isAuthor, newsType and srcType must not be
		// null here.
		if (info.getIsAuthor().equals("1")) {
			tv_del.setVisibility(View.VISIBLE);
		} else {
			tv_del.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(info.getContent())) {
			tv_title.setText(info.getContent());
		}
		tv_name.setText(info.getTeacherNickname());
		tv_date.setText(info.getCreateTime());
		
		// Teacher's words hide every media view. For the other types, media is shown only when
		// newsType is "1" or "2", chosen by srcType: 0 text only, 1 image grid, 2 video with
		// cover, 3 audio.
		if (type == 3) {//老师的话
			ng_img.setVisibility(View.GONE);
			iv_src.setVisibility(View.GONE);
			iv_mbg.setVisibility(View.GONE);
		} else {//成长动态 学习动态
			if (info.getNewsType().equals("1") || info.getNewsType().equals("2")) {
				if (info.getSrcType().equals("0")) {//整段文字
					ng_img.setVisibility(View.GONE);
					iv_src.setVisibility(View.GONE);
				} else if (info.getSrcType().equals("1")) {//图片列表
					iv_src.setVisibility(View.GONE);
					// With a null detail list the grid keeps its layout visibility and gets no
					// adapter.
					if (info.getDetail() != null) {
						ng_img.setVisibility(View.VISIBLE);
						iv_src.setVisibility(View.GONE);
						Adapter_ImgGV aiv = new Adapter_ImgGV(context,
								info.getDetail());
						ng_img.setAdapter(aiv);
					}
				} else if (info.getSrcType().equals("2")) {//video
					iv_mbg.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(info.getCover(),
							iv_mbg, options, mAnimateFirstListener);
					iv_src.setVisibility(View.VISIBLE);
					iv_src.setImageResource(R.drawable.icon_file_movie);
					iv_src.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									android.content.Intent.ACTION_VIEW);
							// Only the first detail entry is played: it is parsed as a URI and
							// handed through ACTION_VIEW to an app that handles video/mp4; if no
							// app can handle it, startActivity throws.
							Uri uri = Uri.parse(info.getDetail().get(0));
							intent.setDataAndType(uri, "video/mp4");
							context.startActivity(intent);
						}
					});
					
				} else if(info.getSrcType().equals("3")){//voice
					iv_src.setVisibility(View.VISIBLE);
					iv_src.setImageResource(R.drawable.icon_file_music);
					iv_src.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									android.content.Intent.ACTION_VIEW);
							// Same pattern as the video case, using the first detail entry with an
							// audio MIME type.
							Uri uri = Uri.parse(info.getDetail().get(0));
							intent.setDataAndType(uri, "audio/x-mpeg");
							context.startActivity(intent);
						}
					});
				}
			}
		}
		upData();
	}

	/**
	 * Refreshes only the praise names and the comment list from info; the header, text and media
	 * are set once in bindData, so a reload through getInfoDetail does not redraw them.
	 */
	private void upData() {
		if (info.getAllPraise().size() > 0) {//赞
			ll_dz.setVisibility(View.VISIBLE);
			String zan = "";
			// Joins names with the "、" separator, with none after the last: three names A, B, C
			// give "A、B、C", and a single name gives just that name.
			for (int i = 0; i < info.getAllPraise().size(); i++) {
				zan += info.getAllPraise().get(i);
				if (i < info.getAllPraise().size() - 1) {
					zan += "、";
				} 
			}
			tv_all_zan.setText(zan);
		} else {
			ll_dz.setVisibility(View.GONE);
			tv_all_zan.setText("");
		}
		if (info.getAllComments().size() > 0) {//评论
			lv_allc.setVisibility(View.VISIBLE);
			// A new adapter is built on every refresh, carrying the item's id and type so that a
			// tapped comment can be answered.
			Adapter_Allc aa = new Adapter_Allc(context,
					info.getAllComments(), info.getMainId(),
					info.getNewsType());
			lv_allc.setAdapter(aa);
		} else {
			lv_allc.setVisibility(View.GONE);
		}
	}

	/**
	 * 评论
	 * 0评论
	 * 1回复
	 * @param type
	 * @param newId
	 * @param newType
	 * @param commentid
	 * @param toUsername
	 */
	private void Comment(int type, String newId, String newType,
			String commentid, String toUsername) {
		// The parameter type shadows the field of the same name; only mode 1 (reply) sets an @name
		// hint on the input.
		if (type == 1) {
			ed_comment.setHint("@" + toUsername);
		}
		// Stored so that publishComment, which runs later from the send button, knows which item
		// and comment to target.
		newsId = newId;
		newsType = newType;
		commentId = commentid;
		ll_comment.setVisibility(View.VISIBLE);
		// Focusability is forced on before requestFocus, and then the soft keyboard is requested
		// explicitly.
		ed_comment.setFocusable(true);
		ed_comment.setFocusableInTouchMode(true);
		ed_comment.requestFocus();

		InputMethodManager inputManager = (InputMethodManager) ed_comment
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(ed_comment, 0);// 开了输入法
	}

	/**
	 * 发布评论
	 */
	private void publishComment() {
		// Trimmed first, so input made only of whitespace counts as empty and only shows a toast.
		String comment = ed_comment.getText().toString().trim();
		if (TextUtils.isEmpty(comment)) {
			Toast.makeText(context, "请填写发布内容", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> mapUrlData = new HashMap<String, String>();
			mapUrlData.put("action", "publishComment");
			mapUrlData.put("memberType", AppStatus.getUser(context)
					.getMemberType());
			mapUrlData.put("content", comment);
			mapUrlData.put("newsType", newsType);
			mapUrlData.put("mainId", newsId);
			mapUrlData.put("commentId", commentId);

			RequestDatas requestData = new RequestDatas();
			requestData.inters(new MyRequestInter() {

				@Override
				public void Successful(String json) {
					L.e("publishNews成功" + json);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json);
						// getString throws when code is missing; the JSONException is only
						// printed, so the user sees nothing.
						final String code = jsonObject.getString("code");
						// On success the text, hint and bar are cleared so the next Comment call
						// starts fresh, and the item is reloaded to show the new comment.
						if (code.equals("200")) {
							Toast.makeText(context, "评论成功",
									Toast.LENGTH_SHORT).show();
							ed_comment.setText("");
							ed_comment.setHint("");
							ll_comment.setVisibility(View.GONE);
							getInfoDetail();
						} else {
							Toast.makeText(context,
									jsonObject.getString("message"),
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void Failure(String error) {
					L.e("publishNews失败" + error);
				}
			});
			// Here the activity itself is passed as the third argument, the same object the other
			// requests pass as context.
			requestData.getRqurPost(AppStatus.publish, mapUrlData, this);
		}

	}

	/**
	 * 删除动态
	 */
	private void removeNews(Bean_New info) {
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "removeNews");
		mapUrlData.put("memberType", AppStatus.getUser(context).getMemberType());
		mapUrlData.put("newsType", info.getNewsType());
		mapUrlData.put("newsId", info.getMainId());
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {

			@Override
			public void Successful(String json) {
				L.e("removeNews成功" + json);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					final String code = jsonObject.getString("code");
					// On success the activity closes, since the item is gone; otherwise the
					// server's message is shown.
					if (code.equals("200")) {
						Toast.makeText(context, "撤回成功",
								Toast.LENGTH_SHORT).show();
						context.finish();
					} else {
						Toast.makeText(context, jsonObject.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void Failure(String error) {
				Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				L.e("removeNews失败" + error);
			}
		});
		requestData.getRqurPost(AppStatus.news, mapUrlData, context);
	}

	/**
	 * 赞 / 取消赞
	 * @param info
	 */
	private void publishPraise(Bean_New info) {
		String action;
		// Like or unlike is chosen from the label text: "取消" means the item is already liked, so
		// the request cancels the like; any other label publishes one.
		if (tv_like.getText().toString().equals("取消")) {
			action = "cancelPraise";
		} else {
			action = "publishPraise";
		}
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", action);
		mapUrlData.put("memberType", AppStatus.getUser(context)
				.getMemberType());
		mapUrlData.put("newsType", info.getNewsType());
		mapUrlData.put("mainId", info.getMainId());

		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {

			@Override
			public void Successful(String json) {
				L.e("publishPraise成功" + json);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);

					final String code = jsonObject.getString("code");
					if (code.equals("200")) {
						// After a success the label and icon flip, either back to "喜欢" with the
						// type's colour and icon, or to "取消" in grey with the off icon; the praise
						// names are then reloaded.
						if (tv_like.getText().toString().equals("取消")) {
							tv_like.setText("喜欢");
							if (type == 1) {//成长动态
								iv_like.setImageResource(R.drawable.icon_like1);
								tv_like.setTextColor(Color.parseColor("#85CC3D"));
							} else if (type == 2) {//学习动态
								iv_like.setImageResource(R.drawable.icon_like2);
								tv_like.setTextColor(Color.parseColor("#FF8C1A"));
							}else if (type == 3) {//老师的话
								iv_like.setImageResource(R.drawable.icon_like3);
								tv_like.setTextColor(Color.parseColor("#E54D67"));
							}
						} else {
							iv_like.setImageResource(R.drawable.icon_like_off);
							tv_like.setText("取消");
							tv_like.setTextColor(Color.GRAY);
						}
						getInfoDetail();
					} else {
						Toast.makeText(context, jsonObject.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void Failure(String error) {
				L.e("publishPraise失败" + error);
				Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
			}
		});
		requestData.getRqurPost(AppStatus.publish, mapUrlData, context);
	}

	/**
	 * 删除评论
	 * @param commentId
	 */
	private void removeComment(String commentId) {
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "removeComment");
		mapUrlData.put("commentId", commentId);
		mapUrlData.put("memberType", AppStatus.getUser(context)
				.getMemberType());
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {

			@Override
			public void Successful(String json) {
				L.e("tagList成功" + json);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					final String code = jsonObject.getString("code");
					// Codes other than 200 are ignored here without a toast, unlike the other
					// requests, which show the server message.
					if (code.equals("200")) {
						getInfoDetail();
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void Failure(String error) {
				L.e("tagList失败" + error);
			}
		});
		requestData.getRqurPost(AppStatus.publish, mapUrlData, context);
	}

	/**
	 * 列表详情
	 */
	private void getInfoDetail() {
		// Fetches the item by mainId; on code 200 the items field is parsed by Gson into a new
		// Bean_New that replaces info, and upData then redraws likes and comments.
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "getInfoDetail");
		mapUrlData.put("mainId", info.getMainId());
		mapUrlData.put("memberType", AppStatus.getUser(context)
				.getMemberType());
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {

			@Override
			public void Successful(String json) {
				L.e("getInfoDetail成功" + json);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					final String code = jsonObject.getString("code");
					if (code.equals("200")) {
						// A TypeToken of a non-generic class yields the same type as
						// Bean_New.class.
						Type listType = new TypeToken<Bean_New>() {
						}.getType();
						info = new Gson().fromJson(jsonObject.getString("items"),
								listType);
						upData();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void Failure(String error) {
				L.e("getInfoDetail失败" + error);
			}
		});
		requestData.getRqurPost(AppStatus.publish, mapUrlData, context);
	}

	/******************************************** 内部类 *****************************************/
	/**
	 * 删除界面
	 */
	class SelectDel extends Dialog {

		/**
		 * Comment to delete; it shadows the activity's commentId field, which this dialog never
		 * touches.
		 */
		private String commentId;

		public SelectDel(String commentId) {
			super(context, R.style.MyDialog);
			this.commentId = commentId;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_del);
			TextView tv_1 = (TextView) findViewById(R.id.tv_1);
			TextView tv_2 = (TextView) findViewById(R.id.tv_2);
			// tv_1 confirms the deletion; tv_2 only dismisses the dialog.
			tv_1.setOnClickListener(dlOnClick);
			tv_2.setOnClickListener(rbOnClick);
		}

		View.OnClickListener dlOnClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request is sent and the dialog closed at once; the list refreshes later,
				// when the server answers with 200.
				removeComment(commentId);
				SelectDel.this.dismiss();
			}
		};

		View.OnClickListener rbOnClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectDel.this.dismiss();
			}
		};
	}

	/**
	 * 图片
	 */
	class Adapter_ImgGV extends BaseAdapter {

		private Context context;
		/**
		 * This empty list is replaced by the constructor argument.
		 */
		private List<String> data = new ArrayList<String>();

		public Adapter_ImgGV(Context context, List<String> data) {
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
		public View getView(final int position, View v, ViewGroup parent) {
			View view;
			// A new row is inflated on every call, and the recycled view v is ignored.
			view = LayoutInflater.from(context).inflate(
					R.layout.item_gv_img3, null);

			ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
			ImageLoader.getInstance().displayImage(data.get(position),
					iv_img, options, mAnimateFirstListener);

			iv_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intentf = new Intent(context,
							Activity_ShowImg.class);
					// The whole list and the tapped index go to Activity_ShowImg; the cast needs
					// the list to be a real ArrayList, which is what Gson builds for a List field
					// by default.
					intentf.putStringArrayListExtra("url",
							(ArrayList<String>) data);
					intentf.putExtra("pos", position);
					context.startActivity(intentf);
				}
			});
			return view;
		}
	}

	/**
	 * 评论列表
	 */
	class Adapter_Allc extends BaseAdapter {

		private Context context;
		private List<Bean_Comment> data;
		private String newType;
		private String newId;

		public Adapter_Allc(Context context, List<Bean_Comment> data,
				String newId, String newType) {
			this.context = context;
			this.data = data;
			this.newId = newId;
			this.newType = newType;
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
			// Rows are recycled here, so every value set below must be set again for each
			// position.
			if (v == null) {
				v = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.item_lv_allc, null);
			}

			final Bean_Comment c = data.get(position);

			TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
			// Builds "from@to: content", or "from: content" when there is no recipient; for Tom
			// replying to Ann with hi, that is "Tom@Ann: hi".
			String name = c.getFromUsername();
			if (!TextUtils.isEmpty(c.getToUsername())) {
				name += "@" + c.getToUsername();
			}
			name += ": " + c.getContent();

			// The first colon splits the bold names from the normal text: in "Tom@Ann: hi", idx is
			// 7, so "Tom@Ann" is bold. A colon inside a name moves the split earlier.
			int idx = name.indexOf(":");
			SpannableString msp = new SpannableString(name);
			msp.setSpan(new StyleSpan(Typeface.BOLD), 0, idx,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(new StyleSpan(Typeface.NORMAL), idx, name.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			tv_name.setText(msp);
			
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// The user's own id depends on member type: "1" uses the teacher id, "2" the
					// parent id, and any other type leaves an empty string.
					String myId = "";
					if(AppStatus.getUser(context).getMemberType().equals("1")){
						myId = AppStatus.getUser(context).getTeacherId();
					}else if(AppStatus.getUser(context).getMemberType().equals("2")){
						myId = AppStatus.getUser(context).getParentId();
					}
					
					// Tapping one's own comment offers deletion; tapping any other comment opens
					// the input bar as a reply to it.
					if (c.getFromUid().equals(myId)) {
						Dialog dialog = new SelectDel(c.getCommentId());
						dialog.show();
					} else {
						Comment(1, newId, newType, c.getCommentId(),
								c.getFromUsername());
					}
				}
			});
			
			return v;
		}
	}

	/******************************************** 内部类 *****************************************/

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open comment bar and consumes the key; only when the bar is hidden
		// does the key reach the default handling.
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (ll_comment.getVisibility() == View.VISIBLE) {
				ll_comment.setVisibility(View.GONE);
				flag = true;
			}
		}
		if (flag) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
