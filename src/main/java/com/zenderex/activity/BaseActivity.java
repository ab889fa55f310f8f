/*
 * Abstract base for the app's activities. onCreate sets the layout a subclass names and then calls
 * its initialization hook, so views from that layout exist when the hook runs. Each add or replace
 * helper builds one fragment transaction, tags the fragment with its simple class name, and
 * commits with commit or commitAllowingStateLoss depending on a flag. The add helpers put the new
 * fragment on the back stack and hide the current one, so Back shows it again; the replace helpers
 * leave the back stack alone. logoutAndOpenLogin clears stored preferences and hands over to the
 * login screen.
 */
package com.zenderex.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenderex.util.Preference;

public abstract class BaseActivity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();

    // Layout resource used as the content view of the activity
    protected abstract int defineLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before initializeComponents so that findViewById calls in subclasses find
        // the inflated views.
        setContentView(defineLayoutResource());
        initializeComponents();
    }

    //Initialize component of the view,initialized it with or without data
    protected abstract void initializeComponents();

    /**
     * Method is used for adding Fragment to Activity
     *
     * @param containerViewId Id of container to replace in layout
     * @param currentFragment current visible fragment
     * @param fragment        fragment to be added.
     */
    public boolean addFragment(int containerViewId, Fragment currentFragment, Fragment fragment, boolean isStateLess)
            throws IllegalStateException {
        // Returns false without touching the fragment manager when either fragment is null, so the
        // caller gets a flag instead of an exception.
        if (currentFragment == null || fragment == null)
            return false;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag and back-stack name are the simple class name, so two instances of one fragment
        // class share a tag and a tag lookup cannot tell them apart.
        transaction.add(containerViewId, fragment, fragment.getClass().getSimpleName());
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        // When the current fragment is nested in another fragment, the parent is hidden instead,
        // so the whole parent container goes away and not just the child.
        Fragment parentFragment = currentFragment.getParentFragment();
        if (parentFragment == null)
            transaction.hide(currentFragment);
        else
            transaction.hide(parentFragment);

        // commit throws IllegalStateException once the activity has saved its state. The stateless
        // flag switches to commitAllowingStateLoss, which goes ahead but can lose this change if
        // the activity is later restored.
        if (!isStateLess)
            transaction.commit();
        else
            transaction.commitAllowingStateLoss();
        return true;
    }

    /**
     * Method is used for adding Fragment to Activity with animation.
     */
    public boolean addFragment(int containerViewId, Fragment currentFragment, Fragment fragment,
                               int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim,
                               boolean isStateLess)
            throws IllegalStateException {
        if (currentFragment == null || fragment == null)
            return false;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // setCustomAnimations applies only to operations added after it, so it has to come before
        // add to animate both this add and its back-stack pop.
        transaction.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
        transaction.add(containerViewId, fragment, fragment.getClass().getSimpleName());
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        Fragment parentFragment = currentFragment.getParentFragment();
        if (parentFragment == null)
            transaction.hide(currentFragment);
        else
            transaction.hide(parentFragment);

        if (!isStateLess)
            transaction.commit();
        else
            transaction.commitAllowingStateLoss();

        return true;
    }

    /**
     * Method is used for adding Fragment to Activity with animation.
     */
    public boolean addFragment(int containerViewId, FragmentManager fragmentManager,
                               Fragment currentFragment, Fragment fragment,
                               int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim,
                               boolean isStateLess) throws IllegalStateException {
        // This overload uses the caller's manager, such as a child fragment manager, and always
        // hides currentFragment itself without looking at its parent.
        if (currentFragment == null || fragment == null)
            return false;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
        transaction.add(containerViewId, fragment, fragment.getClass().getSimpleName());
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.hide(currentFragment);

        if (!isStateLess)
            transaction.commit();
        else
            transaction.commitAllowingStateLoss();
        return true;
    }

    /**
     * Method is used for replace Fragment to Activity
     *
     * @param containerViewId Id of container to replace in layout
     * @param fragmentManager Fragment Manager
     * @param fragment        fragment to be added.
     */
    public boolean replaceFragment(int containerViewId, FragmentManager fragmentManager,
                                   Fragment fragment, boolean isStateLess) throws IllegalStateException {
        // Unlike add, replace needs no current fragment. A null manager also returns false.
        if (fragment == null || fragmentManager == null)
            return false;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes every fragment in the container and then adds this one. Nothing goes on
        // the back stack, so Back does not bring the old fragments back.
        transaction.replace(containerViewId, fragment, fragment.getClass().getSimpleName());
        if (!isStateLess)
            transaction.commit();
        else
            transaction.commitAllowingStateLoss();
        return true;
    }

    public boolean replaceFragment(int containerViewId, FragmentManager fragmentManager,
                                   Fragment fragment, int enterAnim, int exitAnim, int popEnterAnim,
                                   int popExitAnim, boolean isStateLess) throws IllegalStateException {
        if (fragment == null || fragmentManager == null)
            return false;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
        transaction.replace(containerViewId, fragment, fragment.getClass().getSimpleName());
        if (!isStateLess)
            transaction.commit();
        else
            transaction.commitAllowingStateLoss();
        return true;
    }

    /**
     * Clears all stored preferences first, then opens LoginActivity with the extra that makes it
     * show a logout message and the login form.
     */
    protected void logoutAndOpenLogin(){
        Preference.getInstance().clearAllPreferenceData();
        Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing LoginActivity in the
        // task. finish() then closes this activity in every case.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("BUNDLE_SHOW_LOGIN_AFTER_LOGOUT", true);
        startActivity(intent);
        finish();

    }
}
