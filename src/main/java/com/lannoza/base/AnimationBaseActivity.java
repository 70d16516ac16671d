/*
 * Lays a full-screen tips overlay over the activity content each time the activity resumes, and
 * slides its icon and text in with animations. Tapping the overlay removes it, with
 * onAnimationViewRemoving called before the removal and onAnimationViewRemoved after it.
 * Subclasses fill in the tip through onTips, which runs once in onCreate, or later through
 * setTips.
 */
package com.lannoza.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvero.hululi.R;

public class AnimationBaseActivity extends BaseActivity {
	private View root;
	private ImageView tipsIcon;
	private TextView tipsMsg;
	protected LayoutInflater mInflater = null;
	/**
	 * 当带有动画的View即将被移除的时候
	 */
	protected void onAnimationViewRemoving(){}
	/** 点动画在屏幕上消失后
	 * 
	 */
	protected void onAnimationViewRemoved(){
		
	}
	/**
	 * 点屏幕后的文字显示
	 * @param tipsMsg
	 * @param tipsIcon
	 */
	protected void onTips(TextView tipsMsg,ImageView tipsIcon){}
	
	/**
	 * Works only after onCreate, since the tip views are looked up there and are null before.
	 */
	public void setTips(int tips_msg,int tips_icon){
		tipsMsg.setText(tips_msg);
		tipsIcon.setImageResource(tips_icon);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater=getLayoutInflater();
		root=mInflater.inflate(R.layout.act_animation, null);
		tipsIcon=(ImageView) root.findViewById(R.id.tips_icon);
		tipsMsg=(TextView) root.findViewById(R.id.tips_msg);
		root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onAnimationViewRemoving();
				removeView(v);
				onAnimationViewRemoved();
			}
		});
		onTips(tipsMsg,tipsIcon);
	}
	@Override
	protected void onResume() {
		super.onResume();
		addAnimationView();
	}
	/**
	 * A subclass that overrides onResume and calls this instead of super.onResume goes straight to
	 * BaseActivity's onResume, so the overlay is not added.
	 */
	protected void onResumeWithoutAnimation(){
		super.onResume();
	}
	protected void addAnimationView(){
		removeView(root);									//防止重复添加，在复写oncreate的时候就会发生
		addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		root.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha));
		tipsIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.base_right));
		tipsMsg.startAnimation(AnimationUtils.loadAnimation(this, R.anim.base_left));
	}

	protected void removeView(View view) {
		// The view is removed only if it is a direct child of the content frame, so calling this
		// for a view that is not attached there does nothing.
		ViewGroup content=(ViewGroup)findViewById(android.R.id.content);
		int count=content.getChildCount();
		for(int i=0;i<count;i++){
			if(content.getChildAt(i)==view){
				content.removeView(view);
				break;
			}
		}
	}
}
