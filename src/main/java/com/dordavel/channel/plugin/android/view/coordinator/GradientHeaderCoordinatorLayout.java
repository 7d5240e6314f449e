/*
 * A FrameLayout that paints a diagonal two-color gradient behind a single AppBarLayout header and
 * keeps its other content below that header by setting their top padding. addView sorts children:
 * the first AppBarLayout becomes the transparent header, the first NestedScrollView gets scroll
 * forwarding and header padding, OverlayView children are added as they are, and any other child
 * is wrapped in a full-size FrameLayout that takes the padding. A global layout listener on the
 * header sends its height into refreshHeaderHeight, which rebuilds the shader and reapplies the
 * padding. Colors come from the plugin bound while attached, and window insets, when tracked, add
 * the top system inset to the painted height.
 */
package com.dordavel.channel.plugin.android.view.coordinator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.selector.PluginSelector;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.util.Views;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

public class GradientHeaderCoordinatorLayout extends FrameLayout {
    static final String TAG = "GradientHeader";

    private androidx.core.view.OnApplyWindowInsetsListener mApplyWindowInsetsListener;

    private Binder binder;

    private Context context;
    private AppBarLayout appBarLayout;
    private NestedScrollView nestedScrollView;
    /**
     * Receives the scroll offset together with the current header height, both from scroll events
     * and from header height changes.
     */
    OnNestedScrollChangeListener onNestedScrollChangeListener;

    private int themeColor = Color.BLACK;
    private int gradientColor = Color.WHITE;
    private Paint backgroundPaint;

    /**
     * Stays null unless the insets listener was installed; getBackgroundHeight and setPadding add
     * its top inset only when it is set.
     */
    private WindowInsetsCompat mLastInsets;
    /**
     * Views whose top padding follows headerHeight; entries are added only from addView and are
     * cleared in onDetachedFromWindow.
     */
    private List<View> paddingEffectiveViews = new ArrayList<>();

    private int headerHeight = 0;

    public GradientHeaderCoordinatorLayout(Context context) {
        super(context);
        init(context);
    }

    public GradientHeaderCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GradientHeaderCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs on every global layout pass but acts only when the header height really changed. It
     * also reports the current scroll with the new height, so the listener can recompute. For
     * example, going from 0 to 168 px sets the content padding to 168 and sends (scrollY, 168).
     */
    private void updateHeaderHeight() {
        if (appBarLayout != null &&
                appBarLayout.getHeight() != headerHeight) {
            refreshHeaderHeight(appBarLayout.getHeight());
            if (nestedScrollView != null
                    && onNestedScrollChangeListener != null) {
                onNestedScrollChangeListener.onScrollChange(nestedScrollView.getScrollY(), appBarLayout.getHeight());
            }
        }
    }

    /**
     * Applies the current height at once, so views added after the header was measured still start
     * below it.
     */
    private void appendPaddingEffectiveViews(View view) {
        paddingEffectiveViews.add(view);
        applyContentPadding();
    }

    /**
     * Only the top padding is replaced; left, right and bottom padding are kept.
     */
    private void applyContentPadding() {
        for (View view : paddingEffectiveViews) {
            view.setPadding(
                view.getPaddingLeft(),
                headerHeight,
                view.getPaddingRight(),
                view.getPaddingBottom()
            );
        }
    }

    /**
     * Passing a top of 0 through the overridden setPadding makes the frame's top padding equal to
     * the top system inset.
     */
    private void applyInsets(WindowInsetsCompat insets) {
        mLastInsets = insets;

        setPadding(0, 0, 0, 0);
        invalidate();
    }

    private void applyPaint() {
        applyPaint(getBackgroundHeight());
    }

    /**
     * Only scrollY is forwarded, paired with the current header height; the other arguments are
     * ignored.
     */
    private void dispatchScrollChange(
            NestedScrollView v,
            int scrollX,
            int scrollY,
            int oldScrollX,
            int oldScrollY
    ) {
        if (onNestedScrollChangeListener != null) {
            onNestedScrollChangeListener.onScrollChange(scrollY, headerHeight);
        }
    }

    /**
     * A null plugin is ignored, so the last colors stay, which are black and white until a plugin
     * arrives.
     */
    private void applyPlugin(Plugin plugin) {
        if (plugin != null) {
            refreshColor(plugin.getBackgroundColor(), plugin.getGradientColor());
            invalidate();
        }
    }

    /**
     * Called from every constructor.
     */
    @Initializer
    private void init(Context context) {
        this.context = context;
        // The frame draws the gradient itself, so it must draw even without a background.
        setWillNotDraw(false);
        // With attachToRoot set to true, the inflated views go through the overridden addView.
        LayoutInflater.from(context).inflate(R.layout.ch_plugin_layout_gradient_header_coordinator, this, true);

        // Without fullscreen support no insets listener is set, mLastInsets stays null and the
        // painted height leaves out the status bar.
        if (Views.isFullscreenSupporting()) {
            // Must come before setupForInsets, which checks this flag to decide whether to install
            // the listener.
            this.setFitsSystemWindows(true);
            setupForInsets();
        }
    }

    private void refreshColor(int themeColor, int gradientColor) {
        this.themeColor = themeColor;
        this.gradientColor = gradientColor;
        applyPaint();
        this.invalidate();
    }

    /**
     * The height is stored first because applyPaint reads it through getBackgroundHeight and
     * applyContentPadding reads it directly.
     */
    private void refreshHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
        applyPaint();
        applyContentPadding();
        this.invalidate();
    }


    /**
     * Entry point for GradientHeaderInsetsListener; it returns the insets unchanged, so they are
     * not consumed.
     */
    public WindowInsetsCompat onWindowInsetsApplied(View v, WindowInsetsCompat insets) {
        processWindowInsets(v, insets);
        return insets;
    }

    private WindowInsetsCompat processWindowInsets(View v, WindowInsetsCompat insets) {
        applyInsets(insets);
        return insets;
    }

    private void setupForInsets() {
        // The listener and the fullscreen layout flags are set only in the branch where ViewCompat.getFitsSystemWindows(this)
        // holds; otherwise any listener is removed.
        if (ViewCompat.getFitsSystemWindows(this)) {
            if (mApplyWindowInsetsListener == null) {
                mApplyWindowInsetsListener = new GradientHeaderInsetsListener(this);
            }
            ViewCompat.setOnApplyWindowInsetsListener(this, mApplyWindowInsetsListener);
            // These flags let the layout extend under the status bar, so the gradient can be
            // painted behind it.
            setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            ViewCompat.setOnApplyWindowInsetsListener(this, null);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child == null) {
            return;
        }
        if (child.getId() == R.id.ch_rootGradientHeaderCoordinator) {
            super.addView(child, index, params);
            return;
        }
        if (child instanceof AppBarLayout) {
            if (appBarLayout == null) {
                appBarLayout = (AppBarLayout) child;
                // A transparent header lets the frame's gradient show through, and disabling
                // fitsSystemWindows keeps the header from adding its own inset padding.
                appBarLayout.setBackgroundColor(Color.TRANSPARENT);
                appBarLayout.setFitsSystemWindows(false);
                appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateHeaderHeight());
                super.addView(child, index, params);
                invalidate();
            } else {
                // A second header is logged and not added to the view tree.
                Log.e(TAG, "AppBarLayout can handle only one");
            }
        } else if (child instanceof NestedScrollView) {
            if (nestedScrollView == null) {
                nestedScrollView = (NestedScrollView) child;
                nestedScrollView.setOnScrollChangeListener(
                    (NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                        dispatchScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY)
                );
                super.addView(child, index, params);
                appendPaddingEffectiveViews(child);
            } else {
                Log.e(TAG, "NestedScrollView can handle only one");
            }
        } else if (child instanceof OverlayView) {
            // Overlays get no wrapper and no header padding, so they can cover the header area.
            super.addView(child, index, params);
        } else {
            // Other children are wrapped so the header padding can be applied to the wrapper
            FrameLayout container = new FrameLayout(context);
            container.addView(child, params);
            super.addView(container, index, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            appendPaddingEffectiveViews(container);
        }
    }

    protected void drawBackground(Canvas canvas) {
        if (backgroundPaint != null) {
            canvas.drawRect(0, 0, getWidth(), getBackgroundHeight(), backgroundPaint);
        }
    }

    /**
     * For example, a 168 px header with a 63 px top inset gives 231 px.
     */
    protected int getBackgroundHeight() {
        return mLastInsets != null ? headerHeight + mLastInsets.getSystemWindowInsetTop() : headerHeight;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A new binding is made on each attach; applyPlugin gets plugins until unbind on detach.
        binder = PluginSelector.bindPlugin(this::applyPlugin);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (binder != null) {
            binder.unbind();
            binder = null;
        }
        paddingEffectiveViews.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
    }

    public void setOnNestedScrollChangeListener(OnNestedScrollChangeListener onNestedScrollChangeListener) {
        this.onNestedScrollChangeListener = onNestedScrollChangeListener;
    }

    // Top padding always includes the last known top window inset
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (mLastInsets != null) {
            super.setPadding(left, top + mLastInsets.getSystemWindowInsetTop(), right, bottom);
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }

    /**
     * A height of zero or less leaves the paint unchanged, so before the first positive height
     * backgroundPaint is null and nothing is drawn. The gradient runs from the top-left corner to
     * (measured width, height) and is clamped beyond those points.
     */
    protected void applyPaint(int height) {
        if (height > 0) {
            LinearGradient shader = new LinearGradient(
                0, 0,
                getMeasuredWidth(), height,
                themeColor, gradientColor,
                Shader.TileMode.CLAMP
            );

            if (backgroundPaint == null) {
                backgroundPaint = new Paint();
            }
            backgroundPaint.clearShadowLayer();
            backgroundPaint.setShader(shader);
        }
    }
}
