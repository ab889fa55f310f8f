/*
 * Builds two lazily created, reused Retrofit implementations of the same WSCallback interface,
 * both sharing the base URL and timeouts from WSConstants. One returns raw responses and the other
 * adds Gson conversion and an RxJava2 call adapter. Header maps for JSON and form-encoded calls
 * attach the stored access token when one exists. Raw responses are turned into JSONObjects, and
 * read or parse failures become a synthetic failure object.
 */
package com.zenderex.webservice;

import android.content.Context;
import android.text.TextUtils;

import com.zenderex.util.Preference;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Class containing utility functions for retrofit
 */
public class WSUtils {
  /**
   * Created on the first getClient call and returned on every later call; getGsonClient keeps its
   * own separate instance.
   */
  private static WSCallback wsCallback;
  private static WSCallback wsCallbackGson;

  /**
   * No converter or call adapter is added, so methods called through this instance get their
   * responses as raw bodies, which getResponseJSON can then parse.
   */
  public static WSCallback getClient() {
    try {
      if (wsCallback == null) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(WSConstants.WS_CONNECTION_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(WSConstants.WS_READ_TIMEOUT, TimeUnit.SECONDS);

        wsCallback = new Retrofit.Builder()
            .baseUrl(WSConstants.WS_BASE_URL)
            .client(builder.build())
            .build().create(WSCallback.class);
      }
    }
    catch (Exception e) {
      // If building fails, the exception is swallowed and the field stays null, so callers can
      // receive null.
      e.printStackTrace();
    }
    return wsCallback;
  }

  public static WSCallback getGsonClient() {
    try {
      if (wsCallbackGson == null) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(WSConstants.WS_CONNECTION_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(WSConstants.WS_READ_TIMEOUT, TimeUnit.SECONDS);

        // A lenient Gson converter turns response bodies into model objects, and the RxJava2
        // adapter lets interface methods return Rx types.
        wsCallbackGson = new Retrofit.Builder()
            .baseUrl(WSConstants.WS_BASE_URL)
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create(provideGson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(WSCallback.class);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return wsCallbackGson;
  }

  /**
   * Returns headers for API calls
   *
   * @return Map
   */
  public static Map<String, String> getHeaders() {
    Map<String, String> headers = new HashMap<>();
    headers.put("Content-Type", "application/json");
    headers.put("target-platform", "android");
    headers.put("api-version", "2");
    // The Authorization header is added only for a non-empty token, so calls made before login
    // carry no such header.
    if (!TextUtils.isEmpty(Preference.getInstance().getAccessToken())) {
      headers.put("Authorization", Preference.getInstance().getAccessToken());
    }

    return headers;
  }

  public static Map<String, String> getHeadersTracks() {
    Map<String, String> headers = new HashMap<>();
    headers.put("Content-Type", "application/x-www-form-urlencoded");
    if (!TextUtils.isEmpty(Preference.getInstance().getAccessToken())) {
      headers.put("Authorization", Preference.getInstance().getAccessToken());
    }

    return headers;
  }

  /**
   * Returns JSONObject from responseBody
   *
   * @param response response object
   * @return JSONObject
   */
  public static JSONObject getResponseJSON(Response<ResponseBody> response) {
    try {
      // If both bodies are null, parsing this empty string throws JSONException and the call falls
      // back to the generic error object.
      String body = "";
      ResponseBody responseBody = response.body();
      ResponseBody errorBody = response.errorBody();
      if (responseBody != null) {
        // string() consumes the body, so the response cannot be read again after this call.
        body = responseBody.string();
      }
      else if (errorBody != null) {
        body = errorBody.string();
      }

      return new JSONObject(body);
    }
    catch (JSONException | IOException e) {
      e.printStackTrace();
      // An IOException produces the network message and a JSONException produces the generic one.
      return getErrorResponse(e);
    }
  }

  /**
   * Returns error JSONObject
   *
   * @param e exception
   * @return JSONObject
   */
  private static JSONObject getErrorResponse(Exception e) {
    try {
      String errorText =
          e instanceof IOException ? "Network error! Try after sometime." : "Sorry, Something Went Wrong: Please try again later.";

      JSONObject errorObj = new JSONObject();

      errorObj.put("status", WSConstants.STATUS_FAIL);
      // The status code is always 400, whatever HTTP code the server actually returned.
      errorObj.put("statusCode", 400);
      errorObj.put("message", errorText);

      return errorObj;
    }
    catch (JSONException e1) {
      e1.printStackTrace();
    }
    // Reached only if building the error object throws, so callers can receive null here.
    return null;
  }


  /**
   * @param context context
   * @param name    form field name
   * @param file    image file
   * @return MultipartBody.Part represents an individual part in a multipart body.
   */
  public static MultipartBody.Part getFileMultiPart(Context context, String name, File file) {
    RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), file);

    return MultipartBody.Part.createFormData(name, file.getName(), reqFile);
  }


  /**
   * Returns a lenient gson object
   *
   * @return Gson object
   */
  private static Gson provideGson() {
    GsonBuilder gsonBuilder = new GsonBuilder();
    // Lenient parsing accepts loosely formed JSON instead of failing on it.
    gsonBuilder.setLenient();
    return gsonBuilder.create();
  }
}
