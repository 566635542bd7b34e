/*
 * Lets the user choose a teacher or parent identity and opens the matching registration screen, or
 * closes on back.
 */
package com.cn.zalvavel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cn.beldelix.BaseActivity;

/**选择登陆，注册身份**/
public class Activity_Select extends BaseActivity
{
	private Activity_Select context;
	private ImageView iv_teacher;
	private ImageView iv_back;
	private ImageView iv_parents;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select);
		context = this;
		initView();
	}

	@Override
	protected void initView()
	{
		iv_teacher = findView(R.id.iv_teacher);
		iv_back = findView(R.id.iv_back);
		iv_parents = findView(R.id.iv_parents);
		
		//老师
		iv_teacher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				// Finishing after the start removes this screen from the back stack, so backing
				// out of registration skips the choice.
				Intent intent = new Intent(context, Activity_RegisterT.class);
				startActivity(intent);
				context.finish();
			}
		});
		//家长
		iv_parents.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				// Same pattern as the teacher button, for parent registration.
				Intent intent = new Intent(context, Activity_RegisterP.class);
				startActivity(intent);
				context.finish();
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.finish();
			}
		});
	}

}
