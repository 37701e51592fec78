package com.evmero.applock2020.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evmero.applock2020.R;
import com.evmero.applock2020.fragments.LockedFragment;
import com.evmero.applock2020.fragments.TotalAppsFragment;
import com.evmero.applock2020.fragments.UnLockedFragment;
import com.evmero.applock2020.listener.LockAppsListener;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;

import java.util.Set;

/**
 * Home screen: three tabs (all apps, unlocked apps, locked apps) in a ViewPager. Each tab shows
 * how many apps it holds. The toolbar has the notification inbox with its unread badge and a
 * Settings entry, which asks for the lock first once a lock type is set.
 */
public class HomeActivity extends BaseActivity implements LockAppsListener {

    /**
     * Static so LockedFragment can switch to the first page from its add-apps button.
     */
    public static ViewPager viewPager;
    private TabLayout tabLayout;
    private TotalAppsFragment totalAppsFragment;
    private UnLockedFragment unLockedFragment;
    private LockedFragment lockedFragment;
    private TextView countTextView;
    private RelativeLayout notificationLyt;
    private SharedPreferences sharedPreferences;
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);

        toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_main);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.settings) {
                    openSettings();
                    return true;
                }
                return false;
            }
        });

        countTextView = findViewById(R.id.countTextView);
        notificationLyt = findViewById(R.id.notificationLyt);
        notificationLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsInstance.sendEvent(HomeActivity.this, getString(R.string.home_screen), getString(R.string.notifications_clicked));
                startActivity(new Intent(HomeActivity.this, NotificationActivity.class));
            }
        });

        viewPager = findViewById(R.id.viewPager);
        // Only the page in front is resumed, so each fragment's enter/exit events follow the
        // page the user sees.
        viewPager.setAdapter(new HomePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page is reloaded from preferences, so locks changed on another tab show up.
                // When the activity is recreated (e.g. after a dark mode switch), the saved page is
                // selected before the pages are instantiated; they read the sets when their views
                // are made, so there is nothing to reload then.
                if (position == 0) {
                    FirebaseAnalyticsInstance.sendEvent(HomeActivity.this, getString(R.string.home_screen), getString(R.string.home_screen_totaltab_clicked));
                    if (totalAppsFragment != null) {
                        totalAppsFragment.refreshList();
                    }
                } else if (position == 1) {
                    FirebaseAnalyticsInstance.sendEvent(HomeActivity.this, getString(R.string.home_screen), getString(R.string.home_screen_unlockedtab_clicked));
                    if (unLockedFragment != null) {
                        unLockedFragment.refreshList();
                    }
                } else {
                    FirebaseAnalyticsInstance.sendEvent(HomeActivity.this, getString(R.string.home_screen), getString(R.string.home_screen_lockedtab_clicked));
                    if (lockedFragment != null) {
                        lockedFragment.refreshList();
                    }
                }
            }
        });

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setCustomView(R.layout.allapps_tab);
        tabLayout.getTabAt(1).setCustomView(R.layout.unlock_tab);
        tabLayout.getTabAt(2).setCustomView(R.layout.lock_tab);
    }

    /**
     * Settings open straight away while no lock type is set; otherwise HomeLockActivity asks for
     * the PIN, pattern or fingerprint and then opens Settings itself.
     */
    private void openSettings() {
        FirebaseAnalyticsInstance.sendEvent(this, getString(R.string.home_screen), getString(R.string.home_screen_setting_clicked));
        String lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
        if (lockType.isEmpty()) {
            startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
        } else {
            Intent intent = new Intent(HomeActivity.this, HomeLockActivity.class);
            intent.putExtra(Constants.SETTING, Constants.SETTING);
            startActivity(intent);
        }
    }

    /**
     * Called by the fragments after every lock or unlock and list reload: the tab counts are read
     * again from the stored sets.
     */
    @Override
    public void lockAppsListener() {
        Set<String> lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);
        Set<String> unLockedSet = sharedPreferences.getStringSet(Constants.APPUNLOCKSET, null);
        int lockedCount = lockedSet == null ? 0 : lockedSet.size();
        int unLockedCount = unLockedSet == null ? 0 : unLockedSet.size();
        setTabCount(0, lockedCount + unLockedCount);
        setTabCount(1, unLockedCount);
        setTabCount(2, lockedCount);
    }

    private void setTabCount(int position, int count) {
        TextView countText = tabLayout.getTabAt(position).getCustomView().findViewById(R.id.text);
        countText.setText(String.valueOf(count));
    }

    /**
     * Pulses the tapped app icon: it shrinks when the app gets locked (0) and grows when it gets
     * unlocked (1), then returns to its size.
     */
    @Override
    public void animationListener(final ImageView imageView, int i) {
        float scale = i == 0 ? 0.8f : 1.2f;
        imageView.animate().cancel();
        imageView.animate().scaleX(scale).scaleY(scale).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                imageView.animate().scaleX(1f).scaleY(1f).setDuration(150);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsInstance.sendEvent(this, getString(R.string.home_screen), getString(R.string.home_screen_enter));
        // The unread count is raised by incoming push messages and cleared by NotificationActivity.
        int notificationCount = sharedPreferences.getInt("notificationCount", 0);
        if (notificationCount > 0) {
            countTextView.setText(String.valueOf(notificationCount));
            countTextView.setVisibility(View.VISIBLE);
        } else {
            countTextView.setVisibility(View.GONE);
        }
        lockAppsListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FirebaseAnalyticsInstance.sendEvent(this, getString(R.string.home_screen), getString(R.string.home_screen_exit));
    }

    /**
     * The first back press only shows a hint; a second one within two seconds leaves.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.click_back_again_msg), Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Pages 0, 1 and 2 are the all-apps, unlocked and locked fragments. instantiateItem keeps the
     * instance the FragmentManager actually shows (also one restored after recreation) and
     * registers this activity as its listener.
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter() {
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new TotalAppsFragment();
            } else if (position == 1) {
                return new UnLockedFragment();
            } else {
                return new LockedFragment();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                totalAppsFragment = (TotalAppsFragment) fragment;
                totalAppsFragment.setListener(HomeActivity.this);
            } else if (position == 1) {
                unLockedFragment = (UnLockedFragment) fragment;
                unLockedFragment.setListener(HomeActivity.this);
            } else {
                lockedFragment = (LockedFragment) fragment;
                lockedFragment.setListener(HomeActivity.this);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
