/*
 * Checks the splash screen. It creates the DataOLDB.db database file during setup. Then it either
 * opens MainActivity by itself and finishes, or, with KEY_AUTO_GO_HOME set to 0, waits for a tap
 * on its start button. A second test holds a Robolectric package manager lock while a screen is
 * created and recreated, so two loaders overlap, and checks that MainActivity still starts only
 * once.
 */
package com.dranetro.tubi.ui;

import static com.dranetro.tubi.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dranetro.tubi.MainActivity;
import com.dranetro.tubi.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void splashCopiesTheDatabaseThenOpensTheMainScreenOrShowsTheStartButton() {
        Context app = RuntimeEnvironment.getApplication();
        // The file must not exist beforehand, so its presence after setup shows that the splash
        // screen created it.
        assertFalse(app.getDatabasePath("DataOLDB.db").exists());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // Checked right after setup returns, before any waiting.
        assertTrue(app.getDatabasePath("DataOLDB.db").exists());
        ShadowActivity shadow = shadowOf(home);
        // Finishing is the sign that the loader has ended and the next screen was started.
        waitUntil(home::isFinishing);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries the app's version name, which is expected to be 1.0.
        assertEquals("1.0", next.getStringExtra("strVersionApp"));

        // With auto go home off, the start button shows instead, and a tap on it opens the screen.
        app.getSharedPreferences("MySharedPreferences", 0).edit().putInt("KEY_AUTO_GO_HOME", 0).apply();
        // Reuses the launch intent. apply() has already updated the in-memory preferences, so this
        // screen reads 0.
        HomeActivity manual = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        View button = manual.findViewById(R.id.btn_start_app);
        waitUntil(() -> button.getVisibility() == View.VISIBLE);
        // No screen starts before the tap, and the progress bar is hidden once loading has
        // finished.
        assertNull(shadowOf(manual).getNextStartedActivity());
        assertEquals(View.GONE, manual.findViewById(R.id.progressBar).getVisibility());
        button.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(manual).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aScreenRecreatedWhileLoadingOpensTheMainScreenOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The loaders wait for the package manager's lock, held here, so the first screen is
        // recreated while its loader still runs.
        Field lock = ShadowPackageManager.class.getDeclaredField("lock");
        // The field is private and static, so reflection opens it and get(null) reads it.
        lock.setAccessible(true);
        ActivityController<HomeActivity> controller;
        HomeActivity first;
        // While this thread holds the lock, the first screen is created and then recreated, so the
        // second instance starts its own loader before the first one can finish.
        synchronized (lock.get(null)) {
            controller = Robolectric.buildActivity(HomeActivity.class).setup();
            first = controller.get();
            controller.recreate();
        }
        // controller.get() now returns the recreated instance. Its finishing shows that its loader
        // is done.
        waitUntil(controller.get()::isFinishing);
        // Joining the first instance's loader thread ensures that any start it would make has
        // happened before the checks.
        first.loader.join();
        shadowOf(getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A second start is absent, so the two loaders together opened MainActivity exactly once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
