/*
 * Shows one row per Bean_Score with the course icon, the course name and a letter score coloured
 * by grade, plus a comment button tinted with the course colour. Tapping that button calls
 * getInfoDetail, which posts the row's mainId to the server. On a reply with code 200 it decodes
 * the item into a Bean_New, opens Activity_NewInfo with type 3 and then passes the item to
 * AppUtils.setNewStatus.
 */
package com.cn.rallazo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.landerix.Bean_New;
import com.cn.landerix.Bean_Score;
import com.cn.obvevo.ImageLoaderListener;
import com.cn.obvevo.MyRequestInter;
import com.cn.zalvavel.Activity_NewInfo;
import com.cn.zalvavel.R;
import com.cn.beldelix.AppStatus;
import com.cn.beldelix.AppUtils;
import com.cn.beldelix.L;
import com.cn.beldelix.RequestDatas;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Adapter_Details extends BaseAdapter {

	private Context context;

	private List<Bean_Score> data = null;

	private ImageLoaderListener mAnimateFirstListener = new ImageLoaderListener();

	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
			.cacheOnDisc(true).build();

	public Adapter_Details(Context context, List<Bean_Score> data) {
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
		// Rows are recycled without a holder, so every bind looks up its views again and replaces
		// the click listener with one bound to this row's bean.
		if (v == null) {
			v = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_lv_details, null);
		}
		final Bean_Score info = data.get(position);
		TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
		TextView tv_score = (TextView) v.findViewById(R.id.tv_score);
		TextView tv_comment = (TextView) v.findViewById(R.id.tv_comment);

		tv_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getInfoDetail(info.getMainId());

			}
		});
		ImageView iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
		GradientDrawable drawable = (GradientDrawable) tv_comment
				.getBackground().mutate();
		// The course colour is stored without a hash sign, so "FF8C1A" becomes "#FF8C1A".
		drawable.setColor(Color.parseColor("#" + info.getCourseColor()));
		ImageLoader.getInstance().displayImage(info.getCourseAvatar(), iv_icon,
				options, mAnimateFirstListener);

		tv_name.setText(info.getCourseName());
		String score = info.getScore();
		tv_score.setText(score);
		// Grades A, B and C each get their own colour. Any other score, lowercase letters
		// included, falls to the green default.
		if (score.equals("A")) {
			tv_score.setTextColor(Color.parseColor("#E74E68"));
		} else if (score.equals("B")) {
			tv_score.setTextColor(Color.parseColor("#FF8C1A"));
		} else if (score.equals("C")) {
			tv_score.setTextColor(Color.parseColor("#FFB31A"));
		} else {
			tv_score.setTextColor(Color.parseColor("#8DCF4B"));
		}

		return v;
	}

	private void getInfoDetail(String mainId) {
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "getInfoDetail");
		mapUrlData.put("mainId", mainId);
		// The request carries the action name, the row's mainId and the logged-in user's
		// memberType read from AppStatus.
		mapUrlData.put("memberType", AppStatus.getUser(context).getMemberType());
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {

			@Override
			public void Successful(String respose) {
				L.e("getInfoDetail成功" + respose);
				try {
					JSONObject jsonObject = new JSONObject(respose);
					// Only code "200" continues. Any other code does nothing; a reply that can't be
					// read shows a failure toast.
					if (jsonObject.getString("code").equals("200")) {
						Type listType = new TypeToken<Bean_New>() {
						}.getType();
						Bean_New info = new Gson().fromJson(jsonObject
								.getString("items"), listType);
						Intent intent = new Intent(context,
								Activity_NewInfo.class);
						// putExtra only compiles here if Bean_New is Serializable or Parcelable.
						intent.putExtra("info", info);
						intent.putExtra("type", 3);
						context.startActivity(intent);

						AppUtils.setNewStatus(context, info);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "获取详情失败", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void Failure(String sts) {
				// A failed request is only logged, and nothing is shown to the user.
				L.e("getInfoDetail失败" + sts);
			}
		});
		requestData.getRqurPost(AppStatus.publish,
				mapUrlData, context);

	}

}
