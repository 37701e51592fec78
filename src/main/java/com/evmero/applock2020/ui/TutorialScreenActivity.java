/*
 * Runs a three-page swipe tutorial with dot indicators and a single Skip/Done button. If
 * PreferenceManager reports the tutorial was already seen, onCreate calls loadHome. loadHome opens
 * a permission screen when a runtime permission or device setting is missing, otherwise starts
 * nothing, and in every case finishes this activity. The layouts array is shared by the page
 * adapter, the dots and the page listener, so it must be set before any of them is used. Pressing
 * Skip/Done writes the seen preference, which sends later launches down the loadHome path.
 */
package com.evmero.applock2020.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evmero.applock2020.R;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;
import com.evmero.applock2020.utility.PreferenceManager;
import com.evmero.applock2020.utility.Utility;

public class TutorialScreenActivity extends BaseActivity {

    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private LinearLayout dotsLayout;
    private ImageView[] dotsImageView;
    private int[] layouts;
    private TextView btnSkip;
    private TextView[] dots;
    private int dotscount;
    private String value;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseAnalyticsInstance.sendCustomEvent(TutorialScreenActivity.this, "APP_VERSION", "APP_VERSION", String.valueOf(-1));

        // finish() inside loadHome only marks the activity for closing, so the rest of onCreate
        // still runs and builds the layout.
        if (new PreferenceManager(this).checkPreference()) {
            loadHome();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = getWindow().getDecorView();
            // Lets content draw behind the status bar. This pairs with the transparent status bar
            // set in changeStatusBarColor.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_tutorialscreen);
        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        btnSkip = findViewById(R.id.btn_skip);

        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Assigned before addBottomDots and the adapter, because both size themselves from this
        // array.
        layouts = new int[]{R.layout.tutorialscreen_one, R.layout.tutorialscreen_two, R.layout.tutorialscreen_three};

        addBottomDots();

        changeStatusBarColor();

        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no extras the button calls loadHome. With extras it finishes only when
                // isFrom is "Settings", and any other value leaves the screen open. The seen
                // preference is written in all three cases.
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    value = bundle.getString("isFrom");
                    if ("Settings".equals(value)) {
                        finish();
                    }

                } else {
                    loadHome();
                }
                new PreferenceManager(TutorialScreenActivity.this).writePreference();
            }
        });

    }

    private void loadHome() {

        // Checks run in a fixed order: runtime permissions first, then overlay permission,
        // accessibility, and usage stats. An empty usage-stats list is treated as access not
        // granted.
        if (!Utility.allPermissionGranted(this)) {
            startActivity(new Intent(TutorialScreenActivity.this, RuntimePermissionActivity.class));
        } else if (!Settings.canDrawOverlays(this) || !Utility.isAccessibilityEnabled(this) || Utility.getUsageStatsList(this).isEmpty()) {
            startActivity(new Intent(TutorialScreenActivity.this, DeviceSettingsPermissionActivity.class));
        }

        finish();
    }

    private void addBottomDots() {
        // Builds one dot per page and marks the first one active, since the pager opens on page 0.
        dotsImageView = new ImageView[layouts.length];
        dotsLayout.removeAllViews();

        for (int i = 0; i < layouts.length; i++) {
            dotsImageView[i] = new ImageView(this);
            dotsImageView[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.nonactive_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (ViewGroup.LayoutParams.WRAP_CONTENT));
            // setMargins takes raw pixels, so the gap between dots is not scaled by screen
            // density.
            params.setMargins(8, 0, 8, 0);
            dotsLayout.addView(dotsImageView[i], params);
        }
        dotsImageView[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));
    }

    public class MyViewPagerAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates the page for this position, adds it to the container itself, and returns
            // the view as the page key. isViewFromObject then matches that key by identity.
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);

            return view;
        }


        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes exactly the view that instantiateItem added for this page.
            container.removeView(view);
        }
    }

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            // Resets every dot to inactive, then highlights only the selected one.
            for (int i = 0; i < layouts.length; i++) {
                dotsImageView[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.nonactive_dot));
            }
            dotsImageView[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));
            // Pages 0 and 1 show "Skip" and the third page shows "Done". Both labels trigger the
            // same click handler, and the check uses fixed positions, so it does not adapt when
            // the page count changes.
            if (position == 0 || position == 1) {
                btnSkip.setTextColor(getResources().getColor(R.color.darkmode_button_bg));
                btnSkip.setText("Skip");
            } else {
                btnSkip.setTextColor(getResources().getColor(R.color.darkmode_fakecover_bg));
                btnSkip.setText("Done");
            }

        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };


    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = this.getWindow();
            // setStatusBarColor only takes effect when this flag is set. The transparent colour
            // lets the fullscreen layout show through.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
