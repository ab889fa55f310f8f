/*
 * Shows plan description lines, styling the first line as a heading and every later line as a
 * bulleted item. addAll swaps in a new list and redraws. onBindViewHolder chooses the style from
 * the row's position. Each view holder records the layout's original text size and gravity when it
 * is created, so a recycled heading row can be returned to bullet style.
 */
package com.zenderex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.FeisApp;
import com.zenderex.R;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionPlanDescriptionAdapter extends RecyclerView.Adapter<SubscriptionPlanDescriptionAdapter.ViewHolder>
{
    private Context mContext;
    private List<String> descriptionList;
    /**
     * Loaded from the application's assets once per adapter instance and reused for every bullet
     * row.
     */
    Typeface face = Typeface.createFromAsset(FeisApp.getInstance().getAssets(), "opensans_regular.ttf");
    public SubscriptionPlanDescriptionAdapter(Context mContext)
    {
        this.mContext=mContext;
        descriptionList=new ArrayList<>();
    }
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.row_description_bullet_text,parent,false);
        return new SubscriptionPlanDescriptionAdapter.ViewHolder(view);
    }

    /**
     * Keeps the given list object itself; a null list makes getItemCount throw.
     */
    public void addAll(List<String> descriptionList)
    {
        this.descriptionList=descriptionList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        // The first row is a heading without a bullet
        if (holder.getAdapterPosition() == 0)
        {
            // Passing zero for every side removes any bullet drawable left over from a recycled
            // bullet row.
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            Typeface typeface = ResourcesCompat.getFont(mContext,R.font.opensans_semibold);
            holder.textView.setTypeface(typeface);
            holder.textView.setTextColor(ContextCompat.getColor(mContext,R.color.colorGrayLight));
            // getDimension returns pixels, which is why the size is set with COMPLEX_UNIT_PX.
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_5sp));
            holder.textView.setGravity(Gravity.START);

        }else {
            // The bullet is drawn as a compound drawable at the start of the text.
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.custom_thumb_package,0,0,0);
            holder.textView.setTypeface(face);
            holder.textView.setTextColor(ContextCompat.getColor(mContext,R.color.colorLoginTitle));
            // A recycled heading row has its size and gravity too.
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.bulletTextSize);
            holder.textView.setGravity(holder.bulletGravity);
        }

        // An empty list yields no rows, so no heading appears either.
        holder.textView.setText(descriptionList.get(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return descriptionList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private AppCompatTextView textView;
        /** The layout's text size and gravity, which bullet rows keep. */
        private final float bulletTextSize;
        private final int bulletGravity;
        public ViewHolder(View itemView)
        {
            super(itemView);
            textView=itemView.findViewById(R.id.text);
            // Captured before any bind changes the text view, so these hold the layout's own size
            // and gravity.
            bulletTextSize=textView.getTextSize();
            bulletGravity=textView.getGravity();
        }
    }
}
