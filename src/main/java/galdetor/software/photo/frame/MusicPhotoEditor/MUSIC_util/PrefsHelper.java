package galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, used by the rate dialog.
 */
public class PrefsHelper {

    /**
     * True when the process starts; the rate dialog's "Remind later" clears it for the rest of
     * the run.
     */
    public static boolean enabled = true;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("music_prefs", Context.MODE_PRIVATE);
    }

    public static void putIntPref(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Reads 1 while nothing is stored, so the rate dialog shows on the first visit.
     */
    public static int getIntPref(Context context, String key) {
        return prefs(context).getInt(key, 1);
    }

    public static void putBooleanPref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanPref(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }
}
