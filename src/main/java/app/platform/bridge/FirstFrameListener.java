/*
 * Runs once the renderer reports that the Flutter UI is displayed. It removes itself from the
 * renderer and runs the supplied completion task. Then, unless the host view renders through
 * an ImageRenderView, it detaches, closes and removes the host's temporary image view. The
 * no-longer-displayed callback does nothing.
 */
package app.platform.bridge;

import compat.CompletionTask;

import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

public final class FirstFrameListener implements FlutterUiDisplayListener {
    public final CompletionTask displayedAction;
    public final FlutterRenderer renderer;
    public final FlutterHostView owner;

    public FirstFrameListener(FlutterHostView owner, FlutterRenderer renderer, CompletionTask displayedAction) {
        this.owner = owner;
        this.renderer = renderer;
        this.displayedAction = displayedAction;
    }

    @Override
    public final void onFlutterUiNoLongerDisplayed() {
    }

    // Once the UI is displayed, the temporary image view is detached and removed.
    @Override
    public final void onFlutterUiDisplayed() {
        this.renderer.removeIsDisplayingFlutterUiListener(this);
        this.displayedAction.run();
        FlutterHostView view = this.owner;
        // When the render surface is itself an ImageRenderView, the image view is kept.
        if (view.renderSurface instanceof ImageRenderView) {
            return;
        }
        ImageRenderView imageView = view.imageView;
        if (imageView != null) {
            imageView.detach();
            ImageRenderView currentImageView = view.imageView;
            if (currentImageView != null) {
                currentImageView.reader.close();
                view.removeView(view.imageView);
                // Clearing the field makes a repeat call find null and skip the cleanup.
                view.imageView = null;
            }
        }
    }
}
