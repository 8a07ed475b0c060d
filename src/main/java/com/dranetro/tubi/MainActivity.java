/*
 * Builds the home screen and routes search input. Typing goes to loadSuggestions, which keeps at
 * most one BackgroundTask alive in suggestionTask and fills the suggestion ListView when it
 * finishes. A submitted query or a tapped suggestion goes to openArtist, which cancels that task,
 * hides the list and starts VideoDetailsOfArtistActivity with the text. The ViewPager holds three
 * fragments, a banner is loaded at the bottom, and the options menu opens the favourites or
 * settings screens.
 */
package com.dranetro.tubi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.dranetro.tubi.ui.BaseAppCompatActivity2;
import com.dranetro.tubi.ui.FavoriteActivity;
import com.dranetro.tubi.ui.SettingActivity;
import com.dranetro.tubi.ui.VideoDetailsOfArtistActivity;
import com.facebook.ads.AdView;

import java.util.ArrayList;

import unnamed.BackgroundTask;
import unnamed.MainAdListener;
import unnamed.MainController;
import unnamed.MyPlaylistScreen;
import unnamed.PlaylistScreen;
import unnamed.SearchSuggestion;
import unnamed.TabPagerAdapter;
import unnamed.YouTubeFetcher;

/**
 * The main screen: a search field with suggestions, three tabs (Videos, Playlists, My playlists),
 * a banner at the bottom and a menu leading to favourites and settings.
 */
public class MainActivity extends BaseAppCompatActivity2 {

    /**
     * Holds the banner; MainAdListener hides it when no ad loads.
     */
    public View adContainer;
    /**
     * Pages through the three tab fragments supplied by pagerAdapter.
     */
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public SearchView searchView;
    /**
     * Hidden (GONE) whenever there is nothing to suggest or an artist screen has been opened.
     */
    public ListView suggestionList;
    /**
     * Backed by a growable ArrayList, so clear() and add() can replace its rows on each result.
     */
    public ArrayAdapter<String> suggestionAdapter;
    /**
     * The fetch in flight, if any; replaced on every text change and cancelled before a new one
     * starts.
     */
    public BackgroundTask suggestionTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // settings comes from BaseAppCompatActivity2, so the toolbar colour follows the chosen
        // theme.
        toolbar.setBackgroundColor(settings.getThemeConfig().toolbarColor);

        // Each fragment is added just before its title, so both lists keep the same length and
        // order: index 0 is Videos, 1 is Playlists, 2 is My playlists.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.fragments.add(new MainController());
        pagerAdapter.titles.add("Videos");
        pagerAdapter.fragments.add(new PlaylistScreen());
        pagerAdapter.titles.add("Playlists");
        pagerAdapter.fragments.add(new MyPlaylistScreen());
        pagerAdapter.titles.add("My playlists");
        viewPager = findViewById(R.id.view_pager);
        // Keeps all three tabs alive, so a tab does not load again when the user comes back to it.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        suggestionList = findViewById(R.id.list_suggestions);
        // A fixed array here would make the later clear() and add() throw, so a mutable list is
        // passed.
        suggestionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        suggestionList.setAdapter(suggestionAdapter);
        suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's text is the suggestion itself, so tapping it acts like submitting that
                // text.
                openArtist(suggestionAdapter.getItem(position));
            }
        });
        searchView = findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                openArtist(query);
                // Returning true marks the submit as handled, so SearchView does not run its own
                // default search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Runs on every keystroke; each call cancels the previous fetch, so only the
                // latest text can fill the list.
                loadSuggestions(newText);
                return true;
            }
        });

        // Kept in adContainer so MainAdListener can hide the whole area when no ad loads.
        LinearLayout container = findViewById(R.id.ad_container);
        adContainer = container;
        AdView adView = new AdView(this, "main_banner");
        container.addView(adView);
        // The listener is attached before loadAd, so a load failure can reach it.
        adView.setAdListener(new MainAdListener(this));
        adView.loadAd();
    }

    /**
     * Fetches suggestions for the text off the main thread and shows them; an empty text hides
     * the list. A newer text cancels the previous fetch.
     */
    public void loadSuggestions(final String text) {
        // Cancelling before the empty check means clearing the field also stops a pending fetch
        // from showing the list again.
        if (suggestionTask != null) {
            suggestionTask.cancel();
        }
        // Whitespace counts as empty, so "  " hides the list; the old rows stay in the adapter but
        // are not shown.
        if (text == null || text.trim().isEmpty()) {
            suggestionList.setVisibility(View.GONE);
            return;
        }
        // Stored in the field before it starts, so the next text change or openArtist can cancel
        // it.
        suggestionTask = new BackgroundTask(this) {
            // Written by loadInBackground and read by onPostExecute; it stays null when nothing
            // was assigned.
            ArrayList<SearchSuggestion> suggestions;

            @Override
            public void loadInBackground() {
                // text is the value captured when this call was made, not whatever the field holds
                // later.
                suggestions = YouTubeFetcher.searchSuggestions(text);
            }

            @Override
            public void onPostExecute() {
                // A failed fetch shows nothing. One overtaken by newer text or a submit was
                // cancelled, so BackgroundTask never calls this for it.
                if (suggestions == null) {
                    return;
                }
                // Clearing first replaces the old rows instead of adding to them.
                suggestionAdapter.clear();
                for (SearchSuggestion suggestion : suggestions) {
                    suggestionAdapter.add(suggestion.text);
                }
                // An empty result hides the list rather than showing an empty box.
                suggestionList.setVisibility(suggestions.isEmpty() ? View.GONE : View.VISIBLE);
            }
        };
        suggestionTask.start();
    }

    /**
     * Opens the artist screen for the text.
     */
    public void openArtist(String text) {
        // Without this, a late result could show the list again over the screen the user returns
        // to.
        if (suggestionTask != null) {
            suggestionTask.cancel();
        }
        suggestionList.setVisibility(View.GONE);
        Intent intent = new Intent(this, VideoDetailsOfArtistActivity.class);
        // The plain query text travels under this key; the artist screen must read the same key.
        intent.putExtra("KEY_ARTIST_OBJECT", text);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both ids come from menu_main; any other item falls through to the superclass.
        if (item.getItemId() == R.id.action_favorite) {
            startActivity(new Intent(this, FavoriteActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_setting) {
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any hardware action reported by the receiver closes this screen.
     */
    @Override
    public void onHardwareAction() {
        finish();
    }

    @Override
    public void onHardwareReady() {
    }
}
