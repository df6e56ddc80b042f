/*
 * Lets the single child of a ScrollView be dragged past the top or bottom edge and springs it back
 * on release. dispatchTouchEvent passes every event to handleTouch before normal scrolling. A move
 * at an edge first records the child's layout in originalBounds, and later moves shift the child
 * by a quarter of the finger movement. Up or cancel calls resetContent, which restores that layout
 * and empties originalBounds.
 */
package com.pribevel.wechatrestore.ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 在顶部或底部拖动时带回弹效果的滚动容器
 */
public class QQScrollView extends ScrollView {

	private View content;// 这里只能有唯一子元素

	private float lastTouchY;// 最后点中的y轴坐标

	private Rect originalBounds = new Rect();// 这里用于记录 最初的 布局信息

	public QQScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 布局初始化完成，取得布局内唯一的一个子元素
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			content = getChildAt(0);// content: 就是需要具备 滚动效果的视图
		}
	}

	/**
	 * 触摸分发
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (content == null)
			return super.dispatchTouchEvent(ev);
		handleTouch(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 触摸事件处理
	 */
	public void handleTouch(MotionEvent ev) {
		switch (ev.getAction()) {
			/** 锚定点 **/
			case MotionEvent.ACTION_DOWN:
				lastTouchY = ev.getY();
				break;
			/** 还原View**/
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isPulled()) {
					resetContent();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// 1. 计算y轴偏移量
				float currentTouchY = ev.getY();
				// The cast applies before the division: a finger moving down 10.7px gives
				// (int)(-10.7) = -10, then -10 / 4 = -2, and the child moves 2px down.
				int deltaY = (int) (lastTouchY - currentTouchY) / 4;
				lastTouchY = currentTouchY;
				// 2.偏移元素,在滚动到顶部 和 底部的位置执行，目的是保证用户能滚动到顶部和底部
				if (isAtEdge()) {
					// The first edge move only records the bounds and does not shift the child;
					// from then on isPulled is true.
					if (originalBounds.isEmpty()) {
						originalBounds.set(content.getLeft(), content.getTop(),
								content.getRight(), content.getBottom());
					}else{
						int topPosition = (content.getTop() - deltaY);//使用 top 存储 y轴 坐标
						content.layout(content.getLeft(), topPosition, content.getRight(),
								content.getBottom() - deltaY);
					}
				}
				break;

		}
	}

	/**
	 * 归位
	 */
	public void resetContent() {
		TranslateAnimation anim = new TranslateAnimation(0, 0, content
				.getTop(), originalBounds.top);// 记录了最初的位置信息
		anim.setDuration(200);
		content.startAnimation(anim);
		content.layout(originalBounds.left, originalBounds.top,
				originalBounds.right, originalBounds.bottom);
		// Emptying the rect makes isPulled false and lets the next edge drag record fresh bounds.
		originalBounds.setEmpty();
	}

	/**
	 * 返回元素是否被拖动过
	 */
	public boolean isPulled() {
		return !originalBounds.isEmpty();
	}

	/**
	 * 返回元素是否在顶部或底部
	 */
	public boolean isAtEdge() {
		// offset is the largest possible scrollY. scrollY equal to 0 or to offset counts as an
		// edge, so a child no taller than the view is at an edge whenever scrollY is 0.
		int offset = content.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		if (scrollY == 0 || scrollY == offset) {
			return true;
		} else {
			return false;
		}
	}
}
