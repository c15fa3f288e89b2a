/*
 * Opens store pages for this app or its publisher. Each public method builds a market: URI and a
 * matching https URL and passes both to open. open tries the market link first and falls back to
 * the web link only when no activity handles it.
 */
package galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_util;

import galdetor.software.photo.frame.MusicPhotoEditor.R;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Store links: the market: link first, the Play Store web page when no store app answers.
 */
public class AppLinks {

    public static void rateApp(Activity activity) {
        String id = activity.getPackageName();
        open(activity, "market://details?id=" + id, "https://play.google.com/store/apps/details?id=" + id);
    }

    public static void moreApps(Activity activity) {
        // The publisher name from resources is Uri-encoded, so spaces and symbols become percent
        // escapes in both links.
        String publisher = Uri.encode(activity.getString(R.string.publisher_name));
        open(activity, "market://search?q=pub:" + publisher, "https://play.google.com/store/apps/developer?id=" + publisher);
    }

    private static void open(Activity activity, String marketLink, String webLink) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketLink)));
        } catch (ActivityNotFoundException e) {
            // Reached only when no installed app resolves the market: scheme.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webLink)));
        }
    }
}
