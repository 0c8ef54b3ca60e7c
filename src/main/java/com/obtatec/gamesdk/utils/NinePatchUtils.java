package com.obtatec.gamesdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.obtatec.gsp.util.GnUtils;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds a NinePatchDrawable from a raw .9.png in assets. Assets are not compiled, so the image
 * still has its 1-px border: black marks on the top and left edges give the stretchable columns
 * and rows, marks on the bottom and right edges the content area (the stretch area when absent).
 * The border is read here, cut off, and turned into the chunk that NinePatch takes.
 */
public class NinePatchUtils {

    private static final String TAG = "NinePatchUtils";
    // Res_png_9patch: 4 bytes of counts, 2 offsets, 4 paddings and the colours' offset
    private static final int CHUNK_HEADER_SIZE = 32;
    private static final int NO_COLOR = 0x00000001;

    /**
     * Returns null when the asset can't be read.
     */
    public static Drawable decodeDrawableFromAsset(Context context, String assetName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(assetName);
            Bitmap raw = BitmapFactory.decodeStream(is);
            return createDrawable(context.getResources(), raw, assetName);
        } catch (Exception e) {
            LogUtils.loge(TAG, LogUtils.getFunctionName() + " " + assetName, e);
            return null;
        } finally {
            GnUtils.closeIOStream(is);
        }
    }

    private static Drawable createDrawable(Resources res, Bitmap raw, String name) {
        int width = raw.getWidth() - 2;
        int height = raw.getHeight() - 2;
        int[] xDivs = readMarks(raw, true, 0);
        int[] yDivs = readMarks(raw, false, 0);
        int[] xContent = readMarks(raw, true, raw.getHeight() - 1);
        int[] yContent = readMarks(raw, false, raw.getWidth() - 1);
        if (xContent.length == 0) {
            xContent = xDivs;
        }
        if (yContent.length == 0) {
            yContent = yDivs;
        }
        Rect padding = new Rect();
        if (xContent.length > 0) {
            padding.left = xContent[0];
            padding.right = width - xContent[xContent.length - 1];
        }
        if (yContent.length > 0) {
            padding.top = yContent[0];
            padding.bottom = height - yContent[yContent.length - 1];
        }
        Bitmap bitmap = Bitmap.createBitmap(raw, 1, 1, width, height);
        byte[] chunk = createChunk(xDivs, yDivs, padding, regionCount(xDivs, width) * regionCount(yDivs, height));
        return new NinePatchDrawable(res, bitmap, chunk, padding, name);
    }

    /**
     * Start and end (exclusive) of each black run along one border line, in the coordinates of the
     * image without its border.
     */
    private static int[] readMarks(Bitmap raw, boolean horizontal, int line) {
        int length = (horizontal ? raw.getWidth() : raw.getHeight()) - 1;
        int[] marks = new int[length];
        int count = 0;
        boolean inMark = false;
        for (int i = 1; i < length; i++) {
            int pixel = horizontal ? raw.getPixel(i, line) : raw.getPixel(line, i);
            boolean isMark = pixel == Color.BLACK;
            if (isMark != inMark) {
                marks[count++] = i - 1;
                inMark = isMark;
            }
        }
        if (inMark) {
            marks[count++] = length - 1;
        }
        int[] result = new int[count];
        System.arraycopy(marks, 0, result, 0, count);
        return result;
    }

    private static int regionCount(int[] divs, int size) {
        int count = divs.length + 1;
        if (divs.length > 0 && divs[0] == 0) {
            count--;
        }
        if (divs.length > 0 && divs[divs.length - 1] == size) {
            count--;
        }
        return count;
    }

    private static byte[] createChunk(int[] xDivs, int[] yDivs, Rect padding, int colors) {
        ByteBuffer buffer = ByteBuffer.allocate(CHUNK_HEADER_SIZE + 4 * (xDivs.length + yDivs.length + colors))
                .order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.length);
        buffer.put((byte) yDivs.length);
        buffer.put((byte) colors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
