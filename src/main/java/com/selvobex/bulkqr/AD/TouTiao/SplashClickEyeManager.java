/*
 * Process-wide singleton that shrinks a splash ad view into a small floating window near the
 * bottom corner of the screen. setCSJSplashInfo caches the ad through a soft reference, along with
 * the view, its starting screen position and the root size, and works out the target window size.
 * The start methods then scale and move the view. When the animation ends, they reparent the view
 * into a new FrameLayout of the target size, placed at the same spot.
 * startSplashClickEyeAnimationInTwoActivity reuses the cached view, so setCSJSplashInfo must be
 * called first; clearCSJSplashStaticData drops the cached ad and view.
 */
package com.selvobex.bulkqr.AD.TouTiao;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.selvobex.bulkqr.BulkQRApplication;

import java.lang.ref.SoftReference;

public class SplashClickEyeManager {

    private static final String TAG = "SplashClickEyeManager";

    // 视图吸附方向
    private final static int LEFT = 0;

    private final static int RIGHT = 1;

    /**
     * Screen coordinates of the splash view, captured in setCSJSplashInfo and used at animation
     * end to offset the final translation.
     */
    private int[] mOriginSplashPos = new int[2];

    // 单例模式
    private volatile static SplashClickEyeManager mInstance;
    private boolean mIsSupportSplashClickEye = false;
    private int mClickEyeViewWidth;
    private int mClickEyeViewHeight;
    private int mClickEyeViewMargin;
    private int mClickEyeViewMarginBottom;
    /**
     * LEFT or RIGHT. The constructor sets RIGHT and no method here changes it, so the window lands
     * at the right edge.
     */
    private int mClickEyeViewPos;
    private int mClickEyeViewAnimationTime;
    /**
     * Root view size from setCSJSplashInfo, used as a fallback when the container has not been
     * laid out yet and reports a width or height of 0.
     */
    private int mDecorViewWidth;
    private int mDecorViewHeight;

    /**
     * A soft reference lets the cached ad be reclaimed under memory pressure, so each reader here
     * checks get() for null.
     */
    private SoftReference<CSJSplashAd> mCSJSplashAdRef;
    private View mSplashShowView;


    /**
     * @return 单例
     */
    public static SplashClickEyeManager getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads, and the lock ensures only one instance is created.
        if (mInstance == null) {
            synchronized (SplashClickEyeManager.class) {
                if (mInstance == null) {
                    mInstance = new SplashClickEyeManager();
                }
            }
        }

        return mInstance;
    }

    // 私有构造，初始化默认参数
    private  SplashClickEyeManager() {
        // Uses the application context, so the singleton holds no Activity. The window sits 16dp
        // from the side and 100dp from the bottom, and its width and height stay 0 until
        // setCSJSplashInfo runs.
        Context context = BulkQRApplication.getContext();
        // 初始化参数
        mClickEyeViewMargin = UIUtils.dp2px(context, 16);
        mClickEyeViewMarginBottom = UIUtils.dp2px(context, 100);
        mClickEyeViewPos = RIGHT;
        mClickEyeViewAnimationTime = 300;
    }

    /**
     * 初始化穿山甲悬浮点眼参数
     * 当没有外部设置宽高时，根据设备分辨率适配悬浮窗口
     *
     * @param context 上下文
     */
    private void initCSJSplashClickEyeViewData(Context context) {
        int screenWidth = UIUtils.getScreenWidthInPx(context);
        int screenHeight = UIUtils.getScreenHeightInPx(context);
        int minEdge = Math.min(screenHeight, screenWidth);
        // Without an ad or an SDK-supplied size, the window width is 30% of the shorter screen
        // edge and the height follows a 9:16 shape. For example, a 1080 by 2340 screen gives a
        // width of round(324.0) = 324 and a height of round(324 * 16 / 9f) = 576.
        if (null == mCSJSplashAdRef || null == mCSJSplashAdRef.get() || null == mCSJSplashAdRef.get().getSplashClickEyeSizeToDp()) {
            mClickEyeViewWidth = Math.round(minEdge * 0.3f);
            mClickEyeViewHeight = Math.round(mClickEyeViewWidth * 16 / 9f);
        } else {
            // Otherwise the SDK's dp pair is converted to pixels, with index 0 as the width and
            // index 1 as the height.
            mClickEyeViewWidth = UIUtils.dp2px(context, mCSJSplashAdRef.get().getSplashClickEyeSizeToDp()[0]);
            mClickEyeViewHeight = UIUtils.dp2px(context, mCSJSplashAdRef.get().getSplashClickEyeSizeToDp()[1]);
        }
    }

    /**
     * 设置开屏广告数据参数
     *
     * @param splashAd  广告
     * @param animateView  广告展示视图
     * @param decorView Activity跟布局。
     */
    public void setCSJSplashInfo(CSJSplashAd splashAd, View animateView, View decorView) {
        mCSJSplashAdRef = new SoftReference<>(splashAd);
        mSplashShowView = animateView;
        // The screen position is read now, while the view is still in its original place, for use
        // when the animation finishes. The view and decor view must already be laid out for these
        // values to be meaningful.
        mSplashShowView.getLocationOnScreen(mOriginSplashPos);
        mDecorViewWidth = decorView.getWidth();
        mDecorViewHeight = decorView.getHeight();
        initCSJSplashClickEyeViewData(BulkQRApplication.getContext());
    }

    /**
     * 清除被缓存的广告数据
     */
    public void clearCSJSplashStaticData() {
        mCSJSplashAdRef = null;
        mSplashShowView = null;
    }

    /**
     * 获取之前缓存的穿山甲广告对象
     */
    public CSJSplashAd getCSJSplashAd() {
        return null != mCSJSplashAdRef ? mCSJSplashAdRef.get() : null;
    }

    /**
     * 使用之前缓存的开屏视图开启点眼动画
     *
     * @param splashViewContainer 穿山甲广告容器，内部包含穿山甲广告视图
     */
    public ViewGroup startSplashClickEyeAnimationInTwoActivity(ViewGroup splashViewContainer, AnimationCallBack callBack) {
        // Returns null and starts nothing when the container is missing or setCSJSplashInfo has
        // not cached a view.
        if (null == splashViewContainer) {
            return null;
        }

        if (null == mSplashShowView) {
            return null;
        }

        return startSplashClickEyeAnimation(mSplashShowView, splashViewContainer,
                callBack);
    }

    /**
     * 开启开屏视图点眼动画。
     */
    public ViewGroup startSplashClickEyeAnimation(final View splashScreenView,
                                                  final ViewGroup splashViewContainer, final AnimationCallBack callBack) {
        if (null == splashScreenView || null == splashViewContainer) {
            return null;
        }

        final Context context = splashViewContainer.getContext();
        // The scale factors divide by these sizes, so the splash view must already be measured
        // with a non-zero size.
        final int w = splashScreenView.getWidth();
        final int h = splashScreenView.getHeight();

        final FrameLayout splashViewLayout;

        int decorViewWidth = splashViewContainer.getWidth();
        int decorViewHeight = splashViewContainer.getHeight();
        int animationDecorViewWidth;
        int animationDecorViewHeight;
        // A container that reports 0 because it is not laid out yet falls back to the root size
        // cached in setCSJSplashInfo.
        animationDecorViewWidth = decorViewWidth == 0 ? mDecorViewWidth : decorViewWidth;
        animationDecorViewHeight = decorViewHeight == 0 ? mDecorViewHeight : decorViewHeight;

        // For example, a 1080 by 2340 view shrinking to 324 by 576 scales by 0.3 horizontally and
        // about 0.246 vertically.
        final float scaleW = (float) mClickEyeViewWidth / w;
        final float scaleH = (float) mClickEyeViewHeight / h;
        final float animationDistX;
        final float animationDistY;
        if (mClickEyeViewPos == LEFT) {
            animationDistX = mClickEyeViewMargin;
        } else {
            // With RIGHT, the target left edge is the container width minus the margin minus the
            // window width: 1080 - 48 - 324 = 708 when 16dp is 48px. The top edge sits the bottom
            // margin above the bottom edge: 2340 - 300 - 576 = 1464 when 100dp is 300px.
            animationDistX = animationDecorViewWidth - mClickEyeViewMargin - mClickEyeViewWidth;
        }
        animationDistY = animationDecorViewHeight - mClickEyeViewMarginBottom - mClickEyeViewHeight;

        // The view is detached from its current parent and re-added to the container at its full
        // current size, so the animation runs inside the container.
        UIUtils.removeFromParent(splashScreenView);

        splashViewContainer.addView(splashScreenView,
                new FrameLayout.LayoutParams(w, h));

        splashViewLayout = new FrameLayout(context);

        // With the pivot at the top-left corner, scaling shrinks the view toward that corner, and
        // x/y set where that corner ends up.
        splashScreenView.setPivotX(0);
        splashScreenView.setPivotY(0);
        // With tension 0 the motion decelerates into the target without overshooting.
        OvershootInterpolator overshootInterpolator = new OvershootInterpolator(0);
        splashScreenView.animate().scaleX(scaleW).scaleY(scaleH)
                .x(animationDistX).y(animationDistY)
                .setInterpolator(overshootInterpolator)
                .setDuration(mClickEyeViewAnimationTime).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        if (null != callBack) {
                            callBack.animationStart(mClickEyeViewAnimationTime);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Scale and position are reset so the view is laid out at its real size
                        // inside the small window, rather than staying scaled inside the full
                        // container.
                        UIUtils.removeFromParent(splashScreenView);
                        splashScreenView.setScaleX(1);
                        splashScreenView.setScaleY(1);
                        splashScreenView.setX(0);
                        splashScreenView.setY(0);

                        int[] splashContainerPos = new int[2];
                        splashViewContainer.getLocationOnScreen(splashContainerPos);
                        // Converts the screen-space target into container coordinates, offset by
                        // the view's original screen position saved in setCSJSplashInfo.
                        float translationX = animationDistX - splashContainerPos[0] + mOriginSplashPos[0];
                        float translationY = animationDistY - splashContainerPos[1] + mOriginSplashPos[1];

                        // The -1, -1 arguments are MATCH_PARENT, so the view fills
                        // splashViewLayout, which is sized to the window and moved to the target
                        // by translation.
                        splashViewLayout.addView(splashScreenView, -1, -1);
                        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                                mClickEyeViewWidth,
                                mClickEyeViewHeight);
                        splashViewContainer.addView(splashViewLayout, fl);
                        splashViewLayout.setTranslationX(translationX);
                        splashViewLayout.setTranslationY(translationY);
                        if (null != callBack) {
                            callBack.animationEnd();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
        // The returned layout stays empty and detached until the animation ends, but callers
        // receive it at once.
        return splashViewLayout;
    }

    /**
     * 是否支持穿山甲开屏点眼，默认：不支持
     * @return true:支持穿山甲开屏点眼
     */
    public boolean isSupportSplashClickEye() {
        return mIsSupportSplashClickEye;
    }

    /**
     * 设置是否支持穿山甲开屏点眼
     */
    public void setSupportSplashClickEye(boolean isSupportSplashClickEye) {
        this.mIsSupportSplashClickEye = isSupportSplashClickEye;
    }

    /**
     * Fired when the animation starts, with its duration in milliseconds, and again once the view
     * has been placed in the small window.
     */
    public interface AnimationCallBack {
        /**
         * 点眼动画结束
         */
        public void animationEnd();
        /**
         * 点眼动画开始
         */
        public void animationStart(int animationTime);
    }
}
