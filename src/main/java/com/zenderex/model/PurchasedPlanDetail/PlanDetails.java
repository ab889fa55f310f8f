package com.zenderex.model.PurchasedPlanDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The plan the user has purchased. _id is the server's plan id and planId the store product id.
 */
public class PlanDetails {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("planId")
    @Expose
    private String planId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("subscriptionType")
    @Expose
    private String subscriptionType;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("price")
    @Expose
    private Double price;
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("description")
    @Expose
    private List<String> description = null;

    public String getId() {
        return id;
    }

    public String getPlanId() {
        return planId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public String getCurrency() {
        return currency;
    }

    public Double getPrice() {
        return price;
    }

    public String getDuration() {
        return duration;
    }

    public List<String> getDescription() {
        return description;
    }
}
