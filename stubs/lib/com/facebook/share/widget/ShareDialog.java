// Stand-in for Facebook's ShareDialog (the share SDK needs an app id and client token that only
// Facebook issues): hands the link and quote to the Facebook app as a plain ACTION_SEND.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    /**
     * Unlike the SDK, no dialog opens; this sends a direct send intent.
     */
    public static void show(Activity activity, ShareLinkContent content) {
        activity.startActivity(sendIntent(content, FACEBOOK_PACKAGE));
    }

    static Intent sendIntent(ShareLinkContent content, String packageName) {
        String text = content.quote == null ? String.valueOf(content.contentUrl) : content.quote + "\n" + content.contentUrl;
        return new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName).putExtra(Intent.EXTRA_TEXT, text);
    }
}
