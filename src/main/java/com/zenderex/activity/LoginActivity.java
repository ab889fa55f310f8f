/*
 * Picks the first screen. When a user id is stored, the first-time value is "false" and the
 * subscribed value is "true", it goes straight to HomeActivity. An intent that carries the logout
 * extra gets a snackbar and the login form. Any other case gets the walkthrough.
 */
package com.zenderex.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zenderex.R;
import com.zenderex.fragment.LoginFragment;
import com.zenderex.fragment.WalkThroughFragment;
import com.zenderex.util.Preference;
import com.zenderex.util.Utils;

public class LoginActivity extends BaseActivity {

    private View view;
    private String isFromLogout;

    @Override
    protected void initializeComponents() {
        if(!Preference.getInstance().getIsFirstTime().equals("") && !Preference.getInstance().getIsSubscribed().equals("")
                && !TextUtils.isEmpty(Preference.getInstance().getUserId())
                && Preference.getInstance().getIsFirstTime().equals("false") && Preference.getInstance().getIsSubscribed().equals("true")){
            startActivity(new Intent(LoginActivity.this, HomeActivity.class));
            // finish() takes this activity off the stack, so Back from the home screen does not
            // return here.
            finish();
        }else if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("BUNDLE_SHOW_LOGIN_AFTER_LOGOUT")){
            Utils.showSnackBar(this, findViewById(android.R.id.content), false, "Log out successful");
           replaceFragment(R.id.container, getSupportFragmentManager(), new LoginFragment(), false);
        }else{
            replaceFragment(R.id.container, getSupportFragmentManager(), new WalkThroughFragment(), false);
        }
    }

    @Override
    protected int defineLayoutResource() {
        return R.layout.activity_login;
    }
}
