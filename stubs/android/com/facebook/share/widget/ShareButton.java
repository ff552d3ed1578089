/*
 * Stand-in for the Facebook SDK's ShareButton: a plain Button labelled "Share" that holds the
 * content given to it; clicking it shares nothing (no network).
 */
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.share.model.ShareContent;

public class ShareButton extends Button {
    private ShareContent mShareContent;

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText() == null || getText().length() == 0) setText("Share");
    }

    public void setShareContent(ShareContent shareContent) {
        mShareContent = shareContent;
    }

    public ShareContent getShareContent() {
        return mShareContent;
    }
}
