/*
 * Shows the PIN theme images and keeps one selected theme in shared preferences as a
 * single-position string set under the key "Themes". Each bind reads the stored set to show or
 * hide the row's check mark. Each tap toggles that position in storage and then rebinds every row.
 * PatternThemesAdapter reads and writes the same key in the same preference file, so the two lists
 * share one selection.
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
import com.evmero.applock2020.model.PinThemesDataModel;
import com.evmero.applock2020.model.ThemeSelectedItems;
import com.evmero.applock2020.utility.Constants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ThemesAdapter extends RecyclerView.Adapter<ThemesAdapter.ViewHolder> {
    private final Context context;
    private List<PinThemesDataModel> pinThemesDataModels;
    private List<ThemeSelectedItems> itemsList = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Cleared before every write, so at most one position is ever stored.
     */
    private Set<String> themeSelection = new HashSet<>();
    /**
     * Read again from preferences on every bind and tap, so the initial empty set is replaced
     * before it is ever read.
     */
    private Set<String> selectedTheme = new HashSet<>();
    private Boolean isExistingUser;

    public ThemesAdapter(Context context, List<PinThemesDataModel> pinThemesDataModels) {
        this.context = context;
        this.pinThemesDataModels = pinThemesDataModels;
        sharedPreferences = context.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        isExistingUser = sharedPreferences.getBoolean("isExistingUser", false);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pin_themes_recyclerview, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final PinThemesDataModel pinThemesDataModel = pinThemesDataModels.get(position);
        holder.imageView.setImageResource(pinThemesDataModel.imageId);
        // A missing set returns null and the check mark is left untouched, keeping whatever
        // visibility the layout or a recycled row had.
        selectedTheme = sharedPreferences.getStringSet("Themes", null);
        if (selectedTheme != null) {
            if (selectedTheme.contains(String.valueOf(position))) {
                holder.checkBoxImageView.setVisibility(View.VISIBLE);
            } else {
                holder.checkBoxImageView.setVisibility(View.GONE);
            }
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pinThemesDataModels != null) {
                    selectedTheme = sharedPreferences.getStringSet("Themes", null);
                    if (selectedTheme != null) {
                        // Tapping an unselected row replaces the stored set with that row alone
                        // and shows a toast, while tapping the selected row stores an empty set
                        // instead. Example: {"0"} and a tap on row 4 gives {"4"}, and a second tap
                        // on row 4 gives {}.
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
                        // With nothing stored yet, the tapped row becomes the selection.
                        themeSelection.clear();
                        themeSelection.add(String.valueOf(position));
                        editor.putStringSet("Themes",themeSelection);
                        editor.apply();
                        Toast.makeText(context,"Theme Applied", Toast.LENGTH_SHORT).show();
                    }
                    // Every row is rebound because the tap may have removed the check mark from a
                    // different row.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list means no rows.
        if (pinThemesDataModels == null){
            return 0;
        } else {
            return pinThemesDataModels.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView, checkBoxImageView;
        private RelativeLayout layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Uses the same view ids as the pattern row: the theme image, the check_box overlay
            // and the tappable layout.
            imageView = itemView.findViewById(R.id.theme);
            checkBoxImageView = itemView.findViewById(R.id.check_box);
            layout = itemView.findViewById(R.id.layout);
        }
    }
}
