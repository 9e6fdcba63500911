/*
 * Hosts a six-cell menu grid and paints a translucent highlight over the cell under the finger
 * while it is pressed. The cells' bounds, relative to this view, are measured once on the first
 * draw and cached in rectSet for the touch handler. On touch-down the interceptor picks the cell
 * that contains the point and invalidates; any other action clears the pressed flag and
 * invalidates again. draw then paints the highlight over the children. The interceptor only
 * observes and returns the superclass result, so the cells still get their own events.
 */
package com.jalvetix.smeclient.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.jalvetix.util.Logger;
import com.ruixiatrip.sme.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class UserCenterGrid extends FrameLayout {

    private View mMyOrderLayout;
    private View mReviewOrderLayout;
    private View mPasswordLayout;
    private View mAboutLayout;
    private View mEditUserLayout;
    private View mLogoutLayout;
    /**
     * Cell bounds in this view's coordinates. The set is empty until the first draw fills it, and
     * it is never recomputed after that.
     */
    private final Set<Rect> rectSet = new HashSet<>();
    /**
     * The cell hit by the last touch-down, or null if that touch hit none.
     */
    private Rect mSelectRect;
    private Context mContext;
    private boolean mIsTouchDown;

    public UserCenterGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // A ViewGroup that skips drawing would not have draw(Canvas) called, so this call is
        // needed for the highlight to appear.
        setWillNotDraw(false);
        initView();
    }

    private void initView(){
        // The view is inflated without a parent and then added, so the grid's root gets this
        // FrameLayout's default layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_center_grid, null);
    	mMyOrderLayout = view.findViewById(R.id.my_order_layout);
		mReviewOrderLayout = view.findViewById(R.id.review_order_layout);
		mPasswordLayout = view.findViewById(R.id.password_layout);
		mAboutLayout = view.findViewById(R.id.about_layout);
		mEditUserLayout = view.findViewById(R.id.edit_user_layout);
		mLogoutLayout = view.findViewById(R.id.logout_layout);
    	addView(view);
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first, so the highlight below lands on top of them.
        super.draw(canvas);
        Logger.e("draw()--start");
        Logger.e("onDraw() -- start");
        // Bounds are measured lazily because sizes and positions exist only after layout. Each
        // rect is the cell's screen position minus this view's; for example, a cell at (100, 300)
        // inside a grid at (0, 200) starts at (100, 100).
        if (rectSet.isEmpty()) {

			int[] rootPoint = new int[2];
            this.getLocationOnScreen(rootPoint);
            int[] point = new int[2];
            mMyOrderLayout.getLocationOnScreen(point);
            point[0] -= rootPoint[0];
            point[1] -= rootPoint[1];
			Rect rect = new Rect(point[0], point[1], point[0] + mMyOrderLayout.getWidth(),
                    point[1] + mMyOrderLayout.getHeight());
			Logger.e("onDraw() -- mMyOrderLayout.bounds is " + rect);
			rectSet.add(rect);

            mReviewOrderLayout.getLocationOnScreen(point);
            point[0] -= rootPoint[0];
            point[1] -= rootPoint[1];
            rect = new Rect(point[0], point[1], point[0] + mReviewOrderLayout.getWidth(),
            		point[1] + mReviewOrderLayout.getHeight());
			Logger.e("onDraw()--mReviewOrderLayout.getClipBounds() is " + rect.toString());
			rectSet.add(rect);

            mPasswordLayout.getLocationOnScreen(point);
            point[0] -= rootPoint[0];
            point[1] -= rootPoint[1];
            rect =  new Rect(point[0], point[1], point[0] + mPasswordLayout.getWidth(),
                    point[1] + mPasswordLayout.getHeight());
			Logger.e("onDraw()--mPasswordLayout.getClipBounds() is " + rect.toString());
			rectSet.add(rect);

            mAboutLayout.getLocationOnScreen(point);
            point[0] -= rootPoint[0];
            point[1] -= rootPoint[1];
            rect = new Rect(point[0], point[1], point[0] + mAboutLayout.getWidth(),
                    point[1] + mAboutLayout.getHeight());
			Logger.e("onDraw()--mAboutLayout.getClipBounds() is " + rect.toString());
			rectSet.add(rect);

            mEditUserLayout.getLocationOnScreen(point);
            point[0] -= rootPoint[0];
            point[1] -= rootPoint[1];
            rect = new Rect(point[0], point[1], point[0] + mEditUserLayout.getWidth(),
                    point[1] + mEditUserLayout.getHeight());
			Logger.e("onDraw() -- mEditUserLayout.getClipBounds() is " + rect.toString());
			rectSet.add(rect);

            mLogoutLayout.getLocationOnScreen(point);
            point[0] -= rootPoint[0];
            point[1] -= rootPoint[1];
			rect = new Rect(point[0], point[1], point[0] + mLogoutLayout.getWidth(),
					point[1] + mLogoutLayout.getHeight());
			Logger.e("onDraw()--mLogoutLayout.getClipBounds() is " + rect.toString());
			rectSet.add(rect);
    	}
		if (mSelectRect != null && mIsTouchDown) {
		    // The cell is padded by 4 px on each side, so a cell at (0, 0, 200, 150) is filled as
		    // (-4, -4, 204, 154), in the press colour at alpha 180 of 255.
		    Rect renderRect = new Rect(mSelectRect.left - 4, mSelectRect.top - 4, mSelectRect.right + 4, mSelectRect.bottom + 4);
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.user_center_menu_item_press_color));
            paint.setAlpha(180);
			canvas.drawRect(renderRect, paint);
		}
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Logger.e("onInterceptTouchEvent");
        // Touch coordinates here are in this view's space, the same space as the cached rects.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Logger.e("onTouchEvent() -- action_down");
            int x = (int) event.getX();
            int y = (int) event.getY();

            Logger.e("onTouchEvent()--x is "+ x);
            Logger.e("onTouchEvent() -- y is " + y);
            mIsTouchDown = true;
            // If rects overlap, the last match in HashSet iteration order wins; a miss leaves
            // mSelectRect null.
            Iterator<Rect> it = rectSet.iterator();
            Rect selectRect = null;
            while (it.hasNext()) {
                Rect rect = it.next();
                if (rect.contains(x, y)) {
                    Logger.e("onTouchEvent() -- rect contains ");
                    selectRect = rect;
                }
            }
            mSelectRect = selectRect;
            invalidate();
        } else {
            // Any other action, including a move, clears the highlight.
            mIsTouchDown = false;
            invalidate();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.e("onTouchEvent()--start");
        return super.onTouchEvent(event);
    }
}
