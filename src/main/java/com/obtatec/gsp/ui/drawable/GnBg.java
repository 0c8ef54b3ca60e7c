/*
 * Builds solid-colour background drawables from a colour string, either with rounded corners whose
 * radius is MS_ROUND_DP converted to pixels or with square corners.
 */
package com.obtatec.gsp.ui.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.obtatec.gsp.util.GnCommonUtil;

/**
 * --------------------------------------------
 * @title 背景
 * --------------------------------------------
 */
public class GnBg {
    /**
     * Public and mutable, so a new value changes the corner radius of every later getDrawable
     * call.
     */
    public static int MS_ROUND_DP = 10;

    public static Drawable getDrawable(Context context, String colorString) {
        //dp转成PX
        float roundPx = GnCommonUtil.parsePxByDp(context,MS_ROUND_DP);
        // The eight values are the x and y radii of the four corners, and all of them are equal
        // here.
        float[] outerR = new float[] {roundPx,roundPx,roundPx,roundPx,roundPx,roundPx,roundPx,roundPx };
        // Null inset and null inner radii make a filled shape with no hole.
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        // Color.parseColor throws IllegalArgumentException for any string it cannot parse.
        int color = Color.parseColor(colorString);
        drawable.getPaint().setColor(color);
        return drawable.getCurrent();
    }

    public static Drawable getDrawableNoRound(Context context, String colorString) {
        // Null outer radii give square corners.
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(null, null, null));
        int color = Color.parseColor(colorString);
        drawable.getPaint().setColor(color);
        return drawable.getCurrent();
    }
}
