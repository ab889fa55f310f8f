/*
 * Shows account and notification settings. Three switches start from the "true"/"false" strings
 * kept in Preference. Turning one while online stores the new value and posts it through
 * changeSettingValue, which shows its own progress dialog until the reply. Users stored as social
 * login get the account-settings section hidden. The change-password link opens
 * ChangePasswordFragment in R.id.container.
 */
package com.zenderex.fragment;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.model.SettingsModel;
import com.zenderex.util.NetworkUtils;
import com.zenderex.util.Preference;
import com.zenderex.util.Utils;
import com.zenderex.webservice.WSConstants;
import com.zenderex.webservice.WSRequest;
import com.zenderex.webservice.WSUtils;
import com.google.gson.Gson;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserSettingsFragment extends BaseFragment {
    //----------Controls------------//

    private AppCompatTextView tvChangePassword;
    private SwitchCompat swLiveEvent;
    private SwitchCompat swFeisNews;
    private SwitchCompat swNewSong;
    private AppCompatTextView title_account_settings;
    /**
     * Stored setting strings. Only the exact string "false" leaves a switch unchecked, and any
     * other value checks it. settingName holds the server key of the switch turned last.
     */
    private String liveeventValue,feisnewsValus,newmusicValus,isSocialLogin,settingName;
    private LinearLayout layout_account_settings;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void initializeComponent(View view) {
        liveeventValue = Preference.getInstance().getLiveevent();
        feisnewsValus = Preference.getInstance().getFeisnews();
        newmusicValus = Preference.getInstance().getNewmusic();
        isSocialLogin = Preference.getInstance().getIsSocialLogin();
        tvChangePassword = view.findViewById(R.id.fragment_settings_tvChangePassword);
        swLiveEvent = view.findViewById(R.id.fragment_settings_swLiveEvent);
        swFeisNews = view.findViewById(R.id.fragment_settings_swFeisNews);
        swNewSong = view.findViewById(R.id.fragment_settings_swNewSong);

        title_account_settings = view.findViewById(R.id.fragment_settings_tvAccountSettings);
        layout_account_settings = view.findViewById(R.id.fragment_settings_llSettings);
        // Only the exact stored string "true" hides the account section; any other value leaves it
        // visible.
        if (isSocialLogin.equals("true") )
        {
            title_account_settings.setVisibility(View.GONE);
            layout_account_settings.setVisibility(View.GONE);
        }

        //----------Listeners-----------//
        tvChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFragment(R.id.container, UserSettingsFragment.this, new ChangePasswordFragment(), false);
            }
        });

        // The switch states are set before their listeners are attached, so this first setup
        // stores nothing and sends no request.
        if(liveeventValue.equals("false")) {
            swLiveEvent.setChecked(false);
        } else {
            swLiveEvent.setChecked(true);
        }
        if(feisnewsValus.equals("false")) {
            swFeisNews.setChecked(false);
        } else {
            swFeisNews.setChecked(true);
        }
        if(newmusicValus.equals("false")) {
            swNewSong.setChecked(false);
        } else {
            swNewSong.setChecked(true);
        }

        // When offline, the switch keeps its new position, but neither the preference nor the
        // server is updated.
        swLiveEvent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {

                if(NetworkUtils.isOnline(getActivity(), true, true)) {
                    // These key strings ("liveevent", "feisnews", "newmusic") are what the server
                    // receives as the setting name.
                    settingName = "liveevent";
                    if(checked){
                        // The preference is written before the request is sent, so it holds the
                        // new value even if the request fails.
                        Preference.getInstance().setLiveevent("true");
                    } else {
                        Preference.getInstance().setLiveevent("false");
                    }
                    changeSettingValue(settingName, checked);
                }
            }
        });

        swFeisNews.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {

                if(NetworkUtils.isOnline(getActivity(), true, true)) {
                    settingName = "feisnews";
                    if(checked){
                        Preference.getInstance().setFeisnews("true");
                    } else {
                        Preference.getInstance().setFeisnews("false");
                    }
                    changeSettingValue(settingName, checked);
                }
            }
        });

        swNewSong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {

                if(NetworkUtils.isOnline(getActivity(), true, true)) {
                    settingName = "newmusic";
                    if(checked){
                        Preference.getInstance().setNewmusic("true");
                    } else {
                        Preference.getInstance().setNewmusic("false");
                    }
                    changeSettingValue(settingName, checked);
                }
            }
        });
    }

    /**
     * Sends the changed notification setting to the server
     *
     * @param settingName Name of the setting to change
     * @param statusValue New value of the setting
     */
    private void changeSettingValue(String settingName, Boolean statusValue) {
        // Each call makes its own dialog, so quick toggles of different switches each show and
        // dismiss their own dialog. It is not shown if the activity is finishing.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        if (!getActivity().isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress_indecator);
        }

        RequestBody body =  WSRequest.getChangeSettingRequest(settingName, statusValue);
        final Call call = WSUtils.getClient().changeUserSettings(WSUtils.getHeaders(), body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!isAdded()) {
                    return;
                }
                JSONObject responseJSON = WSUtils.getResponseJSON(response);
                if (responseJSON != null) {
                    final SettingsModel settingsModel = new Gson().fromJson(responseJSON.toString(), SettingsModel.class);
                    // A success status with an access-denied status code logs the user out instead
                    // of confirming the change.
                    if (settingsModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                        if (settingsModel != null && settingsModel.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                            ((HomeActivity) getActivity()).callLogout();
                        } else {
                            Utils.showSnackBar(getActivity(), getView(), false, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                        }
                    } else {
                        Utils.showSnackBar(getActivity(), getView(), true, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                    }
                } else {
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
                // Reached on every attached response path, after the snackbar is shown.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // A network failure shows the common error but leaves the stored preference and
                // the switch in their new state.
                progressDialog.dismiss();
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }

    @Override
    public void reloadData() {

    }
}
