/*
 * Draws a horizontal progress track with a status button fixed at its left end and a thumb image
 * that slides along the rest of the track. onSizeChanged derives all geometry from the view
 * height: the track is a rounded bar an eighth of the height above and below the centre line, and
 * both markers are 0.8 times the height wide. setProgress moves the thumb and forces PLAY status,
 * setButtonStatus changes the status, and both redraw. onDraw fills the track up to the thumb,
 * with a green-to-blue gradient in PLAY and PAUSE or plain orange in ERROR. A touch down on the
 * status button calls the ButtonStatusListener method that matches the current status.
 */
package com.obtatec.gamesdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obtatec.gamesdk.utils.Util;

public class ProgressSeekBar extends View {
  private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  private int mLineLeft;
  private int mLineRight;
  private int mLineTop;
  private int mLineBottom;
  private int mLineCorners;
  private int mLineWidth;
  private RectF mLine = new RectF();
  private RectF mSelecedLine = new RectF();

  /**
   * Holds the status button; slide is never called on it here, so its percent stays 0 and it never
   * moves.
   */
  private SeekBar mSeekBar = new SeekBar();
  /**
   * Holds the sliding thumb, the only marker whose percent setProgress changes.
   */
  private SeekBar mThumbBar = new SeekBar();

  private Status mStatus;

  public static enum Status {
    PLAY, PAUSE, ERROR
  }

  private ButtonStatusListener mListener;

  private static final int COLOR_GREEN = Color.rgb(33, 196, 133);
  private static final int COLOR_BLUE = Color.rgb(21, 180, 235);
  private static final int COLOR_ORANGE = Color.rgb(255, 99, 68);
  private static final int COLOR_WHITE = Color.rgb(255, 255, 255);

  public ProgressSeekBar(Context context) {
    this(context, null);
  }

  public ProgressSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Caps the height at half the width. Example: a 400 by 300 spec measures as 400 by 200, while
    // 400 by 150 goes to the default measure.
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    if (heightSize * 2 > widthSize) {
      setMeasuredDimension(widthSize, widthSize / 2);
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Both centres use h / 2, so the left end of the track sits one half-height in from the edge.
    // Example: w 400, h 100 gives a track from x 50 to 350 and y 38 to 62, width 300 and corner
    // radius 10.
    int centerX = h / 2;
    int centerY = h / 2;
    mLineLeft = centerX;
    mLineRight = w - centerX;
    mLineTop = centerY - (h / 2) / 4;
    mLineBottom = centerY + (h / 2) / 4;
    mLineWidth = mLineRight - mLineLeft;
    mLine.set(mLineLeft, mLineTop, mLineRight, mLineBottom);
    mLineCorners = (int) ((mLineBottom - mLineTop) * 0.45f);

    // seekbar
    mSeekBar.onSizeChanged(centerX, centerY, h, mLineWidth, PICS_PLAY, false);
    // thumb

    // scale length
    mThumbBar.onSizeChanged(centerX, centerY, h, mLineWidth - mSeekBar.mWidthSize, PICS_THUMB, true);
    // Shifts the thumb right past the status button. With h 100 both markers are 80 wide, so the
    // thumb starts at x 90 to 170 and travels 300 - 80 = 220 pixels.
    mThumbBar.mLeft += mSeekBar.mWidthSize;
    mThumbBar.mRight += mSeekBar.mWidthSize;

  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The paint is shared across draws, so the shader from the previous frame must be cleared
    // before drawing the white track.
    mPaint.setShader(null);
    mPaint.setStyle(Paint.Style.FILL);
    mPaint.setColor(COLOR_WHITE);
    canvas.drawRoundRect(mLine, mLineCorners, mLineCorners, mPaint);

    if (mStatus == Status.ERROR) {
      mPaint.setStyle(Paint.Style.STROKE);
      mPaint.setColor(COLOR_ORANGE);
      canvas.drawRoundRect(mLine, mLineCorners, mLineCorners, mPaint);
    } else {
      mPaint.setStyle(Paint.Style.STROKE);
      mPaint.setColor(COLOR_GREEN);
      canvas.drawRoundRect(mLine, mLineCorners, mLineCorners, mPaint);

      int[] colors = {COLOR_GREEN, COLOR_BLUE};
      float[] postions = new float[2];
      postions[0] = 0f;
      postions[1] = 1f;
      // The gradient runs from x 0 to mLineWidth in view coordinates and is mirrored past that; in
      // ERROR the shader stays null, so the filled part is drawn in plain orange.
      Shader shader = new LinearGradient(0, 0, mLineWidth, 0, colors, postions, Shader.TileMode.MIRROR);
      mPaint.setShader(shader);
    }

    // With the numbers above and a thumb at 0.5, offset is 110 and the filled part runs from x 50
    // to 240.
    int offset = (int) ((mLineWidth - mThumbBar.mWidthSize) * mThumbBar.getCurrentPercent());
    int selectlineLeft = mLineLeft;
    int selectlineRight = mLineLeft + offset + mSeekBar.mWidthSize;
    // Because mLineLeft is h / 2, these come out equal to mLineTop and mLineBottom (38 and 62 for
    // h 100).
    int selectlineTop = mLineLeft - mLineLeft / 4;
    int selectlineBottom = mLineLeft + mLineLeft / 4;
    mSelecedLine.set(selectlineLeft, selectlineTop, selectlineRight, selectlineBottom);
    mPaint.setStyle(Paint.Style.FILL);
    canvas.drawRoundRect(mSelecedLine, mLineCorners, mLineCorners, mPaint);
    // The markers are drawn after the fill, so they sit on top of it, with the thumb drawn last.
    mSeekBar.draw(canvas);
    mThumbBar.draw(canvas);
  }

  public void setButtonStatusListener(ButtonStatusListener listener) {
    mListener = listener;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        boolean touchResule = false;
        // Only ACTION_DOWN inside the status button while the view is enabled is taken; returning
        // false for other downs lets the touch pass on.
        if (mSeekBar.collide(event) && isEnabled()) {
          touchResule = true;
          if (mStatus == Status.ERROR) {
            if (mListener != null) {
              mListener.error();
            }
          } else if (mStatus == Status.PAUSE) {
            if (mListener != null) {
              mListener.pause();
            }
          } else if (mStatus == Status.PLAY) {
            if (mListener != null) {
              mListener.play();
            }
          }
        }
        // Any other action goes to the default View handling.
        return touchResule;
      default:
        return super.onTouchEvent(event);
    }
  }

  public void setProgress(int progress) {
    // Maps 0 to 100 onto 0 to 1, so 45 gives 0.45; values outside that range are clamped by slide.
    float thisProgress = progress * 1f / 100;
    mThumbBar.slide(thisProgress);
    // Setting progress always switches the status to PLAY, overwriting PAUSE or ERROR.
    mStatus = Status.PLAY;
    invalidate();
  }

  public void setButtonStatus(Status buttonStatus) {
    mStatus = buttonStatus;
    invalidate();
  }

  public interface ButtonStatusListener {
    public void play();

    public void pause();

    public void error();
  }

  private static final String PICS_ERROR = "error.png";
  private static final String PICS_PLAY = "play.png";
  private static final String PICS_PAUSE = "pause.png";
    private static final String PICS_THUMB = "rocket.png";

  /**
   * One marker on the track: a bitmap, its box at rest, and a percent that shifts it by a share of
   * mLineWidth.
   */
  private class SeekBar {
    int mWidthSize;
    int mHeightSize;
    int mLineWidth;
    float mCurrentPercent;
    Bitmap mBmp;
    String mResId;
    int mLeft, mRight, mTop, mBottom;
    boolean mIsThumb = false;

    void onSizeChanged(int centerX, int centerY, int h, int lineWidth, String resId, boolean isThumb) {
      mIsThumb = isThumb;
      mHeightSize = h;
      mResId = resId;
      mLineWidth = lineWidth;
      // The marker box is 0.8 times the view height wide and the full height tall, centred on
      // (centerX, centerY).
      mWidthSize = (int) (h * 0.8f);
      mLeft = centerX - mWidthSize / 2;
      mRight = centerX + mWidthSize / 2;
      mTop = centerY - h / 2;
      mBottom = centerY + h / 2;

      if (!TextUtils.isEmpty(mResId)) {
        Bitmap source = Util.getBitmap(resId);
        Matrix matrix = new Matrix();
        float w = (float) mWidthSize / (float) source.getWidth();
        float y = (float) h / (float) source.getHeight();
        // Takes the smaller of the two scale factors so the image fits the box and keeps its
        // aspect ratio. Example: a 64 by 64 image in an 80 by 100 box scales by 1.25 to 80 by 80.
        float fit = y > w ? w : y;
        matrix.postScale(fit, fit);
        mBmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
      } else {
        // With no image name, a green circle with a soft drop shadow and a grey outline is drawn
        // into a bitmap of the marker size instead.
        mBmp = Bitmap.createBitmap(mWidthSize, h, Bitmap.Config.ARGB_8888);
        int cx = mBmp.getWidth() / 2;
        int cy = mBmp.getHeight() / 2;
        int r = (int) (mWidthSize * 0.5f);

        Canvas c = new Canvas(mBmp);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Style.FILL);

        // draw shadow
        int shadowRadius = (int) (r * 0.95f);
        float shadowCy = r * 0.25f;
        c.save();
        // The shadow circle is drawn a quarter radius lower, so it shows below the bar circle
        // drawn over it.
        c.translate(0, shadowCy);
        RadialGradient radialGradient = new RadialGradient(cx, cy, shadowRadius,
            Color.BLACK, Color.TRANSPARENT, TileMode.CLAMP);
        p.setShader(radialGradient);
        c.drawCircle(cx, cy, shadowRadius, p);
        p.setShader(null);
        c.restore();

        // draw bar
        p.setStyle(Style.FILL);
        p.setColor(COLOR_GREEN);
        c.drawCircle(cx, cy, r, p);

        // draw border
        p.setStyle(Style.STROKE);
        p.setColor(0xffd7d7d7);
        c.drawCircle(cx, cy, r, p);

      }
    }

    boolean collide(MotionEvent e) {
      float x = e.getX();
      float y = e.getY();
      // Uses the same offset as draw, so the hit box follows the marker wherever it has slid.
      int offset = (int) (mLineWidth * mCurrentPercent);
      return x > mLeft + offset && x < mRight + offset && y > mTop && y <mBottom;
    }

    // limit the seek bar's currentpercent is from 0 to 1
    void slide(float percent) {
      if (percent < 0f) {
        percent = 0f;
      } else if (percent > 1f) {
        percent = 1f;
      }
      mCurrentPercent = percent;
    }

    void draw(Canvas canvas) {
      int offset = (int) (mLineWidth * mCurrentPercent);
      canvas.save();
      canvas.translate(offset, 0f);
      int libHeight = mBmp.getHeight();
      // Vertically centres the bitmap. Example: h 100 and a 40-high bitmap give a top of 30. The
      // hit box (mTop..mBottom) keeps the full height set in onSizeChanged.
      int top = (mHeightSize - libHeight) / 2;
      // The status button reloads and rescales its image on every draw so it always matches the
      // current status; the thumb keeps the image loaded in onSizeChanged.
      if ((ProgressSeekBar.this.mStatus == Status.ERROR) && !mIsThumb) {
        getButtonStatusBitmap(PICS_ERROR);
      } else if ((ProgressSeekBar.this.mStatus == Status.PLAY) && !mIsThumb) {
        getButtonStatusBitmap(PICS_PLAY);
      } else if ((ProgressSeekBar.this.mStatus == Status.PAUSE) && !mIsThumb) {
        getButtonStatusBitmap(PICS_PAUSE);
      }
      // The bitmap is drawn at mLeft, not centred in the box, so an image narrower than the box
      // sits at its left edge.
      canvas.drawBitmap(mBmp, mLeft, top, null);
      canvas.restore();
    }

    /**
     * Scales the status image the same way as onSizeChanged and replaces mBmp with it.
     */
    private void getButtonStatusBitmap(String resId) {
      Bitmap source = Util.getBitmap(resId);
      Matrix matrix = new Matrix();
      float w = (float) mWidthSize / (float) source.getWidth();
      float y = (float) mHeightSize / (float) source.getHeight();
      float fit = y > w ? w : y;
      matrix.postScale(fit, fit);
      mBmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    float getCurrentPercent() {
      return mCurrentPercent;
    }

  }
}
