/*
 * Runs a four-page tutorial in a ViewPager with one dot per page along the bottom. The Got-it
 * button steps forward and reads Done on the last page; Skip and Done both go to launchHomeScreen.
 * The page listener keeps the button label and the active dot in step with the current page,
 * including pages reached by swiping. launchHomeScreen either just finishes, when opened from the
 * tutorials list, or records that the first launch is over and opens HintScreenActivity with the
 * hint source passed through.
 */
package com.evmero.applock2020.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evmero.applock2020.R;
import com.evmero.applock2020.utility.PrefManager;

import java.util.Objects;

public class AccessibilityTutorialActivity extends AppCompatActivity {

    Button btnGotit;
    ViewPager viewPager;
    private LinearLayout dotsLayout;
    private ImageView[] dotsImageView;
    private int[] layouts;
    private PrefManager prefManager;
    private String activityFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(this);
        activityFrom = getIntent().getStringExtra("activityFrom");
        // The night mode is chosen before setContentView so the layout is inflated with the
        // matching theme.
        if (MyApp.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setContentView(R.layout.activity_tutorial_accessibility);

        // Large screens, and any size not listed here such as extra large, are held in landscape
        // following the sensor; normal and small screens are held in portrait.
        switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // Initialization
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        btnGotit = (Button) findViewById(R.id.gotitBtn);
        Button skipButton = (Button) findViewById(R.id.skipBtn);
        // The number of layouts sets the page count, the number of dots and the index of the last
        // page, while the label switch in onPageSelected assumes exactly four pages.
        layouts = new int[]{
                R.layout.accessibility_screen1,
                R.layout.accessibility_screen2,
                R.layout.accessibility_screen3,
                R.layout.accessibility_screen4};

        // adding bottom dots
        addBottomDots();

        MyViewPagerAdapter pagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        //Skip Button click event
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchHomeScreen();
            }
        });

        //Gotit button click event
        btnGotit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The label decides the action. Example with four pages: on page 2 the next index
                // is 3, and 3 + 1 >= 4, so the label becomes Done and the pager moves to page 3;
                // the next tap sees Done and leaves. The compare ignores case and depends on the
                // literal text set in this class.
                if (btnGotit.getText().toString().equalsIgnoreCase("Done")) {
                    launchHomeScreen();
                } else if ((getItem(1) + 1) >= layouts.length) {
                    btnGotit.setText("Done");
                    viewPager.setCurrentItem(getItem(1), true);
                } else {
                    viewPager.setCurrentItem(getItem(1), true);
                }
            }
        });
    }

    /**
     * Returns the index i pages past the current one, so getItem(1) is the next page.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    //	viewpager change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Swiping also fires this, so the label follows the page: Next on the first three
            // pages and Done on the last.
            switch (position) {
                case 0:
                    btnGotit.setText("Next");
                    break;
                case 1:
                    btnGotit.setText("Next");
                    break;
                case 2:
                    btnGotit.setText("Next");
                    break;
                case 3:
                    btnGotit.setText("Done");
                    break;
                default:
                    break;
            }
            // All dots are reset to inactive before the selected one is marked, so exactly one dot
            // shows as active. Position indexes the dot array, which has one entry per layout.
            for (int i = 0; i < layouts.length; i++) {
                dotsImageView[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.nonactive_dot));
            }
            dotsImageView[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    //	adding bottom dots
    private void addBottomDots() {
        try {
            // The layout is cleared first so calling this again does not duplicate dots. The
            // margins are 8 pixels on each side, and the first dot starts active to match page 0.
            dotsImageView = new ImageView[layouts.length];
            dotsLayout.removeAllViews();
            for (int i = 0; i < layouts.length; i++) {
                dotsImageView[i] = new ImageView(this);
                dotsImageView[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.nonactive_dot));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(8, 0, 8, 0);
                dotsLayout.addView(dotsImageView[i], params);
            }
            dotsImageView[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));
        } catch (Exception e) {
        }
    }

    private void launchHomeScreen() {
        // When the screen was started with activityFrom set to Tutorials it only closes and leaves
        // preferences unchanged. Otherwise the first-launch flag is cleared, and a
        // TRANSPARENTHINTFROM extra of NotificationAccess or AccessibilityService is forwarded to
        // HintScreenActivity before this screen finishes.
        if (null != activityFrom && activityFrom.equalsIgnoreCase("Tutorials")) {
            finish();
        } else {
            prefManager.setFirstTimeLaunch(false);
            String transparentFrom = getIntent().getStringExtra("TRANSPARENTHINTFROM");
            if (transparentFrom.equalsIgnoreCase("NotificationAccess")) {
                Intent intent = new Intent(this, HintScreenActivity.class);
                intent.putExtra("TRANSPARENTHINTFROM", "NotificationAccess");
                startActivity(intent);
                finish();
            } else if (transparentFrom.equalsIgnoreCase("AccessibilityService")) {
                Intent intent = new Intent(this, HintScreenActivity.class);
                intent.putExtra("TRANSPARENTHINTFROM", "AccessibilityService");
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public class MyViewPagerAdapter extends PagerAdapter {
        MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated without attaching and then added by hand, and the view itself
            // is returned as the page key. That is why isViewFromObject compares by identity and
            // destroyItem can cast the key back to a View.
            LayoutInflater layoutInflater = (LayoutInflater) Objects.requireNonNull(getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, @NonNull Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
