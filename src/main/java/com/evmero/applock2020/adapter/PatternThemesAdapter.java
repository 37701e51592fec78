/*
 * Shows a grid of pattern theme images and keeps one chosen theme in shared preferences under the
 * key "Themes". The theme is stored as a string set holding the row position as a decimal string.
 * Binding reads that set to show or hide each row's check mark. A tap toggles the stored position
 * and then redraws every row so the marks match the new set. ThemesAdapter writes the same key in
 * the same preference file, so a choice made in either list changes which row the other list
 * marks.
 */
package com.evmero.applock2020.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.R;
import com.evmero.applock2020.model.PatternThemesDataModel;
import com.evmero.applock2020.utility.Constants;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PatternThemesAdapter extends RecyclerView.Adapter<PatternThemesAdapter.ViewHolder>{
    private final Context context;
    private List<PatternThemesDataModel> patternThemesDataModels;
    private SharedPreferences sharedPreferences;
    /**
     * One editor is created in the constructor and reused for every write, and each write is
     * committed asynchronously with apply().
     */
    private SharedPreferences.Editor editor;
    /**
     * Scratch set that is cleared and refilled before every write, so the stored set never holds
     * more than one position.
     */
    private Set<String> themeSelection = new HashSet<>();
    /**
     * Holds the last set read from preferences, and it is read again on every bind and every tap
     * rather than cached.
     */
    private Set<String> selectedTheme = new HashSet<>();
    /**
     * Read once when the adapter is built, so a later change to the stored flag is not seen until
     * a new adapter is created.
     */
    private Boolean isExistingUser;

    public PatternThemesAdapter(Context context, List<PatternThemesDataModel> patternThemesDataModels) {
        this.context = context;
        this.patternThemesDataModels = patternThemesDataModels;
        sharedPreferences = context.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        isExistingUser = sharedPreferences.getBoolean("isExistingUser", false);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pattern_themes_recyclerview, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final PatternThemesDataModel patternThemesDataModel = patternThemesDataModels.get(position);
        holder.imageView.setImageResource(patternThemesDataModel.imageId);
        // When nothing has been stored yet the set is null, and the check mark's visibility stays
        // as the layout or a recycled row last left it.
        selectedTheme = sharedPreferences.getStringSet("Themes", null);
        if (selectedTheme != null) {
            // Positions are compared as strings, so row 3 matches only the entry "3".
            if (selectedTheme.contains(String.valueOf(position))) {
                holder.checkBoxImageView.setVisibility(View.VISIBLE);
            } else {
                holder.checkBoxImageView.setVisibility(View.GONE);
            }
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values of the flag run the same toggle steps below.
                if (isExistingUser) {
                    if (patternThemesDataModels != null) {
                        selectedTheme = sharedPreferences.getStringSet("Themes", null);
                        if (selectedTheme != null) {
                            // Example: with {"2"} stored, a tap on row 5 stores {"5"} and shows a
                            // toast. Tapping row 5 again takes the else branch and stores an empty
                            // set, clearing the selection without a toast.
                            if (!selectedTheme.contains(String.valueOf(position))) {
                                themeSelection.clear();
                                themeSelection.add(String.valueOf(position));
                                editor.putStringSet("Themes",themeSelection);
                                editor.apply();
                                Toast.makeText(context,"Theme Applied", Toast.LENGTH_SHORT).show();
                            } else {
                                themeSelection.clear();
                                editor.putStringSet("Themes",themeSelection);
                                editor.apply();
                            }
                        } else {
                            // No set has been stored yet, so the first tap selects its own row.
                            themeSelection.clear();
                            themeSelection.add(String.valueOf(position));
                            editor.putStringSet("Themes",themeSelection);
                            editor.apply();
                            Toast.makeText(context,"Theme Applied", Toast.LENGTH_SHORT).show();
                        }
                        // All rows are rebound because the tap can move the check mark to or from
                        // any other row, not only this one.
                        notifyDataSetChanged();
                    }
                } else {
                    if (patternThemesDataModels != null) {
                        selectedTheme = sharedPreferences.getStringSet("Themes", null);
                        if (selectedTheme != null) {
                            if (!selectedTheme.contains(String.valueOf(position))) {
                                themeSelection.clear();
                                themeSelection.add(String.valueOf(position));
                                editor.putStringSet("Themes",themeSelection);
                                editor.apply();
                                Toast.makeText(context,"Theme Applied", Toast.LENGTH_SHORT).show();
                            } else {
                                themeSelection.clear();
                                editor.putStringSet("Themes",themeSelection);
                                editor.apply();
                            }
                        } else {
                            themeSelection.clear();
                            themeSelection.add(String.valueOf(position));
                            editor.putStringSet("Themes",themeSelection);
                            editor.apply();
                            Toast.makeText(context,"Theme Applied", Toast.LENGTH_SHORT).show();
                        }
                        notifyDataSetChanged();
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        if (patternThemesDataModels == null){
            return 0;
        } else {
            return patternThemesDataModels.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView, checkBoxImageView;
        private RelativeLayout layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looks up the theme image, its check mark overlay and the tappable container in the
            // row layout.
            imageView = itemView.findViewById(R.id.theme);
            checkBoxImageView = itemView.findViewById(R.id.check_box);
            layout = itemView.findViewById(R.id.layout);
        }
    }
}
