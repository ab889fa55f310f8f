/*
 * Holds one help question and its answer, together with two Boolean flags. Only question and
 * answer carry @SerializedName and @Expose, so they are the fields bound to JSON keys. The flags
 * carry neither annotation.
 */
package com.zenderex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HelpMusicListModel {

    public HelpMusicListModel(String question, String answer, boolean isOpen) {
        this.question = question;
        this.answer = answer;
        this.isOpen = isOpen;
        this.isClose = isClose;
    }

    @SerializedName("question")
    @Expose
    private String question;

    @SerializedName("answer")
    @Expose
    private String answer;

    private Boolean isClose;

    private Boolean isOpen;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * These accessors drop the is prefix: getClose and setClose use isClose, and getOpen and
     * setOpen use isOpen. Both return a boxed Boolean.
     */
    public Boolean getClose() {
        return isClose;
    }

    public void setClose(Boolean close) {
        isClose = close;
    }

    public Boolean getOpen() {
        return isOpen;
    }

    public void setOpen(Boolean open) {
        isOpen = open;
    }

}
