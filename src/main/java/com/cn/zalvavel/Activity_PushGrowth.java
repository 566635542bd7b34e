/*
 * Lets the user compose a post of text plus optional media (photos, one video or one voice
 * recording), choose recipients and publish it. onCreate loads the target list and an upload
 * token. SelectDialog sets TYPE and starts a picker, camera or recorder, whose results land in
 * paths, which the grid adapter renders. publishNews checks the input and fills pushData, then
 * upData uploads any media with UploadManager, adds the returned URLs as "detail" (and "cover" for
 * video), and push sends pushData to AppStatus.publish. Uploads read upToken when they start, so
 * they use whatever getUpToken has stored by then.
 */
package com.cn.zalvavel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.rallazo.Adapter_Course;
import com.cn.rallazo.Adapter_elv;
import com.cn.landerix.Bean_Score;
import com.cn.landerix.Bean_Target;
import com.cn.landerix.Target;
import com.cn.obvevo.ImageLoaderListener;
import com.cn.obvevo.MyRequestInter;
import com.cn.beldelix.AppStatus;
import com.cn.beldelix.BaseActivity;
import com.cn.beldelix.L;
import com.cn.beldelix.MyUtils;
import com.cn.beldelix.RequestDatas;
import com.cn.prirarel.MyGridView;
import com.cn.prirarel.PointDividerView1;
import com.cn.prirarel.imageselector.ImageConfig;
import com.cn.prirarel.imageselector.ImageSelector;
import com.cn.prirarel.imageselector.mImgLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_PushGrowth extends BaseActivity {

	/**
	 * Self reference used by the listeners and inner classes both as a Context and as the Activity
	 * that requestPermissions needs.
	 */
	private Activity_PushGrowth context;
	private RelativeLayout rl_select;
	
	private MyGridView mgv_img;
	private EditText et_content;
	private TextView tv_subjet,tv_tit,tv_select;
	private LinearLayout ll_subjet;
	private PointDividerView1 ll_l;
	private TextView tv_back;
	private ImageView iv_down,iv_ar,iv_publish;
	
	/**
	 * Replaced as a whole by each successful getTarget; PopTarget builds its adapter from whatever
	 * list is held here when it opens.
	 */
	private List<Bean_Target> targets = new ArrayList<Bean_Target>();
	
	/**
	 * Overwritten in initView by the "newsType" intent extra; the code handles "1" (growth post)
	 * and "2" (learning post with a subject picker).
	 */
	private String newsType="1";
	/**
	 * Filled only by a successful getUpToken; every upload reads it at the moment it starts.
	 */
	private String upToken = "";
	/**
	 * Stays empty until a row is tapped in PopAllCourse.
	 */
	private String courseId = "";
	/**
	 * Request parameters for the publish call, cleared and refilled by each publishNews; the
	 * upload callbacks then add "detail" and replace "cover".
	 */
	private Map<String,String> pushData = new HashMap<String, String>();
	/**
	 * Local path of the PNG frame written by getPicture; upData uploads it and swaps the URL into
	 * pushData.
	 */
	private String cover="";
	/**
	 * Null until the PopTarget OK button is pressed with at least one checked child; a later OK
	 * press with nothing checked keeps the earlier map.
	 */
	private Map<String, Target> mStudentId = null;
	
	private TextView tv_time;
	/*---------------视频录音--------------*/
	private MediaRecorder mediaRecorder;
	private File recordFile;
	private TimerTask task;
	private Timer timer;
	private Handler handler;
	/**
	 * Start time in ms of the current press on the record button; the tick handler measures
	 * elapsed time from it.
	 */
	private long time;
	/**
	 * Set by stopRecording and cleared only when stopping the recorder throws, so the 30 s limit
	 * and the finger lift don't both stop the same recording.
	 */
	private boolean recordStopped = false;
	/**
	 * Frame taken from the chosen video, shown behind the movie icon in the single grid tile.
	 */
	private Bitmap bitmap;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pushgrowth);
		context = this;
		initView();
		// Loads targets without opening the popup, so the list is ready before the user taps the
		// selector.
		getTarget(false);
		// Fetched at start so the token is normally present before the user publishes.
		getUpToken();
	}

	@Override
	protected void initView() {
		// Read before any other view is set up, because the branches below and every request use
		// it.
		newsType = getIntent().getStringExtra("newsType");
		
		tv_select = findView(R.id.tv_select);
		mgv_img = findView(R.id.mgv_img);
		tv_tit = findView(R.id.tv_tit);
		// The "add" entry is a marker that the adapter draws as the add button; a list holding
		// only "add" means no media was attached.
		paths.add("add");
		aiv = new Adapter_ImgGV(this);
		mgv_img.setAdapter(aiv);
		ll_subjet = findView(R.id.ll_subjet);
		ll_l = (PointDividerView1) findView(R.id.ll_l);
		// Growth posts hide the subject row; learning posts show it and load the course list that
		// PopAllCourse needs.
		if (newsType.equals("1")) {
			ll_subjet.setVisibility(View.GONE);
			ll_l.setVisibility(View.GONE);
			tv_tit.setText("发布成长动态");
		}else if (newsType.equals("2")) {
			tv_tit.setText("发布学习动态");
			ll_subjet.setVisibility(View.VISIBLE);
			ll_l.setVisibility(View.VISIBLE);
			getAllCourse();
		}
		rl_select = findView(R.id.rl_select);
		et_content = findView(R.id.et_content);
		tv_subjet = findView(R.id.tv_subjet);
		tv_back = findView(R.id.tv_back);
		iv_down = findView(R.id.iv_down);
		
		tv_time = findView(R.id.tv_time);
		iv_ar = findView(R.id.iv_ar);
		iv_publish = findView(R.id.iv_publish);
		// Publish mode is the default; Record swaps these visibilities and stopMediaRecorder swaps
		// them back.
		iv_publish.setVisibility(View.VISIBLE);
		iv_ar.setVisibility(View.GONE);
		tv_time.setVisibility(View.GONE);
		
		rl_select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// For learning posts the target list depends on the chosen course, so a course
				// must be picked before targets are reloaded. The popup opens once they arrive.
				if (newsType.equals("1")) {
					getTarget(true);
				}else if (newsType.equals("2")) {
					if (TextUtils.isEmpty(courseId)) {
						Toast.makeText(context, "请先选择科目", Toast.LENGTH_SHORT).show();
						return;
					}
					getTarget(true);
				}
			}
		
		});
		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.finish();
			}
		});
		iv_publish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				publishNews();
			}
		});
		iv_down.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PopAllCourse poprl = new PopAllCourse(context);
				poprl.ShowPop();
			}
		});
	}

	/**
	 * srcType comes from paths and TYPE: for example paths ["a.jpg","add"] with TYPE 2 gives "1",
	 * while paths ["add"] gives "0" whatever TYPE is.
	 */
	private void publishNews() {
		String content = et_content.getText().toString().trim();
		//TYPE：1拍照，2相册，3录像，4选视频，5录音
		String srcType = "";
		if (paths.size() == 1 && paths.get(0).equals("add")) {
			srcType = "0";
		}else {
			if (TYPE == 1 || TYPE == 2) {
				srcType = "1";
			}else if (TYPE == 3 || TYPE == 4) {
				srcType = "2";
			}else if (TYPE == 5) {
				srcType = "3";
			}
		}
		// Checks run in order: empty post, then missing subject, then missing recipients; only
		// when all pass is pushData built and the upload started.
		if (paths.size() == 1 && paths.get(0).equals("add") && TextUtils.isEmpty(content)) {
			Toast.makeText(context, "请填写发布内容", Toast.LENGTH_SHORT).show();
		}
		else if (newsType.equals("2") && TextUtils.isEmpty(courseId)) {
			Toast.makeText(context, "请先选择科目", Toast.LENGTH_SHORT).show();
		}else {
			// Copies the checked targets out of the map so Gson serializes them as a JSON array,
			// in the map's iteration order.
			List<Target> studentId = new ArrayList<Target>();
			if (mStudentId != null && mStudentId.size()>0) {
				for (Target value : mStudentId.values()) {
					studentId.add(value);
				}
			}
			if (studentId != null && studentId.size()>0) {
				String target = new Gson().toJson(studentId);
				pushData.clear();
				pushData.put("action", "publishNews");
				pushData.put("memberType",AppStatus.getUser(context).getMemberType());
				pushData.put("content", content);
				// courseId stays empty for growth posts, since the course picker is only offered for
				// newsType "2".
				pushData.put("courseId", courseId);
				pushData.put("target", target);
				pushData.put("newsType", newsType);
				pushData.put("cover", cover);//视频为封面资源地址
				pushData.put("srcType", srcType);//资源类型 0 无资源 1 图片  2 视频  3 音频
				upData();
			}else {
				Toast.makeText(context, "请选择对象", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Sends newsType, courseId and memberType; with code "200" and non-empty items it replaces
	 * targets. When showPop is set, the popup opens after any successful response, even if parsing
	 * failed or the code was not "200", and then shows the previous list; a failed request opens
	 * nothing.
	 */
	private void getTarget(final boolean showPop) {
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "getTarget");
		mapUrlData.put("newsType", newsType);
		mapUrlData.put("courseId", courseId);
		mapUrlData.put("memberType", AppStatus.getUser(context).getMemberType());
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {

			@Override
			public void Successful(String str) {
				L.e("getTarget成功" + str);
				try {
					JSONObject jsonObject = new JSONObject(str);
					if (jsonObject.getString("code").equals("200")) {
						String st = jsonObject.getString("items");
						if(!TextUtils.isEmpty(st)){
							Type listType = new TypeToken<List<Bean_Target>>() {
							}.getType();
							targets = new Gson().fromJson(st, listType);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (showPop) {
					PopTarget popt = new PopTarget(context);
					popt.ShowPop();
				}
			}

			@Override
			public void Failure(String sts) {
				L.e("getTarget失败" + sts);
			}
		});
		requestData.getRqurPost(AppStatus.publish, mapUrlData, this);
	}
	
	/**
	 * On code "200" the token is stored; any other code shows the server's message and leaves
	 * upToken as it was.
	 */
	private void getUpToken() {
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "getUpToken");
		mapUrlData.put("bucket", "example-bucket");
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {

			@Override
			public void Successful(String str) {
				L.e("getUpToken成功" + str);
				try {
					JSONObject jsonObject = new JSONObject(str);
					if (jsonObject.getString("code").equals("200")) {
						upToken = jsonObject.getString("upToken");
					}else {
						Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void Failure(String sts) {
				L.e("getUpToken失败" + sts);
				Toast.makeText(context, "获取Token失败", Toast.LENGTH_SHORT).show();
			}
		});
		requestData.getRqurPost(AppStatus.qiniu, mapUrlData, this);
	}
	
	/**
	 * Request code for the camera permission asked from the video option in SelectDialog.
	 */
	private final int GetPermissions = 10002;
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case GetPermissions:
			if(grantResults.length > 0 && grantResults[0] ==  PackageManager.PERMISSION_GRANTED){
				TYPE = 3;
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE); 
				intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 120);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); //表示影片质量,0低质量, 1高质量
				startActivityForResult(intent, 3); 
			}else{
				toast("需要授权！");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 初始化录音
	 */
	private void Record() {
		iv_publish.setVisibility(View.GONE);
		iv_ar.setVisibility(View.VISIBLE);
		tv_time.setVisibility(View.VISIBLE);
		// Created on the UI thread, so the ticks posted from the Timer thread update tv_time
		// there; at elapsed 31000 ms, which is past 30000, it stops the recording once and
		// recordStopped blocks repeats.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				long elapsed = System.currentTimeMillis() - time;
				
				tv_time.setText(MyUtils.format(elapsed));
				if (elapsed > 1000*30 && !recordStopped) {
					stopRecording();
				}
				super.handleMessage(msg);
			}

		};

		// Hold to record: ACTION_DOWN starts a recording and the timer, and ACTION_UP cancels both
		// and stops the recording.
		iv_ar.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 按下中
					iv_ar.setImageResource(R.drawable.btn_record_on);
					startRecording();
					// Taken after startRecording, so the shown time excludes recorder setup.
					time = System.currentTimeMillis();
					if (timer == null) {
						timer = new Timer();
					}
					if (task == null) {
						// A fresh task is needed on each press because ACTION_UP cancels and nulls
						// it, and a cancelled TimerTask cannot be scheduled again.
						task = new TimerTask() {

							public void run() {
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							}
						};
					}
					// First tick after 1 s, then one per second until the finger lifts.
					timer.schedule(task, 1000, 1000);
					break;

				case MotionEvent.ACTION_UP:// 提起
					iv_ar.setImageResource(R.drawable.btn_record);
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (task != null) {
						task.cancel();
						task = null;
					}
					// Skipped when the 30 s limit has already stopped the recording.
					if (!recordStopped) {
						stopRecording();
					}
					break;
				}
				// Consuming every event keeps the view receiving the matching ACTION_UP.
				return true;
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				paths.add(paths.size()-1, imgUri.toString().replace("file://", ""));
				if (paths.size() >= 9) {
					paths.remove(paths.size()-1);
				}
				L.e("添加链接");
				aiv.notifyDataSetChanged();
				break;
			case 2:
				// The selector was given paths without the "add" marker and returns the full
				// chosen list, which replaces paths; for example 3 chosen gives [a, b, c, add].
				ArrayList<String> list = data.getStringArrayListExtra("select_result");
				if (list != null) {
					paths = list;
				}
				if (paths.size() < 9) {
					paths.add(paths.size(),"add");
				}
				aiv.notifyDataSetChanged();
				break;
			case 3://录像
				// A video replaces every entry and adds no "add" marker, so the grid shows a
				// single tile.
				paths.clear();
				String str = getDataColumn(data.getData(), null, null);
				paths.add(str);
				//创建保存封面的地址
				getPicture(str);
				aiv.notifyDataSetChanged();
				break;
			case 4:// 获取视频路径并对时长进行判断
				Uri uri = data.getData();
				String[] proj = {   
                        MediaStore.Images.Media.DATA,   
                        MediaStore.Video.Media.DURATION,   
                        MediaStore.Images.Media.SIZE
                        };
				Cursor mCursor = getContentResolver().query(uri, proj, null, null, null);
				mCursor.moveToFirst();
				int idx = mCursor.getColumnIndex(proj[0]);
				L.e(mCursor.getString(idx));
				idx = mCursor.getColumnIndex(proj[1]);
				L.e(mCursor.getLong(idx)+"");
				// DURATION is in ms, so 120000 is the same 2-minute limit as the capture intent; a
				// longer video resets TYPE to 0 and leaves paths unchanged.
				if (mCursor.getLong(idx)>120000) {
					Toast.makeText(context, "视频长度不能超过2分钟", Toast.LENGTH_SHORT).show();
					TYPE = 0;
					mCursor.close();
					break;
				}
				paths.clear();
				idx = mCursor.getColumnIndex(proj[0]);
				paths.add(mCursor.getString(idx));
				//创建保存封面的地址
				getPicture(mCursor.getString(idx));
				aiv.notifyDataSetChanged();
				mCursor.close();
				break;
			}
		}else if (2 == requestCode) {
			if (paths.size() < 9) {
				paths.add(paths.size(),"add");
			}
			aiv.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * One slot per image, in paths order; a slot holds null until that image's upload succeeds.
	 */
	private List<String> upimg_key_list = new ArrayList<String>();
	/**
	 * 多图上传
	 * @param imagePath 图片路径
	 * @param index 图片在paths中的位置
	 */
	public void getUpimg(final String imagePath, final int index) {
        new Thread() {
            @Override
            public void run() {
            	String key = null;
                String token = upToken;
                UploadManager uploadManager = new UploadManager(AppStatus.upConfig());
                uploadManager.put(imagePath, key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info,org.json.JSONObject response) {
                            try {
                                if (info.isOK()) {
                                    L.e(info.isOK() + "" + response);
                                    String upimg =AppStatus.QINIUIP + response.getString("key");
                                    upimg_key_list.set(index, upimg);
                                    // Each image uploads on its own thread, and its URL takes its
                                    // image's place in paths, whatever order they finish in. The
                                    // message is sent only once every image has succeeded, when no
                                    // place is left empty.
                                    if(!upimg_key_list.contains(null)) {
                                		// The handler ignores msg.what, so this message and the 0
                                		// sent by upData both lead to the same publish.
                                		hander.sendEmptyMessage(0x333);
                                    }
                              } else  {
                            	  // A failed image closes the dialog; its slot stays null, so the
                            	  // publish message is never sent for this attempt.
                            	  if (dialog != null && dialog.isShowing()) {
          			            	dialog.dismiss();
          			            }
                            	  	toast("发布失败");
                              }
                          } catch (JSONException e) {
                                e.printStackTrace();
                          }
								      }
        }, null);
        }
        }.start();
        }
	
	
	private Dialog dialog;
	/**
	 * The dialog cannot be cancelled by the user; push callbacks and upload failures close it
	 * through the dialog field.
	 */
	private void showDialog(Context context,String msg){
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);

        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
        tipTextView.setText(msg);
        dialog = new Dialog(context,R.style.MyDialog);
        dialog.setCancelable(false);
        dialog.setContentView(layout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
        dialog.show();
    }
	
	/**
	 * Picks one of four paths: no media publishes at once, images upload in parallel, video
	 * uploads the file and then its cover, and anything else (the voice recording) uploads
	 * paths.get(0).
	 */
	private void upData() {
		showDialog(context,"正在发布中...");
		if ("0".equals(pushData.get("srcType"))) {//无资源，不上传直接发布
			// Emptying the list makes the handler send "[]" as detail.
			upimg_key_list.clear();//不带上次未发出的图片
			hander.sendEmptyMessage(0);
		}else if (TYPE == 1 || TYPE == 2) {//多张图片，先移除add
			// Removes the "add" marker so it is not sent as a file.
			if (paths.get(paths.size()-1).equals("add")) {
				paths.remove(paths.size()-1);
			}
			if (paths.size() > 0) {
				// Pre-filling with nulls lets each thread set its own index and lets
				// contains(null) show what is still pending; for example 3 images start as [null,
				// null, null].
				upimg_key_list = new ArrayList<String>(Collections.nCopies(paths.size(), (String) null));
				for(int i = 0;i<paths.size();i++){
					getUpimg(paths.get(i), i);
				}
			}
		}else if(TYPE == 3 || TYPE ==4){//视频
			UploadManager uploadManager;
			uploadManager = new UploadManager(AppStatus.upConfig());
			String key = "video"+System.currentTimeMillis()+".mp4";
			uploadManager.put(paths.get(0), key, upToken, new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info,org.json.JSONObject response) {
					L.e(info.isOK() + "---" + info + "---" + response);
					if (info.isOK()) {
						try {
							// detail is a JSON array with one URL; the cover is uploaded only
							// after the video succeeds, and push runs only after the cover
							// succeeds.
							pushData.put("detail", "[\"" + AppStatus.QINIUIP + response.getString("key") + "\"]");
							//封面
							UploadManager uploadManager;
							uploadManager = new UploadManager(AppStatus.upConfig());
							uploadManager.put(cover, null, upToken, new UpCompletionHandler() {
								@Override
								public void complete(String key, ResponseInfo info,org.json.JSONObject response) {
									if (info.isOK()) {
										try {
											pushData.put("cover",AppStatus.QINIUIP + response.getString("key"));
											push();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}else {
										if (dialog != null && dialog.isShowing()) {
							            	dialog.dismiss();
							            }
										toast("发布失败");
									}
								}
							},null);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						if (dialog != null && dialog.isShowing()) {
			            	dialog.dismiss();
			            }
						toast("发布失败");
					}
				}
			}, null);
		}else {//单个文件
			UploadManager uploadManager;
			String path = paths.get(0);
			String key = null;
			String token = upToken;
			L.e(path);
			uploadManager = new UploadManager(AppStatus.upConfig());
			uploadManager.put(path, key, token, new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info,org.json.JSONObject response) {
					L.e(info.isOK() + "---" + info + "---" + response);
					if (info.isOK()) {
						try {
							// Audio and other single files send one URL as a one-item JSON array,
							// the same form the video branch uses.
							String url = AppStatus.QINIUIP + response.getString("key");
							pushData.put("detail", "[\"" + url +"\"]");
							push();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else {
						if (dialog != null && dialog.isShowing()) {
			            	dialog.dismiss();
			            }
						toast("发布失败");
					}
				}
			}, null);
		}
	}
	
	
	/**
	 * Reads the whole file in 1000-byte chunks; returns null if the file is missing or a read
	 * fails.
	 */
	private byte[] getBytes(String filePath) {
		byte[] buffer = null;
		try {
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			fis.close();
			bos.close();
			buffer = bos.toByteArray();
			return buffer;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}
	
	/**
	 * On code "200" it returns RESULT_OK with the starting intent and closes; any other code shows
	 * the server message and leaves the screen open for another try.
	 */
	private void push() {
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {

			@Override
			public void Successful(String str) {
				if (dialog != null && dialog.isShowing()) {
	            	dialog.dismiss();
	            }
				L.e("publishNews成功" + str);
				try {
					JSONObject jsonObject = new JSONObject(str);
					if (jsonObject.getString("code").equals("200")) {
						Toast.makeText(context, "发布成功", Toast.LENGTH_SHORT).show();
						Activity_PushGrowth.this.setResult(RESULT_OK,getIntent());
						context.finish();
					}else {
						Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void Failure(String sts) {
				if (dialog != null && dialog.isShowing()) {
	            	dialog.dismiss();
	            }
				Toast.makeText(context, "发布失败", Toast.LENGTH_SHORT).show();
				L.e("publishNews失败" + sts);
			}
		});
		requestData.getRqurPost(AppStatus.publish, pushData, this);
	}
	
	
	/**
	 * 开始录音
	 */
	private void startRecording() {
		File sampleDir = new File(MyUtils.AppPath + "mr/");
		if (!sampleDir.exists()) {
			sampleDir.mkdirs();
		}
		recordFile = new File(MyUtils.AppPath + "mr/","mediaRecorder"+System.currentTimeMillis()+".mp3");
		mediaRecorder = new MediaRecorder();
		// 如果文件存在先删除
		if(recordFile.exists()){
            recordFile.delete();
		}
		// 设置音频录入源
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// 设置输出格式
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		// 设置音频编码
		mediaRecorder.setAudioEncoder(MediaRecorder.OutputFormat.DEFAULT);
		// 设置输出文件路径
		mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
		try {
			// 准备、开始
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 停止录制
	 */
	private void stopRecording() {
		recordStopped = true;
		if (recordFile != null) {
			stopMediaRecorder(recordFile.getAbsolutePath());
		}
	}
	/**
	 * 停止录音
	 */
	private void stopMediaRecorder(String path) {
		if (mediaRecorder != null) {
			mediaRecorder.setOnErrorListener(null);
			mediaRecorder.setPreviewDisplay(null);
				try {
					mediaRecorder.stop();//如果时间太短将会抛异常
					if (mediaRecorder != null) {
						mediaRecorder.setOnErrorListener(null);
						mediaRecorder.release();
					}
					mediaRecorder = null;
					paths.clear();
					paths.add(path);
					aiv.notifyDataSetChanged();
					iv_publish.setVisibility(View.VISIBLE);
					iv_ar.setVisibility(View.GONE);
					tv_time.setVisibility(View.GONE);
				} catch (Exception e) {
					recordStopped = false;
					mediaRecorder.release();
					mediaRecorder = null;
					Toast.makeText(context, "录音时间过短", Toast.LENGTH_SHORT).show();
				}
		}
	}
	
	/**
	 * Fills data for PopAllCourse on code "200"; a failure leaves the previous list.
	 */
	private void getAllCourse() {
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "getAllCourse");
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {

			@Override
			public void Successful(String str) {
				L.e("getAllCourse成功" + str);
				try {
					JSONObject jsonObject = new JSONObject(str);
					if (jsonObject.getString("code").equals("200")) {
						String st = jsonObject.getString("items");
						if(!TextUtils.isEmpty(st)){
							Type listType = new TypeToken<List<Bean_Score>>() {
							}.getType();
							data = new Gson().fromJson(st, listType);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void Failure(String sts) {
				L.e("getAllCourse失败" + sts);
			}
		});
		requestData.getRqurPost(AppStatus.course, mapUrlData, this);
	}
	
	/**
	 * Runs on the main thread and joins upimg_key_list in index order, for example ["u0","u1"] for
	 * two images, then publishes.
	 */
	private Handler hander = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		JSONArray srcArray = new JSONArray();
    		if (upimg_key_list!=null&&upimg_key_list.size()>0) {
    				for (int i = 0; i<upimg_key_list.size(); i++) {
    					srcArray.put(upimg_key_list.get(i));
        			}
    		}
    		pushData.put("detail", srcArray.toString());
    		push();
    	}
    };
	
	
	/**
	 * One tile per paths entry; each call inflates a new view, so every click listener captures
	 * its own position.
	 */
	class Adapter_ImgGV extends BaseAdapter{
		private Context context;
		private ImageLoaderListener mAnimateFirstListener;
		private DisplayImageOptions options ;
		public Adapter_ImgGV(Context _context) {
			context = _context;
			mAnimateFirstListener = new ImageLoaderListener();
			options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.bitmapConfig(Config.RGB_565)
			.cacheOnDisc(true)
			.build();
		}
		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_gv_img, null);
			ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
			ImageView iv_mbg = (ImageView) view.findViewById(R.id.iv_mbg);
			if (paths.get(position).equals("add")) {
				iv_img.setImageResource(R.drawable.icon_file_add);
			}else {
				ImageLoader.getInstance().displayImage("file://"+paths.get(position), iv_img,options,mAnimateFirstListener);
			}
			iv_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (paths.get(position).equals("add")) {
						// The add tile opens all five options when no photos are chosen yet, or
						// only the photo options once TYPE is 1 or 2; with TYPE 5 neither branch
						// runs and the tap does nothing.
						if (TYPE == 0 || TYPE == 3 || TYPE == 4) {
							Dialog dialog = new SelectDialog(false);
							dialog.show();
						}else if (TYPE == 1 || TYPE == 2) {
							Dialog dialog = new SelectDialog(true);
							dialog.show();
						}
					}else {
						// Tapping a photo removes it and puts the "add" marker back when it is
						// missing and under 9 entries remain, for example 9 photos becomes 8 plus
						// "add".
						if (TYPE == 1 || TYPE == 2 ) {
							paths.remove(position);
							if (paths.size() < 9) {
								if (paths.isEmpty() || !paths.get(paths.size()-1).equals("add")) {
									paths.add(paths.size(),"add");
								}
							}
							aiv.notifyDataSetChanged();
						}
					}
				}
			});
			// A single video or recording shows an icon instead of decoding the file; a video also
			// shows its frame bitmap behind the icon.
			if (paths.size() == 1 && !paths.get(position).equals("add")) {
				if (TYPE == 3 || TYPE == 4) {
					iv_img.setImageResource(R.drawable.icon_file_movie);
					iv_mbg.setImageBitmap(bitmap);
				}else if (TYPE == 5) {
					iv_img.setImageResource(R.drawable.icon_file_music);
				}
			}
			return view;
		}
		
	}
	
	/**
	 * Options tv_1 to tv_5 set TYPE 1 to 5 and start the matching capture or pick; isGone hides
	 * the video and audio options.
	 */
	class SelectDialog extends Dialog{

		private boolean isGone = false;
		
		public SelectDialog(boolean isGone) {
			super(context, R.style.MyDialog);
			this.isGone = isGone;
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_select2);
			
			TextView tv_1 = (TextView) findViewById(R.id.tv_1);
			TextView tv_2 = (TextView) findViewById(R.id.tv_2);
			TextView tv_3 = (TextView) findViewById(R.id.tv_3);
			TextView tv_4 = (TextView) findViewById(R.id.tv_4);
			TextView tv_5 = (TextView) findViewById(R.id.tv_5);

			if (isGone) {
				tv_3.setVisibility(View.GONE);
				tv_4.setVisibility(View.GONE);
				tv_5.setVisibility(View.GONE);
			}
			
			tv_1.setOnClickListener(tvClick);
			tv_2.setOnClickListener(tvClick);
			tv_3.setOnClickListener(tvClick);
			tv_4.setOnClickListener(tvClick);
			tv_5.setOnClickListener(tvClick);

		}
		android.view.View.OnClickListener tvClick = new android.view.View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				SelectDialog.this.dismiss();
				switch (v.getId()) {
				case R.id.tv_1: 
					TYPE = 1;
					Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The photo goes to a timestamped file in external storage, and imgUri keeps
					// it for request code 1 in onActivityResult.
					imgUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "avatar_" + String.valueOf(System.currentTimeMillis()) + ".png"));
					intent2.putExtra(MediaStore.EXTRA_OUTPUT,imgUri);//指定拍照所得照片存储于文件路径
					startActivityForResult(intent2, 1);
					break;
				case R.id.tv_2: 
					TYPE = 2;
					// Drops the trailing "add" marker so that paths can be passed as the
					// selector's preselected list, with a maximum of 9.
					paths.remove(paths.size()-1);
					ImageConfig imageConfig = new ImageConfig.Builder(new mImgLoader())
					 .mutiSelect()
					 .mutiSelectMaxSize(9)
					 .showCamera()
					 .pathList(paths)
					 .requestCode(2)
	                  .build();
					 ImageSelector.open(Activity_PushGrowth.this, imageConfig);   // 开启图片选择器
					 break;
				case R.id.tv_3: //视频
					// Without the camera permission it asks for it, and onRequestPermissionsResult
					// finishes the job on grant.
					if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
						TYPE = 3;
						Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE); 
						intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 120);
						intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); //表示影片质量,0低质量, 1高质量
						startActivityForResult(intent, 3); 
					}else {
						ActivityCompat.requestPermissions(context, new String[]{android.Manifest.permission.CAMERA}, GetPermissions);
					}
					 break;
				case R.id.tv_4: 
					TYPE = 4;
					Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, 4);
					break;
				case R.id.tv_5: 
					TYPE = 5;
					Record();
					break;
				}
			}
		};
	}
	
	/**
	 * A new instance is made for each opening, and ShowPop builds the adapter from the current
	 * targets.
	 */
	class PopTarget {
		private PopupWindow mPopupwinow = null;
		private Context context = null;
		private View lly_pop_view = null;
		private Adapter_elv adapter;
		private PopTarget(Context context) {
			super();
			this.context = context;
		}
		private void ShowPop() {
			if (lly_pop_view == null) {
				lly_pop_view = LayoutInflater.from(context).inflate(R.layout.pop_target, null);
			}
			TextView tv_ok = (TextView) lly_pop_view.findViewById(R.id.tv_ok);
			ExpandableListView lv_elv = (ExpandableListView) lly_pop_view.findViewById(R.id.lv_elv);
			lv_elv.setGroupIndicator(null);
			
			adapter = new Adapter_elv(context,targets,false);	
			
			lv_elv.setAdapter(adapter);

			if (mPopupwinow == null) {
				mPopupwinow = new PopupWindow(lly_pop_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
				mPopupwinow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_fast_scroll));
			}
			
			tv_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The checked names are joined with "、", for example A and B give "A、B"; the
					// popup closes whether or not anything was checked.
					if (adapter != null && adapter.getCheckedChildren().size()>0) {
						mStudentId = adapter.getCheckedChildren();
						String target ="";
						int i = 0;
						for(Target value :mStudentId.values()){
							if (i == 0) {
								target = value.getStudentName();
							}else{
								target = target + "、" + value.getStudentName();
							}
							i++;
						}
						tv_select.setText(target);
					}else {
						Toast.makeText(context, "请选择对象", Toast.LENGTH_SHORT).show();
					}
					mPopupwinow.dismiss();
				}
			});
			// Shown under rl_select, shifted 400 px up.
			mPopupwinow.showAsDropDown(rl_select, 0, -400);
			mPopupwinow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					if (mPopupwinow != null)
						mPopupwinow = null;
				}
			});
		}
	}
	
	/**
	 * Lists data; tapping a row sets the subject text and courseId and closes the popup.
	 */
	class PopAllCourse {
		private PopupWindow mPopupwinow = null;
		private Context context = null;
		private View lly_pop_view = null;

		private PopAllCourse(Context context) {
			super();
			this.context = context;
		}

		private void ShowPop() {

			if (lly_pop_view == null) {
				lly_pop_view = LayoutInflater.from(context).inflate(
						R.layout.pop_rl, null);
			}
			ListView lv_list = (ListView) lly_pop_view.findViewById(R.id.lv_list);
			Adapter_Course adapter = new Adapter_Course(context, data);
			lv_list.setAdapter(adapter);
			lv_list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					tv_subjet.setText(data.get(position).getCourseName());
					// courseId is the course id that getTarget and publishNews send.
					courseId = data.get(position).getCourseId();
					mPopupwinow.dismiss();
				}
			});

			if (mPopupwinow == null) {
				mPopupwinow = new PopupWindow(lly_pop_view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
				mPopupwinow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_fast_scroll));
			}
			mPopupwinow.showAsDropDown(iv_down, 0, -120);
			mPopupwinow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					if (mPopupwinow != null)
						mPopupwinow = null;
				}
			});
		}
	}
	private List<String> paths =new ArrayList<String>();
	private Adapter_ImgGV aiv;
	/**
	 * Saves a representative frame of the video as a PNG under AppPath and stores its path in
	 * cover; the quality value is ignored for PNG, which is lossless.
	 */
	private void getPicture(String str){
		MediaMetadataRetriever media=new MediaMetadataRetriever();
		media.setDataSource(str);
		bitmap = media.getFrameAtTime();
		 //创建保存封面的地址
		cover = MyUtils.AppPath + "cover_"+System.currentTimeMillis()+".png";
		File file = new File(cover);
		FileOutputStream fOut = null;
		try {
		  file.createNewFile();
		  fOut = new FileOutputStream(file);
		  bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		  fOut.flush();
		} catch (Exception e) {
		  e.printStackTrace();
		}finally{
		  try {
		    if (fOut != null) {
		      fOut.close();
		    }
		    media.release();
		  } catch (IOException e) {
		    e.printStackTrace();
		  }
		}
	}
	
	/**
	 * Turns a content Uri into a file path through the DATA column; returns null when there is no
	 * row or the query throws.
	 */
	private String getDataColumn(Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = MediaStore.Files.FileColumns.DATA;
        final String[] projection = {column};
        try {
            cursor = getContentResolver().query(uri, projection, selection, selectionArgs,null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } catch (Exception e){
			e.printStackTrace();
		}finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }
	
	/**
	 * Course list filled by getAllCourse and shown by PopAllCourse.
	 */
	private List<Bean_Score> data = new ArrayList<>();
	private Uri imgUri;
	private static final int TYPE1 = 1;
	private static final int TYPE2 = 2;
	private static final int TYPE3 = 3;
	private static final int TYPE4 = 4;
	private static final int TYPE5 = 5;
	/**
	 * 0 means no media yet; 1 to 5 are set by SelectDialog and decide srcType, the upload branch
	 * and how the grid draws tiles.
	 */
	private int TYPE = 0;
	
}
