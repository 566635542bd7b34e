/*
 * Shows the activity_privacy layout as it is; its only behaviour is the back arrow, which finishes
 * the screen.
 */
package com.cn.zalvavel;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cn.beldelix.BaseActivity;

/**隐私条款**/
public class Activity_Privacy extends BaseActivity {

	/**
	 * Holds this activity for the anonymous click listener that finishes it.
	 */
	private Activity_Privacy context;
	private ImageView iv_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		context = this;
		initView();
	}

	@Override
	protected void initView() {
		iv_back = findView(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.finish();
			}
		});
	}
}
