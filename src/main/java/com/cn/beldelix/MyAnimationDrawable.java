/*
 * Plays a frame animation by hand. The XML resource is first parsed into a list of {drawable id,
 * duration} pairs, then onStart runs. playFrame shows one frame and posts the next on a
 * main-looper Handler after that frame's duration. Each step schedules the following one, so
 * frames play in file order and onComplete runs once, after the last frame's duration.
 */
package com.cn.beldelix;

import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐帧动画:读取res/anim中的animation-list,每帧按android:duration依次显示在ImageView上,
 * 开始前执行onStart,最后一帧结束后执行onComplete。
 */
public class MyAnimationDrawable {

	public static void animateRawManuallyFromXML(int resourceId,
			final ImageView imageView, final Runnable onStart,
			final Runnable onComplete) {
		// 每帧:{图片资源id, 时长}
		List<int[]> frames = new ArrayList<int[]>();
		XmlResourceParser parser = imageView.getContext().getResources().getXml(resourceId);
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
					// An attribute that is missing leaves its slot at 0, so a frame without a
					// duration advances on the next handler turn.
					int[] frame = new int[] { 0, 0 };
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						if ("drawable".equals(parser.getAttributeName(i))) {
							frame[0] = parser.getAttributeResourceValue(i, 0);
						} else if ("duration".equals(parser.getAttributeName(i))) {
							frame[1] = parser.getAttributeIntValue(i, 0);
						}
					}
					frames.add(frame);
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
		// With no item tags, neither callback runs.
		if (frames.isEmpty()) {
			return;
		}
		if (onStart != null) {
			onStart.run();
		}
		// Later frames and onComplete run on the main thread, but the first frame is set on the
		// calling thread.
		playFrame(new Handler(Looper.getMainLooper()), frames, 0, imageView, onComplete);
	}

	/** 显示第index帧,到时后显示下一帧,最后一帧结束后执行onComplete */
	private static void playFrame(final Handler handler, final List<int[]> frames,
			final int index, final ImageView imageView, final Runnable onComplete) {
		imageView.setImageResource(frames.get(index)[0]);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// With three frames of 100 ms each, onComplete runs about 300 ms after the start.
				if (index + 1 < frames.size()) {
					playFrame(handler, frames, index + 1, imageView, onComplete);
				} else if (onComplete != null) {
					onComplete.run();
				}
			}
		}, frames.get(index)[1]);
	}
}
