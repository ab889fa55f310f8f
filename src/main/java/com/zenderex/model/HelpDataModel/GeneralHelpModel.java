package com.zenderex.model.HelpDataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One help item: an HTML title and description. Serializable, as the lists go to the help tabs in
 * a Bundle. The boolean flags are set locally (expanded state, and which screen a link in the
 * description opens); they are not read from JSON.
 */
public class GeneralHelpModel implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;

    private boolean visible;
    private boolean myMusic;
    private boolean myProfile;
    private boolean subscription;
    private boolean contactUs;
    private boolean thisTutorialWillExplainHowItWorks;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isMyMusic() {
        return myMusic;
    }

    public void setMyMusic(boolean myMusic) {
        this.myMusic = myMusic;
    }

    public boolean isMyProfile() {
        return myProfile;
    }

    public void setMyProfile(boolean myProfile) {
        this.myProfile = myProfile;
    }

    public boolean isSubscription() {
        return subscription;
    }

    public void setSubscription(boolean subscription) {
        this.subscription = subscription;
    }

    public boolean isContactUs() {
        return contactUs;
    }

    public void setContactUs(boolean contactUs) {
        this.contactUs = contactUs;
    }

    public boolean isThisTutorialWillExplainHowItWorks() {
        return thisTutorialWillExplainHowItWorks;
    }

    public void setThisTutorialWillExplainHowItWorks(boolean thisTutorialWillExplainHowItWorks) {
        this.thisTutorialWillExplainHowItWorks = thisTutorialWillExplainHowItWorks;
    }
}
