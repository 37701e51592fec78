/*
 * Shows the apps a user has locked in a three-column grid, with a spinner that picks all locked
 * apps, installed apps or system apps, and a search box that filters the current list by display
 * name. Package-name sets come from shared preferences. onCreateView reads them first, and
 * refreshList reads them again on each spinner selection and on a resume after the app returns
 * from the background. searchListFilter builds its candidates the same way but matches them
 * against app names. LockedAdapter reports lock changes back through unlockedCount, which notifies
 * the listener given to setListener and shows a two-second text banner.
 */
package com.evmero.applock2020.fragments;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evmero.applock2020.R;
import com.evmero.applock2020.adapter.CustomSpinnerAdapter;
import com.evmero.applock2020.adapter.LockedAdapter;
import com.evmero.applock2020.analytics.AnalyticsApplication;
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.listener.LockAppsListener;
import com.evmero.applock2020.listener.UnlockedListener;
import com.evmero.applock2020.textanimation.YoYo;
import com.evmero.applock2020.ui.HomeActivity;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;
import com.evmero.applock2020.utility.Utility;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements UnlockedListener so the fragment can pass itself to LockedAdapter as the callback for
 * lock toggles.
 */
public class LockedFragment extends Fragment implements AdapterView.OnItemSelectedListener, UnlockedListener {

    private RecyclerView recyclerView;
    private LockedAdapter adapter;
    private Spinner spinner;
    private CustomSpinnerAdapter customAdapter;
    public TextView noSearchResultTxt;
    /**
     * Replaced by the preference set in onCreateView and refreshList, so it is null when no set
     * was stored under that key.
     */
    private Set<String> lockedSet = new HashSet<>();
    private Set<String> unLockedSet = new HashSet<>();
    /**
     * 0, 1 and 2 select All, Installed and System, in the order of spinnerItems; refreshList and
     * searchListFilter branch on it.
     */
    private int spinnerPosition;
    private String[] spinnerItems;
    private Set<String> systemAppsSet, installedAppsSet, filteredList;
    private LockAppsListener listener;
    private TextView mTarget;
    private FrameLayout frameLayout;
    private YoYo.YoYoString rope;
    /**
     * Maps package name to display name; searchListFilter replaces it with the map of all apps.
     */
    private Map<String, String> lockedMap = new HashMap<>();
    private EditText searchEditText;
    private ImageView iv_addapps;
    private TextView tv_addapps;
    private LinearLayout linear_layout_locked;
    private UnlockedListener listenerCount;
    private FloatingActionButton fab;
    /**
     * Static, so onDestroyView clears it only when it still refers to this fragment's own search
     * view.
     */
    public static SearchView editTextSearchLocked;
    private boolean isSearchList = false;
    /**
     * Held so that a new banner can cancel the previous timer.
     */
    private CountDownTimer myCountDownTimer;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private AnalyticsApplication application;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_locked, container, false);

        // The order must match the spinnerPosition branches: index 1 uses installedAppsSet and
        // index 2 uses systemAppsSet.
        spinnerItems = new String[]{
                "All", "Installed", "System"
        };

        noSearchResultTxt = view.findViewById(R.id.txt_nosearchresult_locked);
        iv_addapps = view.findViewById(R.id.iv_addapps);
        tv_addapps = view.findViewById(R.id.tv_addapps);

        fab = view.findViewById(R.id.fab);

        linear_layout_locked = view.findViewById(R.id.linear_layout_locked);

        sharedPreferences = getActivity().getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the user to the first page of HomeActivity's pager; the button is visible
                // only when the current list is empty.
                HomeActivity.viewPager.setCurrentItem(0);

            }
        });

        frameLayout = view.findViewById(R.id.anim_locked);
        mTarget = view.findViewById(R.id.anim_tv_locked);
        // Both sets are null if they were never saved to preferences.
        systemAppsSet = sharedPreferences.getStringSet(Constants.SYSTEMAPPS, null);
       installedAppsSet = sharedPreferences.getStringSet(Constants.INSTALLEDAPPS, null);

        listenerCount = this;
        lockedMap = Utility.getLockedAppNameMap(getActivity());

        lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);
        unLockedSet = sharedPreferences.getStringSet(Constants.APPUNLOCKSET, null);
        editTextSearchLocked = view.findViewById(R.id.editText_search_locked);

        // Finds the SearchView's inner text field by its search_src_text id so its text and hint
        // colors can be set.
        searchEditText = editTextSearchLocked.findViewById(androidx.biometric.R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        searchEditText.setHintTextColor(getResources().getColor(R.color.white));

        // Set the search field's cursor drawable through the hidden TextView field
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            // Stores the resource id of R.drawable.cursor in the field; any failure is printed and
            // the default cursor remains.
            f.set(searchEditText, R.drawable.cursor);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        editTextSearchLocked.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Dims the hint while the field has focus and restores white when focus leaves.
                if (b) {
                    searchEditText.setHintTextColor(getResources().getColor(R.color.hint_color));
                } else {
                    searchEditText.setHintTextColor(getResources().getColor(R.color.white));
                }
            }
        });

        editTextSearchLocked.setQueryHint("Search");
        editTextSearchLocked.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Every focus change hides the soft keyboard and logs a search-clicked analytics
                // event.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                FirebaseAnalyticsInstance.sendEvent(getContext(), getString(R.string.locked_screen), getString(R.string.searchview_clicked));
            }
        });

        editTextSearchLocked.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters again on every keystroke, using the current spinner selection.
                searchListFilter(newText);
                return false;
            }
        });

        recyclerView = view.findViewById(R.id.locked_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        spinner = view.findViewById(R.id.spinner_locked);
        spinner.setOnItemSelectedListener(this);
        customAdapter = new CustomSpinnerAdapter(getContext(), spinnerItems, sharedPreferences);
        spinner.setAdapter(customAdapter);

        // The first list is always the locked set, whatever the spinner shows; refreshList applies
        // the spinner choice later.
        List<String> tempList = new ArrayList<>();
        tempList.addAll(lockedSet);

        adapter = new LockedAdapter(getContext(), tempList, listenerCount);
        recyclerView.setAdapter(adapter);
        Utility.hideKeyboard(getActivity());

        return view;
    }

    /**
     * Keeps candidates whose display name contains the query once both have spaces removed and are
     * lowercased; for example, "go ogle" becomes "google" and matches "Google Maps" as
     * "googlemaps".
     */
    private void searchListFilter(CharSequence newText) {
        filteredList = new HashSet<>();
        // Uses the map of all apps, so installed and system apps that are not locked still have
        // names to match.
        lockedMap = Utility.getTotalAppNameMap(getActivity());
        List<String> filteredListBefore = new ArrayList<>();
        filteredListBefore.clear();

        if (spinnerPosition == 0) {
            filteredListBefore.clear();
            filteredListBefore.addAll(lockedSet);

        } else if (spinnerPosition == 1) {
            filteredListBefore.clear();
            filteredListBefore.addAll(installedAppsSet);

            // Installed and system candidates exclude any package in the unlocked set; every other
            // package is treated as locked.
            for (String pckgName : unLockedSet) {
                filteredListBefore.remove(pckgName);
            }

        } else {
            filteredListBefore.clear();
            filteredListBefore.addAll(systemAppsSet);

            for (String pckgName : unLockedSet) {
                filteredListBefore.remove(pckgName);
            }
        }

        try {
            filteredList.clear();
            for (int i = 0; i < filteredListBefore.size(); i++) {
                // A package with no name in the map is skipped, unless the package string itself
                // is empty.
                if (lockedMap.get(filteredListBefore.get(i)) != null && lockedMap.get(filteredListBefore.get(i)).replace(" ", "").toLowerCase().contains(newText.toString().replace(" ", "").toLowerCase())) {
                    filteredList.add(filteredListBefore.get(i));
                    isSearchList = true;

                } else if (filteredListBefore.get(i).isEmpty()) {
                    filteredList.add(filteredListBefore.get(i));
                    isSearchList = false;
                }

                // The adapter and the empty-state text are updated on each pass with the matches
                // found so far; the last pass leaves the full result.
                if (adapter != null) {
                    List<String> tempList = new ArrayList<>();
                    tempList.addAll(filteredList);
                    noAppsValidation(tempList);
                    adapter.refreshList(tempList);
                }
            }
        } catch (NullPointerException nulException) {
            nulException.printStackTrace();
        }
    }

    /**
     * An empty list shows "No Apps Found"; any other list hides that text.
     */
    private void noAppsValidation(List<String> refreshList) {
        if (refreshList.size() == 0) {
            noSearchResultTxt.setVisibility(View.VISIBLE);
            noSearchResultTxt.setText("No Apps Found");
        } else {
            noSearchResultTxt.setVisibility(View.GONE);
            noSearchResultTxt.setText("");
        }
    }

    /**
     * An empty list shows the add-apps image, text and button and hides the list container; a
     * non-empty list does the reverse.
     */
    private void addAppsValidation(List<String> list) {
        if (list.size() == 0) {
            iv_addapps.setVisibility(View.VISIBLE);
            tv_addapps.setVisibility(View.VISIBLE);
            fab.setVisibility(View.VISIBLE);
            linear_layout_locked.setVisibility(View.GONE);
        } else {
            iv_addapps.setVisibility(View.GONE);
            tv_addapps.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
            linear_layout_locked.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(LockAppsListener locklistener) {
        this.listener = locklistener;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner's first child is the view of the selected item; its text is turned white.
        TextView tv = (TextView) parent.getChildAt(0);
        spinnerPosition = position;
        if (tv != null) {
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
        refreshList();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void TotalAppsCount() {

    }

    /**
     * Does nothing without a listener. A null imageView skips the item animation, and a null app
     * name skips the banner.
     */
    @Override
    public void unlockedCount(ImageView imageView, int itemViewPosition, String unlockedApp) {
        if (listener != null) {
            listener.lockAppsListener();
            if (imageView != null) {
                listener.animationListener(imageView, itemViewPosition);
            }
            if (unlockedApp != null) {
                textAnim(unlockedApp, itemViewPosition);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the static reference only when it points at this view, so another instance's
        // search view stays set.
        if (getView() != null && editTextSearchLocked == getView().findViewById(R.id.editText_search_locked)) {
            editTextSearchLocked = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        FirebaseAnalyticsInstance.sendEvent(getContext(), getString(R.string.locked_screen), getString(R.string.locked_screen_exit));
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsInstance.sendEvent(getContext(), getString(R.string.locked_screen), getString(R.string.locked_screen_enter));

        if (adapter != null) {
            // Lets the adapter update itself before the optional full refresh below.
            adapter.fromSetMail();
        }

        // Rebuilds the list only when AppData reports a return from the background.
        if(AppData.getInstance().isFromBackground()){
            refreshList();
        }
    }

    /**
     * Clears the search first, then rebuilds the list from freshly read preferences for the
     * current spinner position and logs which filter was shown.
     */
    public void refreshList() {
        View root = getView();
        SearchView ownSearchView = root != null ? (SearchView) root.findViewById(R.id.editText_search_locked) : null;
        if (ownSearchView != null) {
            // If the query was not empty, this change makes the query listener run
            // searchListFilter with an empty query against the old sets before they are read again
            // below.
            ownSearchView.setQuery("", true);
        }

        // Reading again picks up lock changes saved elsewhere since the last refresh.
        lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);
        unLockedSet = sharedPreferences.getStringSet(Constants.APPUNLOCKSET, null);

        if (adapter != null) {
            List<String> tempList = new ArrayList<>();
            if (spinnerPosition == 0) {
                tempList.clear();
                tempList.addAll(lockedSet);
                addAppsValidation(tempList);
                adapter.refreshList(tempList);
                FirebaseAnalyticsInstance.sendEvent(getContext(), getString(R.string.locked_screen), getString(R.string.locked_screen_spinner_all));

            } else if (spinnerPosition == 1) {
                FirebaseAnalyticsInstance.sendEvent(getContext(), getString(R.string.locked_screen), getString(R.string.locked_screen_spinner_install));
                tempList.clear();
                // Starts from every installed app and removes the unlocked ones; for example,
                // installed {a, b, c} with unlocked {b} gives [a, c].
                tempList.addAll(installedAppsSet);

                for (String pckgName : unLockedSet) {
                    tempList.remove(pckgName);
                }
                addAppsValidation(tempList);
                adapter.refreshList(tempList);

            } else {
                FirebaseAnalyticsInstance.sendEvent(getContext(), getString(R.string.locked_screen), getString(R.string.locked_screen_spinner_system));
                tempList.clear();
                tempList.addAll(systemAppsSet);

                for (String pckgName : unLockedSet) {
                    tempList.remove(pckgName);
                }
                addAppsValidation(tempList);
                adapter.refreshList(tempList);
            }
        }
    }

    /**
     * Position 0 appends " is Locked" and 1 appends " is UnLocked"; any other value shows the name
     * alone, so "Camera" with 1 reads "Camera is UnLocked".
     */
    private void textAnim(String unlockedApp, int itemViewPosition) {
        if (itemViewPosition == 0) {
            unlockedApp = unlockedApp + " is Locked";
        } else if (itemViewPosition == 1) {
            unlockedApp = unlockedApp + " is UnLocked";
        }
        mTarget.setText(unlockedApp);

        // Cancelling the old timer stops its onFinish from hiding the new banner early.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }

        // Ticks each second over 2000 ms; onTick keeps the frame visible and onFinish hides it, so
        // the banner shows for about two seconds.
        myCountDownTimer = new CountDownTimer(2000, 1000) {

            public void onTick(long millisUntilFinished) {
                frameLayout.setVisibility(View.VISIBLE);
            }

            public void onFinish() {
                frameLayout.setVisibility(View.GONE);
            }
        }.start();

        // Stops any running text animation before a new one starts on the same view.
        if (rope != null) {
            rope.stop(true);
        }

        // Plays a single 500 ms run on the banner text with accelerate-decelerate easing; every
        // listener callback is empty.
        rope = YoYo.with()
                .duration(500)
                .repeat(0)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                }).playOn(mTarget);
    }

}
