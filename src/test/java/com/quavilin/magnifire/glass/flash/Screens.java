package com.quavilin.magnifire.glass.flash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Walks the app as a person does: the launcher activity the manifest names, then each screen that
 * the one before started.
 */
public class Screens {

    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        return start(main.setClassName(info.activityInfo.packageName, info.activityInfo.name));
    }

    /** Builds and shows the activity that {@code from} started last. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(intent);
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the home screen from the launcher's Start button. */
    public static Activity home() throws Exception {
        Activity splash = launch();
        splash.findViewById(R.id.btn_start).performClick();
        return next(splash);
    }
}
