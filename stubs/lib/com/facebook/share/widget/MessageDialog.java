// Stand-in for Facebook's MessageDialog (the share SDK needs an app id and client token that only
// Facebook issues): hands the link and quote to Messenger as a plain ACTION_SEND.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public final class MessageDialog {
    /**
     * This is always true, unlike the SDK's check.
     */
    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public static void show(Activity activity, ShareLinkContent content) {
        activity.startActivity(ShareDialog.sendIntent(content, "com.facebook.orca"));
    }
}
