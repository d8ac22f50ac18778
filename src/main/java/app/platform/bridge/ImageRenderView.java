/*
 * Shows the frames that the engine renders into an ImageReader while the host renders through an
 * image instead of its surface. detach stops taking frames and clears the last one shown.
 */
package app.platform.bridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.Image;
import android.media.ImageReader;
import android.view.View;

public final class ImageRenderView extends View {
    public final ImageReader reader;
    public Bitmap frame;

    public ImageRenderView(Context context, ImageReader reader) {
        super(context);
        this.reader = reader;
        reader.setOnImageAvailableListener(source -> {
            Image image = source.acquireLatestImage();
            if (image != null) {
                frame = Bitmap.wrapHardwareBuffer(image.getHardwareBuffer(), null);
                image.close();
                invalidate();
            }
        }, null);
    }

    public void detach() {
        reader.setOnImageAvailableListener(null, null);
        frame = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame != null) {
            canvas.drawBitmap(frame, 0.0f, 0.0f, null);
        }
    }
}
