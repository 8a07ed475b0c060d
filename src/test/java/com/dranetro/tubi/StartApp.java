/*
 * Drives the app from its launcher activity to the main screen under Robolectric and prints what
 * each tab shows, with requests going to the server TestSupport.startServer returns. HomeActivity
 * is built from the launch Intent and polled until it finishes. The Intent it started is then used
 * to build MainActivity, so extras such as strVersionApp reach it. Each tab's fragment is waited
 * on according to its type before its contents are printed.
 */
package com.dranetro.tubi;

import static com.dranetro.tubi.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dranetro.tubi.model.PlaylistObject;
import com.dranetro.tubi.model.VideoObject;
import com.dranetro.tubi.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.MainController;
import unnamed.MyPlaylistScreen;
import unnamed.PlaylistScreen;

/**
 * The start: runs the app in its host here, Robolectric, against the stand-in server, from the
 * launcher to the main screen, and prints what the main screen shows. Not a test (surefire only
 * runs it when asked by name, as the README's start command does).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // startServer's return value is printed, so the output shows where requests go.
        System.out.println("Stand-in server: " + TestSupport.startServer());
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // HomeActivity finishes itself after its startup work; polling replaces a fixed wait.
        waitUntil(home::isFinishing);
        Intent next = shadowOf(home).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Main screen, version " + next.getStringExtra("strVersionApp"));
        // The tab count comes from the adapter, and each fragment's type decides how it is waited
        // on and printed.
        for (int tab = 0; tab < main.pagerAdapter.getCount(); tab++) {
            Fragment fragment = main.pagerAdapter.getItem(tab);
            System.out.println("Tab " + main.pagerAdapter.getPageTitle(tab) + ":");
            if (fragment instanceof MainController) {
                MainController videos = (MainController) fragment;
                waitUntil(() -> videos.adapter.items != null && !videos.adapter.items.isEmpty());
                for (VideoObject video : videos.adapter.items) {
                    System.out.println("  " + video.getTitle() + " | " + video.getChannelTitle());
                }
            } else if (fragment instanceof PlaylistScreen) {
                PlaylistScreen playlists = (PlaylistScreen) fragment;
                // The playlists load asynchronously and may be null before the first page arrives.
                waitUntil(() -> playlists.playlists != null && !playlists.playlists.isEmpty());
                for (PlaylistObject playlist : playlists.playlists) {
                    System.out.println("  " + playlist.getTitle() + " | " + playlist.getItemCount() + " videos");
                }
            } else {
                // Any other fragment is taken to be MyPlaylistScreen; its list is read at once,
                // without waiting.
                MyPlaylistScreen mine = (MyPlaylistScreen) fragment;
                System.out.println("  " + mine.playlists.size() + " playlists");
            }
        }
        // The ad state is printed only after it has left VISIBLE, so it reports the state once the
        // ad attempt has settled.
        waitUntil(() -> main.adContainer.getVisibility() != View.VISIBLE);
        System.out.println("Ad container: " + (main.adContainer.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
    }
}
