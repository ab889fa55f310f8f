/*
 * Shows subscription plan groups as rows and keeps one row highlighted at a time. addAll replaces
 * the backing list. onBindViewHolder fills each row according to its subscription type and colors
 * it by whether its position equals selectedPosition. Each row container carries its adapter
 * position as a tag, so the shared onClick can report that position to onItemCliks and move the
 * highlight there. setSelectedPosition moves the highlight without a tap, and every change redraws
 * the whole list.
 */
package com.zenderex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.R;
import com.zenderex.model.PlanListDataModel.SubscriptionPlanGroupModel;
import com.zenderex.model.PlanListDataModel.SubscriptionPlanModel;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.SubscriptionViewHolder> implements View.OnClickListener
{
    private Context mContext;
    private List<SubscriptionPlanGroupModel>subscriptionPlanModelList;
    private onItemCliks onItemCliks;
    /**
     * Callers reach this only through asObservable, which hides the subject, so they can subscribe
     * to it but not emit into it.
     */
    private PublishSubject<View> subject = PublishSubject.create();
    /**
     * Position of the highlighted row. It starts at 0, so the first row is highlighted before any
     * tap, and it is never checked against the list size.
     */
    private int selectedPosition = 0;
    /**
     * The listener must be non-null, because onClick calls it without a check.
     */
    public SubscriptionAdapter(Context mContext, onItemCliks itemClickListener)
    {
        this.mContext=mContext;
        subscriptionPlanModelList=new ArrayList<>();
        onItemCliks = itemClickListener;
    }

    @Override
    public SubscriptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.row_subscription_plan,parent,false);
        return new SubscriptionViewHolder(view);
    }

    public Observable<View> asObservable() {
        return subject.hide();
    }

    @Override
    public void onBindViewHolder(@NonNull SubscriptionViewHolder holder, int position)
    {
        // Reads the item at getAdapterPosition rather than at the position argument; the two are
        // equal for a normal bind.
        SubscriptionPlanGroupModel subscriptionPlanModel=subscriptionPlanModelList.get(holder.getAdapterPosition());
        // Types are matched as exact, case-sensitive strings. A type that matches none of the four
        // branches leaves tvAmount and tvPlanType as the recycled row last had them, and a null
        // type throws.
        if (subscriptionPlanModel.getSubscriptionType().equals("Free"))
        {
            holder.tvPlanType.setVisibility(View.GONE);
            // A free plan shows its type word where other plans show a price.
            holder.tvAmount.setText(subscriptionPlanModel.getSubscriptionType());
            // substring(5) drops the first five characters of the title, so any title shorter than
            // five characters throws StringIndexOutOfBoundsException.
            holder.tvPlanTitle.setText(subscriptionPlanModel.getTitle().substring(5));
        }
        else if(subscriptionPlanModel.getSubscriptionType().equals("One time"))
        {
            holder.tvPlanType.setVisibility(View.GONE);
            // Double.valueOf parses the price string, so a price of "4" with currency "USD" shows
            // as "USD 4.0". A non-numeric price throws NumberFormatException.
            holder.tvAmount.setText(String.format("%s %s", subscriptionPlanModel.getCurrency(), Double.valueOf(subscriptionPlanModel.getPrice())));
            holder.tvPlanTitle.setText(subscriptionPlanModel.getTitle().substring(5));
        }
        else if (subscriptionPlanModel.getSubscriptionType().equals("Month"))
        {
            holder.tvPlanType.setVisibility(View.VISIBLE);
            holder.tvPlanType.setText(subscriptionPlanModel.getSubscriptionType());
            // Recurring plans end with a slash, e.g. "USD 4.99 /", and tvPlanType shows the period
            // word beside the price.
            holder.tvAmount.setText(String.format("%s %s %s", subscriptionPlanModel.getCurrency(), Double.valueOf(subscriptionPlanModel.getPrice()), "/"));
            holder.tvPlanTitle.setText(subscriptionPlanModel.getTitle().substring(5));
        }
        else if (subscriptionPlanModel.getSubscriptionType().equals("Year"))
        {
            holder.tvPlanType.setVisibility(View.VISIBLE);
            holder.tvPlanType.setText(subscriptionPlanModel.getSubscriptionType());
            holder.tvAmount.setText(String.format("%s %s %s", subscriptionPlanModel.getCurrency(), Double.valueOf(subscriptionPlanModel.getPrice()), "/"));
            holder.tvPlanTitle.setText(subscriptionPlanModel.getTitle().substring(5));
        }
        Log.d("SetTitle",subscriptionPlanModel.getTitle());
        // The title is set again here for every type, so a row whose type matched no branch still
        // gets a title.
        holder.tvPlanTitle.setText(subscriptionPlanModel.getTitle().substring(5));

        // Every bind sets the selected state and all four text colors, so a recycled row never
        // keeps the previous row's highlight.
        if (selectedPosition == holder.getAdapterPosition()) {
            holder.rlSubscriptionMain.setSelected(true);
            holder.tvPlanType.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tvAmount.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tvPlanTitleFeis.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tvPlanTitle.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.rlSubscriptionMain.setSelected(false);
            // Color strings here are in #AARRGGBB form, so this one includes an alpha component.
            holder.tvPlanType.setTextColor(Color.parseColor("#95000000"));
            holder.tvAmount.setTextColor(Color.parseColor("#95000000"));
            holder.tvPlanTitleFeis.setTextColor(Color.parseColor("#000000"));
            holder.tvPlanTitle.setTextColor(Color.parseColor("#000000"));
        }
        // onClick reads this tag back, and a view without a tag is ignored there.
        holder.rlSubscriptionMain.setTag(holder.getAdapterPosition());
        holder.rlSubscriptionMain.setOnClickListener(this);
    }

    /**
     * Redraws every row so that both the old and the new highlight update.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list object itself. Later edits to that list appear only after a notify
     * call, and passing null makes getItemCount throw.
     */
    public void addAll(List<SubscriptionPlanGroupModel> subscriptionPlanModelList)
    {
        this.subscriptionPlanModelList = subscriptionPlanModelList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return subscriptionPlanModelList.size();
    }

    class SubscriptionViewHolder extends RecyclerView.ViewHolder
    {
        private AppCompatTextView tvAmount,tvPlanType,tvPlanTitle,tvPlanTitleFeis,tvDescriptionOne;
        private RelativeLayout rlSubscriptionMain;
        SubscriptionViewHolder(View itemView)
        {
            super(itemView);
            tvAmount=itemView.findViewById(R.id.subscription_plan_tvAmount);
            tvPlanType=itemView.findViewById(R.id.subscription_plan_tvPlanType);
            tvPlanTitle=itemView.findViewById(R.id.subscription_plan_tvPlanTitle);
            rlSubscriptionMain=itemView.findViewById(R.id.rlSubscriptionMain);
            tvPlanTitleFeis=itemView.findViewById(R.id.subscription_plan_tvPlanTitleFeis);
            tvDescriptionOne=itemView.findViewById(R.id.fragment_subscription_list_tvDescriptionOne);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside the list.
     */
    public SubscriptionPlanGroupModel getAttachedItem(int position) {
        return subscriptionPlanModelList.get(position);
    }

    /**
     * Both indexes must be in range: the group index within this list and the plan index within
     * that group.
     */
    public SubscriptionPlanModel getAttachedItemPlan(int groupPosition, int planPosition) {
        return subscriptionPlanModelList.get(groupPosition).getPlans().get(planPosition);
    }
    @Override
    public void onClick(View v) {
        // The tag holds the adapter position of the clicked row
        if (v.getTag() != null) {
            // Notifies the listener first, then moves the highlight to the tapped row and redraws
            // the whole list.
            onItemCliks.onSelectdClick((Integer) v.getTag());
            selectedPosition = (int) v.getTag();
            notifyDataSetChanged();
        }
    }

    /**
     * Callback passed to the constructor. It receives the tapped row's adapter position.
     */
    public interface onItemCliks {
        void onSelectdClick(int position);
    }

}
