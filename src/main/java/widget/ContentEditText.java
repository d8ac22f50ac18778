/*
 * An EditText whose input connection passes the rich content an IME commits (an image, say) to
 * the view's receive-content listener.
 */
package widget;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;
import android.widget.EditText;

import app.platform.bridge.GaltaRioHandler;

import compat.ContentWrapper;

import input.InputContentSource;

public class ContentEditText extends EditText {
    public ContentEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // With no connection from EditText there is nothing to wrap, so the IME gets none.
        if (connection == null) {
            return null;
        }
        // Every call except commitContent goes on to EditText's own connection; false keeps that
        // target fixed.
        return new InputConnectionWrapper(connection, false) {
            @Override
            public boolean commitContent(InputContentInfo info, int flags, Bundle opts) {
                // The IME's content is wrapped twice, first as an InputContentSource and then in a
                // ContentWrapper, and commitContentFromIme's answer goes back to the IME as
                // whether the content was taken.
                return new GaltaRioHandler(ContentEditText.this)
                        .commitContentFromIme(new ContentWrapper(new InputContentSource(info)), flags, opts);
            }
        };
    }
}
