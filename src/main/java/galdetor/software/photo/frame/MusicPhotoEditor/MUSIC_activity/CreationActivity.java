/*
 * Shows the images saved in the app's folder on external storage as a two-column grid, with
 * per-image open, share and delete, plus a delete-all action. On creation a background task lists
 * the folder into imagePaths, and its post-execute step builds the adapter over that same list and
 * switches between the grid and an empty-state layout. Per-image and bulk deletions both change
 * that shared list, then refresh the adapter and call updateEmptyState so the visibility stays in
 * step. Opening an image hands its URI to the full-image screen through a static EditorState
 * field, and a banner ad loads only when online.
 */
package galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity;

import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_util.EditorState;
import galdetor.software.photo.frame.MusicPhotoEditor.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class CreationActivity extends AppCompatActivity {

    private AdView adView;
    /**
     * The external storage root plus the app_name string; it is computed both when listing and
     * before delete-all.
     */
    String savePath;
    RecyclerView imagesRecyclerView;
    LinearLayout noImageLayout, deleteLayout, bannerBottom;
    ImageAdapter imageAdapter;
    /**
     * Given to ImageAdapter as its paths list, so removals made through either one are seen by
     * both and by updateEmptyState.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();

    /**
     * onPreExecute clears imagePaths and shows a non-cancelable progress dialog, doInBackground
     * fills the list, and onPostExecute dismisses the dialog and binds the grid. The folder comes
     * from savePath rather than the argument, and the result is always null.
     */
    private class LoadImagesTask extends AsyncTask<File, String, File> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            this.progressDialog = new ProgressDialog(CreationActivity.this);
            this.progressDialog.setTitle("Please wait...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            CreationActivity.this.imagePaths.clear();
        }

        @Override
        protected File doInBackground(File... folder) {
            // For example, with storage root /storage/emulated/0 and app_name X, the folder is
            // /storage/emulated/0/X.
            CreationActivity.this.savePath = Environment.getExternalStorageDirectory().toString() + File.separator + CreationActivity.this.getResources().getString(R.string.app_name);
            File folderImages = new File(CreationActivity.this.savePath);
            // If the folder is missing or cannot be listed (listFiles gives null), the list stays
            // empty and the empty state is shown. Files keep the order listFiles returns; they are
            // not sorted.
            if (folderImages.exists()) {
                File[] files = folderImages.listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    CreationActivity.this.imagePaths.add(files[i].getAbsolutePath());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(File result) {
            this.progressDialog.dismiss();
            // The adapter gets imagePaths itself rather than a copy, which lets deleteImage and
            // updateEmptyState work on one list.
            CreationActivity.this.imageAdapter = new ImageAdapter(CreationActivity.this, imagePaths);
            CreationActivity.this.imagesRecyclerView.setLayoutManager(new GridLayoutManager(CreationActivity.this.getApplicationContext(), 2));
            CreationActivity.this.imagesRecyclerView.setAdapter(CreationActivity.this.imageAdapter);

            // Same visibility rules as updateEmptyState. INVISIBLE keeps the delete-all button's
            // space in the layout, while GONE removes the grid from it.
            if (CreationActivity.this.imagePaths.size() == 0) {
                CreationActivity.this.noImageLayout.setVisibility(View.VISIBLE);
                CreationActivity.this.deleteLayout.setVisibility(View.INVISIBLE);
                CreationActivity.this.imagesRecyclerView.setVisibility(View.GONE);
                return;
            }
            CreationActivity.this.noImageLayout.setVisibility(View.GONE);
            CreationActivity.this.deleteLayout.setVisibility(View.VISIBLE);
            CreationActivity.this.imagesRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds saved-image paths to cards with open, share and delete controls; paths is both the
     * list it shows and the one it removes from.
     */
    public class ImageAdapter  extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

        Activity activity;
        ArrayList<String> paths;

        public class ImageViewHolder  extends RecyclerView.ViewHolder {
            ImageView imageView;
            LinearLayout deleteButton, shareButton;

            public ImageViewHolder(View view) {
                super(view);
                this.imageView =  view.findViewById(R.id.imageView);
                this.deleteButton =  view.findViewById(R.id.imgDelete);
                this.shareButton =  view.findViewById(R.id.imgShare);
            }
        }

        public ImageAdapter(Activity activity, ArrayList<String> paths) {
            this.activity = activity;
            this.paths = paths;
        }

        /**
         * Resolves the URI back to a file path, turns that file into a content URI through the
         * FileProvider whose authority is the package name plus a fixed suffix, and sends it with
         * text naming the app and its store page. The MIME type is left as any type.
         */
        private void shareImage(Uri uri) {
            File imageFileToShare = new File(getPathFromUri(uri));
            String storeLink = "https://play.google.com/store/apps/details?id=" + this.activity.getPackageName();
            Uri contentUri = FileProvider.getUriForFile(this.activity, this.activity.getPackageName() + ".my.package.name.provider", imageFileToShare);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("*/*");
            // The read grant lets the receiving app read the content URI.
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Created by :- " + this.activity.getResources().getString(R.string.app_name) + "\n" + storeLink);
            this.activity.startActivity(sharingIntent);
        }

        @Override
        public int getItemCount() {
            return this.paths.size();
        }

        /**
         * The entry at position leaves the list only when the file existed and its delete
         * succeeded; otherwise nothing changes and no message is shown. Because paths is the
         * activity's imagePaths, updateEmptyState then sees the shorter list; deleting the only
         * image, for example, shows the empty layout.
         */
        public void deleteImage(String path, int position) {
            File file = new File(path);
            if (file.exists() && file.delete()) {
                this.paths.remove(position);
                notifyDataSetChanged();
                updateEmptyState();
            }
        }

        @Override
        public void onBindViewHolder(ImageViewHolder viewHolder, final int position) {
            // Each stored path is parsed into a URI, and the same URI is used to show, open, share
            // and delete the image.
            final Uri uri = Uri.parse(this.paths.get(position));
            viewHolder.imageView.setImageURI(uri);
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The full-image screen reads the static EditorState.selectedImageUri, so it
                    // must be set before startActivity.
                    EditorState.selectedImageUri = uri;
                    startActivity(new Intent(getApplicationContext(), FullImageActivity.class));
                }
            });
            viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    shareImage(uri);
                }
            });
            // The position is captured when the row is bound, and the delete listener removes that
            // index after confirmation.
            viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(ImageAdapter.this, uri, position));
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.music_adapter_album, viewGroup, false));
        }
    }

    /**
     * If the resolver returns no cursor, or one with no row or no "_data" column, falls back to
     * the URI's own path. Otherwise reads the "_data" column of the first row.
     */
    private String getPathFromUri(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        }
        try {
            int idx = cursor.getColumnIndex("_data");
            return cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : contentUri.getPath();
        } finally {
            cursor.close();
        }
    }

    /**
     * Depth-first, because File.delete fails on a non-empty directory. It stops at the first
     * failure and returns false, leaving the remaining entries in place; true means the given file
     * or directory itself is gone.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteRecursive(new File(fileOrDirectory, children[i]))) {
                    return false;
                }
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Creates a 90 dp banner from the banner_fb ad unit, attaches it to banner_container, logs
     * load errors only, then starts loading.
     */
    private void loadBannerAd() {
        adView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_90);
        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        bannerContainer.addView(adView);

        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        adView.loadAd();
    }

    /**
     * The three views change together: when the list is empty the empty-state layout shows and the
     * delete-all button and grid hide, and otherwise the reverse. Callers change the list first
     * and call this after.
     */
    public void updateEmptyState() {
        if (imagePaths.size() == 0) {
            noImageLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.INVISIBLE);
            imagesRecyclerView.setVisibility(View.GONE);
        } else {
            noImageLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
            imagesRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity_creation);

        bannerBottom = findViewById(R.id.baannnerbottom);
        // The banner is requested and its strip shown only when online; offline the strip is GONE
        // and adView stays null.
        if (isNetworkAvailable()) {
            loadBannerAd();
            bannerBottom.setVisibility(View.VISIBLE);
        } else {
            bannerBottom.setVisibility(View.GONE);
        }

        this.imagesRecyclerView = findViewById(R.id.recyclerView);
        this.noImageLayout = findViewById(R.id.noImage);
        this.deleteLayout = findViewById(R.id.layDelete);

        // The empty array is ignored, since the task reads its folder from savePath. The listing
        // runs off the main thread, so the grid is bound only in onPostExecute.
        new LoadImagesTask().execute(new File[0]);

        this.deleteLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both dialog buttons share this listener, and which tells them apart.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Any other button returns without dismissing.
                            case DialogInterface.BUTTON_POSITIVE:
                                // Computes the folder the same way as the loading task.
                                CreationActivity.this.savePath = Environment.getExternalStorageDirectory().toString() + File.separator + CreationActivity.this.getResources().getString(R.string.app_name);
                                File folderImages = new File(CreationActivity.this.savePath);
                                boolean deleted = false;
                                try {
                                    // Deletes the folder itself along with its contents.
                                    deleted = CreationActivity.deleteRecursive(folderImages);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // For example, if one file fails to delete after two others were
                                // removed, deleteRecursive returns false, the loop below drops the
                                // two that are gone, and the grid keeps the rest.
                                if (deleted) {
                                    CreationActivity.this.imagePaths.clear();
                                } else {
                                    // Only the images already gone leave the list; the user is
                                    // told that the rest are still there.
                                    for (int j = imagePaths.size() - 1; j >= 0; j--) {
                                        // Indexes run from the end, so removing entry j doesn't
                                        // shift the entries still to be checked.
                                        if (!new File(imagePaths.get(j)).exists()) imagePaths.remove(j);
                                    }
                                    Toast.makeText(CreationActivity.this, "Could not delete all images", Toast.LENGTH_SHORT).show();
                                }
                                // Runs on both outcomes, so the grid and the empty state match the
                                // pruned list.
                                CreationActivity.this.imageAdapter.notifyDataSetChanged();
                                updateEmptyState();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                            default:
                                return;
                        }
                        dialog.dismiss();
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(CreationActivity.this);
                builder.setMessage("Are you sure to delete all saved image?");
                builder.setPositiveButton("Yes", dialogClickListener);
                builder.setNegativeButton("No", dialogClickListener);
                builder.show();
            }
        });

        findViewById(R.id.layBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // adView is null if the network was down at creation, so only a banner that was created is
        // destroyed.
        if (adView != null) {
            adView.destroy();
        }
    }

}
