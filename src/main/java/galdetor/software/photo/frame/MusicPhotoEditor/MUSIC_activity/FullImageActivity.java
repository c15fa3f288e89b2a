/*
 * Shows the edited image from EditorState.selectedImageUri in a touch image view and shares it to
 * an app the user picks. Each share button passes a numeric code to shareToApp, which maps the
 * code to a package. shareIfInstalled confirms that package exists, and shareToPackage then
 * resolves the image URI to a file, wraps the file in a FileProvider URI and sends it with a store
 * link. When a package is missing the user gets a toast, and a banner ad loads only when a network
 * is present.
 */
package galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity;

import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_util.EditorState;
import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_util.MUSIC_TouchImageView;
import galdetor.software.photo.frame.MusicPhotoEditor.R;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;

public class FullImageActivity extends AppCompatActivity {
    MUSIC_TouchImageView imageView;
    Uri imageUri;
    Intent shareIntent;
    private AdView bannerAd;
    LinearLayout bannerContainer;
    /**
     * Falls back to the URI's own path when the query yields no cursor, or one with no row or no
     * DATA column. Otherwise it reads the DATA column of the first row.
     */
    private String getRealPathFromUri(Uri contentUri) {
        // A null projection asks for every column, so DATA is present only if the provider offers
        // it.
        Cursor cursor = getApplicationContext().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            try {
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                // getColumnIndex gives -1 when DATA is absent, and the idx >= 0 test turns that
                // case into the path fallback.
                return cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : contentUri.getPath();
            } finally {
                // Closing in finally releases the cursor even when reading the row throws.
                cursor.close();
            }
        }
    }
    private void loadBannerAd() {
        bannerAd = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer =  findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Banner Error:: ",adError.getErrorMessage()+" "+adError.getErrorCode());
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
    // Shares the image through the given package, or through any app when the package is empty
    private void shareToPackage(String packageName) {
        // Uses the resolved path, so a media-store content URI becomes the file it points to.
        File file = new File(getRealPathFromUri(imageUri));
        String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
        // The authority is the package name plus ".my.package.name.provider" and must match a
        // FileProvider declared for the app; getUriForFile throws IllegalArgumentException when it
        // does not, or when the file lies outside the provider's configured paths.
        Uri uriForFile = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".my.package.name.provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A wildcard type lets any app that accepts ACTION_SEND appear when no package is set.
        intent.setType("*/*");
        if (!packageName.equals("")) {
            intent.setPackage(packageName);
        }
        // Lets the receiving app read the content URI, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
        intent.putExtra(Intent.EXTRA_TEXT, "Created by :- " + getResources().getString(R.string.app_name) + "\n" + link);
        startActivity(intent);
    }
    public boolean shareIfInstalled(String packageName) {
        // getPackageInfo throws NameNotFoundException when the package is not installed, so false
        // means nothing was sent; other exceptions from sharing are not caught here.
        try {
            getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            shareToPackage(packageName);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connectivityInfo = connectivityManager.getActiveNetworkInfo();
        return connectivityInfo != null && connectivityInfo.isConnectedOrConnecting();
    }

    public void shareToApp(int target) {
        // Codes 1 to 5 and 7 each target one app and set a toast message when that app is missing;
        // code 6 shares to any app with no check, and any other code does nothing.
        String message;
        switch (target) {
            case 1:
                if (shareIfInstalled("com.whatsapp")) {
                    return;
                }
                message = "Install WhatsApp first";
                break;
            case 2:
                if (shareIfInstalled("com.instagram.android")) {
                    return;
                }
                message = "Install Instagram first";
                break;
            case 3:
                if (shareIfInstalled("com.facebook.katana")) {
                    return;
                }
                message = "Install Facebook first";
                break;
            case 4:
                if (shareIfInstalled("com.facebook.orca")) {
                    return;
                }
                message = "Install Facebook Messenger first";
                break;
            case 5:
                if (shareIfInstalled("com.bsb.hike")) {
                    return;
                }
                message = "Install Hike first";
                break;
            case 6:
                shareToPackage("");
                return;
            case 7:
                if (shareIfInstalled("com.twitter.android")) {
                    return;
                }
                message = "Install Twitter first";
                break;
            default:
                return;
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity_full_image);
        bannerContainer = findViewById(R.id.baannnerbottom);
        if (isNetworkAvailable()) {
            loadBannerAd();
            bannerContainer.setVisibility(View.VISIBLE);
        } else
            bannerContainer.setVisibility(View.GONE);
        imageView = findViewById(R.id.imgFull);
        imageUri = EditorState.selectedImageUri;
        // The URI is read from EditorState once here and reused for every share.
        imageView.setImageURI(imageUri);
        findViewById(R.id.layBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // Button codes: WhatsApp 1, Instagram 2, Facebook 3, Twitter 7 and More 6.
        findViewById(R.id.lyWhatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp(1);
            }
        });
        findViewById(R.id.lyInsta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp(2);
            }
        });
        findViewById(R.id.lyFb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp(3);
            }
        });
        findViewById(R.id.lyTwitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp(7);
            }
        });
        findViewById(R.id.lyMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp(6);
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }
}
