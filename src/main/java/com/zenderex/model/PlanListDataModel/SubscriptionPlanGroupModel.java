/*
 * Gson model of a subscription plan group: the same pricing, title and description fields as a
 * single plan, plus a nested list of SubscriptionPlanModel entries under plans. JSON keys come
 * from @SerializedName on the fields, so renaming a field or an accessor leaves the JSON format
 * unchanged. Callers use the accessor names as they stand, such as get_id, set_plans and
 * getM_subDescriptionThree.
 */
package com.zenderex.model.PlanListDataModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscriptionPlanGroupModel {

    /**
     * String fields start as empty strings. Gson builds the object through the implicit
     * no-argument constructor, so these defaults remain when a key is missing from the response.
     */
    @SerializedName("currency")
    private String mCurrency = "";
    /**
     * This field has no initializer, so description is null when its key is missing, and the same
     * holds for plans.
     */
    @SerializedName("description")
    private List<String> mDescription;
    @SerializedName("duration")
    private String mDuration = "";
    @SerializedName("planId")
    private String mPlanId = "";

    /**
     * Price is a primitive double, so a missing price reads as 0.0 rather than null.
     */
    @SerializedName("price")
    private double mPrice;
    /**
     * Each element is parsed as a SubscriptionPlanModel, which repeats these fields but has no
     * plans list of its own, so nesting stops one level down.
     */
    @SerializedName("plans")
    private List<SubscriptionPlanModel> mPlans;
    @SerializedName("subscriptionType")
    private String mSubscriptionType = "";
    @SerializedName("title")
    private String mTitle = "";
    /**
     * The JSON key _id maps to m_id, and its accessors are get_id and set_id.
     */
    @SerializedName("_id")
    private String m_id = "";

    @SerializedName("subDescriptionTwo")
    private String m_subDescriptionTwo = "";

    @SerializedName("subDescriptionThree")
    private String m_subDescriptionThree = "";

    /**
     * The three sub-description strings are separate keys, apart from the description list. The
     * third one's accessors carry the M_ prefix.
     */
    @SerializedName("subDescriptionOne")
    private String m_subDescriptionOne = "";

    public String getSubDescriptionOne() {
        return m_subDescriptionOne;
    }

    public void setSubDescriptionOne(String m_subDescriptionOne) {
        this.m_subDescriptionOne = m_subDescriptionOne;
    }

    public String getSubDescriptionTwo() {
        return m_subDescriptionTwo;
    }

    public void setSubDescriptionTwo(String m_subDescriptionTwo) {
        this.m_subDescriptionTwo = m_subDescriptionTwo;
    }

    public String getM_subDescriptionThree() {
        return m_subDescriptionThree;
    }

    public void setM_subDescriptionThree(String m_subDescriptionThree) {
        this.m_subDescriptionThree = m_subDescriptionThree;
    }


    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String mCurrency) {
        this.mCurrency = mCurrency;
    }

    public List<String> getDescription() {
        return mDescription;
    }

    public void setDescription(List<String> mDescription) {
        this.mDescription = mDescription;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String mDuration) {
        this.mDuration = mDuration;
    }

    public String getPlanId() {
        return mPlanId;
    }

    public void setPlanId(String mPlanId) {
        this.mPlanId = mPlanId;
    }

    public double getPrice() {
        return mPrice;
    }

    public void setPrice(double mPrice) {
        this.mPrice = mPrice;
    }

    public String getSubscriptionType() {
        return mSubscriptionType;
    }

    public void setSubscriptionType(String mSubscriptionType) {
        this.mSubscriptionType = mSubscriptionType;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String get_id() {
        return m_id;
    }

    public void set_id(String _id) {
        this.m_id = _id;
    }

    public void set_plans(List<SubscriptionPlanModel> mPlans) {
        this.mPlans = mPlans;
    }

    public List<SubscriptionPlanModel> getPlans() {
        return mPlans;
    }
}
