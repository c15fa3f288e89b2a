/*
 * One sticker layered over the photo. A Matrix maps bitmap coordinates to view coordinates, and
 * drawing, hit tests and handle positions all derive from it. A touch down picks a mode: delete
 * (reported at once), scale/rotate from the bottom-right handle, or drag from inside the bitmap.
 * MOVE events then change the matrix for the chosen mode. The listener hears about delete, select
 * and bring-to-front; the handles only exist while inEdit is set by setInEdit.
 */
package galdetor.software.photo.frame.MusicPhotoEditor.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A single sticker laid over the photo. It fills its parent, draws its bitmap through a matrix and,
 * while in edit, shows a border, a delete handle (top-left) and a scale/rotate handle (bottom-right).
 */
public class StickerView extends View {

    /**
     * The mode is chosen on ACTION_DOWN, drives ACTION_MOVE, and is reset on UP or CANCEL.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE_ROTATE = 2;

    // smallest size (px) the sticker may be scaled down to
    private static final float MIN_SIZE = 10f;

    /**
     * Translation, scale and rotation all live in this matrix, which is reset only by setBitmap.
     */
    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint resizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12dp, used both to draw the handles and as their touch radius; with density 2 a touch counts
     * within 24px of a handle centre.
     */
    private final float handleRadius;

    private Bitmap bitmap;
    /**
     * True once the bitmap has been centred, so a later size change does not move a sticker the
     * user has placed.
     */
    private boolean positioned;
    private boolean inEdit;
    private int mode = MODE_NONE;
    private float lastX;
    private float lastY;
    private StickerListener listener;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        deletePaint.setStyle(Paint.Style.FILL);
        deletePaint.setColor(Color.RED);
        resizePaint.setStyle(Paint.Style.FILL);
        resizePaint.setColor(Color.BLUE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new bitmap drops every transform. It is centred now if the view has a size, or later
        // in onSizeChanged otherwise.
        matrix.reset();
        positioned = false;
        if (getWidth() > 0 && getHeight() > 0) {
            centre();
        }
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centres only the first time a size is known; afterwards, resizes keep the current
        // matrix.
        if (!positioned && w > 0 && h > 0) {
            centre();
        }
    }

    // places the bitmap, unscaled, in the middle of the view
    private void centre() {
        if (bitmap == null) {
            return;
        }
        // Centres at the bitmap's own pixel size. In a 1080x1920 view, a 200x100 bitmap goes to
        // (440, 910); a bitmap larger than the view gets negative offsets but is still centred.
        matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f,
                (getHeight() - bitmap.getHeight()) / 2f);
        positioned = true;
    }

    // the four corners of the transformed bitmap: top-left, top-right, bottom-right, bottom-left
    private float[] corners() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // A flat x,y array, so corner i sits at c[2i], c[2i+1]; index 0 is the delete handle and
        // index 4 the resize handle.
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(pts);
        return pts;
    }

    private float[] centrePoint() {
        // The bitmap's centre mapped to the screen, used as the pivot for scaling and rotation.
        float[] pt = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(pt);
        return pt;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        float[] c = corners();
        for (int i = 0; i < 4; i++) {
            // j wraps from 3 back to 0, which closes the border; drawing lines between mapped
            // corners keeps the border on a rotated sticker.
            int j = (i + 1) % 4;
            canvas.drawLine(c[i * 2], c[i * 2 + 1], c[j * 2], c[j * 2 + 1], borderPaint);
        }
        // Handles sit on the mapped corners, so they follow rotation and scaling.
        canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
        canvas.drawCircle(c[4], c[5], handleRadius, resizePaint);
    }

    private boolean onHandle(float hx, float hy, float x, float y) {
        return Math.hypot(x - hx, y - hy) <= handleRadius;
    }

    private boolean insideBitmap(float x, float y) {
        // Mapping the touch back through the inverse matrix makes the hit test exact for a rotated
        // or scaled sticker; a non-invertible matrix counts as a miss.
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[0] <= bitmap.getWidth() && pt[1] >= 0 && pt[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no bitmap lets the touch reach views beneath.
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] c = corners();
                // Delete is tested before resize, so when both circles cover the touch, delete
                // wins. The method returns without setting a mode, so the rest of the gesture does
                // nothing.
                if (inEdit && onHandle(c[0], c[1], x, y)) {
                    mode = MODE_NONE;
                    if (listener != null) {
                        listener.onDelete();
                    }
                    return true;
                }
                if (inEdit && onHandle(c[4], c[5], x, y)) {
                    mode = MODE_SCALE_ROTATE;
                } else if (insideBitmap(x, y)) {
                    mode = MODE_DRAG;
                    // Only the first touch on a sticker not in edit selects it and raises it. A
                    // sticker already in edit just starts dragging.
                    if (!inEdit) {
                        if (listener != null) {
                            listener.onSelect(this);
                            listener.onBringToFront(this);
                        }
                        // Reorders this view within its parent, so it draws on top and receives
                        // touches before its siblings.
                        bringToFront();
                    }
                } else {
                    // A miss declines the gesture, so the touch can go to the sticker underneath.
                    return false;
                }
                // Both drag and scale/rotate measure each MOVE from this point.
                lastX = x;
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    // Drag moves by the finger's change since the last event, in view coordinates.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_SCALE_ROTATE) {
                    scaleAndRotate(x, y);
                } else {
                    return false;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports whether this view was handling the gesture.
                boolean took = mode != MODE_NONE;
                mode = MODE_NONE;
                return took;
            default:
                // Other actions, such as a second finger going down, are consumed only during an
                // active drag or scale.
                return mode != MODE_NONE;
        }
    }

    // scales and rotates around the bitmap's centre so the handle follows the finger
    private void scaleAndRotate(float x, float y) {
        float[] centre = centrePoint();
        float cx = centre[0];
        float cy = centre[1];
        // The scale comes from the ratio of the finger's distance to the centre; 100px growing to
        // 150px scales by 1.5.
        double oldDist = Math.hypot(lastX - cx, lastY - cy);
        double newDist = Math.hypot(x - cx, y - cy);
        // A zero distance, such as a finger right on the centre, skips scaling so the ratio never
        // divides by zero; rotation still runs.
        if (oldDist > 0 && newDist > 0) {
            float scale = (float) (newDist / oldDist);
            float[] c = corners();
            // Width and height are measured on screen after transforms. With a 20x12 sticker and a
            // scale of 0.5, 12 x 0.5 = 6 is below 10, so the step is dropped; growing is always
            // allowed.
            double width = Math.hypot(c[2] - c[0], c[3] - c[1]);
            double height = Math.hypot(c[6] - c[0], c[7] - c[1]);
            // ignore a step that would make the sticker collapse
            if (scale >= 1f || Math.min(width, height) * scale >= MIN_SIZE) {
                matrix.postScale(scale, scale, cx, cy);
            }
        }
        // The change in the finger's angle around the centre; moving from 0° to 10° rotates by
        // 10°.
        double angle = Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
        // Scaling around the centre leaves the centre fixed, so the same cx and cy stay valid as
        // the rotation pivot.
        matrix.postRotate((float) angle, cx, cy);
    }

    /**
     * onDelete fires from the delete handle. onSelect, then onBringToFront, fire on the first
     * touch of a sticker that is not in edit.
     */
    public interface StickerListener {
        void onDelete();

        void onBringToFront(StickerView stickerView);

        void onSelect(StickerView stickerView);
    }
}
