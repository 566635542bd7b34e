/*
 * Shows a screen where the user rates conduct items with stars, writes a comment and posts the
 * result. onCreate wires the views, then sends two POST requests: one loads the conduct items into
 * a star-list adapter, the other loads class and student links into targets. For member type "1",
 * a selector row opens a popup over targets, and confirming it stores the chosen Target.
 * publishConduct checks stars, comment and student id in that order, serializes the ratings to
 * JSON and posts them, then finishes with RESULT_OK when the server answers code "200". The
 * request callbacks and click handlers share the fields data, targets, target and adapter_Star.
 */
package com.cn.zalvavel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.rallazo.Adapter_Star;
import com.cn.rallazo.Adapter_elv;
import com.cn.landerix.Bean_Star;
import com.cn.landerix.Bean_Target;
import com.cn.landerix.Target;
import com.cn.obvevo.MyRequestInter;
import com.cn.beldelix.AppStatus;
import com.cn.beldelix.BaseActivity;
import com.cn.beldelix.L;
import com.cn.beldelix.RequestDatas;
import com.cn.prirarel.MyListView;
import com.cn.prirarel.PointDividerView1;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Standard extends BaseActivity {

    private TextView tv_comment, tv_select;
    private PointDividerView1 v_line;
    private ImageView iv_publish;
    private EditText et_comment;
    private MyListView mlv_list;
    /**
     * Never changed in place; a successful getAllConduct replaces the whole list with the Gson
     * result.
     */
    private List<Bean_Star> data = new ArrayList<>();
    private RelativeLayout rl_select;
    private Activity_Standard context;
    /**
     * Stays null until getAllConduct gets a non-empty items list, so publishConduct checks for
     * null before reading ratings.
     */
    private Adapter_Star adapter_Star;
    /**
     * Replaced as a whole by the getTarget callback; a popup opened before that response arrives
     * shows an empty list.
     */
    private List<Bean_Target> targets = new ArrayList<>();//所有教师的班级关联

    /**
     * Set only by the popup's confirm button, so it stays null for users who never see the
     * selector.
     */
    private Target target = null;//发布内容选择的班级关联
    private TextView tv_back;
    private LinearLayout ll_comment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standard);
        context = this;
        // The views must be found before the requests start, because the conduct callback sets the
        // adapter on mlv_list.
        initView();
        getAllConduct();
        getTarget();
    }

    @Override
    protected void initView() {
        tv_comment = findView(R.id.tv_comment);
        tv_select = findView(R.id.tv_select);
        v_line = (PointDividerView1) findView(R.id.v_line);
        iv_publish = findView(R.id.iv_publish);
        et_comment = findView(R.id.et_comment);
        mlv_list = findView(R.id.mlv_list);
        rl_select = findView(R.id.rl_select);
        tv_back = findView(R.id.tv_back);
        ll_comment = findView(R.id.ll_comment);
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleSoftInput shows the keyboard when it is hidden and hides it when shown, so
                // each tap on the comment area flips it.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });
        iv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishConduct();
            }
        });
        rl_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PopTarget is made on every tap, so its cached view and window are never
                // reused between taps.
                PopTarget popt = new PopTarget(context);
                popt.ShowPop();
            }
        });
        // Member type "1" (the teacher branch in publishConduct) gets the divider, the target
        // selector and its own hint; other users publish for the student on their own account.
        if (AppStatus.getUser(context).getMemberType().equals("1")) {
            v_line.setVisibility(View.VISIBLE);
            rl_select.setVisibility(View.VISIBLE);
            tv_comment.setHint("老师评语");
        } else {
            v_line.setVisibility(View.GONE);
            rl_select.setVisibility(View.GONE);
            tv_comment.setHint("家长评语");
        }
    }

    /**
     * As an inner class it reads and writes the outer fields targets, target, tv_select and
     * rl_select directly.
     */
    class PopTarget {
        private PopupWindow mPopupwinow = null;
        /**
         * Hides the outer field of the same name; inside this class, context means the one passed
         * to the constructor.
         */
        private Context context = null;
        private View lly_pop_view = null;
        private Adapter_elv adapter;

        private PopTarget(Context context) {
            this.context = context;
        }

        private void ShowPop() {
            // Inflated only when null, but since each tap makes a new instance, the layout is in
            // practice inflated on every show.
            if (lly_pop_view == null) {
                lly_pop_view = LayoutInflater.from(context)
                        .inflate(R.layout.pop_target, null);
            }
            TextView tv_ok = (TextView) lly_pop_view.findViewById(R.id.tv_ok);
            ExpandableListView lv_elv = (ExpandableListView) lly_pop_view.findViewById(R.id.lv_elv);
            lv_elv.setGroupIndicator(null);
            // Rebuilt on each show from the current targets list, so results that arrive late
            // appear the next time the popup opens.
            adapter = new Adapter_elv(context, targets, true);
            lv_elv.setAdapter(adapter);
            if (mPopupwinow == null) {
                // Passing true for focusable lets the window take touch and key input while it is
                // shown.
                mPopupwinow = new PopupWindow(lly_pop_view,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mPopupwinow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_fast_scroll));
            }
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the adapter reports a selection, it becomes the publish target and the
                    // student's name fills the selector row; otherwise a prompt appears. The
                    // window is dismissed either way.
                    if (adapter != null && adapter.getTarget() != null) {
                        target = adapter.getTarget();
                        tv_select.setText(target.getStudentName());
                    } else {
                        Toast.makeText(context, "请选择对象", Toast.LENGTH_SHORT).show();
                    }
                    mPopupwinow.dismiss();
                }
            });
            // Anchored below rl_select, with a y offset of -400 pixels that moves it up over the
            // row.
            mPopupwinow.showAsDropDown(rl_select, 0, -400);
            mPopupwinow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the reference makes a later ShowPop on the same instance build a
                    // new window instead of reusing a dismissed one.
                    if (mPopupwinow != null) {
                        mPopupwinow = null;
                    }
                }
            });

        }
    }

    /*
    所有行为表现
     */
    private void getAllConduct() {
        Map<String, String> mapUrlData = new HashMap<>();
        mapUrlData.put("action", "getAllConduct");
        RequestDatas requestData = new RequestDatas();
        requestData.inters(new MyRequestInter() {
            @Override
            public void Successful(String str) {
                L.e("getAllConduct成功" + str);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(str);
                    // Only code "200" with a non-empty items value replaces data and installs the
                    // adapter. Other codes are ignored, and a missing key throws a JSONException
                    // that is only printed.
                    if (jsonObject.getString("code").equals("200")) {
                        String st = jsonObject.getString("items");
                        if (!TextUtils.isEmpty(st)) {
                            Type listType = new TypeToken<List<Bean_Star>>() {
                            }.getType();
                            // getString returns the items array as JSON text, which Gson then
                            // parses into Bean_Star objects.
                            data = new Gson().fromJson(st, listType);
                            adapter_Star = new Adapter_Star(context, data);
                            mlv_list.setAdapter(adapter_Star);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Failure(String sts) {
                L.e("getAllConduct失败" + sts);
            }
        });
        requestData.getRqurPost(AppStatus.conduct, mapUrlData, this);
    }

    /*
    发布行为表现
     */
    private void publishConduct() {
        // Trimmed, so a comment of only spaces counts as empty.
        String comment = et_comment.getText().toString().trim();//评语
        List<Adapter_Star.pStar> star = null;
        if (adapter_Star != null) {
            star = adapter_Star.getStar();
        }
        // Checks run in a fixed order: ratings, then comment, then student id. Each failed check
        // shows a toast and sends nothing.
        if (star != null && star.size() > 0) {
            // The rating list is sent as a JSON array in the "detail" field.
            String str = new Gson().toJson(star);
            if (TextUtils.isEmpty(comment)) {
                Toast.makeText(context, "请填写评价", Toast.LENGTH_SHORT).show();
            } else {
                String studentId = "";
                // Stays empty for users who are not type "1", but it is still sent.
                String classId = "";
                if (AppStatus.getUser(context).getMemberType().equals("1")) {//老师
                    // A teacher who has not confirmed a popup choice keeps an empty studentId and
                    // gets the select-target prompt below.
                    if (target != null) {
                        studentId = target.getStudentId();
                        classId = target.getClassId();
                    }

                } else {//家长
                    studentId = AppStatus.getUser(context).getStudentId();
                }
                if (TextUtils.isEmpty(studentId)) {
                    Toast.makeText(context, "请选择对象", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> mapUrlData = new HashMap<>();
                    mapUrlData.put("action", "publishConduct");
                    mapUrlData.put("memberType", AppStatus.getUser(context).getMemberType());
                    mapUrlData.put("studentId", studentId);
                    mapUrlData.put("classId", classId);
                    mapUrlData.put("content", comment);
                    mapUrlData.put("detail", str);
                    RequestDatas requestData = new RequestDatas();
                    requestData.inters(new MyRequestInter() {
                        @Override
                        public void Successful(String str) {
                            L.e("getAllConduct成功" + str);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(str);
                                if (jsonObject.getString("code").equals("200")) {
                                    Toast.makeText(context, "发布成功", Toast.LENGTH_SHORT).show();
                                    // Hands the launching intent back with RESULT_OK before
                                    // closing, so the caller can tell a post succeeded.
                                    setResult(RESULT_OK, getIntent());
                                    context.finish();
                                } else {
                                    // Any other code shows the server's message; if message is
                                    // missing, the JSONException is caught and nothing is shown.
                                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void Failure(String sts) {
                            // The publish callbacks log under the same labels as getAllConduct.
                            L.e("getAllConduct失败" + sts);
                        }
                    });
                    requestData.getRqurPost(AppStatus.publish, mapUrlData, this);
                }
            }
        } else {
            Toast.makeText(context, "请评价星级", Toast.LENGTH_SHORT).show();
        }

    }

    /*
    获取班级
     */
    private void getTarget() {
        Map<String, String> mapUrlData = new HashMap<>();
        mapUrlData.put("action", "getTarget");
        // The server uses newsType "4" together with the caller's member type to choose the
        // targets it returns.
        mapUrlData.put("newsType", "4");
        mapUrlData.put("memberType", AppStatus.getUser(context).getMemberType());
        RequestDatas requestData = new RequestDatas();
        requestData.inters(new MyRequestInter() {
            @Override
            public void Successful(String str) {
                L.e("getTarget成功" + str);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(str);
                    if (jsonObject.getString("code").equals("200")) {
                        String st = jsonObject.getString("items");
                        if (!TextUtils.isEmpty(st)) {
                            Type listType = new TypeToken<List<Bean_Target>>() {
                            }.getType();
                            // Only a code "200" response with non-empty items replaces the list;
                            // otherwise the previous list, empty at first, is kept.
                            targets = new Gson().fromJson(st, listType);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Failure(String sts) {
                L.e("getTarget失败" + sts);
            }
        });
        // Sent to the AppStatus.publish address, with the action parameter telling the server
        // which operation to run.
        requestData.getRqurPost(AppStatus.publish, mapUrlData, this);
    }
}
