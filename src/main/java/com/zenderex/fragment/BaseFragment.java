/*
 * Common base for the app's screens. onCreateView inflates the layout a subclass names, and
 * onViewCreated looks up optional shared widgets (progress bar, empty view, toolbar buttons, title
 * texts, logo), routes their clicks to the single onClick here, and then calls initializeComponent
 * so the subclass can build the rest. The logo's pulse animation follows the static
 * FeisApp.isPlaying flag whenever the view is created or the fragment is shown again, and
 * stopAnimateLogo also clears that flag. Navigation helpers forward to the host BaseActivity.
 * onClick acts only inside HomeActivity, debounces taps, and dispatches by view id and by concrete
 * fragment type.
 */
package com.zenderex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zenderex.FeisApp;
import com.zenderex.R;
import com.zenderex.activity.BaseActivity;
import com.zenderex.activity.HomeActivity;
import com.zenderex.activity.LoginActivity;
import com.zenderex.util.Preference;
import com.zenderex.util.Utils;
import com.zenderex.util.listener.DataReloader;

import hari.bounceview.BounceView;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, DataReloader {

    /**
     * Uses the runtime class, so each subclass logs under its own name rather than BaseFragment.
     */
    protected final String TAG = this.getClass().getSimpleName();
    /**
     * Elapsed-realtime milliseconds of the last click that passed the one-second debounce in
     * onClick; starts at 0.
     */
    private long lastClickedTime = 0;
    protected ProgressBar pbProgress;
    private LinearLayout llEmptyView;
    private ImageView ivLogo;
    private TextView tvTitle, tvTitlePlayer;
    Fragment fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(defineLayoutResource(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //initialize default view
        pbProgress = view.findViewById(R.id.layout_pb_progress);
        llEmptyView = view.findViewById(R.id.layout_empty_view_llMain);
        ImageButton ibBack = view.findViewById(R.id.toolbar_btnBack);
        ImageButton ibClose = view.findViewById(R.id.toolbar_btnClose);
        ImageButton ibMenu = view.findViewById(R.id.toolbar_option_ibMenu);
        Button ibDone = view.findViewById(R.id.toolbar_option_ibDone);
        ivLogo = view.findViewById(R.id.toolbar_option_ivLogo);
        tvTitle = view.findViewById(R.id.toolbar_tvTitle);
        tvTitlePlayer = view.findViewById(R.id.toolbar_tvTitlePlaying);


        // Must come after ivLogo is assigned above; with no logo, neither call touches a view,
        // though the else branch still sets FeisApp.isPlaying to false.
        if (FeisApp.isPlaying)
            startAnimateLogo(true);
        else
            stopAnimateLogo();

        if (ivLogo != null) {
            ivLogo.setOnClickListener(this);
        }
        //prepare empty view
        if (llEmptyView != null) {
            // Hidden until a subclass calls setEmptyView(true); tapping it goes through onClick to
            // reloadData.
            llEmptyView.setVisibility(View.GONE);
            llEmptyView.setOnClickListener(this);
        }
        //prepare toolbar back
        if (ibBack != null) {
            ibBack.setOnClickListener(this);
        }
        //prepare toolbar menu
        if (ibMenu != null) {
            ibMenu.setOnClickListener(this);
        }
        //prepare toolbar done
        if (ibDone != null) {
            ibDone.setOnClickListener(this);
        }
        //prepare toolbar close
        if (ibClose != null) {
            ibClose.setOnClickListener(this);
        }

        // Called last so the subclass can rely on the shared widgets and their click wiring
        // already being in place.
        initializeComponent(view);
    }

    /**
     * Does nothing by default; subclasses override it to refetch when the user taps the empty
     * view.
     */
    @Override
    public void reloadData() {
    }

    /**
     * Returns an empty string, not null, for layouts without a toolbar title.
     */
    protected String getTitle() {
        if (tvTitle != null) {
            return tvTitle.getText().toString();
        }
        return "";
    }

    protected void setTitle(String toolbarTitle) {
        if (tvTitle != null) {
            tvTitle.setText(toolbarTitle);
        }
    }


    protected String getPlayTitle() {
        if (tvTitlePlayer != null) {
            return tvTitlePlayer.getText().toString();
        }
        return "";
    }

    /**
     * Takes a string resource id; 0 is never a valid resource id, so it is treated as leaving the
     * current text in place.
     */
    protected void setPlayTitle(int toolbarTitle) {
        if (tvTitlePlayer != null) {
            if (toolbarTitle != 0) {
                tvTitlePlayer.setText(toolbarTitle);
            }
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden empty view takes no layout space.
     */
    protected void setEmptyView(boolean isShown) {
        if (llEmptyView != null) {
            if (isShown) {
                llEmptyView.setVisibility(View.VISIBLE);
            } else {
                llEmptyView.setVisibility(View.GONE);
            }
        }
    }



    /**
     * Runs only on a logo that is currently VISIBLE; setFillAfter keeps the view at the
     * animation's last frame once it ends.
     */
    protected void startAnimateLogo(boolean isFirst) {
        if (ivLogo != null && ivLogo.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.heart_effect_image);
            animation.setFillAfter(true);
            ivLogo.startAnimation(animation);
        }
    }

    /**
     * Resets the shared FeisApp.isPlaying flag even when this fragment has no visible logo, so
     * every fragment created or shown afterwards also stops its logo animation.
     */
    public void stopAnimateLogo() {
        if (ivLogo != null && ivLogo.getVisibility() == View.VISIBLE) {
            ivLogo.clearAnimation();
        }
        FeisApp.isPlaying=false;
    }

    /**
     * A null or empty message is ignored and the previous text stays.
     */
    protected void setEmptyViewMessage(String message) {
        if (llEmptyView != null && !TextUtils.isEmpty(message)) {
            TextView tvMessage = llEmptyView.findViewById(R.id.layout_empty_view_tvMessage);
            if (tvMessage != null) {
                tvMessage.setText(message);
            }
        }
    }

    protected void setProgressBarVisible(boolean isShown) {
        if (pbProgress != null) {
            if (isShown) {
                pbProgress.setVisibility(View.VISIBLE);
            } else {
                pbProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false without doing anything when the fragment is not attached to an activity,
     * throws ClassCastException when the host is not a BaseActivity, and otherwise returns
     * whatever BaseActivity.addFragment reports.
     */
    protected boolean addFragment(int container, Fragment currentFragment, Fragment fragment, boolean addToBackStack) throws ClassCastException, IllegalStateException {
        boolean isSuccess = false;
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                isSuccess = ((BaseActivity) getActivity()).addFragment(container, currentFragment, fragment, addToBackStack);
            } else {
                throw new ClassCastException(BaseActivity.class.getName() + " can not be cast into " + getActivity().getClass().getName());
            }
        }
        return isSuccess;
    }

    /**
     * Same contract as the simpler overload, with added enter and exit animations and the ones
     * used when the back stack pops.
     */
    protected boolean addFragment(int container, Fragment currentFragment, Fragment fragment, int animEnter,
                                  int animExit, int animBackStackEnter, int animBackStackExit, boolean addToBackStack)
            throws ClassCastException, IllegalStateException {
        boolean isSuccess = false;
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                isSuccess = ((BaseActivity) getActivity()).addFragment(container, currentFragment, fragment, animEnter,
                        animExit, animBackStackEnter, animBackStackExit, addToBackStack);
            } else {
                throw new ClassCastException(BaseActivity.class.getName() + " can not be cast into " + getActivity().getClass().getName());
            }
        }
        return isSuccess;
    }

    /**
     * Same contract again, but this overload also hands BaseActivity a FragmentManager, such as a
     * child manager.
     */
    protected boolean addFragment(int container, FragmentManager childFragmentManager, Fragment currentFragment, Fragment fragment,
                                  int animEnter, int animExit, int animBackStackEnter, int animBackStackExit, boolean addToBackStack)
            throws ClassCastException, IllegalStateException {
        boolean isSuccess = false;
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                isSuccess = ((BaseActivity) getActivity()).addFragment(container, childFragmentManager, currentFragment, fragment, animEnter,
                        animExit, animBackStackEnter, animBackStackExit, addToBackStack);
            } else {
                throw new ClassCastException(BaseActivity.class.getName() + " can not be cast into " + getActivity().getClass().getName());
            }
        }
        return isSuccess;
    }


    /**
     * Casts without a type check, so the host must be a HomeActivity, or a ClassCastException is
     * raised; does nothing when detached.
     */
    void hideTabBarAndToolBar() {
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).hideToolbar();
            ((HomeActivity) getActivity()).hideTabBar();
        }
    }

    /**
     * Returns false when detached and throws ClassCastException for a host that is not a
     * BaseActivity; onClick's back handling calls this with R.id.container to swap in a fixed
     * screen.
     */
    protected boolean replaceFragment(int container, FragmentManager childFragmentManager, Fragment fragment, boolean addToBackStack) throws ClassCastException, IllegalStateException {
        boolean isSuccess = false;
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                isSuccess = ((BaseActivity) getActivity()).replaceFragment(container, childFragmentManager, fragment, addToBackStack);
            } else {
                throw new ClassCastException(BaseActivity.class.getName() + " can not be cast into " + getActivity().getClass().getName());
            }
        }
        return isSuccess;
    }

    /**
     * Animated variant with the same detached and host rules as the overload above.
     */
    protected boolean replaceFragment(int container, FragmentManager childFragmentManager, Fragment fragment, int animEnter, int animExit, int animBackStackEnter, int animBackStackExit, boolean addToBackStack) throws ClassCastException, IllegalStateException {
        boolean isSuccess = false;
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                isSuccess = ((BaseActivity) getActivity()).replaceFragment(container, childFragmentManager, fragment, animEnter, animExit, animBackStackEnter, animBackStackExit, addToBackStack);
            } else {
                throw new ClassCastException(BaseActivity.class.getName() + " can not be cast into " + getActivity().getClass().getName());
            }
        }
        return isSuccess;
    }

    /**
     * Layout inflated by onCreateView; shared widgets whose ids it lacks are simply skipped.
     */
    protected abstract int defineLayoutResource();

    /**
     * Called at the end of onViewCreated with the inflated view, after the shared widgets are
     * bound.
     */
    protected abstract void initializeComponent(View view);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards the visibility hint to the nested fragment in R.id.container, so the inner
        // screen sees the same state. A pager may call this before the fragment is attached, when
        // it has no child fragments yet.
        Fragment currentFragment = getHost() != null ? getChildFragmentManager().findFragmentById(R.id.container) : null;
        if (currentFragment != null) {
            currentFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * Ignores every click unless the host is HomeActivity, since most branches call its toolbar,
     * tab bar and player methods.
     */
    @Override
    public void onClick(View view) {
        FragmentActivity activity = getActivity();

        if (!(activity instanceof HomeActivity)) {
            return;
        }

        HomeActivity homeActivity = (HomeActivity) activity;
        //hide keyboard
        Utils.hideSoftKeyBoard(getActivity(), view);

        //prevent double click
        long currentClickedTime = SystemClock.elapsedRealtime();
        // Example: clicks at 5000, 5600 and 6200 ms; 5600 is dropped (600 < 1000) and does not
        // update lastClickedTime, so 6200 passes (1200 since 5000).
        if ((currentClickedTime - lastClickedTime) < 1000) {
            return;
        }
        lastClickedTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.layout_empty_view_llMain: {
                reloadData();
                break;
            }

            // ChangePasswordFragment and UserTrackListFragment go back by replacing R.id.container
            // with a fixed parent screen instead of popping, then re-show the toolbar and tab bar;
            // ShopAdvertisementFragment pops and re-shows them; any other fragment only pops.
            case R.id.toolbar_btnBack: {
                if (this instanceof ChangePasswordFragment) {
                    replaceFragment(R.id.container, getFragmentManager(),
                            new UserSettingsFragment(), false);
                    homeActivity.shawToolbar();
                    homeActivity.shawTabBar();

                }else if (this instanceof UserTrackListFragment) {

                    replaceFragment(R.id.container, getFragmentManager(),
                            new UserMusicListFragment(), false);
                    homeActivity.shawToolbar();
                    homeActivity.shawTabBar();

                }else if (this instanceof ShopAdvertisementFragment) {
                    homeActivity.onBackPressed();
                    homeActivity.shawToolbar();
                    homeActivity.shawTabBar();

                }
                else {
                    homeActivity.onBackPressed();

                }
                break;
            }
            // Acts only when R.id.container holds a fragment; the branch is chosen by this
            // fragment's own type, and a UserMusicListFragment or any unlisted type does nothing.
            case R.id.toolbar_btnClose: {
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager == null) {
                    return;
                }
                Fragment currentFragment = fragmentManager.findFragmentById(R.id.container);
                if (currentFragment == null) {
                    return;
                }
                if (this instanceof MidiPlayerFragment) {
                    homeActivity.onBackPressed();
                } else if (this instanceof MixPlayerFragment) {
                    MixPlayerFragment mixPlayerFragment = null;
                    // Proceeds only when the container's fragment is a MixPlayerFragment;
                    // otherwise the close tap is dropped.
                    if (currentFragment instanceof MixPlayerFragment) {
                        mixPlayerFragment = (MixPlayerFragment) currentFragment;
                    }
                    if (mixPlayerFragment == null) {
                        return;
                    }

                    // A paid mix hides the player, while an unpaid one collapses into the mini
                    // player.
                    if (mixPlayerFragment.isPaid()) {
                        homeActivity.hidePlayerWhenPaid();
                    } else {
                        homeActivity.shawMiniPlayer();

                    }
                    // Sets the global flag only if HomeActivity reports playback, so logos read it
                    // as playing when the next screen appears; setPlaying(true) below runs either
                    // way.
                    if (homeActivity.isPlaying()) {
                        FeisApp.isPlaying=true;
                    }
                    homeActivity.shawTabBar();

                    homeActivity.setPlaying(true);

                    // Popping comes last, after the player, tab bar and playing state are updated.
                    homeActivity.onBackPressed();
                }  else if (this instanceof UserPlaylistFrgment) {

                    homeActivity.onBackPressed();

                } else if (this instanceof UserMusicListFragment) {
                }
                break;
            }
            // Opens the options dialog of the fragment in R.id.container, whichever fragment owns
            // the tapped button; a paid MixPlayerFragment gets none.
            case R.id.toolbar_option_ibMenu: {
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager == null) {
                    return;
                }
                Fragment currentFragment = fragmentManager.findFragmentById(R.id.container);
                if (currentFragment == null) {
                    return;
                }
                if (currentFragment instanceof UserTrackListFragment) {
                    ((UserTrackListFragment) currentFragment).openOptionDialog();
                } else if (currentFragment instanceof MidiPlayerFragment) {
                    ((MidiPlayerFragment) currentFragment).openOptionDialog();
                } else if (currentFragment instanceof MixPlayerFragment) {
                    MixPlayerFragment mixPlayerFragment = (MixPlayerFragment) currentFragment;
                    if (!mixPlayerFragment.isPaid())
                        mixPlayerFragment.openOptionDialog();
                }
                break;
            }
            case R.id.toolbar_option_ibDone: {
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager == null) {
                    return;
                }
                Fragment currentFragment = fragmentManager.findFragmentById(R.id.container);
                // Ends track delete mode in the container's list; a null container fragment fails
                // both instanceof checks, so no separate null check is needed.
                if (currentFragment instanceof UserTrackListFragment) {
                    ((UserTrackListFragment) currentFragment).hideTrackDeleteButton();
                } else if (currentFragment instanceof UserDownloadPlayListTrackFragment) {
                    ((UserDownloadPlayListTrackFragment) currentFragment).hideTrackDeleteButton();
                }
                break;
            }
            case R.id.toolbar_option_ivLogo: {
                if (ivLogo != null) {
                    // Registers a bounce effect on the logo with a pop-out scale of 1.1 on both
                    // axes.
                    BounceView.addAnimTo(ivLogo).setScaleForPopOutAnim(1.1f, 1.1f);
                }
                break;
            }
        }
    }


    /**
     * Clears all stored preferences before opening LoginActivity, so the login screen starts with
     * no saved data; CLEAR_TOP removes activities above an existing LoginActivity, and the current
     * activity is finished when attached.
     */
    protected void logoutAndOpenLogin() {
        Preference.getInstance().clearAllPreferenceData();

        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("BUNDLE_SHOW_LOGIN_AFTER_LOGOUT", true);
        startActivity(intent);
        if (getActivity() != null) {
            getActivity().finish();
        }

    }

    /**
     * Fragments switched with hide and show are not recreated, so this re-syncs the logo with
     * FeisApp.isPlaying, which another fragment may have changed meanwhile, each time this one
     * becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (FeisApp.isPlaying)
                startAnimateLogo(true);
            else
                stopAnimateLogo();
        }
    }



}
