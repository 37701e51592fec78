/*
 * Shows installed and system apps in a three-column grid that a five-way spinner (all, locked,
 * unlocked, installed, system) and a search box can narrow. Picking a spinner entry stores its
 * index and calls refreshList, which clears the search, reloads the locked and unlocked package
 * sets from SharedPreferences and asks TotalAdapter to rebuild for that index. Each search
 * keystroke filters the chosen set by app label and pushes the matches to the adapter. The adapter
 * reports lock changes back through UnlockedListener; the fragment forwards them to the
 * LockAppsListener given by setListener and shows a short text banner.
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

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.R;
import com.evmero.applock2020.adapter.CustomSpinnerAdapter;
import com.evmero.applock2020.adapter.TotalAdapter;
import com.evmero.applock2020.analytics.AnalyticsApplication;
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.listener.LockAppsListener;
import com.evmero.applock2020.listener.UnlockedListener;
import com.evmero.applock2020.textanimation.YoYo;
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

public class TotalAppsFragment extends Fragment implements AdapterView.OnItemSelectedListener, UnlockedListener {

    /**
     * Index into spinnerItems, from 0 (All) to 4 (System); it picks the source set in
     * searchListFilter and is passed to adapter.refreshList.
     */
    private int spinnerPosition;
    private Spinner spinner;
    private TextView noSearchResultTxt;
    private TextView mTarget;
    private RecyclerView recyclerView;
    private FrameLayout frameLayout;
    private EditText editText;
    private TotalAdapter adapter;
    public LinearLayout linear_layout;
    /**
     * Both sets start empty but are replaced in refreshList by stored sets, which are null when
     * the key is absent, hence the null checks below.
     */
    private Set<String> lockedSet = new HashSet<>();
    private Set<String> unLockedSet = new HashSet<>();
    private CoordinatorLayout coordinatorLayout;
    private UnlockedListener listenerCount;
    private LockAppsListener listener;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Read once in onCreateView and null when the preference is missing.
     */
    private Set<String> installedAppsSet;
    private Set<String> systemAppsSet;
    private CustomSpinnerAdapter customAdapter;
    private String lockType;
    private AnalyticsApplication application;
    /**
     * The order must match the spinnerPosition branches in searchListFilter.
     */
    private String[] spinnerItems = {"All", "Locked", "Unlocked", "Installed", "System"};
    /**
     * Kept so that a new banner cancels the previous timer and animation instead of overlapping
     * them.
     */
    private CountDownTimer myCountDownTimer;
    private YoYo.YoYoString rope;
    private Set<String> filteredList = new HashSet<>();
    private Map<String, String> totalMap = new HashMap<>();
    /**
     * Static, so every instance shares it; refreshList checks it for null and onDestroyView clears
     * it.
     */
    public static SearchView searchEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_total_apps, container, false);
        sharedPreferences = getActivity().getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
        noSearchResultTxt = view.findViewById(R.id.txt_nosearchresult_total);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout_total);
        installedAppsSet = sharedPreferences.getStringSet(Constants.INSTALLEDAPPS, null);
        systemAppsSet = sharedPreferences.getStringSet(Constants.SYSTEMAPPS, null);
        linear_layout = view.findViewById(R.id.linear_layout_unlocked);
        // Keyed by the same strings stored in the app sets; its values are the labels that
        // searchListFilter matches.
        totalMap = Utility.getTotalAppNameMap(getActivity());
        frameLayout = view.findViewById(R.id.anim_total);
        mTarget = view.findViewById(R.id.anim_tv_total);
        searchEditText = view.findViewById(R.id.editText_search_total);
        // The SearchView's inner text field, found by its search_src_text id, so its colors and
        // cursor can be set.
        editText = searchEditText.findViewById(R.id.search_src_text);
        editText.setTextColor(getResources().getColor(R.color.white));
        editText.setHintTextColor(getResources().getColor(R.color.white));
        try {
            // Sets TextView's private cursor drawable field by reflection; if the field is absent
            // or inaccessible, the exception is printed and the default cursor stays.
            Field mCursorDrawable = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawable.setAccessible(true);
            mCursorDrawable.set(editText,R.drawable.cursor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The hint turns the hint color while the query has focus and goes back to white when
        // focus leaves.
        searchEditText.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean queryTextFocused) {
                if (queryTextFocused) {
                    editText.setHintTextColor(getResources().getColor(R.color.hint_color));
                } else {
                    editText.setHintTextColor(getResources().getColor(R.color.white));
                }
            }
        });
        searchEditText.setQueryHint("Search");
        // Any focus change on the SearchView itself hides the keyboard and logs an analytics
        // event.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                FirebaseAnalyticsInstance.sendEvent(getContext(), getString(R.string.total_screen), getString(R.string.searchview_clicked));
            }
        });

        searchEditText.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchListFilter(newText);
                return false;
            }
        });

        recyclerView = view.findViewById(R.id.total_rv);
        // Three apps per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The adapter reports lock changes to this fragment through this reference.
        listenerCount = this;
        spinner = view.findViewById(R.id.spinner_total);
        spinner.setOnItemSelectedListener(this);
        customAdapter = new CustomSpinnerAdapter(getContext(), spinnerItems, sharedPreferences);
        spinner.setAdapter(customAdapter);
        recyclerView.setVisibility(View.VISIBLE);
        noSearchResultTxt.setVisibility(View.GONE);
        List<String> locked = new ArrayList<>();
        List<String> unLocked = new ArrayList<>();
        if (lockedSet != null) {
            locked.addAll(lockedSet);
        }
        if (unLockedSet != null) {
            unLocked.addAll(unLockedSet);
        }
        // The adapter starts without data; it is filled when refreshList passes it a spinner
        // position.
        adapter = new TotalAdapter(getContext(), listenerCount);
        recyclerView.setAdapter(adapter);
        Utility.hideKeyboard(getActivity());
        return view;
    }

    /**
     * Without a listener, unlockedCount forwards nothing and shows no banner.
     */
    public void setListener(LockAppsListener listener) {
        this.listener = listener;
    }

    private void searchListFilter(CharSequence charSequence) {
        // A new set on each call, so the set handed to the adapter earlier is not changed.
        filteredList = new HashSet<>();
        totalMap = Utility.getTotalAppNameMap(getActivity());
        List<String> dataList = new ArrayList<>();
        dataList.clear();
        // The installed and system sets must be non-null, because addAll runs outside the try
        // below.
        if (spinnerPosition == 0) {
            // Position 0 joins both sets; a package in both is listed twice, but filteredList
            // keeps it once.
            dataList.clear();
            dataList.addAll(systemAppsSet);
            dataList.addAll(installedAppsSet);
        } else if (spinnerPosition == 1) {
            dataList.clear();
            if (lockedSet != null) {
                dataList.addAll(lockedSet);
            }
        } else if (spinnerPosition == 2) {
            dataList.clear();
            if (unLockedSet != null) {
                dataList.addAll(unLockedSet);
            }
        } else if (spinnerPosition == 3) {
            dataList.clear();
            dataList.addAll(installedAppsSet);
        } else {
            dataList.clear();
            dataList.addAll(systemAppsSet);
        }
        try {
            for (int i = 0; i < dataList.size(); i++) {
                // Labels and query are compared without spaces and ignoring case. For example, "Go
                // Ogle" becomes "google" and matches "Google Maps". A package without an entry in
                // totalMap is not matched by its label.
                if (totalMap.get(dataList.get(i)) != null && totalMap.get(dataList.get(i)).replace(" ", "").toLowerCase().contains(charSequence.toString().replace(" ", "").toLowerCase())) {
                    filteredList.add(dataList.get(i));
                } else if (dataList.get(i).isEmpty()) {
                    filteredList.add(dataList.get(i));
                }
                // The adapter and the no-result text are updated after every element, so the state
                // after the last element is what stays; if dataList is empty, neither is touched.
                if (adapter != null) {
                    List<String> newList = new ArrayList<>();
                    newList.addAll(filteredList);
                    adapter.refreshSearchList(filteredList);
                    noAppsValidation(newList);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Child 0 is the view of the selected entry, recolored white.
        TextView selectedText = (TextView) parent.getChildAt(0);
        spinnerPosition = position;
        if (selectedText != null) {
            selectedText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
        // A new filter clears the search and reloads the sets.
        refreshList();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void noAppsValidation(List<String> apppList) {
        // For example, an empty list shows "No Apps Found", and one with two entries hides the
        // message.
        if (apppList.size() == 0) {
            noSearchResultTxt.setVisibility(View.VISIBLE);
            noSearchResultTxt.setText("No Apps Found");
        } else {
            noSearchResultTxt.setVisibility(View.GONE);
            noSearchResultTxt.setText("");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        FirebaseAnalyticsInstance.sendEvent(getContext(), getString(R.string.total_screen), getString(R.string.total_screen_exit));
    }

    @Override
    public void onDestroyView() {
        // The static field is cleared only if it still holds this fragment's view, so a SearchView
        // from a newer instance is kept.
        if (getView() != null && searchEditText == getView().findViewById(R.id.editText_search_total)) {
            searchEditText = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsInstance.sendEvent(getContext(), getString(R.string.total_screen), getString(R.string.total_screen_enter));
        if (adapter != null){
            adapter.fromSetMail();
        }
        // A full refresh runs only when AppData reports a return from the background.
        if (AppData.getInstance().isFromBackground()) {
            refreshList();
        }
    }

    public void refreshList() {
        if (searchEditText != null){
            // If text was present, clearing it with submit fires onQueryTextChange with an empty
            // query, which matches every labelled app; this runs before the sets are reloaded, and
            // adapter.refreshList runs last.
            searchEditText.setQuery("",true);
        }
        noSearchResultTxt.setVisibility(View.GONE);
        noSearchResultTxt.setText("");
        // Null if nothing has been stored yet; searchListFilter then treats positions 1 and 2 as
        // empty.
        lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);
        unLockedSet = sharedPreferences.getStringSet(Constants.APPUNLOCKSET, null);
        if (adapter != null) {
            adapter.refreshList(spinnerPosition);
        }
    }

    @Override
    public void unlockedCount(ImageView lock, int type, String name) {
        if (listener != null) {
            listener.lockAppsListener();
            if (lock != null) {
                listener.animationListener(lock, type);
            }
            if (name != null) {
                textAnim(name, type);
            }
        }
    }

    @Override
    public void TotalAppsCount() {
        // An empty list always shows "No Apps Found".
        List<String> list = new ArrayList<>();
        noAppsValidation(list);
    }

    private void textAnim(String name, int type) {
        String appName = name;
        // For example, "Maps" with type 0 becomes "Maps is Locked"; any type other than 0 or 1
        // shows the name alone.
        if (type == 0) {
            appName = name + " is Locked";
        } else if (type == 1) {
            appName = name + " is UnLocked";
        }
        mTarget.setText(appName);
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        // Runs for 2000 ms with 1000 ms ticks: onTick keeps the banner visible and onFinish hides
        // it, so a new lock change restarts the two-second window.
        myCountDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {
                frameLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                frameLayout.setVisibility(View.GONE);
            }
        }.start();

        // The running text animation is stopped before a new one starts on the same view.
        if (rope != null) {
            rope.stop(true);
        }
        // A single 500 ms pass with no repeat, played on the banner text; the listener reacts to
        // no animation event.
        rope = YoYo.with()
                .duration(500)
                .repeat(0)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(
                        new Animator.AnimatorListener() {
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
                        })
                .playOn(mTarget);

    }
}
