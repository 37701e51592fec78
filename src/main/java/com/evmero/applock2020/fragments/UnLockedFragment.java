/*
 * Shows the apps that are not locked in a three-column grid and lets the user narrow it with an
 * All/Installed/System spinner and a text search. onCreateView reads the app package sets from
 * shared preferences and hands a sorted list to UnLockedAdapter. The spinner goes through
 * refreshList and the search through searchListFilter, and both rebuild the list from the same
 * package sets using spinnerPosition. The adapter reports lock changes back through
 * UnlockedListener. This fragment passes them on to the LockAppsListener set with setListener and
 * shows a short "is Locked"/"is UnLocked" banner.
 */
package com.evmero.applock2020.fragments;

import android.animation.Animator;
import android.app.Activity;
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

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.R;
import com.evmero.applock2020.adapter.CustomSpinnerAdapter;
import com.evmero.applock2020.adapter.UnLockedAdapter;
import com.evmero.applock2020.analytics.AnalyticsApplication;
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.listener.LockAppsListener;
import com.evmero.applock2020.listener.UnlockedListener;
import com.evmero.applock2020.textanimation.YoYo;
import com.evmero.applock2020.ui.MyApp;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;
import com.evmero.applock2020.utility.Utility;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UnLockedFragment extends Fragment implements AdapterView.OnItemSelectedListener, UnlockedListener {

    /**
     * Static, so every instance of this fragment shares it; onDestroyView clears it only when it
     * still holds this fragment's own view.
     */
    public static SearchView editTextSearchUnlocked;
    
    /**
     * spinnerPosition picks the source set: 0 for all unlocked apps, 1 for installed apps and any
     * other value for system apps. check counts spinner callbacks so the first one can be ignored.
     */
    private int spinnerPosition, check = 0;
    private Spinner spinner;
    private CustomSpinnerAdapter customAdapter;

    private RecyclerView recyclerView;
    private UnLockedAdapter adapter;

    private Set<String> lockedSet = new HashSet<>();
    private Set<String> unLockedSet = new HashSet<>();

    /**
     * Position 0 is "All", 1 is "Installed" and 2 is "System", matching the spinnerPosition
     * branches in refreshList and searchListFilter.
     */
    private String[] spinnerItems = new String[]{"All", "Installed", "System"};
    private Set<String> installedAppsSet = new HashSet<>();
    private Set<String> systemAppsSet = new HashSet<>();

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String lockType = "";
    /**
     * Maps a package name to its label. searchListFilter rebuilds it on every query.
     */
    private Map<String, String> unLockedMap = new HashMap<String, String>();
    private TextView mTarget;
    private CountDownTimer myCountDownTimer;
    private YoYo.YoYoString rope;
    private FrameLayout frameLayout;

    /**
     * A HashSet, so search results reach the adapter in no fixed order, unlike the sorted list
     * built in onCreateView.
     */
    private Set<String> filteredList, searchApps;
    private TextView noSearchResultTxt;
    private boolean isSearchList = false;
    private ImageView searchImg;
    private EditText searchEditText;
    private CoordinatorLayout coordinatorLayout;
    public LinearLayout linear_layout;

    private LockAppsListener listener;
    private UnlockedListener listenerCount;
    private AnalyticsApplication application;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unlocked, container, false);
        

        noSearchResultTxt = view.findViewById(R.id.txt_nosearchresult_unlocked);
        linear_layout = view.findViewById(R.id.linear_layout_unlocked);
        mTarget = view.findViewById(R.id.textView2);
        frameLayout = view.findViewById(R.id.anim);
        // The adapter gets this fragment as its UnlockedListener, so its callbacks arrive in
        // unlockedCount.
        listenerCount = this;

        editTextSearchUnlocked = view.findViewById(R.id.editText_search_unlocked);
        // Looks up the SearchView's inner text field by its search_src_text id so that its text
        // and hint colors can be set directly.
        searchEditText = editTextSearchUnlocked.findViewById(androidx.biometric.R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        searchEditText.setHintTextColor(getResources().getColor(R.color.white));
        searchImg = view.findViewById(R.id.searchImg);

        if (MyApp.getInstance().isNightModeEnabled()) {
            searchImg.setBackground(getResources().getDrawable(R.drawable.darkmode_search_icon_pink_bg));
            editTextSearchUnlocked.setBackground(getResources().getDrawable(R.drawable.darkmode_search_edittext_pink_bg));
        } else {
            searchImg.setBackground(getResources().getDrawable(R.drawable.darkmode_search_icon_blue_bg));
            editTextSearchUnlocked.setBackground(getResources().getDrawable(R.drawable.darkmode_search_edittext_violet_bg));
        }

        // Sets TextView's private cursor drawable field by reflection. If the field can't be
        // reached, the exception is printed and the default cursor stays.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(searchEditText, R.drawable.cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The hint is dimmed while the query field has focus and turns white again when focus
        // leaves.
        editTextSearchUnlocked.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchEditText.setHintTextColor(getResources().getColor(R.color.hint_color));
                } else {
                    searchEditText.setHintTextColor(getResources().getColor(R.color.white));
                }
            }
        });

        editTextSearchUnlocked.setQueryHint("Search");
        // Runs on every focus change, gained or lost: it hides the soft keyboard and logs a
        // search-view analytics event.
        editTextSearchUnlocked.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                FirebaseAnalyticsInstance.sendEvent(getContext(), getString(R.string.unlocked_screen), getString(R.string.searchview_clicked));
            }
        });
        editTextSearchUnlocked.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView. Filtering happens only
                // as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchListFilter(newText);
                return false;
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.unlocked_rv);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout_unlock);

        sharedPreferences = getActivity().getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // All four sets are read with a null default, and the lists below copy from them directly.
        systemAppsSet = sharedPreferences.getStringSet(Constants.SYSTEMAPPS, null);
        installedAppsSet = sharedPreferences.getStringSet(Constants.INSTALLEDAPPS, null);
        lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);
        unLockedSet = sharedPreferences.getStringSet(Constants.APPUNLOCKSET, null);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        //set up spinner filters
        spinner = (Spinner) view.findViewById(R.id.spinner_unlocked);
        spinner.setOnItemSelectedListener(this);
        customAdapter = new CustomSpinnerAdapter(getContext(), spinnerItems, sharedPreferences);
        spinner.setAdapter(customAdapter);

        // Only this first list is sorted alphabetically. refreshList and searchListFilter pass
        // their lists to the adapter unsorted.
        List<String> list = new ArrayList<>();
        list.addAll(unLockedSet);
        Collections.sort(list);

        adapter = new UnLockedAdapter(getActivity(), list, listenerCount);
        recyclerView.setAdapter(adapter);

        Utility.hideKeyboard(getActivity());
        // Shows "No Apps Found" at once when the unlocked set is empty.
        noAppsValidation(list);
        return view;
    }

    /**
     * Rebuilds the source list for the current spinner position and keeps each package whose label
     * contains the query. Spaces are ignored and case does not matter in the match.
     */
    private void searchListFilter(CharSequence filterString) {
        filteredList = new HashSet<>();
        unLockedMap = Utility.getTotalAppNameMap(getActivity());
        List<String> list = new ArrayList<>();
        list.clear();

        // For "Installed" and "System", the locked packages are removed from the full set, so only
        // unlocked apps of that kind remain.
        if (spinnerPosition == 0) {
            list.clear();
            list.addAll(unLockedSet);

        } else if (spinnerPosition == 1) {
            list.clear();
            list.addAll(installedAppsSet);

            for (String s : lockedSet) {
                list.remove(s);
            }
        } else {
            list.clear();
            list.addAll(systemAppsSet);

            for (String s : lockedSet) {
                list.remove(s);
            }
        }

        // A package missing from the name map, such as an uninstalled app, is not matched by its
        // label.
        try {
            for (int i = 0; i < list.size(); i++) {
                // Spaces are dropped and both sides are lower-cased. For example, label "Photo
                // Editor" becomes "photoeditor", which contains the query "to ed" once it becomes
                // "toed". An empty query matches every package that has a label.
                if (unLockedMap.get(list.get(i)) != null && unLockedMap.get(list.get(i)).replace(" ", "").toLowerCase().contains(filterString.toString().replace(" ", "").toLowerCase())) {
                    filteredList.add(list.get(i));
                    isSearchList = true;
                } else {
                    // An empty package name is kept whatever the query is.
                    if (list.get(i).isEmpty()) {
                        filteredList.add(list.get(i));
                        isSearchList = false;
                    }
                }

                // The adapter and the empty-state text are updated on each pass through the loop,
                // with the matches found so far. The last pass leaves the full result.
                if (adapter != null) {
                    List<String> strings = new ArrayList<>();
                    strings.addAll(filteredList);
                    noAppsValidation(strings);
                    adapter.refreshList(strings);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the startup, spinner and search paths alike, so the empty-state text always follows
     * the list that was last shown.
     */
    private void noAppsValidation(List<String> strings) {
        if (strings.size() == 0) {
            noSearchResultTxt.setVisibility(View.VISIBLE);
            noSearchResultTxt.setText("No Apps Found");
        } else {
            noSearchResultTxt.setVisibility(View.GONE);
            noSearchResultTxt.setText("");
        }
    }

    public void setListener(LockAppsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // A Spinner reports its initial selection to the listener once it is set up, so the first
        // callback (check == 1) is skipped. Only later selections change the filter.
        check = check + 1;
        if (check > 1) {
            spinnerPosition = position;
            // Child 0 is the view showing the current selection. Its text is made white and the
            // list is rebuilt for the new position.
            TextView textView = (TextView) adapterView.getChildAt(0);
            if (textView != null) {
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }
            refreshList();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void unlockedCount(ImageView imageView, int status, String appName) {
        // Nothing happens until setListener has been called. The host is told first, then an
        // animation runs for a non-null image and a banner is shown for a non-null name.
        if (listener != null) {
            listener.lockAppsListener();
            if (imageView != null) {
                listener.animationListener(imageView, status);
            }
            if (appName != null) {
                textAnim(appName, status);
            }
        }
    }

    @Override
    public void TotalAppsCount() {

    }

    @Override
    public void onPause() {
        super.onPause();

        FirebaseAnalyticsInstance.sendEvent(getContext(), getString(R.string.unlocked_screen), getString(R.string.unlocked_screen_exit));
    }

    @Override
    public void onDestroyView() {
        // Clears the shared static search view only when it is still this fragment's own view, so
        // it does not wipe out one set by another instance.
        if (getView() != null && editTextSearchUnlocked == getView().findViewById(R.id.editText_search_unlocked)) {
            editTextSearchUnlocked = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        FirebaseAnalyticsInstance.sendEvent(getContext(), getString(R.string.unlocked_screen), getString(R.string.unlocked_screen_enter));

        // The adapter's fromSetMail is called only when a lock type has been saved in preferences.
        lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
        if (adapter != null && !lockType.isEmpty()) {
            adapter.fromSetMail();
        }

        // When AppData reports a return from the background, the lists are reloaded, since the
        // locked and unlocked sets may have changed.
        if (AppData.getInstance().isFromBackground()) {
            refreshList();
        }
    }

    /**
     * Rebuilds the grid for the current spinner position from fresh locked and unlocked sets and
     * logs an analytics event for that filter.
     */
    public void refreshList() {
        if (editTextSearchUnlocked != null) {
            // The query is cleared first so that the rebuilt list is not narrowed by an old
            // search.
            editTextSearchUnlocked.setQuery("", true);
        }
        // Only these two sets are read again. installedAppsSet and systemAppsSet keep the values
        // read in onCreateView.
        lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);
        unLockedSet = sharedPreferences.getStringSet(Constants.APPUNLOCKSET, null);

        if (adapter != null) {
            List<String> list = new ArrayList<>();
            if (spinnerPosition == 0) {
                FirebaseAnalyticsInstance.sendEvent(getContext(), getString(R.string.unlocked_screen), getString(R.string.unlocked_screen_spinner_all));
                list.clear();
                list.addAll(unLockedSet);
                noAppsValidation(list);
                adapter.refreshList(list);

            } else if (spinnerPosition == 1) {
                FirebaseAnalyticsInstance.sendEvent(getContext(), getString(R.string.unlocked_screen), getString(R.string.unlocked_screen_spinner_install));
                list.clear();
                // For example, with installed packages {a, b, c} and locked packages {b}, the grid
                // shows [a, c] in the order the set gives them.
                list.addAll(installedAppsSet);

                for (String s : lockedSet) {
                    list.remove(s);
                }
                noAppsValidation(list);
                adapter.refreshList(list);

            } else {
                FirebaseAnalyticsInstance.sendEvent(getContext(), getString(R.string.unlocked_screen), getString(R.string.unlocked_screen_spinner_system));
                list.clear();
                list.addAll(systemAppsSet);

                for (String s : lockedSet) {
                    list.remove(s);
                }
                noAppsValidation(list);
                adapter.refreshList(list);
            }
        }
    }

    /**
     * Status 0 adds " is Locked" and 1 adds " is UnLocked". Any other value shows the bare app
     * name.
     */
    private void textAnim(String appName, int lockType) {
        if (lockType == 0) {
            appName = appName + " is Locked";

        } else if (lockType == 1) {
            appName = appName + " is UnLocked";
        }

        mTarget.setText(appName);
        // Cancelling the earlier timer stops its onFinish from hiding the new banner too early
        // after several quick toggles.
        if (myCountDownTimer!=null){
            myCountDownTimer.cancel();
        }
        // A 2000 ms timer with a 1000 ms tick keeps the banner frame visible while it ticks and
        // hides it when it finishes, about two seconds later.
        myCountDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                frameLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                frameLayout.setVisibility(View.GONE);
            }
        }.start();

        // Any running text animation is stopped before a new 500 ms, non-repeating one starts on
        // the same TextView.
        if (rope != null) {
            rope.stop(true);
        }
        // The listener's four callbacks are empty, so nothing depends on when the animation starts
        // or ends.
        rope = YoYo.with()
                .duration(500)
                .repeat(0)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .playOn(mTarget);
    }
}
