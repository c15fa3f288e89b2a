/*
 * Turns typed text into a drawable for the caller. Done rejects blank input with a toast.
 * Otherwise the text is drawn in black at 48dp onto a transparent bitmap sized to fit it, wrapped
 * in a BitmapDrawable, stored in the static resultDrawable, and the screen finishes with
 * RESULT_OK. Back finishes without setting a result.
 */
package galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity;

import galdetor.software.photo.frame.MusicPhotoEditor.R;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Turns typed text into a picture. Like AddStickerActivity, the result goes back only through the
 * static resultDrawable, with RESULT_OK.
 */
public class EditTextActivity extends AppCompatActivity {

    /**
     * Written only on a successful Done and never cleared here, so after Back it still holds the
     * drawable from the last successful run.
     */
    public static Drawable resultDrawable;

    EditText editText;

    /**
     * Draws the text on a transparent bitmap just large enough to hold it.
     */
    private Bitmap textToBitmap(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // The 48 is multiplied by screen density, so the text keeps the same physical size on
        // every screen; with density 2 it is 96px.
        paint.setTextSize(48 * getResources().getDisplayMetrics().density);
        // ascent() is negative (the distance above the baseline), so negating it gives a baseline
        // that puts the tallest glyph's top at y 0. For example, an ascent of -70 gives a baseline
        // of 70.
        float baseline = -paint.ascent();
        int width = (int) Math.ceil(paint.measureText(text));
        // Height reaches from the top of the ascent to the bottom of the descent; a baseline of 70
        // plus a descent of 18 gives 88.
        int height = (int) Math.ceil(baseline + paint.descent());
        // Math.max keeps each dimension at least 1, because createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, baseline, paint);
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity_edit_text);
        editText = findViewById(R.id.editText);
        findViewById(R.id.textDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                // Only the blank check uses the trimmed text. The untrimmed text is what gets
                // drawn, so leading and trailing spaces still widen the bitmap.
                if (text.trim().isEmpty()) {
                    Toast.makeText(EditTextActivity.this, "Enter Text First", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Set before setResult and finish, so the drawable is already in place when the
                // caller receives RESULT_OK.
                resultDrawable = new BitmapDrawable(getResources(), textToBitmap(text));
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.backPress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult call here, so the caller receives the default cancelled result.
                finish();
            }
        });
    }
}
