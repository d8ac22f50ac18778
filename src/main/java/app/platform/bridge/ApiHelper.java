/*
 * Static wrappers around Android platform calls for fonts, text shaping, content payloads and
 * surface transactions. Each method forwards its arguments to exactly one framework call and
 * returns that call's result, and the class holds no state of its own.
 */
package app.platform.bridge;

import android.content.ClipData;
import android.graphics.Paint;
import android.graphics.fonts.Font;
import android.graphics.text.PositionedGlyphs;
import android.graphics.text.TextRunShaper;
import android.net.Uri;
import android.os.Bundle;
import android.view.AttachedSurfaceControl;
import android.view.ContentInfo;
import android.view.SurfaceControl;

public abstract class ApiHelper {

    public static Font.Builder newFontBuilder(Font font) {
        return new Font.Builder(font);
    }

    public static Font getGlyphFont(android.graphics.text.PositionedGlyphs posGlyph) {
        // Returns the font used by glyph index 0, so the shaped run must hold at least one glyph.
        return posGlyph.getFont(0);
    }

    public static android.graphics.text.PositionedGlyphs shapeSpaceGlyphs(Paint paint) {
        // Shapes the one-character string " " over range 0..1 with the same context range, at
        // origin (0, 0), left-to-right, using the paint's font settings.
        return android.graphics.text.TextRunShaper.shapeTextRun(" ", 0, 1, 0, 1, 0, 0,
                false, paint);
    }


    public static ContentInfo.Builder newContentInfoBuilder(
            ClipData clip, int source
    ) {
        return new ContentInfo.Builder(clip, source);
    }

    public static void applyDrawTransaction(AttachedSurfaceControl parent,
            SurfaceControl.Transaction inTransaction) {
        parent.applyTransactionOnDraw(inTransaction);
    }

    public static void setContentFlags(ContentInfo.Builder builder, int flag) {
        builder.setFlags(flag);
    }

    public static void setContentLinkUri(ContentInfo.Builder builder, Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    public static void setContentExtras(ContentInfo.Builder builder, Bundle bundle) {
        builder.setExtras(bundle);
    }
}
