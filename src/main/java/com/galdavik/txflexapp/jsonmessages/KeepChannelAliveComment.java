package com.galdavik.txflexapp.jsonmessages;

import app.util.TimeUtility;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.Serializable;

import app.database.KpiTracker;

/**
 * This class represents the comment in the keepalive class.
 */
public class KeepChannelAliveComment implements Serializable {

    @SerializedName("CommentInfo") private String commentInfo;

    public KeepChannelAliveComment(boolean withComment) {

        if(withComment) {

            try {
                long currentSeconds = TimeUtility.getSecondsSince2000();
                // Takes the current KPI status message, passing 5000 along with the current time.
                commentInfo = KpiTracker.getInstance().getStatusMessage(currentSeconds, 5000);

                // the commentInfo is limited to 5000 characters; a missing or too long comment is sent as an empty string.
                if (commentInfo != null && commentInfo.length() >= 5000) {

                    LogUtility.log("ServerCommunicationControl", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,
                            "CommentInfo field is too big, so putting to zero (please expand on MW side. Length: " + commentInfo.length());
                    commentInfo = "";
                } else {
                    if (commentInfo == null) {
                        commentInfo = "";
                    }
                }
            } catch(Exception e) {
                // Any failure while building the comment is swallowed, so the constructor always
                // ends with a non-null comment.
                commentInfo = "";
            }
        } else {
            commentInfo = "";
        }
    }

    /**
     * Public getter for the private field commentInfo
     * @return the private field commentInfo
     */

    public String getCommentInfo() {
        return this.commentInfo;
    }
}
