/*
 * Draws six icons on a ring squashed vertically into an ellipse, rotates the ring as the finger
 * drags, and reports a quick tap to a listener. The constructor sets the centre and radius,
 * initPoints gives the icons angles, and computeCoordinates turns the angles into positions and
 * sorts them by y. On a move event the angles shift and positions are recomputed. On press an icon
 * is hit-tested and highlighted, and on release a short, still press fires the listener. onDraw
 * paints in sorted order, so lower icons appear in front and drawInCenter fades and shrinks the
 * higher ones.
 */
package com.lannoza.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.galvero.hululi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class CycleMenu extends View implements View.OnTouchListener {
	/**
	 * width is the screen width; height is the density-scaled radius and serves as both the centre
	 * y and the ring radius.
	 */
	private final int width;
	private final int height;

	private Paint mPaint = new Paint();

	private Bitmap[] icons = new Bitmap[POINT_NUM];
	private Bitmap[] clickIcons = new Bitmap[POINT_NUM];

	private Point[] points;

	private int mDegreeDelta; // 相邻两点之间的角度

	private int mPointX; // 圆心坐标-x

	private int mPointY; // 圆心坐标-y

	private int tempDegree;

	private static final int POINT_NUM = 6; // 图标数量
	private long downTime; // 按下的时刻
	private int startX, startY; // 用于判断按下松开两点的位移

	private int mRadius; // 圆半径

	private Point mCurrentPoint;
	private Matrix mMatrix = new Matrix();

	private int mCurrentPointIndex = -1;
	private ArrayList<Map.Entry<Integer, Point>> arrayList;

	private int picWidth, picHeight;

	// 图标点击监听
	private OnMenuClickListener menuClickListener;

	public void setMenuClickListener(OnMenuClickListener menuClickListener) {
		this.menuClickListener = menuClickListener;
	}

	public CycleMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.vane);
		// Default 100. It is scaled by density below, so the value acts like dp.
		int radius = (int) mTypedArray.getFloat(R.styleable.vane_radius, 100);
		mTypedArray.recycle();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		this.width = dm.widthPixels;
		// Example: radius 100 at density 2 gives height 200, centre (width/2, 200), radius 200,
		// and a measured height of 440.
		this.height = (int) (radius * dm.density);
		initData(context, width / 2, height, height);
	}

	private void initData(Context context, int px, int py, int radius) {
		mPointX = px;
		mPointY = py;
		loadIcons(context);
		mRadius = radius;
		initPoints(); // 初始化点
		computeCoordinates(); // 计算坐标
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.setMeasuredDimension(width, (int) (height * 2.2));
	}

	/**
	 * 加载图片
	 */
	public void loadIcons(Context context) {
		Resources r = getResources();
		for (int i = 0; i < icons.length; i++) {
			// Icons are found by name, "m1" to "m6", with "_s" variants for the pressed state; the
			// first icon's size is used for hit-testing and centring all six.
			icons[i] = BitmapFactory.decodeResource(r, r.getIdentifier(
					"m" + (i + 1), "drawable", context.getPackageName()));
			clickIcons[i] = BitmapFactory.decodeResource(r,
					r.getIdentifier("m" + (i + 1) + "_s", "drawable",
							context.getPackageName()));
			if (i == 0) {
				picWidth = icons[i].getWidth();
				picHeight = icons[i].getHeight();
			}
		}
	}

	/**
	 * 初始化点
	 */
	private void initPoints() {
		points = new Point[POINT_NUM];
		// Starting at 90 with steps of 60 gives angles 90, 150, 210, 270, 330 and 30 for positions
		// 0 to 5.
		int angle = 90;
		mDegreeDelta = 60;
		for (int i = 0; i < POINT_NUM; i++) {
			Point pointTemp = new Point();
			pointTemp.angle = angle;
			angle = (angle + mDegreeDelta) % 360;
			pointTemp.bitmap = icons[i];
			pointTemp.position = i;
			points[i] = pointTemp;
		}
		mCurrentPoint = points[0];
	}

	/**
	 * 重置点的角度
	 * 
	 * @param x
	 * @param y
	 */
	private void resetPointAngle(float x, float y) {
		int degree = computeMigrationAngle(x, y);
		for (int i = 0; i < POINT_NUM; i++) {
			points[i].angle += degree;
			// This keeps each angle within 0 to 360 after a shift of less than a full turn;
			// exactly 360 is left as is, which points the same way as 0.
			if (points[i].angle > 360)
				points[i].angle -= 360;
			else if (points[i].angle < 0)
				points[i].angle += 360;
		}
	}

	/**
	 * 计算实际坐标
	 */
	private void computeCoordinates() {
		HashMap<Integer, Point> hashMap = new HashMap<Integer, Point>(
				POINT_NUM);
		for (int i = 0; i < POINT_NUM; i++) {
			Point p = points[i];
			// Screen y grows downward, so angle 90 lands at the lowest point of the ellipse, cy +
			// r/4, and angle 270 at the highest.
			p.x = mPointX + (float) (mRadius
					* Math.cos(p.angle * Math.PI / 180));
			float temp = (float) (mRadius * Math.sin(p.angle * Math.PI / 180));
			// 纵向压缩为椭圆
			p.y = mPointY + temp / 4;
			hashMap.put(i, p);
		}

		if (arrayList != null) {
			arrayList.clear();
			arrayList = null;
		}
		// Sorted by ascending y, the last entries are the lowest icons, which onDraw paints last
		// (on top) and computeCurrentDistance checks for hits.
		arrayList = new ArrayList<Map.Entry<Integer, Point>>(hashMap.entrySet());
		Collections.sort(arrayList,
				new Comparator<Map.Entry<Integer, Point>>() {
					@Override
					public int compare(Map.Entry<Integer, Point> object1,
							Map.Entry<Integer, Point> object2) {
						float result = object1.getValue().y
								- object2.getValue().y;
						return result > 0 ? 1 : result == 0 ? 0 : -1;
					}
				});
		hashMap.clear();
	}

	private int computeMigrationAngle(float x, float y) {
		float temp = (float) Math.sqrt((x - mPointX) * (x - mPointX)
				+ (y - mPointY) * (y - mPointY));
		// acos gives 0 to 180 degrees, and negating it when the touch is above the centre extends
		// this to -180 to 180.
		int degree = (int) (Math.acos((x - mPointX) / temp) * 180 / Math.PI);
		if (y < mPointY)
			degree = -degree;
		int tempAngle = 0;
		// The result is the change since the last call; the first call after a release returns 0.
		// Example: 30 then 45 rotates the ring by 15 degrees.
		if (tempDegree != 0)
			tempAngle = degree - tempDegree;

		tempDegree = degree;
		return tempAngle;
	}

	/**
	 * 计算与当前点的触摸距离
	 */
	private void computeCurrentDistance(float x, float y, boolean initIndex) {
		// Only sorted indices 5, 4 and 3, the three lowest icons, are tested. The loop stops at
		// the first one within half an icon width; if none hits, it ends with the point null and
		// the index -1.
		for (int i = POINT_NUM - 1; i > 2; i--) {
			// 找到触摸的点
			Map.Entry<Integer, Point> entry = arrayList.get(i);
			Point p = entry.getValue();
			int distanceX = (int) (p.x - x);
			int distanceY = (int) (p.y - y);
			int distance = (int) Math.sqrt(distanceX * distanceX + distanceY
					* distanceY);
			// 判断点触摸的点是不是当前的点，如果是就点击了
			if (distance < picWidth / 2) {
				mCurrentPoint = p;
				if (initIndex)
					mCurrentPointIndex = entry.getKey();
				break;
			} else {
				mCurrentPoint = null;
				if (initIndex)
					mCurrentPointIndex = -1;
			}

		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		int distance;
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			resetPointAngle(x, y);
			// Passing false updates the hit point while the drag goes on but keeps the highlight
			// chosen on press.
			computeCurrentDistance(x, y, false);
			computeCoordinates();
			invalidate();
			break;
		case MotionEvent.ACTION_DOWN:
			downTime = SystemClock.uptimeMillis();
			startX = (int) x;
			startY = (int) y;
			computeCurrentDistance(startX, startY, true);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// A tap needs the press to last at most 120 ms and to move less than 6 px.
			if (menuClickListener != null
					&& SystemClock.uptimeMillis() - downTime <= 120) {
				distance = (int) Math.sqrt((startX - (int) x)
						* (startX - (int) x) + (startY - (int) y)
						* (startY - (int) y));
				if (mCurrentPoint != null && Math.abs(distance) < 6)
					menuClickListener.onPointTouch(mCurrentPoint);
			}
			// Clearing tempDegree makes the next drag start from a zero delta rather than jumping
			// to the previous finger angle.
			tempDegree = 0;
			mCurrentPointIndex = -1;
			invalidate();
			break;
		}
		// This returns true without calling the superclass, so every event is consumed here and an
		// attached OnTouchListener or onTouchEvent is never reached.
		return true;
	}

	public interface OnMenuClickListener {
		void onPointTouch(Point point);
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawPoint(mPointX, mPointY, mPaint);
		for (Map.Entry<Integer, Point> entry : arrayList) {
			int position = entry.getKey();
			// The entry key is the icon's index, so it selects both the position in points and the
			// matching pressed bitmap.
			if (position == mCurrentPointIndex)
				drawInCenter(canvas, clickIcons[position],
						points[position].x, points[position].y);
			else
				drawInCenter(canvas, points[position].bitmap,
						points[position].x, points[position].y);
		}
	}

	/**
	 * 以某个点为中心画图,使不在正中间的点淡化<br>
	 * 
	 * @param canvas
	 * @param bitmap
	 * @param left
	 * @param top
	 */
	void drawInCenter(Canvas canvas, Bitmap bitmap, float left, float top) {
		// centerTop is the y of the frontmost slot (angle 90). Example: radius 200 gives centerTop
		// = cy + 50; angle 30 sits at cy + 25, so diff is 25, alpha 205 and scale 0.925.
		float centerTop = mPointY + mRadius / 4;
		float diff = centerTop - top;
		if (diff < 0)
			diff = 0;
		int alpha = Math.max((int) (255 - 2 * diff), 0);
		mPaint.setAlpha(alpha);
		float scaleValue = diff / 50 * 0.15f;
		mMatrix.setScale(1f - scaleValue, 1f - scaleValue);
		// The translation follows the scale, so the shrunken bitmap is centred on (left, top).
		mMatrix.postTranslate(
				left - picWidth * (1 - scaleValue) / 2,
				top - picHeight * (1 - scaleValue) / 2);
		canvas.drawBitmap(bitmap, mMatrix, mPaint);
	}

	/**
	 * angle is in degrees, and position is the icon's fixed index into the icon arrays.
	 */
	public class Point {
		int angle;
		Bitmap bitmap;
		float x;
		float y;
		int position;

		public int getPosition() {
			return position;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
