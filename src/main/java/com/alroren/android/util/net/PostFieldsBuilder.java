/*
 * Builds the name/value lists that are sent as form fields in POST requests. Each method checks
 * its required arguments with Utils.isNullOrEmpty, or with a non-zero check for an int, and
 * returns null if any check fails, so callers must handle a null result. Otherwise it returns a
 * new list that puts token first, includes username, and keeps a fixed field order that does not
 * always follow the parameter order.
 */
package com.alroren.android.util.net;

import com.alroren.android.util.general.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The purpose of this class is to build post fields for a POST action.
 * 
 *
 */
public class PostFieldsBuilder {

    /**
     * Needs token, user name and video id, all non-empty; the fields come out in the order token,
     * videoId, username.
     */
    public static ArrayList<NameValuePair> populateRemoveFieldPost(String token, String userName, String videoID) {

        ArrayList<NameValuePair> nameValueList = null;

        if (!Utils.isNullOrEmpty(token) && !Utils.isNullOrEmpty(userName) && !Utils.isNullOrEmpty(videoID)) {

            nameValueList = new ArrayList<NameValuePair>();

            nameValueList.add(new BasicNameValuePair("token", token));
            nameValueList.add(new BasicNameValuePair("videoId", videoID));
            nameValueList.add(new BasicNameValuePair("username", userName));
        }
        return nameValueList;
    }

    /**
     * All four arguments are required; the registration id string is sent unchanged under
     * registrationId.
     */
    public static ArrayList<NameValuePair> populateSendC2DMRegistrationIdFieldPost(String token, String userName,
            String registrationid, String deviceID) {

        ArrayList<NameValuePair> nameValueList = null;

        if (!Utils.isNullOrEmpty(token) && !Utils.isNullOrEmpty(userName) && !Utils.isNullOrEmpty(registrationid)
                && !Utils.isNullOrEmpty(deviceID)) {

            nameValueList = new ArrayList<NameValuePair>();

            nameValueList.add(new BasicNameValuePair("token", token));
            nameValueList.add(new BasicNameValuePair("username", userName));
            nameValueList.add(new BasicNameValuePair("registrationId", registrationid));
            nameValueList.add(new BasicNameValuePair("deviceId", deviceID));
        }
        return nameValueList;
    }

    /**
     * The int id is sent under registrationIdHash as its decimal string, so -123 becomes "-123".
     * Only 0 is rejected, which means negative ids pass.
     */
    public static ArrayList<NameValuePair> populateRemoveC2DMRegistrationIdFieldPost(String token, String userName,
            int registrationid, String deviceID) {

        ArrayList<NameValuePair> nameValueList = null;

        if (!Utils.isNullOrEmpty(token) && !Utils.isNullOrEmpty(userName) && registrationid != 0
                && !Utils.isNullOrEmpty(deviceID)) {

            nameValueList = new ArrayList<NameValuePair>();

            nameValueList.add(new BasicNameValuePair("token", token));
            nameValueList.add(new BasicNameValuePair("username", userName));
            nameValueList.add(new BasicNameValuePair("registrationIdHash", Integer.toString(registrationid)));
            nameValueList.add(new BasicNameValuePair("deviceId", deviceID));
        }
        return nameValueList;
    }

    /**
     * message only has to be non-null, so an empty message is accepted and sent as an empty field,
     * unlike the other four arguments, which must be non-empty.
     */
    public static ArrayList<NameValuePair> populateSendEmailPostFields(String token, String userName, String videoID,
            String emailaddress, String message) {

        ArrayList<NameValuePair> nameValueList = null;

        if (!Utils.isNullOrEmpty(token) && !Utils.isNullOrEmpty(userName) && !Utils.isNullOrEmpty(videoID)
                && !Utils.isNullOrEmpty(emailaddress) && message != null) {

            nameValueList = new ArrayList<NameValuePair>();

            nameValueList.add(new BasicNameValuePair("token", token));
            nameValueList.add(new BasicNameValuePair("videoId", videoID));
            nameValueList.add(new BasicNameValuePair("username", userName));
            nameValueList.add(new BasicNameValuePair("email", emailaddress));
            nameValueList.add(new BasicNameValuePair("message", message));
        }
        return nameValueList;

    }

    /**
     * Same checks and the same three fields in the same order as populateRemoveFieldPost.
     */
    public static ArrayList<NameValuePair> populateActionPostFields(String token, String username, String videoID) {

        ArrayList<NameValuePair> nameValueList = null;

        if (!Utils.isNullOrEmpty(token) && !Utils.isNullOrEmpty(username) && !Utils.isNullOrEmpty(videoID)) {

            nameValueList = new ArrayList<NameValuePair>();
            nameValueList.add(new BasicNameValuePair("token", token));
            nameValueList.add(new BasicNameValuePair("videoId", videoID));
            nameValueList.add(new BasicNameValuePair("username", username));
        }
        return nameValueList;
    }

    public static ArrayList<NameValuePair> populateCommentPOSTFields(String token, String userName, String videoID,
            String comment) {

        ArrayList<NameValuePair> nameValueList = null;

        // A null or empty comment gives null, as a missing token, user or video does.
        if (!Utils.isNullOrEmpty(token) && !Utils.isNullOrEmpty(userName) && !Utils.isNullOrEmpty(videoID)
                && !Utils.isNullOrEmpty(comment)) {

            nameValueList = new ArrayList<NameValuePair>();
            nameValueList.add(new BasicNameValuePair("token", token));
            nameValueList.add(new BasicNameValuePair("videoId", videoID));
            nameValueList.add(new BasicNameValuePair("username", userName));
            nameValueList.add(new BasicNameValuePair("comment", comment));
        }
        return nameValueList;
    }

    /**
     * Only token and user name are checked; comment is added as given, even when it is empty or
     * null.
     */
    public static ArrayList<NameValuePair> populateSocialMediaCommentPOSTFields(String token, String userName,
            String comment) {

        ArrayList<NameValuePair> nameValueList = null;

        if (!Utils.isNullOrEmpty(token) && !Utils.isNullOrEmpty(userName)) {

            nameValueList = new ArrayList<NameValuePair>();
            nameValueList.add(new BasicNameValuePair("token", token));
            nameValueList.add(new BasicNameValuePair("username", userName));
            nameValueList.add(new BasicNameValuePair("comment", comment));
        }
        return nameValueList;
    }

}
