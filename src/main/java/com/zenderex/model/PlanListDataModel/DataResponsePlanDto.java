package com.zenderex.model.PlanListDataModel;

import com.google.gson.annotations.SerializedName;

/**
 * Response envelope of the plan list, whose plans are of type T. Gson needs the full
 * parameterized type (the Retrofit converter has it from the call's return type). Absent keys
 * leave the fields null.
 */
public class DataResponsePlanDto<T> {
    @SerializedName("status")
    private Long mStatus;
    @SerializedName("statusCode")
    private Long mStatusCode;
    @SerializedName("plans")
    private T mPlans;

    public Long getStatus() {
        return mStatus;
    }

    public Long getStatusCode() {
        return mStatusCode;
    }

    public T getPlans() {
        return mPlans;
    }
}
