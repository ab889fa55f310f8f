/*
 * Holds a help response parsed by Gson: an integer status and two lists of GeneralHelpModel
 * entries under the keys general and music. The getters and setters read and write the fields
 * directly.
 */
package com.zenderex.model.HelpDataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HelpModel {

    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("general")
    @Expose
    private ArrayList<GeneralHelpModel> general = null;

    @SerializedName("music")
    @Expose
    private ArrayList<GeneralHelpModel> music = null;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public ArrayList<GeneralHelpModel> getGeneral() {
        return general;
    }

    public void setGeneral(ArrayList<GeneralHelpModel> general) {
        this.general = general;
    }

    public ArrayList<GeneralHelpModel> getMusic() {
        return music;
    }

    public void setMusic(ArrayList<GeneralHelpModel> music) {
        this.music = music;
    }

}
