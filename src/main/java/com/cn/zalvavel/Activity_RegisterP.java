/*
 * Reuses the whole registration flow of Activity_RegisterT, changing only the layout, memberType
 * and other fields. It supplies the relation through the relation() hook.
 */
package com.cn.zalvavel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**家长注册：与教师注册相同，另选与学生的关系，注册成功后自动登录**/
public class Activity_RegisterP extends Activity_RegisterT {

	// 与学生的关系，tv_relation 的初始文字为第一项
	private static final String[] RELATIONS = { "爸爸", "妈妈", "爷爷", "奶奶", "其他" };
	private TextView tv_relation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the inherited creation code already sees these values.
		layout = R.layout.activity_registerp;
		memberType = "2";
		other = Activity_RegisterT.class;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		tv_relation = findView(R.id.tv_relation);
		tv_relation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(Activity_RegisterP.this).setTitle("与学生的关系")
						.setItems(RELATIONS, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which indexes RELATIONS because the same array was given to
								// setItems.
								tv_relation.setText(RELATIONS[which]);
							}
						}).show();
			}
		});
	}

	@Override
	protected String relation() {
		return tv_relation.getText().toString().trim();
	}
}
