/*
 * Holds one of two things in impl: the InputContentSource that an IME committed, or, from the
 * (ClipData, int) constructor on API 31 and later, a ContentInfo builder made through ApiHelper,
 * whose build gives the ContentInfo that a view receives.
 */
package compat;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

import app.platform.bridge.ApiHelper;

import input.InputContentSource;

import viewcompat.ContentPayloadBuilder;

public final class ContentWrapper implements ContentPayloadBuilder {
    public final Object impl;

    public ContentWrapper(InputContentSource source) {
        this.impl = source;
    }

    public ContentWrapper(ClipData clip, int source) {
        this.impl = ApiHelper.newContentInfoBuilder(clip, source);
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        ApiHelper.setContentLinkUri((ContentInfo.Builder) impl, linkUri);
    }

    @Override
    public void setExtras(Bundle extras) {
        ApiHelper.setContentExtras((ContentInfo.Builder) impl, extras);
    }

    @Override
    public Object build() {
        return ((ContentInfo.Builder) impl).build();
    }
}
