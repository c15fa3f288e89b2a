/*
 * Start screen with two buttons. Each starts another screen with an explicit Intent, and this
 * activity is not finished, so Back from either returns here.
 */
package galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity;

import galdetor.software.photo.frame.MusicPhotoEditor.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The start screen: "Start" opens the frame picker, "My Creation" the saved images.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity_home);
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context is enough to name the target class; the activity context
                // is still the one that starts it.
                startActivity(new Intent(getApplicationContext(), FrameActivity.class));
            }
        });
        findViewById(R.id.btnCreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), CreationActivity.class));
            }
        });
    }
}
