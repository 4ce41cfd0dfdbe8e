// Stand-in for Facebook's ShareLinkContent (the share SDK needs an app id and client token that
// only Facebook issues): the link and quote that ShareDialog and MessageDialog send.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    /**
     * This stub uses public fields; the SDK class uses getters.
     */
    public final Uri contentUrl;
    public final String quote;

    private ShareLinkContent(Builder builder) {
        contentUrl = builder.contentUrl;
        quote = builder.quote;
    }

    public static final class Builder {
        private Uri contentUrl;
        private String quote;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
