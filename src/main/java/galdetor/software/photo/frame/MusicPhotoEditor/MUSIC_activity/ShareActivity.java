/*
 * Shows the finished image over a blurred copy of itself, with buttons to go home, rate the app,
 * see more apps, or send the image to another app. Each share button passes a number to
 * shareToTarget. That method checks through tryShareToPackage that the target package is
 * installed, then shareToPackage builds the send intent; otherwise a toast is shown. When a
 * connection is reported, a banner ad is loaded and later destroyed with the activity. On each
 * creation checkRateDialog uses a stored counter and rated flag to decide whether to open the rate
 * dialog, whose buttons write those preferences back.
 */
package galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity;

import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_util.AppLinks;
import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_util.EditorState;
import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_util.PrefsHelper;
import galdetor.software.photo.frame.MusicPhotoEditor.R;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;

import io.alterac.blurkit.BlurKit;
import lal.adhish.gifprogressbar.GifView;

public class ShareActivity extends AppCompatActivity {
    /**
     * Copied from EditorState.imagePath in onCreate and used only to fill the two image views.
     */
    String imagePath;
    ImageView shareImage, blurImage;
    LinearLayout bottomBannerLayout;
    /**
     * In-memory copy of the stored dialog_count value, loaded by checkRateDialog and raised again
     * by the rate button.
     */
    int dialogCount;

    /**
     * Targets 1 to 5 and 7 each name one package and fall back to a toast when it is not
     * installed; target 6 passes an empty name so the intent is not tied to any app, and any other
     * number does nothing.
     */
    public void shareToTarget(final int target) {
        switch (target) {
            case 1:
                if (tryShareToPackage("com.whatsapp"))
                    return;
                Toast.makeText(ShareActivity.this, "Install WhatsApp first", Toast.LENGTH_SHORT).show();
                return;
            case 2:
                if (tryShareToPackage("com.instagram.android"))
                    return;
                Toast.makeText(ShareActivity.this, "Install Instagram first", Toast.LENGTH_SHORT).show();
                return;
            case 3:
                if (tryShareToPackage("com.facebook.katana"))
                    return;
                Toast.makeText(ShareActivity.this, "Install Facebook first", Toast.LENGTH_SHORT).show();
                return;
            case 4:
                if (tryShareToPackage("com.facebook.orca"))
                    return;
                Toast.makeText(ShareActivity.this, "Install Facebook Messenger first", Toast.LENGTH_SHORT).show();
                return;
            case 5:
                if (tryShareToPackage("com.bsb.hike"))
                    return;
                Toast.makeText(ShareActivity.this, "Install Hike first", Toast.LENGTH_SHORT).show();
                return;
            case 6:
                shareToPackage("");
                return;
            case 7:
                if (tryShareToPackage("com.twitter.android"))
                    return;
                Toast.makeText(ShareActivity.this, "Install Twitter first", Toast.LENGTH_SHORT).show();
                return;
        }
    }

    /**
     * Reads EditorState.imagePath directly rather than the field; the authority is this app's
     * package name plus a fixed suffix and must match a provider declared for the app, or
     * getUriForFile fails.
     */
    private void shareToPackage(String packageName) {
        String playstore_link = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Uri images = FileProvider.getUriForFile(ShareActivity.this, getApplicationContext().getPackageName() + ".my.package.name.provider", new File(EditorState.imagePath));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        // An empty name skips setPackage, so the system offers every app that accepts the send
        // intent.
        if (!packageName.equals("")) {
            shareIntent.setPackage(packageName);
        }
        // Without this grant the receiving app cannot open the content URI, since the file belongs
        // to this app.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, images);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Created by :- " + getResources().getString(R.string.app_name) + "\n" + playstore_link);
        startActivity(shareIntent);
    }

    /**
     * Returns true only when the package is installed, and by then the share has already been
     * started; a missing package makes getPackageInfo throw NameNotFoundException, so nothing is
     * sent.
     */
    public boolean tryShareToPackage(String packageName) {
        boolean found = true;

        try {
            getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            shareToPackage(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
            e.printStackTrace();
        }
        return found;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity_share);
        bottomBannerLayout = findViewById(R.id.baannnerbottom);
        // The ad is requested only when a connection is reported; otherwise the banner area is
        // hidden and adView stays null.
        if (isNetworkAvailable()) {
            loadBannerAd();
            bottomBannerLayout.setVisibility(View.VISIBLE);
        } else {
            bottomBannerLayout.setVisibility(View.GONE);
        }
        // Both views load the same file; blurImage is then blurred while shareImage keeps the
        // sharp copy.
        imagePath = EditorState.imagePath;
        shareImage = findViewById(R.id.shareImg);
        blurImage = findViewById(R.id.blurImg);
        shareImage.setImageURI(Uri.parse(imagePath));
        blurImage.setImageURI(Uri.parse(imagePath));
        // The blur runs 500 ms later on the main thread, after the view has had time to be laid
        // out with the image, instead of during onCreate.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        BlurKit.getInstance().blur(blurImage, 25);
                    }
                },
                500);
        // May open the rate dialog over this screen as soon as it is created.
        checkRateDialog();
        findViewById(R.id.lyHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                // CLEAR_TOP removes activities above an existing HomeActivity in the task, and
                // finish() drops this screen too, so back does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.lyRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLinks.rateApp(ShareActivity.this);
            }
        });
        findViewById(R.id.lyMoreApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLinks.moreApps(ShareActivity.this);
            }
        });
        findViewById(R.id.lyWhatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToTarget(1);
            }
        });
        findViewById(R.id.lyInsta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToTarget(2);
            }
        });
        findViewById(R.id.lyFb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToTarget(3);

            }
        });
        findViewById(R.id.lyTwitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToTarget(7);
            }
        });
        findViewById(R.id.lyMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToTarget(6);
            }
        });
    }
    /**
     * A null active network counts as offline; a connecting network counts as available.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    /**
     * Load errors are only logged, so a failed ad leaves an empty banner area visible.
     */
    private void loadBannerAd() {
        adView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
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
     * It is not cancelable by back or outside taps, so only the two buttons close it.
     */
    public void showRateDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The dialog fills the display.
        final int height = displayMetrics.heightPixels;
        final int width = displayMetrics.widthPixels;
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
        dialog.getWindow().setLayout(width, height);
        dialog.setContentView(R.layout.music_dialog_rate);
        GifView gifView = dialog.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.rate);
        TextView rate = dialog.findViewById(R.id.rate);
        TextView remindLater = dialog.findViewById(R.id.remindlater);

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLinks.rateApp(ShareActivity.this);
                // Example: with a stored count of 1 and isRated false, rating saves 2 and marks
                // the app rated, so later creations step the counter from there.
                dialogCount++;
                PrefsHelper.putIntPref(ShareActivity.this, "dialog_count", dialogCount);
                PrefsHelper.putBooleanPref(ShareActivity.this, "isRated", true);
                dialog.dismiss();
            }
        });
        remindLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing PrefsHelper.enabled stops checkRateDialog from reading or changing the
                // counter while the flag stays false; the count reset to 1 with isRated false
                // brings the dialog back once the check runs again.
                PrefsHelper.enabled = false;
                PrefsHelper.putBooleanPref(ShareActivity.this, "isRated", false);
                PrefsHelper.putIntPref(ShareActivity.this, "dialog_count", 1);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no network was reported at creation, because loadBannerAd never ran.
        if (adView != null) {
            adView.destroy();
        }
    }

    // The rate dialog shows when the counter is 1; after rating, the counter cycles through 1..5.
    private void checkRateDialog() {
        // Example once rated: a stored 5 becomes 6 and wraps to 1, so the next creation shows the
        // dialog and stores 2. While isRated is false the counter is left alone, so a stored 1
        // opens the dialog on every creation.
        if (PrefsHelper.enabled) {
            dialogCount = PrefsHelper.getIntPref(this, "dialog_count");
            // showRateDialog returns at once, so the counter below is updated before the user taps
            // either button.
            if (dialogCount == 1) {
                showRateDialog();
            }
            if (PrefsHelper.getBooleanPref(this, "isRated")) {
                dialogCount++;
                if (dialogCount == 6) {
                    dialogCount = 1;
                }
                PrefsHelper.putIntPref(this, "dialog_count", dialogCount);
            }
        }
    }
    /**
     * Set only by loadBannerAd.
     */
    private AdView adView;
}
