/*
 * Draws timed text comments that slide from right to left. setDanmakuXmlConfig replaces the list
 * from the XML config and AddNewDanmaku appends one, and onDraw shows each comment whose age on
 * the play clock lies between zero and DURATION. The clock is mPosition plus the uptime since
 * mBase; Pause freezes it, Resume restarts counting from the frozen value, and Seek jumps it.
 * While not paused, onDraw schedules the next frame itself.
 */
package org.cocos2dx.cpp;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.Xml;
import android.view.View;
import android.widget.FrameLayout;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.xmlpull.v1.XmlPullParser;

/**
 * Danmaku (bullet comments) over the game: each comment of the danmaku XML config
 * (<d p="seconds,mode,size,color,...">text</d>) and each added message crosses the view from right
 * to left, on the view's own play clock that pause, resume and seek move.
 */
public class BiliDanmuView extends View {
	// Time a comment takes to cross the view, and the height of one row of comments
	private static final int DURATION = 4000;
	private static final int ROW_HEIGHT = 40;

	private static class Danmaku {
		long time;
		String text;
		int color;
		float size;
	}

	private final List<Danmaku> mDanmakus = new ArrayList<Danmaku>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// Play time mPosition at uptime mBase; the clock stands still while paused
	private long mPosition = 0;
	private long mBase = SystemClock.uptimeMillis();
	private boolean mPaused = false;

	public BiliDanmuView(Cocos2dxActivity activity, int index) {
		super(activity);
		setTag(index);
	}

	public void setDanmakuXmlConfig(String xml) {
		mDanmakus.clear();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "d".equals(parser.getName())) {
					// p[0] is seconds, turned into milliseconds, p[2] the size and p[3] the colour
					// in decimal, made opaque, so p="1.5,1,25,16777215" gives time 1500, size 25
					// and colour 0xffffffff. A parse error ends the loop but keeps the comments
					// read so far.
					String[] p = parser.getAttributeValue(null, "p").split(",");
					add((long) (Float.parseFloat(p[0]) * 1000), parser.nextText(), 0xff000000 | Integer.parseInt(p[3]), Float.parseFloat(p[2]));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		invalidate();
	}

	public void AddNewDanmaku(String msg) {
		// Stamped with the current play time, so it enters at the right edge on the next frame.
		add(position(), msg, Color.WHITE, 25f);
		invalidate();
	}

	private void add(long time, String text, int color, float size) {
		Danmaku danmaku = new Danmaku();
		danmaku.time = time;
		danmaku.text = text;
		danmaku.color = color;
		danmaku.size = size;
		mDanmakus.add(danmaku);
	}

	public void Hide() {
		setVisibility(View.GONE);
	}

	public void Show() {
		setVisibility(View.VISIBLE);
	}

	public void setBiliViewRect(int left, int top, int width, int height) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.leftMargin = left;
		params.topMargin = top;
		setLayoutParams(params);
	}

	public void Pause() {
		mPosition = position();
		mPaused = true;
	}

	public void Resume() {
		// Counting restarts from the value Pause froze: paused at 2000 and resumed at uptime 5000,
		// position() is 2500 at uptime 5500.
		mBase = SystemClock.uptimeMillis();
		mPaused = false;
		invalidate();
	}

	public boolean isPaused() {
		return mPaused;
	}

	public void Seek(int ms) {
		mPosition = ms;
		mBase = SystemClock.uptimeMillis();
		invalidate();
	}

	private long position() {
		return mPaused ? mPosition : mPosition + SystemClock.uptimeMillis() - mBase;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long now = position();
		int rows = Math.max(1, getHeight() / ROW_HEIGHT);
		for (int i = 0; i < mDanmakus.size(); i++) {
			Danmaku danmaku = mDanmakus.get(i);
			long age = now - danmaku.time;
			if (age < 0 || age > DURATION) {
				continue;
			}
			mPaint.setColor(danmaku.color);
			mPaint.setTextSize(danmaku.size);
			// x runs from the right edge at age 0 to minus the text width at DURATION; width 1000,
			// text 200 and age 2000 give 1000 - 2000*1200/4000 = 400.
			float x = getWidth() - age * (getWidth() + mPaint.measureText(danmaku.text)) / DURATION;
			// Rows cycle by list index: a height of 200 gives 5 rows, so comment 7 sits on row 2
			// with its baseline at 120.
			canvas.drawText(danmaku.text, x, (i % rows + 1) * ROW_HEIGHT, mPaint);
		}
		if (!mPaused) {
			postInvalidateOnAnimation();
		}
	}
}
