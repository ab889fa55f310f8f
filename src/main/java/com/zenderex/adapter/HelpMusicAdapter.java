/*
 * Binds help entries to expandable rows. Each row shows its title as HTML and, when the model's
 * visible flag is set, a WebView with the description. During binding, the description text is
 * searched for fixed section phrases, and the first phrase found sets one of five flags on the
 * model. Link taps inside the WebView are caught, the row's model is found by adapter position,
 * and its flag decides which of onReferenceClick's five booleans is true. Taps on the title or
 * arrow send the position and list size to the same listener; the adapter never changes the
 * visible flag itself.
 */
package com.zenderex.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.R;
import com.zenderex.model.HelpDataModel.GeneralHelpModel;
import com.zenderex.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class HelpMusicAdapter extends RecyclerView.Adapter<HelpMusicAdapter.HelpMusicViewHolder> {
    private ArrayList<GeneralHelpModel> helpMusicList;
    private Context context;
    /**
     * These phrases are matched as case-sensitive substrings, tried in the order of the if-chain
     * in onBindViewHolder.
     */
    private final String MY_MUSIC = "My Music";
    private final String SUBSCRIPTION = "Subscription";
    private final String THIS_TUTORIAL_WILL_EXPLAIN_HOW_IT_WORKS = "This tutorial will explain how";
    private final String MY_PROFILE = "My Profile";
    private final String CONTACT_US = "Contact Us";


    private OnItemClickListener itemClickListener;

    public HelpMusicAdapter(ArrayList<GeneralHelpModel> helpList, Context context, OnItemClickListener listener) {
        this.helpMusicList = helpList;
        this.context = context;
        itemClickListener = listener;
    }

    @NonNull
    @Override
    public HelpMusicViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new HelpMusicViewHolder(LayoutInflater.from(context).inflate(R.layout.row_help_music_item, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(@NonNull HelpMusicViewHolder holder, int position) {
        GeneralHelpModel helpModel = helpMusicList.get(position);
        holder.tvQuestion.setText(Html.fromHtml(helpModel.getTitle()));

        // The expanded state is stored on the model, so a recycled holder shows whatever state its
        // new model has.
        if (helpModel.isVisible()) {
            holder.wvAnswer.setVisibility(View.VISIBLE);
            holder.arrow.setImageResource(R.drawable.disclosure_up);
        } else {
            holder.wvAnswer.setVisibility(View.GONE);
            holder.arrow.setImageResource(R.drawable.disclosure_down);
        }
        Spanned spanned = Utils.setFormattedHtmlString(helpModel.getDescription());
        // String.valueOf on the Spanned gives its plain text, so HTML tags inside the description
        // do not split a phrase before matching.
        String htmlString = String.valueOf(spanned);
        // Order settles overlaps: a description that mentions both My Music and Subscription is
        // flagged My Music only. When no phrase matches, all five flags keep the values they had
        // before.
        if (htmlString.contains(MY_MUSIC)) {
            helpModel.setMyMusic(true);
            helpModel.setMyProfile(false);
            helpModel.setSubscription(false);
            helpModel.setContactUs(false);
            helpModel.setThisTutorialWillExplainHowItWorks(false);
        } else if (htmlString.contains(SUBSCRIPTION)) {
            helpModel.setMyMusic(false);
            helpModel.setMyProfile(false);
            helpModel.setSubscription(true);
            helpModel.setContactUs(false);
            helpModel.setThisTutorialWillExplainHowItWorks(false);

        } else if (htmlString.contains(THIS_TUTORIAL_WILL_EXPLAIN_HOW_IT_WORKS)) {
            helpModel.setMyMusic(false);
            helpModel.setMyProfile(false);
            helpModel.setSubscription(false);
            helpModel.setContactUs(false);
            helpModel.setThisTutorialWillExplainHowItWorks(true);

        } else if (htmlString.contains(MY_PROFILE)) {
            helpModel.setMyMusic(false);
            helpModel.setMyProfile(true);
            helpModel.setSubscription(false);
            helpModel.setContactUs(false);
            helpModel.setThisTutorialWillExplainHowItWorks(false);

        } else if (htmlString.contains(CONTACT_US)) {
            helpModel.setMyMusic(false);
            helpModel.setMyProfile(false);
            helpModel.setSubscription(false);
            helpModel.setContactUs(true);
            helpModel.setThisTutorialWillExplainHowItWorks(false);
        }
        // The raw HTML description is loaded, not the Spanned. Base64-encoding it for loadData
        // keeps characters such as # and % from being read as URL syntax.
        String htmlText = helpModel.getDescription();
        String base64 = "";
        try {
            // getBytes("UTF-8") declares UnsupportedEncodingException, but Java always supports
            // UTF-8, so the catch block does not run in practice.
            byte[] data = htmlText.getBytes("UTF-8");
            base64 = Base64.encodeToString(data, Base64.DEFAULT);
            holder.wvAnswer.loadData(base64, "text/html; charset=utf-8", "base64");
            // JavaScript stays off and the cache is bypassed for the rendered description.
            holder.wvAnswer.getSettings().setJavaScriptEnabled(false);
            holder.wvAnswer.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        holder.wvAnswer.setWebChromeClient(mSWWebChromeClient);
        // A new client is created on every bind and captures this holder, so each link tap looks
        // up the row's position at the moment of the tap.
        holder.wvAnswer.setWebViewClient(new WebViewClient() {
            // This is the older callback that takes a URL string. Returning true stops the WebView
            // from navigating, so the help text stays on screen and the link only triggers the
            // listener.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // No position while the list is updated or after the row was removed.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return true;
                }
                // The argument order is myMusic, subscription, tutorial, myProfile, contactUs,
                // which is not the order checked here; for example, a My Profile row puts true in
                // the fourth slot. A row with no flag set uses up the tap without calling the
                // listener.
                GeneralHelpModel mModel = helpMusicList.get(holder.getAdapterPosition());
                if (mModel.isMyMusic()) {
                    itemClickListener.onReferenceClick(view, true, false, false, false, false);
                } else if (mModel.isMyProfile()) {
                    itemClickListener.onReferenceClick(view, false, false, false, true, false);
                } else if (mModel.isSubscription()) {
                    itemClickListener.onReferenceClick(view, false, true, false, false, false);
                } else if (mModel.isThisTutorialWillExplainHowItWorks()) {
                    itemClickListener.onReferenceClick(view, false, false, true, false, false);
                } else if (mModel.isContactUs()) {
                    itemClickListener.onReferenceClick(view, false, false, false, false, true);
                }
                return true;
            }

            // This newer callback receives a WebResourceRequest. Its body matches the string
            // version, so link taps behave the same on both API levels.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return true;
                }
                GeneralHelpModel mModel = helpMusicList.get(holder.getAdapterPosition());
                if (mModel.isMyMusic()) {
                    itemClickListener.onReferenceClick(view, true, false, false, false, false);
                } else if (mModel.isMyProfile()) {
                    itemClickListener.onReferenceClick(view, false, false, false, true, false);
                } else if (mModel.isSubscription()) {
                    itemClickListener.onReferenceClick(view, false, true, false, false, false);
                } else if (mModel.isThisTutorialWillExplainHowItWorks()) {
                    itemClickListener.onReferenceClick(view, false, false, true, false, false);
                } else if (mModel.isContactUs()) {
                    itemClickListener.onReferenceClick(view, false, false, false, false, true);
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return helpMusicList.size();
    }

    /**
     * One instance is shared by every row's WebView, and it only logs the view's URL when a page
     * title arrives.
     */
    private WebChromeClient mSWWebChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            Log.e("TAG", "Clicked" + view.getUrl());
        }
    };

    /**
     * Gives the last item a bottom inset of bottomOffset pixels. A view being removed reports -1
     * and, with dataSize above 0, gets no inset.
     */
    public static class BottomOffsetDecoration extends RecyclerView.ItemDecoration {
        private int mBottomOffset;

        public BottomOffsetDecoration(int bottomOffset) {
            mBottomOffset = bottomOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int dataSize = state.getItemCount();
            int position = parent.getChildAdapterPosition(view);
            if (dataSize > 0 && position == dataSize - 1) {
                outRect.set(0, 0, 0, mBottomOffset);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }



    /**
     * onItemClick receives the tapped view, the holder's current position and the list size.
     * onReferenceClick receives exactly one true flag from the link handlers in this adapter.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, int size);

        void onReferenceClick(View view, boolean musicMyMusic, boolean musicSubscription, boolean musicThisTutorialWillExplainHowItWorks, boolean musicMyProfile, boolean musicContactUs);
    }

    public class HelpMusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private TextView tvQuestion;
        private WebView wvAnswer;
        private ImageView arrow;
        private LinearLayout llParent;


        public HelpMusicViewHolder(View itemView) {
            super(itemView);
            tvQuestion = itemView.findViewById(R.id.row_help_item_tvMain);
            wvAnswer = itemView.findViewById(R.id.row_help_item_tvSub);
            arrow = itemView.findViewById(R.id.row_help_item_arrow);
            llParent = itemView.findViewById(R.id.row_help_item_llParent);

            // The title and the arrow both use this holder as their click listener, so either one
            // reports the same row.
            tvQuestion.setOnClickListener(this);
            arrow.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getAdapterPosition is read when the click happens, so it gives the row's current
                // position rather than the position it was bound at.
                itemClickListener.onItemClick(v, getAdapterPosition(), helpMusicList.size());
            }
        }
    }
}
