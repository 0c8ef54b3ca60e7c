/*
 * Shows the gift icon centred in a relative layout and, on request, flies it away. Over 800 ms it
 * fades, shrinks to half size about its centre and slides by a given offset. When the animation
 * ends it asks ActivationCodeManager to exit, so startAnim is both the visual effect and the
 * trigger for closing.
 */
package com.obtatec.gamesdk.activationcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtatec.gamesdk.utils.Util;

@SuppressLint("NewApi")
public class ActivationCodeAmimationView extends RelativeLayout {

    private static final long ANIM_DURATION = 800;
    private static final float SCALE_PIVOT_Y = 0.5f;
    private static final float SCALE_PIVOT_X = 0.5f;
    private static final float SCALE_FROM_X = 1.0f;
    private static final float SCALE_TO_X = 0.5f;
    private static final float SCALE_FROM_Y = 1.0f;
    private static final float SCALE_TO_Y = 0.5f;
    private static final float ALPHA_FROM = 1.0f;
    private static final float ALPHA_TO = 0.2f;
    private static final float TRANSLATE_FROM_X = 0;
    private static final float TRANSLATE_FROM_Y = 0;

    private ImageView mAnimationView;

    public ActivationCodeAmimationView(Context context) {
        super(context);
        addAnimationView(context);
    }

    private void addAnimationView(Context context) {
        mAnimationView = new ImageView(context);
        mAnimationView.setBackgroundDrawable(Util.getDrawable("activation_code_gift_icon.png"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mAnimationView, params);

    }

    /**
     * x and y are pixel offsets from the icon's laid-out position, not screen coordinates. For
     * example, startAnim(200, -300) moves it 200 px right and 300 px up while alpha goes from 1.0
     * to 0.2 and scale from 1.0 to 0.5.
     */
    public void startAnim(int x, int y) {
        Animation alphaAnimation = new AlphaAnimation(ALPHA_FROM, ALPHA_TO);

        Animation scaleAnimation = new ScaleAnimation(SCALE_FROM_X, SCALE_TO_X, SCALE_FROM_Y, SCALE_TO_Y, Animation.RELATIVE_TO_SELF,
                SCALE_PIVOT_X, Animation.RELATIVE_TO_SELF, SCALE_PIVOT_Y);

        Animation translateAnimation = new TranslateAnimation(TRANSLATE_FROM_X, x, TRANSLATE_FROM_Y, y);

        // true makes the three parts share one interpolator, and the duration set on the set is
        // applied to each child.
        AnimationSet set = new AnimationSet(true);
        set.setDuration(ANIM_DURATION);
        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        // Keeps the faded, shrunken, moved state after the end instead of snapping back before
        // exit runs.
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ActivationCodeManager.getInstance().exit();
            }
        });

        mAnimationView.startAnimation(set);
    }

}
