/*
 * Tests small helpers of the bridge package, each built directly on the Robolectric application
 * with no activity. ContentEditText passes IME content to a receive-content listener.
 * SuggestionListAdapter re-queries when its cursor's content changes. GaltaRioHandler matches a
 * view against an array of classes. ApiHelper shapes a space and builds a font from the glyph's
 * font.
 */
package app.platform.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipDescription;
import android.content.Context;
import android.database.MatrixCursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.RemoteException;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;
import android.widget.Button;
import android.widget.TextView;

import com.android.internal.inputmethod.IInputContentUriToken;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import widget.ContentEditText;
import widget.SuggestionListAdapter;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void imeContentReachesTheReceiveContentListener() {
        ContentEditText editText = new ContentEditText(context);
        List<ContentInfo> received = new ArrayList<>();
        // consume[0] chooses whether the listener takes the payload (returns null) or hands it
        // back; commitContent answers true only when it is taken.
        boolean[] consume = {true};
        editText.setOnReceiveContentListener(new String[]{"image/*"}, (view, payload) -> {
            received.add(payload);
            return consume[0] ? null : payload;
        });
        InputConnection connection = editText.onCreateInputConnection(new EditorInfo());
        Uri content = Uri.parse("content://media/1");
        // The content URI, the MIME type in the description and the link URI are all expected to
        // reappear in the ContentInfo the listener gets.
        InputContentInfo info = new InputContentInfo(content, new ClipDescription("cat", new String[]{"image/png"}), Uri.parse("https://example.com/cat"));

        // Flag 1 asks for read permission on the URI to be granted before the content is
        // delivered.
        assertTrue(connection.commitContent(info, 1, null));
        ContentInfo payload = received.get(0);
        assertEquals(content, payload.getClip().getItemAt(0).getUri());
        assertEquals(Uri.parse("https://example.com/cat"), payload.getLinkUri());
        // The InputContentInfo itself travels in the payload's extras under this key.
        assertEquals(info, payload.getExtras().getParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO"));

        consume[0] = false;
        assertFalse(connection.commitContent(info, 0, null));

        // With a URI token whose every method throws RemoteException, granting permission fails.
        // commitContent with flag 1 then returns false without calling the listener, so only two
        // payloads were received.
        ReflectionHelpers.setField(info, "mUriToken", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IInputContentUriToken.class}, (proxy, method, args) -> {
                    throw new RemoteException("revoked");
                }));
        assertFalse(connection.commitContent(info, 1, null));
        assertEquals(2, received.size());
    }

    @Test
    public void suggestionsAreRequeriedWhenTheCursorChanges() {
        Uri uri = Uri.parse("content://suggestions");
        // suggest_text_1 is the SearchManager.SUGGEST_COLUMN_TEXT_1 column that getView reads.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "suggest_text_1"});
        cursor.addRow(new Object[]{1, "hello"});
        // The notification URI links the cursor to the resolver, so notifyChange on uri reaches
        // the observer that the adapter registered.
        cursor.setNotificationUri(context.getContentResolver(), uri);
        SuggestionListAdapter adapter = new SuggestionListAdapter(context, cursor);
        assertEquals("hello", ((TextView) adapter.getView(0, null, null)).getText().toString());

        // dataValid is cleared by hand so that seeing it true afterwards proves the observer's
        // re-query set it.
        adapter.dataValid = false;
        context.getContentResolver().notifyChange(uri, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.dataValid);

        adapter.dataValid = false;
        // On a closed cursor the re-query does not succeed, and dataValid stays false.
        cursor.close();
        new SettingsObserver(adapter).onChange(false);
        assertFalse(adapter.dataValid);
    }

    @Test
    public void matchesAnyClassFindsTheViewsKind() {
        GaltaRioHandler matcher = new GaltaRioHandler(new Class<?>[]{Button.class, TextView.class});
        assertTrue(matcher.matchesAnyClass(new TextView(context)));
        assertFalse(matcher.matchesAnyClass(new View(context)));
        // An empty class array matches no view.
        assertFalse(new GaltaRioHandler(new Class<?>[0]).matchesAnyClass(new TextView(context)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void apiHelperShapesASpaceAndRebuildsItsFont() throws Exception {
        Paint paint = new Paint();
        paint.setTextSize(20.0f);
        android.graphics.text.PositionedGlyphs glyphs = ApiHelper.shapeSpaceGlyphs(paint);
        assertEquals(1, glyphs.glyphCount());
        assertNotNull(ApiHelper.newFontBuilder(ApiHelper.getGlyphFont(glyphs)).build());
    }
}
