/*
 * Robolectric tests that build MainActivity and check what it does on create. It opens a view link
 * carrying its own package name and version, or a bare base link when its package can't be found,
 * and then finishes. It also kills its own package's background processes, but only after its
 * process stops being foreground.
 */
package kr.ralvera.webchon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test gets its own controller. The tests
     * call create() themselves, after any setup that must come first.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    @Test
    public void launchOpensPortalLinkWithOwnPackageAndVersionAndFinishes() {
        MainActivity activity = controller.create().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://m.portal.example//?mode=apps&package=kr.ralvera.webchon&version=1.0",
                started.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownOwnPackageOpensBaseLink() {
        // With the package removed before create, the lookup fails and the link loses its query
        // part.
        shadowOf(app.getPackageManager()).removePackage("kr.ralvera.webchon");

        MainActivity activity = controller.create().get();

        assertEquals("http://m.portal.example//", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void packageIsKilledOnceInBackgroundNotBefore() throws Exception {
        assertEquals(PackageManager.PERMISSION_GRANTED, app.getPackageManager()
                .checkPermission(Manifest.permission.KILL_BACKGROUND_PROCESSES, "kr.ralvera.webchon"));
        ShadowActivityManager activityManager = shadowOf(app.getSystemService(ActivityManager.class));
        RunningAppProcessInfo process = new RunningAppProcessInfo("kr.ralvera.webchon", 1, null);
        process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // The process starts as foreground, so no kill may happen yet.
        activityManager.setProcesses(List.of(process));

        controller.create();
        // The half-second wait gives any wrongly early kill time to show up.
        Thread.sleep(500);
        assertNull(activityManager.getBackgroundPackage());

        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        // The kill happens asynchronously, so this polls every 50 ms for up to 2000 ms until a
        // background package is recorded.
        for (int waited = 0; activityManager.getBackgroundPackage() == null && waited < 2000; waited += 50) {
            Thread.sleep(50);
        }
        assertEquals("kr.ralvera.webchon", activityManager.getBackgroundPackage());
    }
}
