/*
 * Retrofit service interface in which each method describes one HTTP request: its verb and a
 * WSConstants path in the annotation, headers from the caller's map, and usually a body prebuilt
 * by WSRequest. Call methods return an unsent request that runs on execute or enqueue. Single
 * methods send nothing until subscribed and need an RxJava 2 call adapter on the Retrofit
 * instance. Typed DTOs need a converter factory. Methods with a @Url parameter take a caller-built
 * relative or absolute URL in place of a fixed path.
 */
package com.zenderex.webservice;

import com.zenderex.model.LiveDataDto;
import com.zenderex.model.PlanListDataModel.DataResponsePlanDto;
import com.zenderex.model.PlanListDataModel.SubscriptionPlanGroupModel;
import com.zenderex.model.TrackDataModel.DataResponseModel;
import com.zenderex.model.TrackDataModel.ReorderTracksDto;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface WSCallback {

    // nav menu
    @GET(WSConstants.WS_METHOD_CATEGORY_LIST)
    Call<ResponseBody> categoryList(
            @HeaderMap Map<String, String> headerMap
    );

    @GET(WSConstants.WS_METHOD_NOTIFICATION_LIST)
    Call<ResponseBody> notificationList(
            @HeaderMap Map<String, String> headerMap
    );

    @GET(WSConstants.WS_METHOD_NEWS_LIST)
    Call<ResponseBody> newsList(
            @HeaderMap Map<String, String> headerMap
    );

    @GET(WSConstants.WS_METHOD_INFORMATION_LIST)
    Call<ResponseBody> informationList(
            @HeaderMap Map<String, String> headerMap
    );

    @GET(WSConstants.WS_METHOD_HELP)
    Call<ResponseBody> getHelpList(
            @HeaderMap Map<String, String> headerMap
    );

    /**
     * The JSON is parsed into the plan DTO by the converter registered on Retrofit, not by the
     * caller.
     */
    @GET(WSConstants.WS_METHOD_SUBSCRIPTION_PLAN_LIST)
    Single<DataResponsePlanDto<List<SubscriptionPlanGroupModel>>> getPlans(
            @HeaderMap Map<String, String> headerMap
    );

    /**
     * Shares its path with getLiveEvent; this variant hands back the raw body for the caller to
     * parse.
     */
    @GET(WSConstants.WS_METHOD_LIVE_EVENT)
    Call<ResponseBody> getLiveEventStatus(
            @HeaderMap Map<String, String> headerMap
    );

    /**
     * The same request as getLiveEventStatus, but converter-parsed into LiveDataDto and delivered
     * through a Single.
     */
    @GET(WSConstants.WS_METHOD_LIVE_EVENT)
    Single<LiveDataDto> getLiveEvent(
            @HeaderMap Map<String, String> headerMap
    );

    /**
     * Pairs with WSRequest.getCmsDetailRequest, whose body is a JSON object with the single key
     * cid.
     */
    @POST(WSConstants.WS_METHOD_CMS_DETAIL)
    Call<ResponseBody> getCmsDetail(
            @HeaderMap Map<String, String> headerMap,
            @Body RequestBody body
    );

    /**
     * Pairs with WSRequest.checkVersionRequest, whose body holds isAutoVerified as a JSON boolean
     * beside version.
     */
    @POST(WSConstants.WS_METHOD_VERIFY_VERSION)
    Call<ResponseBody> getCurrentApplicationVersion(
            @HeaderMap Map<String, String> headerMap,
            @Body RequestBody body
    );

    // Authentication
    @POST(WSConstants.WS_METHOD_USERS_REGISTER)
    Call<ResponseBody> registration(
            @HeaderMap Map<String, String> headerMap,
            @Body RequestBody body
    );

    @POST(WSConstants.WS_METHOD_USERS_LOGIN)
    Call<ResponseBody> login(
            @HeaderMap Map<String, String> headerMap,
            @Body RequestBody body
    );

    @POST(WSConstants.WS_METHOD_USERS_LOGOUT)
    Call<ResponseBody> logout(
            @HeaderMap Map<String, String> headerMap
    );

    /**
     * Pairs with WSRequest.getSocialLoginRequest, where a null googleId or fbId is left out of the
     * JSON.
     */
    @POST(WSConstants.WS_METHOD_USERS_SOCIAL_LOGIN)
    Call<ResponseBody> userSocialLogin(
            @HeaderMap Map<String, String> headerMap,
            @Body RequestBody body
    );

    @POST(WSConstants.WS_METHOD_USERS_FORGOT_PASSWORD)
    Call<ResponseBody> userForgotPassword(
            @HeaderMap Map<String, String> headerMap,
            @Body RequestBody body
    );

    /**
     * Body from WSRequest.syncPurchaseToken, which nests receiptList as a JSON array beside _id.
     */
    @POST(WSConstants.WS_METHOD_SYNC_TOKEN)
    Call<ResponseBody> syncPurchaseToken(
            @HeaderMap Map<String, String> headerMap,
            @Body RequestBody body
    );

    @GET(WSConstants.WS_METHOD_PURCHASED_PLAN_DETAIL)
    Call<ResponseBody> purchasedPlanDetail(
            @HeaderMap Map<String, String> headerMap
    );

    @POST(WSConstants.WS_METHOD_USER_SUBSCRIBE_PLAN)
    Call<ResponseBody> userSubscribePlan(
            @HeaderMap Map<String, String> headerMap,
            @Body RequestBody body
    );

    @POST(WSConstants.WS_METHOD_USERS_CHANGE_PASSWORD)
    Call<ResponseBody> userChangePassword(
            @HeaderMap Map<String, String> headerMap,
            @Body RequestBody body
    );

    /**
     * This GET and the POST in updateUserProfile share the path user; only the HTTP verb tells the
     * two requests apart.
     */
    @GET(WSConstants.WS_METHOD_GET_USERS_PROFILE)
    Call<ResponseBody> userProfileDetail(
            @HeaderMap Map<String, String> headerMap
    );

    @POST(WSConstants.WS_METHOD_UPDATE_USERS_PROFILE)
    Call<ResponseBody> updateUserProfile(
            @HeaderMap Map<String, String> headerMap,
            @Body RequestBody body
    );

    @POST(WSConstants.WS_METHOD_CHANGE_SETTINGS)
    Call<ResponseBody> changeUserSettings(
            @HeaderMap Map<String, String> headerMap,
            @Body RequestBody body
    );

    @POST(WSConstants.WS_METHOD_PURCHASE_TRACK)
    Call<ResponseBody> userPurchaseTrack(
            @HeaderMap Map<String, String> headerMap,
            @Body RequestBody body
    );

    @POST(WSConstants.WS_METHOD_ADD_FEEDBACK)
    Call<ResponseBody> userAddFeedback(
            @HeaderMap Map<String, String> headerMap,
            @Body RequestBody body
    );

    @GET(WSConstants.WS_METHOD_GET_PLAY_LIST)
    Call<ResponseBody> getPlayListData(
            @HeaderMap Map<String, String> headerMap
    );

    @GET
    Call<ResponseBody> playListTrackList(
            @HeaderMap Map<String, String> headerMap,
            @Url String url
    );

    @PUT(WSConstants.WS_METHOD_ADD_TRACK_TO_PLAYLIST)
    Call<ResponseBody> addTrackToPlayList(
            @HeaderMap Map<String, String> headerMap,
            @Body RequestBody body
    );

    /**
     * Here the body is a DTO that the converter serializes, so no prebuilt RequestBody is
     * involved.
     */
    @PUT(WSConstants.WS_METHOD_PLAYLIST_RE_ORDER)
    Single<DataResponseModel<String>> updateOrdinalPosition(
            @HeaderMap Map<String, String> headerMap,
            @Body ReorderTracksDto body
    );

    @PUT(WSConstants.WS_METHOD_RENAME_PLAYLIST)
    Call<ResponseBody> renamePlayList(
            @HeaderMap Map<String, String> headerMap,
            @Body RequestBody body
    );

    @HTTP(method = "DELETE", path = WSConstants.WS_METHOD_DELETE_PLAYLIST, hasBody = true)
    Call<ResponseBody> deletePlayList(
            @HeaderMap Map<String, String> headerMap,
            @Body RequestBody body
    );

   @POST(WSConstants.WS_METHOD_CREATE_PLAY_LIST)
    Call<ResponseBody> createNewPlayList(
            @HeaderMap Map<String, String> headerMap,
            @Body RequestBody body
    );

    @HTTP(method = "DELETE", path = WSConstants.WS_METHOD_DELETE_TRACK_FROM_PLAYLIST, hasBody = true)
    Call<ResponseBody> deleteTrackFromPlayList(
            @HeaderMap Map<String, String> headerMap,
            @Body RequestBody body
    );

    @GET
    Call<ResponseBody> trackList(
            @HeaderMap Map<String, String> headerMap,
            @Url String url
    );

    @GET
    Call<ResponseBody> searchTrack(
            @HeaderMap Map<String, String> headerMap,
            @Url String url
    );

    @GET
    Call<ResponseBody> shuffleTunes(
            @HeaderMap Map<String, String> headerMap,
            @Url String url
    );

    /**
     * The shop advertisement path constants end in a slash, so a segment appended to them, e.g.
     * getCategoriesAdvertisements/7, resolves beneath that path.
     */
    @GET
    Call<ResponseBody> getShopAdvertList(
            @HeaderMap Map<String, String> headerMap,
            @Url String url
    );

    @GET
    Call<ResponseBody> getShopAdvertDetail(
            @HeaderMap Map<String, String> headerMap,
            @Url String url
    );

    /**
     * Sent as a GET with no body, so any identifier must already be part of the URL.
     */
    @GET
    Call<ResponseBody> setShopAdvertVisit(
            @HeaderMap Map<String, String> headerMap,
            @Url String url
    );

    @GET(WSConstants.WS_METHOD_SHOP_LIST)
    Call<ResponseBody> getShopList(
            @HeaderMap Map<String, String> headerMap
    );

    @GET
    Single<Response<ResponseBody>> downloadFileWithDynamicUrlSync(@Url String fileUrl);



}
