/*
 * Shows a list of recommended apps. Each row has a title, a bulleted description that expands and
 * collapses, a logo loaded through Glide, and an icon whose tap opens either the installed app or
 * its store page. Binding checks installation for each row with Utility.appInstalledOrNot and
 * picks the icon and click handler from that result. Taps on the row and on the install icon also
 * send analytics events through FirebaseAnalyticsInstance. The class also holds a Base64-to-Bitmap
 * helper and an AsyncTask that downloads and decodes an image from a URL into an ImageView.
 */
package com.evmero.applock2020.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evmero.applock2020.R;
import com.evmero.applock2020.imageutils.ImageLoader;
import com.evmero.applock2020.model.ExpandableTextView;
import com.evmero.applock2020.model.RecommendUsData;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;
import com.evmero.applock2020.utility.Utility;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class RecommendUsAdapter extends RecyclerView.Adapter<RecommendUsAdapter.RecommendUsAdapterViewHolder> {

    private ArrayList<RecommendUsData> recommendUsDataArrayList = new ArrayList<>();
    private Context context;
    /**
     * Shared by all binds but reassigned at the start of each one, so the second check further
     * down in onBindViewHolder sees the same row's result.
     */
    private boolean isAppInstalled;
    private ImageLoader imageLoader;

    public RecommendUsAdapter(ArrayList<RecommendUsData> recommendUsDataArrayList, Context context) {
        this.recommendUsDataArrayList = recommendUsDataArrayList;
        this.context = context;
        imageLoader = new ImageLoader(context);
    }

    @NonNull
    @Override
    public RecommendUsAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_us_list_item, parent, false);
        return new RecommendUsAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecommendUsAdapterViewHolder holder, int position) {
        final RecommendUsData recommendUsData = recommendUsDataArrayList.get(position);
        holder.title.setText(recommendUsData.getApptitle());
        // First strips the two-character text backslash-n, then turns each real newline into a
        // newline followed by a bullet and a tab. For example, "Fast", newline, "Safe" becomes
        // "Fast", newline, bullet, tab, "Safe", and the first line gets no bullet.
        String description = recommendUsData.getAppDesc().replace("\\n", "");
        holder.desc.setText(description.replace("\n", "\n" + "\u25cf" + "\t"));
        // All spaces are removed from the logo string before Glide loads it into the logo view.
        String encodedLogo = recommendUsData.getEncodedLogo().replaceAll(" ","");
        Glide.with(context).load(encodedLogo).into(holder.logo);

        isAppInstalled = Utility.appInstalledOrNot(context, recommendUsData.getPackageName());

        if(isAppInstalled){
            holder.recommendUsItemDownloadIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks the package manager for the app's launcher intent and starts it,
                    // opening the recommended app directly.
                    Intent LaunchIntent = context.getPackageManager()
                            .getLaunchIntentForPackage(recommendUsData.getPackageName());
                    context.startActivity(LaunchIntent);
                }
            });
            // The icon reflects the installation state at the time of this bind and is checked
            // again only when the row is bound again.
            holder.recommendUsItemDownloadIV.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_installed_new));
        }else {
            holder.recommendUsItemDownloadIV.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_install_new));
            holder.recommendUsItemDownloadIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPackageInPlayStore(recommendUsData.getPackageName());
                }
            });
        }

        holder.recommendationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsInstance.sendEvent(context,context.getString(R.string.aboutus_screen),context.getString(R.string.recommendus_apps_clicked));
                // Each tap sends the analytics event first, then flips the description between its
                // expanded and collapsed states.
                if (!holder.desc.isExpanded()) {
                    holder.desc.expand();
                } else
                    holder.desc.collapse();
            }
        });

        // A view holds only one click listener, so when the app is not installed this replaces the
        // one set in the branch above. Every such tap opens the store listing and logs a download
        // event.
        if (!isAppInstalled) {
            holder.recommendUsItemDownloadIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPackageInPlayStore(recommendUsData.getPackageName());
                    FirebaseAnalyticsInstance.sendEvent(context,context.getString(R.string.aboutus_screen),
                            context.getString(R.string.recommendus_apps_download_clicked));
                }
            });
        }
    }

    private void openPackageInPlayStore(String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException ex) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" +
                            packageName)));

        }
    }

    /**
     * BitmapFactory returns null when the decoded bytes are not an image.
     */
    public Bitmap decodeBase64(String input)
    {
        // Input that is not valid Base64 makes Base64.decode throw IllegalArgumentException rather
        // than return null.
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    @Override
    public int getItemCount() {
        if (recommendUsDataArrayList != null) {
            return recommendUsDataArrayList.size();
        } else {
            return 0;
        }
    }

    public class RecommendUsAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ExpandableTextView desc;
        public ImageView logo,recommendUsItemDownArrowIV;
        public RelativeLayout recommendationLayout;
        public ImageView recommendUsItemDownloadIV;

        public RecommendUsAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            desc = itemView.findViewById(R.id.desc);
            // Expansion and collapse animate over 1750 ms, and the overshoot interpolators make
            // the text height swing past its target before settling.
            desc.setAnimationDuration(1750L);
            desc.setInterpolator(new OvershootInterpolator());
            desc.setExpandInterpolator(new OvershootInterpolator());
            desc.setCollapseInterpolator(new OvershootInterpolator());
            title = itemView.findViewById(R.id.title);
            logo = itemView.findViewById(R.id.logo);
            recommendUsItemDownloadIV = itemView.findViewById(R.id.recommendUsItemDownloadIV);
            recommendationLayout = itemView.findViewById(R.id.recommendationLayout);
        }
    }


    /**
     * Downloads a bitmap off the main thread and hands it to the given ImageView when done.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL passed to execute is used.
            String urldisplay = urls[0];
            Bitmap icon = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                icon = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return icon;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread, and a null result clears the image view.
            bmImage.setImageBitmap(result);
        }
    }
}
