/*
 * Launches the activity the manifest declares as launcher, prints its visible controls and checks
 * where its two start buttons lead. printControls walks the view tree depth first from the content
 * root.
 */
package galdetor.software.photo.frame.MusicPhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity.CreationActivity;
import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity.FrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the manifest's launcher activity opens and prints what a user sees (the README's
 * start command runs this class); its two buttons lead to the frame picker and to My Creation.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensAndLeadsToFramesAndCreations() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, which ties the test to the manifest
        // rather than to a hard-coded class. The class name is then loaded by reflection.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Screen: " + launcher.getSimpleName());
        printControls(home.findViewById(android.R.id.content));

        home.findViewById(R.id.btnStart).performClick();
        assertEquals(FrameActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btnCreation).performClick();
        assertEquals(CreationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private static void printControls(View view) {
        // A hidden view hides its whole subtree, so the walk stops here and children of hidden
        // groups are never printed.
        if (!view.isShown()) {
            return;
        }
        // Text views and clickable views are printed. Text views show their text and others their
        // content description, which may be null and then prints as "null".
        if (view instanceof TextView || view.isClickable()) {
            // Views without an id print "(no id)", since getResourceEntryName throws for an id
            // that is not a resource.
            String id = view.getId() == View.NO_ID ? "(no id)" : view.getResources().getResourceEntryName(view.getId());
            CharSequence label = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            System.out.println("  " + view.getClass().getSimpleName() + " " + id + ": " + label);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printControls(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
