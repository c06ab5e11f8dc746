// Stand-in for the Matisse image picker, which cannot be had here: the media types a picker may offer.
package com.zhihu.matisse;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        Set<MimeType> set = EnumSet.of(type, rest);
        return Collections.unmodifiableSet(set);
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
