/*
 * Lets the user pick a sticker from bundled asset folders and hands it back to the screen that
 * started this one. A horizontal menu lists five categories, each naming an asset folder, and
 * picking one decodes every file in that folder into bitmaps shown in a three-column grid. Tapping
 * a grid cell wraps that bitmap in a drawable, stores it in the static selectedDrawable, sets
 * RESULT_OK and closes the screen. The first category is loaded on creation, and a banner ad is
 * requested only when a network connection is present.
 */
package galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity;

import galdetor.software.photo.frame.MusicPhotoEditor.R;
import galdetor.software.photo.frame.MusicPhotoEditor.model.StickerItem;
import galdetor.software.photo.frame.MusicPhotoEditor.sticker.StickerAdapter;
import galdetor.software.photo.frame.MusicPhotoEditor.sticker.ThumbAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class AddStickerActivity extends Activity implements ThumbAdapter.ThumbClickListener, StickerAdapter.StickerClickListener {

    /**
     * Stays null unless loadBannerAd ran, which is why onDestroy checks it before destroying.
     */
    private AdView adView;

    LinearLayout bannerBottom;
    RecyclerView stickerMenuRecyclerView, stickerRecyclerView;
    ThumbAdapter stickerAdapter;
    StickerAdapter menuAdapter;
    /**
     * Bitmaps of the category now shown; grid positions index into this list, so it is replaced
     * together with the grid adapter.
     */
    ArrayList<Bitmap> stickerBitmaps = new ArrayList<>();

    /**
     * Builds a 50 dp banner from the banner_fb ad unit string and adds it to banner_container
     * before loading. Load errors are only logged, and the other callbacks do nothing.
     */
    private void loadBannerAd() {
        adView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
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
     * Position is a grid index into stickerBitmaps. The result carries no intent data; the chosen
     * sticker goes through the static selectedDrawable, which is set before setResult and finish.
     */
    private void finishWithSticker(int position) {
        Bitmap bitmap = stickerBitmaps.get(position);
        selectedDrawable = new BitmapDrawable(getResources(), bitmap);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Position indexes the list from getStickerItems, which is rebuilt in the same order on every
     * call and so matches the menu's list; for example, position 2 loads the MUSIC_boom folder. A
     * new ThumbAdapter is set instead of updating the old one, and the position is then passed to
     * the menu adapter's refresh.
     */
    private void selectStickerCategory(int position) {
        String stickerPath = getStickerItems().get(position).getFolderName();
        stickerBitmaps.clear();
        stickerBitmaps = loadStickerBitmaps(this, stickerPath);
        stickerAdapter = new ThumbAdapter(this, stickerBitmaps);
        stickerRecyclerView.setAdapter(stickerAdapter);
        menuAdapter.refresh(position);
    }

    @Override
    public void onThumbClick(int position) {
        finishWithSticker(position);
    }

    @Override
    public void onStickerClick(int position) {
        selectStickerCategory(position);
    }

    /**
     * Lists the asset folder and decodes each file in listing order, opening it as folder plus
     * separator plus name, e.g. MUSIC_emoji/ followed by the file name. Any exception, such as a
     * missing folder or an unreadable file, ends the work and returns the bitmaps decoded so far,
     * possibly none. Try-with-resources closes each stream even if decoding throws.
     */
    public ArrayList<Bitmap> loadStickerBitmaps(Activity activity, String stickerPath) {
        ArrayList<Bitmap> stickerBitmaps = new ArrayList<>();
        try {
            String[] assets = activity.getAssets().list(stickerPath);
            for (int i = 0; i < assets.length; i++) {
                try (InputStream stream = activity.getAssets().open(stickerPath + File.separator + assets[i])) {
                    Bitmap stickerThumb = BitmapFactory.decodeStream(stream);
                    stickerBitmaps.add(stickerThumb);
                }
            }
        } catch (Exception e) {
        }
        return stickerBitmaps;
    }

    /**
     * True only when there is an active network that is connected or connecting; a null
     * NetworkInfo means there is none.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Builds a new list on each call; the order matters because menu positions index into it. Each
     * entry pairs an asset folder name with a drawable resource.
     */
    public ArrayList<StickerItem> getStickerItems() {
        ArrayList<StickerItem> stickerItems = new ArrayList<>();
        stickerItems.add(new StickerItem("MUSIC_emoji", R.drawable.music_s_1));
        stickerItems.add(new StickerItem("MUSIC_animal", R.drawable.music_s_2));
        stickerItems.add(new StickerItem("MUSIC_boom", R.drawable.music_s_3));
        stickerItems.add(new StickerItem("MUSIC_heart", R.drawable.music_s_4));
        stickerItems.add(new StickerItem("MUSIC_glass", R.drawable.music_s_5));

        return stickerItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity_add_sticker);

        // Offline, the banner strip is set to GONE and no ad is requested, so adView stays null.
        bannerBottom = findViewById(R.id.baannnerbottom);
        if (isNetworkAvailable()) {
            loadBannerAd();
            bannerBottom.setVisibility(View.VISIBLE);
        } else {
            bannerBottom.setVisibility(View.GONE);
        }

        stickerMenuRecyclerView = findViewById(R.id.recyclerViewStickerMenu);
        stickerMenuRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        menuAdapter = new StickerAdapter(this, getStickerItems());
        stickerMenuRecyclerView.setAdapter(menuAdapter);

        stickerRecyclerView = findViewById(R.id.recyclerViewSticker);
        stickerRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        stickerBitmaps.clear();
        // Shows the first category, MUSIC_emoji, before any menu tap.
        stickerBitmaps = loadStickerBitmaps(this, getStickerItems().get(0).getFolderName());
        stickerAdapter = new ThumbAdapter(this, stickerBitmaps);
        stickerRecyclerView.setAdapter(stickerAdapter);

        findViewById(R.id.backPress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Static, so it outlives this activity and can be read by the screen that started it; it holds
     * the last sticker picked and is never cleared here.
     */
    public static Drawable selectedDrawable;

}
