/*
 * Shows notifications in a RecyclerView with each one's content and creation time, grouped under
 * "Recent" and "Older" labels. There are no separate header rows: an item flagged isHeader shows
 * the section label above its own content. Recent items use switchTitleColor for the title and
 * colorGrayLight for the time, while older items use colorLightGray for both. The adapter only
 * displays the list passed to its constructor and handles no clicks. BottomOffsetDecoration pads
 * the last row.
 */
package com.zenderex.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.R;
import com.zenderex.model.NotificationDetail.Datum;
import com.zenderex.util.DateUtils;

import java.util.ArrayList;

public class NotificationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference, so the caller decides the order and which items carry the isHeader flag.
     */
    private ArrayList<Datum> notificationDataModels;
    private long lastClickedTime = 0;

    public NotificationListAdapter(Context context, ArrayList<Datum> notificationDataModels) {
        this.context = context;
        this.notificationDataModels = notificationDataModels;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_cell_notification_list, viewGroup, false);
        return new NotificationListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        Datum notificationDataModel = notificationDataModels.get(position);
        NotificationListViewHolder notificationListViewHolder = (NotificationListViewHolder) viewHolder;

        notificationListViewHolder.title.setText(notificationDataModel.getContent());
        // The creation time is formatted by DateUtils.getFormattedDateNotificationList.
        notificationListViewHolder.time.setText(DateUtils.getFormattedDateNotificationList(notificationDataModel.getCreatedAt()));

        // The two flags choose the case. Recent plus header shows "Recent"; header but not recent
        // shows "Older"; no header hides the label and picks colours by isRecent. Example:
        // isRecent=false and isHeader=true shows "Older" with both texts in colorLightGray.
        if (notificationDataModel.isRecent() && notificationDataModel.isHeader()) {
            notificationListViewHolder.tvHeader.setVisibility(View.VISIBLE);
            notificationListViewHolder.tvHeader.setText("Recent");
            notificationListViewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.switchTitleColor));
            notificationListViewHolder.time.setTextColor(ContextCompat.getColor(context, R.color.colorGrayLight));
        } else if (notificationDataModel.isHeader()) {
            notificationListViewHolder.tvHeader.setVisibility(View.VISIBLE);
            notificationListViewHolder.tvHeader.setText("Older");
            notificationListViewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.colorLightGray));
            notificationListViewHolder.time.setTextColor(ContextCompat.getColor(context, R.color.colorLightGray));
        } else {
            // Each branch sets the label's visibility and both colours because holders are
            // recycled. A row first bound as a header and later rebound as a plain item would
            // otherwise keep the old label and colours.
            notificationListViewHolder.tvHeader.setVisibility(View.GONE);
            if (notificationDataModel.isRecent() == false) {
                notificationListViewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.colorLightGray));
                notificationListViewHolder.time.setTextColor(ContextCompat.getColor(context, R.color.colorLightGray));
            } else {
                notificationListViewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.switchTitleColor));
                notificationListViewHolder.time.setTextColor(ContextCompat.getColor(context, R.color.colorGrayLight));
            }
        }

    }

    @Override
    public int getItemCount() {
        return notificationDataModels.size();
    }

    public class NotificationListViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView title;
        private AppCompatTextView time;
        private AppCompatTextView tvHeader;


        public NotificationListViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.row_cell_notification_list_title);
            time = itemView.findViewById(R.id.row_cell_notification_list_time);
            tvHeader = itemView.findViewById(R.id.row_cell_notification_list_tvHeader);
        }
    }


    /**
     * An {@link RecyclerView.ItemDecoration} that will add a pixel size offset
     * to the bottom of the last item in a {@link RecyclerView}. Useful when
     * adding padding is not an option with the {@link RecyclerView}.
     */
    public static class BottomOffsetDecoration extends RecyclerView.ItemDecoration {

        private int mBottomOffset;

        public BottomOffsetDecoration(int bottomOffset) {
            mBottomOffset = bottomOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Only the child at position count - 1 gets mBottomOffset below it; for example, with
            // 3 notifications that is position 2. A view without an adapter position gets -1 and
            // so zero, and an empty list matches nothing because of the dataSize > 0 check.
            int dataSize = state.getItemCount();
            int position = parent.getChildAdapterPosition(view);
            if (dataSize > 0 && position == dataSize - 1) {
                outRect.set(0, 0, 0, this.mBottomOffset);
            } else {
                // outRect is reused across children, so every other row is reset to zero.
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
