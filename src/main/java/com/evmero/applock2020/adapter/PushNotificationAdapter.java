/*
 * Lists push notifications, binding each item's title, its timestamp text and an HTML description
 * whose links can be tapped. Rows come from the list given at construction, and this adapter never
 * changes that list.
 */
package com.evmero.applock2020.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.R;
import com.evmero.applock2020.model.PushNotificationData;

import java.text.DateFormatSymbols;
import java.util.List;

public class PushNotificationAdapter extends RecyclerView.Adapter<PushNotificationAdapter.PushNotificationViewHolder> {

    private final List<PushNotificationData> recyclerList;
    private Context ctx;

    public PushNotificationAdapter(List<PushNotificationData> notificationsDataList, Context context) {
        recyclerList = notificationsDataList;
        Log.e("========>", "jordan notif" + recyclerList.size());
        ctx = context;

    }

    @NonNull
    @Override
    public PushNotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.push_notification_list_item, parent, false);
        return new PushNotificationViewHolder(view);
    }

    /**
     * Maps a zero-based month number to the month name of the default locale through
     * DateFormatSymbols, so 0 gives "January" in an English locale. Any value outside 0 to 11
     * returns the string "wrong".
     */
    private String getMonthForInt(int num) {
        String month = "wrong";
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        if (num >= 0 && num <= 11) {
            month = months[num];
        }
        return month;
    }

    @Override
    public void onBindViewHolder(@NonNull PushNotificationViewHolder holder, final int position) {
        final PushNotificationData notificationsData = recyclerList.get(position);
        // The timestamp is shown exactly as stored, with no formatting applied.
        holder.timeDate.setText(notificationsData.getTimestamp());
        holder.desc.setLinksClickable(true);
        // LinkMovementMethod lets the URL spans that Html.fromHtml creates respond to taps inside
        // the TextView.
        holder.desc.setMovementMethod(LinkMovementMethod.getInstance());
        // The description is parsed as HTML, so tags such as <a> and <b> render as links and
        // styling rather than raw text.
        holder.desc.setText(Html.fromHtml(notificationsData.getDesc()));
        holder.desc.setClickable(true);
        holder.title.setText(notificationsData.getTitle());
    }




    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        if (recyclerList != null) {
            return recyclerList.size();
        } else {
            return 0;
        }
    }

    class PushNotificationViewHolder extends RecyclerView.ViewHolder {
        private TextView desc;
        private TextView title;
        private TextView timeDate;

        /**
         * Resolves the three text views by their ids in the inflated row.
         */
        private PushNotificationViewHolder(@NonNull View itemView) {
            super(itemView);
            desc = itemView.findViewById(R.id.tv_descrption);
            title = itemView.findViewById(R.id.tv_title);
            timeDate = itemView.findViewById(R.id.tvtime);
        }
    }
}
