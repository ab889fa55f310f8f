/*
 * Gson model of three on/off settings read from the keys liveevent, feisnews and newmusic. Each
 * field is a boxed Boolean, so an absent key leaves it null, and a caller that unboxes a getter's
 * result must handle that case.
 */
package com.zenderex.model.LoginDataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Settings {

    @SerializedName("liveevent")
    @Expose
    private Boolean liveevent;
    @SerializedName("feisnews")
    @Expose
    private Boolean feisnews;
    @SerializedName("newmusic")
    @Expose
    private Boolean newmusic;

    public Boolean getLiveevent() {
        return liveevent;
    }

    public void setLiveevent(Boolean liveevent) {
        this.liveevent = liveevent;
    }

    public Boolean getFeisnews() {
        return feisnews;
    }

    public void setFeisnews(Boolean feisnews) {
        this.feisnews = feisnews;
    }

    public Boolean getNewmusic() {
        return newmusic;
    }

    public void setNewmusic(Boolean newmusic) {
        this.newmusic = newmusic;
    }

}
