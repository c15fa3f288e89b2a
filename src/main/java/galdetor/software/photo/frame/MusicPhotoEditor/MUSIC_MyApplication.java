/*
 * Sets up the BlurKit blur library and the Audience Network ads SDK once, when the application
 * process starts.
 */
package galdetor.software.photo.frame.MusicPhotoEditor;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

import io.alterac.blurkit.BlurKit;

public class MUSIC_MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BlurKit.init(this);
        AudienceNetworkAds.initialize(this);
    }
}
