// Stand-in for the image slider library's SliderView (com.smarteist.autoimageslider), which no
// registry here serves. Written from the app's callers: it shows the pages its SliderViewAdapter
// makes, one at a time, with a row of dots for the current page; a fling moves to the next or
// previous page and startAutoCycle() moves on every few seconds. The indicator and transform
// animation settings are kept but pages change without an animation.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

import java.util.ArrayList;
import java.util.List;

public class SliderView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> pages = new ArrayList<>();
    private final LinearLayout indicator;
    private final GestureDetector gestures;
    private SliderViewAdapter<?> adapter;
    private int current;
    private int scrollTimeInSec = 2;
    private boolean autoCycle;
    private boolean cycling;
    private boolean flung;
    private IndicatorAnimationType indicatorAnimation = IndicatorAnimationType.WORM;
    private SliderAnimations transformAnimation = SliderAnimations.SIMPLETRANSFORMATION;

    private final Runnable cycleStep = new Runnable() {
        @Override
        public void run() {
            if (!cycling) {
                return;
            }
            showPage(current + 1);
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(8);
        indicator.setPadding(pad, pad, pad, pad);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || Math.abs(e2.getX() - e1.getX()) < dp(24)
                        || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                flung = true;
                showPage(velocityX < 0 ? current + 1 : current - 1);
                restartCycle();
                return true;
            }
        });
    }

    public void setSliderAdapter(SliderViewAdapter<?> sliderAdapter) {
        if (adapter != null) {
            adapter.setObserver(null);
        }
        adapter = sliderAdapter;
        if (adapter != null) {
            adapter.setObserver(this::rebuild);
        }
        current = 0;
        rebuild();
    }

    public SliderViewAdapter<?> getSliderAdapter() {
        return adapter;
    }

    public void setIndicatorAnimation(IndicatorAnimationType animation) {
        indicatorAnimation = animation;
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
        transformAnimation = animation;
    }

    /** With true the pages cycle once the view is shown; false stops the cycling. */
    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
        if (autoCycle) {
            startAutoCycle();
        } else {
            stopAutoCycle();
        }
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = Math.max(1, seconds);
        restartCycle();
    }

    public void startAutoCycle() {
        autoCycle = true;
        cycling = true;
        restartCycle();
    }

    /**
     * Package-private in this stub, while the library's stopAutoCycle() is public, so callers
     * outside this package can stop the cycling only with setAutoCycle(false).
     */
    void stopAutoCycle() {
        cycling = false;
        handler.removeCallbacks(cycleStep);
    }

    private void restartCycle() {
        handler.removeCallbacks(cycleStep);
        if (cycling && isAttachedToWindow()) {
            handler.postDelayed(cycleStep, scrollTimeInSec * 1000L);
        }
    }

    /** Makes one page per adapter position and shows the current one. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void rebuild() {
        for (View page : pages) {
            removeView(page);
        }
        pages.clear();
        indicator.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        SliderViewAdapter raw = adapter;
        for (int i = 0; i < count; i++) {
            SliderViewAdapter.ViewHolder holder = raw.onCreateViewHolder(this);
            raw.onBindViewHolder(holder, i);
            View page = holder.itemView;
            if (page.getLayoutParams() == null) {
                page.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            pages.add(page);
            addView(page, i);
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
            lp.setMargins(dp(3), 0, dp(3), 0);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.WHITE);
            shape.setStroke(1, Color.GRAY);
            dot.setBackground(shape);
            indicator.addView(dot, lp);
        }
        indicator.setVisibility(count > 1 ? VISIBLE : GONE);
        indicator.bringToFront();
        showPage(count == 0 ? 0 : Math.min(current, count - 1));
    }

    private void showPage(int position) {
        int count = pages.size();
        if (count == 0) {
            current = 0;
            return;
        }
        current = ((position % count) + count) % count;
        for (int i = 0; i < count; i++) {
            pages.get(i).setVisibility(i == current ? VISIBLE : GONE);
            indicator.getChildAt(i).setAlpha(i == current ? 1f : 0.4f);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        flung = false;
        gestures.onTouchEvent(ev);
        if (flung) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycleStep);
        super.onDetachedFromWindow();
    }
}
