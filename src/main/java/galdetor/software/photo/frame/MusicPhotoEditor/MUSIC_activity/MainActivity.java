/*
 * Runs the photo editor screen: a gallery pick or camera shot lands in one temp file, goes through
 * the cutter activity, and comes back as currentBitmap shown in a FilterPreview over a chosen
 * frame background. Two side lists choose frame backgrounds and colour filters, and each button
 * that opens one of them hides the other. A tapped filter is applied to the full-size filterImage,
 * and its drawing cache is passed to the preview. Stickers and text come back from other
 * activities through static drawables and are added as StickerView overlays, with one active
 * sticker in edit mode. Saving writes contentRoot's drawing cache to a timestamped PNG in a
 * background task, then opens the share screen.
 */
package galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity;

import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_util.ColorFilters;
import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_util.EditorState;
import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_util.PhotoContentProvider;
import galdetor.software.photo.frame.MusicPhotoEditor.model.FrameItem;
import galdetor.software.photo.frame.MusicPhotoEditor.widget.sticker.StickerView;
import galdetor.software.photo.frame.MusicPhotoEditor.preview.FilterPreview;
import galdetor.software.photo.frame.MusicPhotoEditor.R;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends AppCompatActivity {

    /**
     * Parent of the sticker overlays and the view whose drawing cache SaveImageTask writes to
     * disk, so everything inside it ends up in the saved image.
     */
    RelativeLayout contentRoot;

    /**
     * Stickers in the order they were added. onBringToFront moves an entry to the end, and
     * onDelete removes it along with its view.
     */
    ArrayList<View> stickerViews;
    /**
     * The one sticker in edit mode. It stays null until the first sticker is added, which is why
     * setActiveSticker, the save task and the touch handler check for null.
     */
    StickerView activeSticker;

    ImageView mainImage;
    /**
     * Full-size image that carries currentBitmap. Filters are applied to it, and its drawing cache
     * is what the preview receives.
     */
    ImageView filterImage;

    RecyclerView frameRecycler;
    RecyclerView filterRecycler;

    ArrayList<FrameItem> frameItems = new ArrayList<>();
    /**
     * Holds only a count: the filter adapter ignores the stored values and uses each position as
     * the filter number.
     */
    ArrayList<Integer> filterItems = new ArrayList<>();

    /**
     * Stays null until the cutter returns a bitmap. While null, the filter, save, sticker and text
     * buttons only show a toast.
     */
    Bitmap currentBitmap = null;
    /**
     * Shared by the gallery copy, the camera output and the cutter, so it must be set in onCreate
     * before any of them runs.
     */
    File tempFile;

    RelativeLayout imageContainer;
    FilterPreview filterPreview;


    /**
     * Adds a full-size sticker overlay to contentRoot and makes it the active one, which takes the
     * previous active sticker out of edit mode. The listener keeps stickerViews and the edit state
     * in step with what the user does to each sticker.
     */
    private void addSticker(Bitmap b) {

        StickerView sticker = new StickerView(this);
        sticker.setBitmap(b);

        sticker.setOperationListener(new StickerView.StickerListener() {

            @Override
            public void onDelete() {

                // Removes the sticker from both the list and the layout, so neither keeps a
                // reference the other has dropped.
                stickerViews.remove(sticker);
                contentRoot.removeView(sticker);
            }

            @Override
            public void onBringToFront(StickerView stickerView) {

                int index = stickerViews.indexOf(stickerView);

                // A sticker already at the end of the list needs no move. Otherwise it is taken
                // out and appended, so the list ends with the most recently raised sticker.
                if (index == stickerViews.size() - 1) return;

                StickerView s = (StickerView) stickerViews.remove(index);
                stickerViews.add(s);
            }

            @Override
            public void onSelect(StickerView stickerView) {

                // No null check is needed: this listener only exists after addSticker has set an
                // active sticker.
                activeSticker.setInEdit(false);
                activeSticker = stickerView;
                activeSticker.setInEdit(true);
            }
        });

        contentRoot.addView(sticker, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        stickerViews.add(sticker);
        setActiveSticker(sticker);
    }

    /**
     * Asks a camera app to write its shot to a content URI from FileProvider and waits for result
     * code 3. If no camera app handles the intent, the exception is swallowed and nothing happens.
     */
    private void launchCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {

            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                // FileProvider.getUriForFile throws IllegalArgumentException unless the authority,
                // package name plus suffix, matches a declared provider and the file lies within
                // its configured paths.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(
                                getApplicationContext(),
                                getApplicationContext().getPackageName() + ".my.package.name.provider",
                                tempFile));

            } else {

                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(
                                getApplicationContext(),
                                getApplicationContext().getPackageName() + ".my.package.name.provider",
                                new File(getPathFromUri(PhotoContentProvider.contentUri))));
            }

            // On return, case 3 of onActivityResult opens the cutter on tempFile, which the camera
            // is expected to have filled.
            startActivityForResult(intent, 3);

        } catch (ActivityNotFoundException ignored) {}
    }

    /**
     * Opens any app that can pick an image and waits for result code 2, where the picked content
     * is copied into tempFile.
     */
    private void pickImage() {

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        startActivityForResult(intent, 2);
    }

    /**
     * Moves edit mode from the current active sticker, if there is one, to the given sticker, so
     * at most one sticker is in edit mode after the call.
     */
    private void setActiveSticker(StickerView sticker) {

        if (activeSticker != null)
            activeSticker.setInEdit(false);

        activeSticker = sticker;
        activeSticker.setInEdit(true);
    }

    // Applies the color filter at the given list position to the image view
    private void applyFilter(int type, ImageView img) {

        // Covers positions 0 to 18, which matches the 19 entries added to filterItems in onCreate;
        // any other position leaves the image unchanged. For example, tapping the fourth row,
        // position 3, runs applyDusk.
        switch (type) {

                case 0: ColorFilters.resetFilter(img); break;
                case 1: ColorFilters.applyGrayscale(img); break;
                case 2: ColorFilters.applyMuted(img); break;
                case 3: ColorFilters.applyDusk(img); break;
                case 4: ColorFilters.applyHighContrast(img); break;
                case 5: ColorFilters.applyContrast(img); break;
                case 6: ColorFilters.applyBloom(img); break;
                case 7: ColorFilters.applyBloomDim(img); break;
                case 8: ColorFilters.applyFade(img); break;
                case 9: ColorFilters.applyDarken(img); break;
                case 10: ColorFilters.applyWarm(img); break;
                case 11: ColorFilters.applyBright(img); break;
                case 12: ColorFilters.applyCool(img); break;
                case 13: ColorFilters.applyNight(img); break;
                case 14: ColorFilters.applyVivid(img); break;
                case 15: ColorFilters.applyGlow(img); break;
                case 16: ColorFilters.applyFresh(img); break;
                case 17: ColorFilters.applySunset(img); break;
                case 18: ColorFilters.applyMorning(img); break;
        }
    }


    /**
     * Stores the temp file path in EditorState and also passes it as the "uri" extra, then waits
     * for result code 4. Both the gallery and camera paths run this only after tempFile holds the
     * image.
     */
    private void openCutter() {

        EditorState.imagePath = tempFile.getPath();

        Intent intent = new Intent(getApplicationContext(), CutImageActivity.class);
        intent.putExtra("uri", EditorState.imagePath);

        startActivityForResult(intent, 4);
    }

    Animation slideAnimation;


    /**
     * Copies in 1024-byte chunks until read returns -1. Only the bytes read in each pass are
     * written. Neither stream is closed here; the caller's try-with-resources closes them.
     */
    public void copyStream(InputStream inputStream, OutputStream outputStream)
            throws IOException {

        byte[] buffer = new byte[1024];
        int length;

        while ((length = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, length);
        }
    }

    /**
     * Looks up the file path stored in the MediaStore DATA column of the first row for the URI. It
     * returns null when the query gives no cursor. The cursor is closed only once the row has been
     * read.
     */
    public String getPathFromUri(Uri uri) {

        String[] proj = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        if (cursor == null) return null;

        int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

        cursor.moveToFirst();

        String result = cursor.getString(column);
        cursor.close();

        return result;
    }


    public void showSourceDialog(){
        // A translucent, full-screen dialog with no title. Because it is not cancelable, back and
        // outside taps are ignored, and it closes only through Cancel, Gallery or Camera.
        final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
        dialog.getWindow().setLayout(width, height);
        dialog.setContentView(R.layout.music_dialog_image);
        // Lets the dialog draw behind a transparent status bar and pins it to the top, so its
        // content lines up with the full display size set above.
        if(Build.VERSION.SDK_INT >= 21){
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(Color.TRANSPARENT);
            View decorView = dialog.getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            dialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }
        dialog.findViewById(R.id.imgCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.imgGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker starts before the dialog closes; the result comes back to
                // onActivityResult, not to the dialog.
                pickImage();
                dialog.dismiss();
            }
        });


        dialog.findViewById(R.id.imgCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchCamera();
                dialog.dismiss();
            }
        });
        dialog.show();
    }



    /**
     * Shows or hides the filter list with a slide-in animation, but only once an image exists. The
     * frame list is hidden either way, so the two lists never show together.
     */
    public void clickFilter(View v) {

        if (currentBitmap == null) {
            Toast.makeText(MainActivity.this, "Pick Image First", Toast.LENGTH_SHORT).show();
        } else {

            if (filterRecycler.getVisibility() == View.GONE) {

                slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.music_right_to_left);
                filterRecycler.setVisibility(View.VISIBLE);
                filterRecycler.startAnimation(slideAnimation);

            } else {
                filterRecycler.setVisibility(View.GONE);
            }

            frameRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Works without an image, because a frame background can be chosen first. It hides the filter
     * list for the same reason clickFilter hides this one.
     */
    public void clickFrame(View v) {

        if (frameRecycler.getVisibility() == View.GONE) {

            slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.music_right_to_left);
            frameRecycler.setVisibility(View.VISIBLE);
            frameRecycler.startAnimation(slideAnimation);

        } else {
            frameRecycler.setVisibility(View.GONE);
        }

        filterRecycler.setVisibility(View.GONE);
    }

    /**
     * Hides both lists before opening the source dialog, so a newly picked image is not shown
     * beside an open list.
     */
    public void clickImage(View v) {

        filterRecycler.setVisibility(View.GONE);
        frameRecycler.setVisibility(View.GONE);

        showSourceDialog();
    }

    /**
     * Closes both lists and then starts the save task, which reads contentRoot's drawing cache.
     */
    public void clickSave(View v) {

        if (currentBitmap == null) {
            Toast.makeText(MainActivity.this, "Pick Image First", Toast.LENGTH_SHORT).show();
        } else {

            filterRecycler.setVisibility(View.GONE);
            frameRecycler.setVisibility(View.GONE);

            new SaveImageTask().execute();
        }
    }

    public void clickSticker(View v) {

        if (currentBitmap == null) {

            Toast.makeText(MainActivity.this, "Pick Image First", Toast.LENGTH_SHORT).show();

        } else {

            filterRecycler.setVisibility(View.GONE);
            frameRecycler.setVisibility(View.GONE);

            // AddStickerActivity reports its choice through its static selectedDrawable, read in
            // case 5.
            startActivityForResult(new Intent(getApplicationContext(), AddStickerActivity.class), 5);
        }
    }

    public void clickText(View v) {

        if (currentBitmap == null) {

            Toast.makeText(MainActivity.this, "Pick Image First", Toast.LENGTH_SHORT).show();

        } else {

            filterRecycler.setVisibility(View.GONE);
            frameRecycler.setVisibility(View.GONE);

            // EditTextActivity reports its rendered text through its static resultDrawable, read
            // in case 6.
            startActivityForResult(new Intent(getApplicationContext(), EditTextActivity.class), 6);
        }
    }

    // Request codes: 2 gallery, 3 camera, 4 cutter, 5 sticker, 6 text
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        super.onActivityResult(reqCode, resultCode, data);

        // Cancelled or failed results are ignored entirely, so the previous image and stickers
        // stay as they were.
        if (resultCode == Activity.RESULT_OK) {

            switch (reqCode) {

                case 2:

                    // Copies the picked image into tempFile so the cutter reads it from the same
                    // place as a camera shot. If the copy throws, the cutter is not opened and a
                    // toast says so.
                    try (InputStream input = getContentResolver().openInputStream(data.getData());
                         FileOutputStream output = new FileOutputStream(tempFile)) {

                        copyStream(input, output);

                        openCutter();

                    } catch (Exception e) {
                        Toast.makeText(MainActivity.this, "Could not open image", Toast.LENGTH_SHORT).show();
                    }

                    break;

                case 3:

                    // The camera was told to write into tempFile, so no copy is needed before
                    // cutting.
                    openCutter();
                    break;

                case 4:

                    // Takes the cropped image from the cutter's static field. It becomes
                    // currentBitmap and the base for filters, and the old preview is replaced with
                    // a new FilterPreview built from it. A null crop leaves everything unchanged.
                    if (CutImageActivity.croppedBitmap != null) {

                        currentBitmap = CutImageActivity.croppedBitmap;
                        filterImage.setImageBitmap(currentBitmap);

                        imageContainer.removeAllViews();
                        filterPreview = new FilterPreview(this, currentBitmap);
                        imageContainer.addView(filterPreview);
                    }

                    break;

                case 5:

                    if (AddStickerActivity.selectedDrawable != null) {

                        // The returned drawable is cast to BitmapDrawable, and its bitmap becomes
                        // a new sticker overlay.
                        addSticker(((BitmapDrawable) AddStickerActivity.selectedDrawable).getBitmap());
                    }

                    break;

                case 6:

                    if (EditTextActivity.resultDrawable != null) {

                        addSticker(((BitmapDrawable) EditTextActivity.resultDrawable).getBitmap());
                    }

                    break;
            }
        }
    }

    /**
     * Back first closes an open frame list, then an open filter list, and leaves the screen only
     * when neither is showing.
     */
    @Override
    public void onBackPressed() {

        if (frameRecycler.getVisibility() == View.VISIBLE) {

            frameRecycler.setVisibility(View.GONE);

        } else if (filterRecycler.getVisibility() == View.VISIBLE) {

            filterRecycler.setVisibility(View.GONE);

        } else {

            super.onBackPressed();
        }
    }


    /**
     * Lists the frame thumbnails and marks the selected one. Tapping a thumbnail moves the mark
     * and sets that frame's background on mainImage.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {

        /**
         * Starts at -1, which marks no row; the constructor overwrites it with the index saved in
         * EditorState.
         */
        int selectedIndex = -1;

        public FrameAdapter(int defaultIdx) {

            selectedIndex = defaultIdx;
        }

        @Override
        public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.music_adapter_new_frame, parent, false);

            return new FrameHolder(v);
        }

        @Override
        public void onBindViewHolder(FrameHolder holder, final int position) {

            // Each row is bound afresh rather than recycled, so the click listener's captured
            // position always matches the row.
            holder.setIsRecyclable(false);

            holder.frameImage.setImageResource(frameItems.get(position).getThumbRes());

            if (selectedIndex == position) {

                holder.selectedMark.setVisibility(View.VISIBLE);

            } else {

                holder.selectedMark.setVisibility(View.GONE);
            }

            holder.frameImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // notifyDataSetChanged rebinds every row, so the mark leaves the old row and
                    // shows on the new one.
                    selectFrame(position);

                    mainImage.setImageResource(frameItems.get(position).getBackgroundRes());
                }
            });
        }

        @Override
        public int getItemCount() {
            return frameItems.size();
        }

        public class FrameHolder extends RecyclerView.ViewHolder {

            ImageView frameImage;
            ImageView selectedMark;

            public FrameHolder(View itemView) {
                super(itemView);

                frameImage = itemView.findViewById(R.id.imageView);
                selectedMark = itemView.findViewById(R.id.imageViewSelected);
            }
        }

        public void selectFrame(int index) {

            selectedIndex = index;
            notifyDataSetChanged();
        }
    }


    /**
     * Lists one sample image per filter, each already tinted by the filter at its position.
     * Tapping a row marks it and applies that filter to the full-size image.
     */
    public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

        int selectedIndex = -1;

        @Override
        public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.music_adapter_filter, parent, false);

            return new FilterHolder(v);
        }

        @Override
        public void onBindViewHolder(FilterHolder holder, final int position) {

            holder.setIsRecyclable(false);

            holder.filterImage.setImageResource(R.drawable.music_filter);

            // Tints the row's sample image with the same filter that a tap on this row applies.
            applyFilter(position, holder.filterImage);

            if (selectedIndex == position) {

                holder.selectedMark.setVisibility(View.VISIBLE);

            } else {

                holder.selectedMark.setVisibility(View.GONE);
            }

            holder.filterImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    selectFilter(position);

                    // Here filterImage is the activity's full-size image holding currentBitmap,
                    // not the row's image, because the enclosing adapter has no field of that
                    // name.
                    applyFilter(position, filterImage);

                    // Renders the filtered view into a bitmap so the preview gets the filter's
                    // result, not the unfiltered currentBitmap.
                    filterImage.buildDrawingCache(true);
                    Bitmap bm = filterImage.getDrawingCache(true);

                    filterPreview.setFilterProgress(bm);
                }
            });
        }

        @Override
        public int getItemCount() {
            return filterItems.size();
        }

        public class FilterHolder extends RecyclerView.ViewHolder {

            ImageView filterImage;
            ImageView selectedMark;

            public FilterHolder(View itemView) {
                super(itemView);

                filterImage = itemView.findViewById(R.id.img);
                selectedMark = itemView.findViewById(R.id.imageViewSelected);
            }
        }

        public void selectFilter(int index) {

            selectedIndex = index;
            notifyDataSetChanged();
        }
    }


    /**
     * Runs in three steps: onPreExecute shows a progress dialog and builds the cache on the UI
     * thread, doInBackground writes it to a PNG, and onPostExecute reports the result and opens
     * the share screen.
     */
    private class SaveImageTask extends AsyncTask<File, String, File> {

        ProgressDialog progressDialog;

        @Override
        protected File doInBackground(File... arg0) {

            // Reads the cache built in onPreExecute. If it is null, compress throws, and the catch
            // below returns null.
            Bitmap bitmap = contentRoot.getDrawingCache();

            // The folder is the external storage root plus the app name. The file name is the
            // current time formatted as yyyyMMdd_HHmmss.
            File path = new File(
                    Environment.getExternalStorageDirectory().toString()
                            + File.separator
                            + getResources().getString(R.string.app_name)
                            + File.separator);

            File file = new File(
                    path,
                    new SimpleDateFormat("yyyyMMdd_HHmmss")
                            .format(new Date()) + ".png");

            // mkdir creates only the last level of path; it needs the external storage root to
            // exist.
            if (!path.exists()) {
                path.mkdir();
            }

            try (FileOutputStream fos = new FileOutputStream(file)) {

                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                fos.flush();

            } catch (Exception e) {
                // Nothing is recorded; onPostExecute reports the failure.
                return null;
            }

            // Recorded only once the write above succeeded.
            EditorState.imagePath = file.getAbsolutePath();

            return file;
        }

        @Override
        protected void onPostExecute(File result) {

            // The dialog is dismissed before anything else, so it closes on both success and
            // failure.
            progressDialog.dismiss();

            // Release the cache built in onPreExecute once the save has ended.
            contentRoot.setDrawingCacheEnabled(false);
            contentRoot.destroyDrawingCache();

            if (result == null) {
                Toast.makeText(MainActivity.this, "Could not save image", Toast.LENGTH_SHORT).show();
                return;
            }

            // Registers the new file with the media scanner so gallery apps can list it. The
            // completion callback does nothing.
            MediaScannerConnection.scanFile(
                    getApplicationContext(),
                    new String[]{result.toString()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {}
                    });

            // Starts only after a successful save, when EditorState.imagePath already holds this
            // file's path.
            startActivity(new Intent(getApplicationContext(), ShareActivity.class));
        }

        @Override
        protected void onPreExecute() {

            // Not cancelable, so the user cannot dismiss it while the file is being written.
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setTitle("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Takes the active sticker out of edit mode before the cache is built, so the saved
            // image shows it as it appears out of edit mode.
            if (activeSticker != null)
                activeSticker.setInEdit(false);

            contentRoot.buildDrawingCache();
        }
    }


    /**
     * Sets up the views and both lists, chooses the temp file location and shows the saved frame
     * background. The frame list needs frameItems filled before its adapter is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity_main);

        stickerViews = new ArrayList<>();

        contentRoot = findViewById(R.id.rl_content_root);
        mainImage = findViewById(R.id.imageView);
        filterImage = findViewById(R.id.filterImg);

        imageContainer = findViewById(R.id.relImage);

        frameRecycler = findViewById(R.id.recyclerViewFrame);
        filterRecycler = findViewById(R.id.recyclerViewFilter);

        frameRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        filterRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));

        frameItems.clear();

        // Finds the drawables music_bg1 to music_bg12 and music_thumb1 to music_thumb12 by name.
        // getIdentifier returns 0 for any name that is not found.
        for (int i = 1; i <= 12; i++) {

            int bg = getResources().getIdentifier("music_bg" + i, "drawable", getPackageName());
            int thumb = getResources().getIdentifier("music_thumb" + i, "drawable", getPackageName());

            frameItems.add(new FrameItem(bg, thumb));
        }

        // Restores the frame selection stored in EditorState so the mark matches the background
        // set on mainImage further down.
        frameRecycler.setAdapter(new FrameAdapter(EditorState.selectedFrameIndex));

        filterItems.clear();

        // Nineteen entries, one for each case in applyFilter. The stored value is never read.
        for (int i = 0; i < 19; i++) {
            filterItems.add(R.mipmap.ic_launcher);
        }

        filterRecycler.setAdapter(new FilterAdapter());

        // Without external storage the temp file goes in app-private storage.
        tempFile = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg")
                : new File(getFilesDir(), "temp_photo.jpg");

        // Shows the background resource stored in EditorState when the screen is created.
        mainImage.setImageResource(EditorState.selectedFrameResId);

        // Touching the background image leaves sticker edit mode
        mainImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (activeSticker != null) {

                    activeSticker.setInEdit(false);
                }

                // Returning false leaves the touch unconsumed, so the event is not stopped here.
                return false;
            }
        });
    }
}
