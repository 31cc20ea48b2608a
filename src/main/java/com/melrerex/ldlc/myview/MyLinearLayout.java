/*
 * A LinearLayout that watches touches headed for its children and takes over a mostly vertical
 * swipe. On release, if horizontal travel is under 100 dp and vertical travel is over 50 px, it
 * intercepts the gesture. An upward swipe also broadcasts "com.melrerex.hide.ad". oldX and oldY
 * keep the ACTION_DOWN point for the comparison made at ACTION_UP.
 */
package com.melrerex.ldlc.myview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.utils.DpiUtil;

//自定义一个ViewGroup
public class MyLinearLayout extends LinearLayout {
	float oldX = 0;
    float oldY = 0;

	public MyLinearLayout(Context context) {
		super(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
	    switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            oldX = ev.getX();
            oldY = ev.getY();
            break;
        case MotionEvent.ACTION_UP:
            float newX = ev.getX();
            float newY = ev.getY();
            float distanceX = Math.abs(newX - oldX);
            float distanceY = Math.abs(newY - oldY);
            float distanceYY = newY - oldY;
            // The 100 dp limit is converted to pixels. Example: if it converts to 200 px, a
            // release 30 px right and 80 px up gives 30 < 200 and 80 > 50, so the broadcast is
            // sent and true is returned.
            float disstantce = DpiUtil.dip2px(getContext(), 100.0F);
            // 纵向滑动：拦截事件，向上滑动时发送隐藏广告广播
            if (distanceX < disstantce && distanceY > 50) {
                // Screen y grows downward, so a non-positive difference means the finger ended at
                // or above its start, an upward swipe.
                if (!(distanceYY > 0))
                {
                    Intent intent = new Intent("com.melrerex.hide.ad");
                    LApplication.MY_SELF.sendBroadcast(intent);
				}
                return true;
			}
            break;
        }
	    
	    // Horizontal or short moves, and every other action, are left to the children.
	    return false;
	}
	//消费掉 Touch事件 意味着父视图没有机会得到 Touch事件
	public boolean onTouchEvent(MotionEvent event) {
        
		// Returning true consumes every touch event that reaches this layout itself.
		return true;
	}

}
