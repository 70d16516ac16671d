/*
 * Plays an array of drawable frames on an ImageView by posting a runnable that swaps the image and
 * reposts itself at a fixed interval. One pass shows as many frames as the array holds and then
 * ends. If a listener is set, the end is reported through a message to the same handler. The view
 * is held through a soft reference, and playback also ends early when stop is called or the view
 * has been cleared.
 */
package com.lannoza.base;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public class AnimationsContainer {

	private static AnimationsContainer mInstance;
	public int FPS = 24;

	public interface AnimationListerner {
		public void onAnimationEnd();
	}

	// singleton=============================
	private AnimationsContainer() {
	}

	public static AnimationsContainer getInstance() {
		if (mInstance == null) {
			mInstance = new AnimationsContainer();
		}

		return mInstance;
	}

	public FramesSequenceAnimation createAnim(ImageView iv, int[] imageResIds) {
		return new FramesSequenceAnimation(iv, imageResIds);
	}

	public class FramesSequenceAnimation {

		private int[] mFrames; // 包含帧图片的资源id
		private int mIndex; // 当前帧
		private boolean mShouldRun; // 开始/停止动画标志
		private boolean mIsRunning; // 动画是否正在运行标志
		private SoftReference<ImageView> mSoftReferenceImageView; // 软引用的ImageView，避免动画持有View导致无法回收
		private Handler mHandler; // 帧处理Handler
		private int mDelayMillis; // 两帧之间的时间间隔
		private AnimationListerner animationListerner;

		public FramesSequenceAnimation(ImageView imageView, int[] imageRes) {
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						animationListerner.onAnimationEnd();
					}
				}
			};
			mFrames = imageRes;
			mIndex = -1;
			mSoftReferenceImageView = new SoftReference<ImageView>(imageView);
			mShouldRun = false;
			mIsRunning = false;
			// Integer division: with the default FPS of 24 the gap is 41 ms. FPS is read only
			// here, so changing it later affects only animations created afterwards.
			mDelayMillis = 1000 / FPS;
		}

		/**
		 * 帧索引加1并返回下一帧的id
		 * 
		 * @return
		 */
		private int getNext() {
			mIndex++;
			// mIndex starts at -1, so the first frame shown is index 0. It is never reset, so a
			// pass that was stopped early resumes from the frame where it stopped.
			if (mIndex >= mFrames.length)
				mIndex = 0;
			System.out.println("index=" + mIndex);
			return mFrames[mIndex];
		}

		/**
		 * 立即播放动画的方法
		 */
		public synchronized void start() {
			mShouldRun = true;
			if (mIsRunning)
				return;

			Runnable runnable = new MyRunnable(mFrames.length);

			mHandler.post(runnable);
		}

		/**
		 * 停止动画
		 */
		public synchronized void stop() {
			mShouldRun = false;
		}

		/**
		 * 设置动画结束监听
		 * 
		 * @param anima
		 */
		public void setAnimationListerner(AnimationListerner anima) {
			animationListerner = anima;
		}

		class MyRunnable implements Runnable {
			private int pos = 0;
			private int stop;

			/**
			 * 
			 * @param stop
			 *            动画一次播放的帧数
			 */
			public MyRunnable(int stop) {
				this.stop = stop;
			}

			@Override
			public void run() {
				// pos counts frames taken. With three frames, runs one to three each take a frame
				// and the fourth run ends the pass. A frame still counts when the view is not
				// shown.
				if (pos == stop) {
					mIsRunning = false;
					if (animationListerner != null) {
						mHandler.sendEmptyMessage(1);
					}
					return;
				}
				pos++;
				ImageView imageView = mSoftReferenceImageView.get();
				if (!mShouldRun || imageView == null) {
					mIsRunning = false;
					return;
				}
				mIsRunning = true;
				if (imageView.isShown()) {
					imageView.setImageResource(getNext());
				}
				mHandler.postDelayed(this, mDelayMillis);
			}
		}

	}

}
