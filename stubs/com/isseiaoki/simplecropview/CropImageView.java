// Stand-in written for this project for the com.isseiaoki.simplecropview crop view.
// It holds only the members the app calls; it is not the original library.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum CropMode { FREE, FIT_IMAGE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, CUSTOM }

    public enum RotateDegrees { ROTATE_90D, ROTATE_M90D }

    private static final float MIN_FRAME_PX = 20f;
    private static final float HANDLE_DP = 24f;

    private Bitmap mBitmap;
    private CropMode mMode = CropMode.FREE;
    private int mCustomX = 1;
    private int mCustomY = 1;
    // Crop frame in image-pixel coordinates.
    private final RectF mFrame = new RectF();

    private final Paint mOverlayPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    // Touch state: -1 none, 0..3 corner (TL, TR, BL, BR), 4 move.
    private int mDrag = -1;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mOverlayPaint.setColor(0xAA000000);
        mOverlayPaint.setStyle(Paint.Style.FILL);
        mFramePaint.setColor(0xFFFFFFFF);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2f * density());
        mHandlePaint.setColor(0xFFFFFFFF);
        mHandlePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        resetFrame();
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    public void setCropMode(CropMode mode) {
        mMode = mode == null ? CropMode.FREE : mode;
        resetFrame();
        invalidate();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        mCustomX = Math.max(1, ratioX);
        mCustomY = Math.max(1, ratioY);
        setCropMode(CropMode.CUSTOM);
    }

    public void rotateImage(RotateDegrees degrees) {
        if (mBitmap == null) {
            return;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees == RotateDegrees.ROTATE_M90D ? -90f : 90f);
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
        resetFrame();
        invalidate();
    }

    public Bitmap getCroppedBitmap() {
        if (mBitmap == null) {
            return null;
        }
        int bw = mBitmap.getWidth();
        int bh = mBitmap.getHeight();
        int x = clampInt(Math.round(mFrame.left), 0, bw - 1);
        int y = clampInt(Math.round(mFrame.top), 0, bh - 1);
        int w = clampInt(Math.round(mFrame.width()), 1, bw - x);
        int h = clampInt(Math.round(mFrame.height()), 1, bh - y);
        return Bitmap.createBitmap(mBitmap, x, y, w, h);
    }

    // Width / height of the current mode, or 0 for a free frame.
    private float ratio() {
        switch (mMode) {
            case SQUARE: return 1f;
            case RATIO_3_4: return 3f / 4f;
            case RATIO_4_3: return 4f / 3f;
            case RATIO_9_16: return 9f / 16f;
            case RATIO_16_9: return 16f / 9f;
            case CUSTOM: return (float) mCustomX / mCustomY;
            // FIT_IMAGE lands here and gives a free frame in this stub, unlike SimpleCropView,
            // where FIT_IMAGE keeps the frame at the image's own aspect ratio.
            default: return 0f;
        }
    }

    private void resetFrame() {
        if (mBitmap == null) {
            mFrame.setEmpty();
            return;
        }
        float iw = mBitmap.getWidth();
        float ih = mBitmap.getHeight();
        float r = ratio();
        float w = iw;
        float h = ih;
        if (r > 0f) {
            if (iw / ih > r) {
                w = ih * r;
            } else {
                h = iw / r;
            }
        }
        float l = (iw - w) / 2f;
        float t = (ih - h) / 2f;
        mFrame.set(l, t, l + w, t + h);
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    private float scale() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        return Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
    }

    private float offsetX() {
        return (getWidth() - mBitmap.getWidth() * scale()) / 2f;
    }

    private float offsetY() {
        return (getHeight() - mBitmap.getHeight() * scale()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        float s = scale();
        float ox = offsetX();
        float oy = offsetY();
        RectF img = new RectF(ox, oy, ox + mBitmap.getWidth() * s, oy + mBitmap.getHeight() * s);
        canvas.drawBitmap(mBitmap, null, img, mBitmapPaint);
        RectF f = new RectF(ox + mFrame.left * s, oy + mFrame.top * s,
                ox + mFrame.right * s, oy + mFrame.bottom * s);
        canvas.drawRect(img.left, img.top, img.right, f.top, mOverlayPaint);
        canvas.drawRect(img.left, f.bottom, img.right, img.bottom, mOverlayPaint);
        canvas.drawRect(img.left, f.top, f.left, f.bottom, mOverlayPaint);
        canvas.drawRect(f.right, f.top, img.right, f.bottom, mOverlayPaint);
        canvas.drawRect(f, mFramePaint);
        float hs = 4f * density();
        float[] xs = {f.left, f.right, f.left, f.right};
        float[] ys = {f.top, f.top, f.bottom, f.bottom};
        for (int i = 0; i < 4; i++) {
            canvas.drawRect(xs[i] - hs, ys[i] - hs, xs[i] + hs, ys[i] + hs, mHandlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float s = scale();
        float ix = (event.getX() - offsetX()) / s;
        float iy = (event.getY() - offsetY()) / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDrag = -1;
                float reach = HANDLE_DP * density() / s;
                float[] xs = {mFrame.left, mFrame.right, mFrame.left, mFrame.right};
                float[] ys = {mFrame.top, mFrame.top, mFrame.bottom, mFrame.bottom};
                float best = reach;
                for (int i = 0; i < 4; i++) {
                    float d = (float) Math.hypot(ix - xs[i], iy - ys[i]);
                    if (d <= best) {
                        best = d;
                        mDrag = i;
                    }
                }
                if (mDrag < 0 && mFrame.contains(ix, iy)) {
                    mDrag = 4;
                }
                mLastX = ix;
                mLastY = iy;
                if (mDrag >= 0 && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return mDrag >= 0;
            case MotionEvent.ACTION_MOVE:
                if (mDrag < 0) {
                    return false;
                }
                if (mDrag == 4) {
                    moveFrame(ix - mLastX, iy - mLastY);
                } else {
                    resizeFrame(mDrag, ix, iy);
                }
                mLastX = ix;
                mLastY = iy;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = mDrag >= 0;
                mDrag = -1;
                invalidate();
                return handled;
            default:
                return mDrag >= 0;
        }
    }

    private void moveFrame(float dx, float dy) {
        float iw = mBitmap.getWidth();
        float ih = mBitmap.getHeight();
        dx = clamp(dx, -mFrame.left, iw - mFrame.right);
        dy = clamp(dy, -mFrame.top, ih - mFrame.bottom);
        mFrame.offset(dx, dy);
    }

    // Resizes from corner (0 TL, 1 TR, 2 BL, 3 BR) keeping the opposite corner fixed.
    private void resizeFrame(int corner, float px, float py) {
        float iw = mBitmap.getWidth();
        float ih = mBitmap.getHeight();
        boolean right = corner == 1 || corner == 3;
        boolean bottom = corner == 2 || corner == 3;
        float ax = right ? mFrame.left : mFrame.right;
        float ay = bottom ? mFrame.top : mFrame.bottom;
        float maxW = right ? iw - ax : ax;
        float maxH = bottom ? ih - ay : ay;
        float min = Math.min(MIN_FRAME_PX, Math.min(iw, ih));
        float w = Math.max(min, right ? px - ax : ax - px);
        float h = Math.max(min, bottom ? py - ay : ay - py);
        float r = ratio();
        if (r > 0f) {
            if (w / h > r) {
                w = h * r;
            } else {
                h = w / r;
            }
            if (w < min || h < min) {
                float k = Math.max(min / w, min / h);
                w *= k;
                h *= k;
            }
            if (w > maxW) {
                w = maxW;
                h = w / r;
            }
            if (h > maxH) {
                h = maxH;
                w = h * r;
            }
        } else {
            w = Math.min(w, maxW);
            h = Math.min(h, maxH);
        }
        float l = right ? ax : ax - w;
        float t = bottom ? ay : ay - h;
        mFrame.set(l, t, l + w, t + h);
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private static int clampInt(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
