/*
 * Shows news categories, each with an image from a fixed base address plus the category's image
 * path and its trimmed name. Row clicks are published as a stream of clicked views instead of
 * going through a callback. onCreateViewHolder feeds each new row's clicks into one shared
 * PublishSubject, which callers reach through asObservable. getItemAtPosition turns a position
 * into its category, and addAllItem swaps in a new list.
 */
package com.zenderex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.R;
import com.zenderex.model.NewsDetailModel.NewsCategory;
import com.zenderex.util.imageloader.ImageLoader;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class NewsCategoryAdapter extends RecyclerView.Adapter<NewsCategoryAdapter.NewsCategoryHolder> {

    private Context context;
    private ArrayList<NewsCategory> categoryArrayList;
    /**
     * A PublishSubject only delivers clicks made after a subscriber joins, so clicks made before
     * subscribing are lost.
     */
    private PublishSubject<View> subject = PublishSubject.create();


    public NewsCategoryAdapter(Context context) {
        this.context = context;
        categoryArrayList = new ArrayList<>();
    }

    @NonNull
    @Override
    public NewsCategoryHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_news_category, viewGroup, false);
        // Each new row's clicks feed the shared subject until the parent detaches. Only the
        // clicks are passed on, so that row's completion at takeUntil leaves the subject open for
        // the rows made later.
        RxView.clicks(itemView).takeUntil(RxView.detaches(viewGroup)).map(o -> itemView).subscribe(subject::onNext);
        return new NewsCategoryHolder(itemView);
    }

    public Observable<View> asObservable() {
        // hide() returns a plain Observable that cannot be cast back to the subject, so outside
        // code cannot push views into the stream.
        return subject.hide();
    }

    @Override
    public void onBindViewHolder(@NonNull NewsCategoryHolder newsCategoryHolder, int position) {
        // Reads the item through the holder's adapter position rather than the position argument.
        NewsCategory newsCategory = categoryArrayList.get(newsCategoryHolder.getAdapterPosition());
        ImageLoader.loadImage(context, newsCategoryHolder.imgCategory,
                "https://s3.us-east-2.amazonaws.com/assets.example" + newsCategory.getImage(),
                R.drawable.ic_logo_bg,
                false);
        // getName() must not return null here, because trim is called on it. Trimming drops
        // leading and trailing whitespace from the shown name.
        newsCategoryHolder.tvCategory.setText(newsCategory.getName().trim());

    }

    /**
     * The given items replace the ones held, so a reload does not show them twice.
     */
    public void addAllItem(List<NewsCategory> newsCategories) {
        categoryArrayList.clear();
        categoryArrayList.addAll(newsCategories);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categoryArrayList.size();
    }

    class NewsCategoryHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView imgCategory;
        private AppCompatTextView tvCategory;

        NewsCategoryHolder(@NonNull View itemView) {
            super(itemView);
            imgCategory = itemView.findViewById(R.id.item_news_category_image);
            tvCategory = itemView.findViewById(R.id.item_news_category_name);
        }
    }

    /**
     * There is no bounds check, so the position must lie within the current list or get throws
     * IndexOutOfBoundsException.
     */
    public NewsCategory getItemAtPosition(int position) {
        return categoryArrayList.get(position);
    }
}
