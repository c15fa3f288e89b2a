/*
 * Lets the user crop an image file whose path arrives in the "uri" intent extra, then hands the
 * crop back through the static croppedBitmap field with RESULT_OK, because the result carries no
 * data. onCreate decodes the file, scales it to the screen with resizeToScreen and puts it in the
 * crop view. onClick then switches crop ratios, rotates, cancels or finishes. A banner ad loads
 * only when a network is present, while an interstitial starts loading in every case. When that
 * interstitial is ready at Done, it follows a three-second loading dialog, and the crop is taken
 * only once the ad is closed.
 */
package galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity;

import galdetor.software.photo.frame.MusicPhotoEditor.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.isseiaoki.simplecropview.CropImageView;

import lal.adhish.gifprogressbar.GifView;

public class CutImageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the scaled image; every ratio, rotate and Done action goes through it, so initViews
     * must have run before any click arrives.
     */
    CropImageView cropView;

    private LinearLayout freeOption;
    private LinearLayout originalOption;
    private LinearLayout ratioSquareOption;
    private LinearLayout ratio3x4Option;
    private LinearLayout ratio4x3Option;
    private LinearLayout ratio4x6Option;
    private LinearLayout ratio6x4Option;
    private LinearLayout ratio9x16Option;
    private LinearLayout ratio16x9Option;
    private LinearLayout doneButton;
    private LinearLayout cancelButton;
    private ImageView rotateLeftButton;
    private ImageView rotateRightButton;

    private AdView bannerAd;
    private InterstitialAd interstitialAd;

    Bitmap sourceBitmap;
    /**
     * Static so the calling screen can read the crop after this activity finishes; each Done
     * overwrites it, while Cancel or Back leave the previous value in place.
     */
    public static Bitmap croppedBitmap;

    LinearLayout bannerContainer;
    /**
     * Created by showAdDialog and dismissed only by the delayed runnable in onClick, since the
     * user cannot cancel it.
     */
    AlertDialog adDialog;

    /**
     * Binds every ratio, rotate, Done and Cancel view to this activity's onClick, so a view left
     * out here does nothing when tapped.
     */
    private void initViews() {
        cropView = findViewById(R.id.cropImageView);
        freeOption = findViewById(R.id.lll_free);
        freeOption.setOnClickListener(this);
        originalOption = findViewById(R.id.lll_Original);
        originalOption.setOnClickListener(this);
        ratioSquareOption = findViewById(R.id.lll_1_1);
        ratioSquareOption.setOnClickListener(this);
        ratio3x4Option = findViewById(R.id.lll_3_4);
        ratio3x4Option.setOnClickListener(this);
        ratio4x3Option = findViewById(R.id.lll_4_3);
        ratio4x3Option.setOnClickListener(this);
        ratio4x6Option = findViewById(R.id.lll_4_6);
        ratio4x6Option.setOnClickListener(this);
        ratio6x4Option = findViewById(R.id.lll_6_4);
        ratio6x4Option.setOnClickListener(this);
        ratio9x16Option = findViewById(R.id.lll_9_16);
        ratio9x16Option.setOnClickListener(this);
        ratio16x9Option = findViewById(R.id.lll_16_9);
        ratio16x9Option.setOnClickListener(this);
        // Starts in free mode, so the crop frame can take any shape until a ratio option is
        // tapped.
        cropView.setCropMode(CropImageView.CropMode.FREE);
        doneButton = findViewById(R.id.buttonDone);
        doneButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(this);
        rotateLeftButton = findViewById(R.id.buttonRotateLeft);
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton = findViewById(R.id.buttonRotateRight);
        rotateRightButton.setOnClickListener(this);
    }

    private void loadBannerAd() {
        // Built on the application context; errors are only logged, so a failed banner leaves its
        // container empty.
        bannerAd = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.setAdListener(new AdListener() {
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
        bannerAd.loadAd();
    }

    /**
     * Starts loading the interstitial that Done checks with isAdLoaded; until a load succeeds,
     * Done returns the crop at once.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Interstitial ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    public boolean isNetworkAvailable() {
        // Counts a network that is still connecting as available; with no active network,
        // getActiveNetworkInfo gives null and the result is false.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connectivityInfo = connectivityManager.getActiveNetworkInfo();
        return connectivityInfo != null && connectivityInfo.isConnectedOrConnecting();
    }

    // Scales the image to the screen width or height, keeping its aspect ratio
    Bitmap resizeToScreen(Bitmap img) {
        DisplayMetrics dMetr = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dMetr);
        float wScr = dMetr.widthPixels;
        float hScr = dMetr.heightPixels;
        float wImg = img.getWidth();
        float hImg = img.getHeight();
        float kImg = wImg / hImg;

        // Because && binds tighter than ||, the image fits to screen height when it is no wider
        // than the screen and is either taller than it or a tall portrait (width/height at most
        // 0.75 and height/width above 1.5); otherwise it fits to screen width. On a 1080x1920
        // screen, 800x1600 becomes 960x1920, 2000x1000 becomes 1080x540, and 400x300 is enlarged
        // to 1080x810.
        if (wImg <= wScr && (hImg > hScr || kImg <= 0.75f && hImg / wImg > 1.5f))
            wScr = hScr * kImg;
        else
            hScr = wScr * (hImg / wImg);
        // Casting to int drops any fraction, and false selects unfiltered scaling, which can look
        // blocky when the image is enlarged.
        return Bitmap.createScaledBitmap(img, (int) wScr, (int) hScr, false);
    }

    public void showAdDialog() {
        // Shows an animated GIF in a dialog the user cannot cancel, until onClick's runnable
        // dismisses it; the window background is made transparent so only the inflated layout
        // shows.
        AlertDialog.Builder builder = new AlertDialog.Builder(CutImageActivity.this);
        View dialogView = this.getLayoutInflater().inflate(R.layout.music_dialog_ad, null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        GifView gifView = dialogView.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.ad);
        adDialog = builder.create();
        adDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adDialog.setCancelable(false);
        adDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity_cut_image);

        bannerContainer = findViewById(R.id.baannnerbottom);
        // Only the banner depends on connectivity; the interstitial below loads either way, and
        // Done falls back to returning the crop directly if it is not loaded.
        if (isNetworkAvailable()) {
            loadBannerAd();
            bannerContainer.setVisibility(View.VISIBLE);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
        loadInterstitialAd();
        // decodeFile returns null for a missing or unreadable path, which makes resizeToScreen
        // throw. The catch tells the user and closes the screen without a result, as on any
        // failure in initViews or an image too large to decode.
        try {
            initViews();
            sourceBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("uri"));
            sourceBitmap = resizeToScreen(sourceBitmap);
            // The scaled bitmap is set only when the crop view holds none yet.
            if (cropView.getImageBitmap() == null)
                cropView.setImageBitmap(sourceBitmap);
        } catch (Exception | Error e) {
            Toast.makeText(this, "Could not open image", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        try {
            // Every branch runs inside the catch below, so an exception or error from the crop
            // view is reported in a toast instead of closing the screen.
            switch (view.getId()) {
                case R.id.lll_free:
                    cropView.setCropMode(CropImageView.CropMode.FREE);
                    break;
                case R.id.lll_Original:
                    cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;
                case R.id.lll_1_1:
                    cropView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;
                case R.id.lll_3_4:
                    cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;
                case R.id.lll_4_3:
                    cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;
                case R.id.lll_4_6:
                    // The 4:6 and 6:4 options pass width and height as a custom ratio instead of a
                    // preset crop mode.
                    cropView.setCustomRatio(4, 6);
                    break;
                case R.id.lll_6_4:
                    cropView.setCustomRatio(6, 4);
                    break;
                case R.id.lll_9_16:
                    cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;
                case R.id.lll_16_9:
                    cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;
                case R.id.buttonDone:
                    // Without a loaded interstitial, the crop is taken and returned at once; if
                    // cropping fails, control lands in the catch and the screen stays open.
                    if (!interstitialAd.isAdLoaded()) {
                        croppedBitmap = cropView.getCroppedBitmap();
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        // Show a short loading dialog, then the interstitial; the crop is returned once it is closed
                        showAdDialog();
                        // The Handler is created on the UI thread, so the runnable runs there
                        // after 3000 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because the ad's state can change during the
                                // three-second wait.
                                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                    // Replaces the reload-on-dismiss listener, so closing this ad
                                    // returns the crop and finishes instead of loading another ad.
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {
                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            // Interstitial dismissed callback
                                            croppedBitmap = cropView.getCroppedBitmap();
                                            setResult(Activity.RESULT_OK);
                                            finish();
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            // Ad error callback
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                            // Interstitial ad is loaded and ready to be displayed
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {
                                            // Interstitial ad clicked callback
                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {
                                        }
                                    });
                                    // The loading dialog has to go before the interstitial
                                    // appears, since nothing else dismisses it.
                                    adDialog.dismiss();
                                    interstitialAd.show();
                                } else {
                                    // The ad is gone by now: the crop is returned without it.
                                    adDialog.dismiss();
                                    croppedBitmap = cropView.getCroppedBitmap();
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            }
                        }, 3000);
                    }
                    break;
                case R.id.buttonCancel:
                    // Finishes without a result; croppedBitmap keeps whatever an earlier Done
                    // stored.
                    finish();
                    break;
                case R.id.buttonRotateLeft:
                    // The two rotate buttons turn the image in the crop view by -90 and +90
                    // degrees.
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;
                case R.id.buttonRotateRight:
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;
                default:
                    break;
            }
        } catch (Exception | Error e) {
            Toast.makeText(this, "Could not crop the image", Toast.LENGTH_SHORT).show();
        }
    }
}
