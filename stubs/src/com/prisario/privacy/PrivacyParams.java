// Stand-in for the maker's privacy-policy library (com.prisario.privacy), which cannot be had: only the members the app calls.
package com.prisario.privacy;

import android.graphics.drawable.Drawable;

/** What the privacy screen shows: the policy's asset (and its Chinese one), title and toolbar look. */
public class PrivacyParams {

    String assetName;
    String assetNameCn;
    String url;
    String urlCn;
    Drawable toolbarBackground;
    String title;
    int titleColor = 0xFFFFFFFF;

    public PrivacyParams setAssetName(String assetName) {
        this.assetName = assetName;
        return this;
    }

    public PrivacyParams setAssetNameCn(String assetNameCn) {
        this.assetNameCn = assetNameCn;
        return this;
    }

    public PrivacyParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public PrivacyParams setUrlCn(String urlCn) {
        this.urlCn = urlCn;
        return this;
    }

    public PrivacyParams setToolbarBackground(Drawable toolbarBackground) {
        this.toolbarBackground = toolbarBackground;
        return this;
    }

    public PrivacyParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public PrivacyParams setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }
}
