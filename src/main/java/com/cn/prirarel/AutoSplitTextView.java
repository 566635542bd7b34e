package com.cn.prirarel;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that breaks its text character by character at its width, so mixed Chinese, Latin and
 * punctuation fill each line instead of wrapping at word boundaries.
 */
public class AutoSplitTextView extends TextView {

	// 原始文本; the split copy is what is shown
	private CharSequence rawText;
	private boolean splitting;

	public AutoSplitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (!splitting) {
			rawText = text;
		}
		super.setText(text, type);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0 && rawText != null) {
			String text = autoSplit(rawText.toString(), width);
			if (!text.equals(getText().toString())) {
				splitting = true;
				setText(text);
				splitting = false;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private String autoSplit(String raw, float width) {
		Paint paint = getPaint();
		StringBuilder sb = new StringBuilder();
		String[] lines = raw.replaceAll("\r", "").split("\n", -1);
		for (int l = 0; l < lines.length; l++) {
			String line = lines[l];
			if (l > 0) {
				sb.append("\n");
			}
			float lineWidth = 0;
			for (int i = 0; i < line.length(); i++) {
				char c = line.charAt(i);
				float w = paint.measureText(String.valueOf(c));
				if (lineWidth + w > width && lineWidth > 0) {
					sb.append("\n");
					lineWidth = 0;
				}
				sb.append(c);
				lineWidth += w;
			}
		}
		return sb.toString();
	}
}
