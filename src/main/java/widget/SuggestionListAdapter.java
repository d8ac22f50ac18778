/*
 * Lists search suggestions from a cursor, one line of text each (the suggestion's first text
 * column), and re-queries the cursor when its content changes.
 */
package widget;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adapter.CursorListAdapter;

import app.platform.bridge.SettingsObserver;

public class SuggestionListAdapter extends CursorListAdapter {
    public final Context context;

    public SuggestionListAdapter(Context context, Cursor cursor) {
        super(cursor, true);
        this.context = context;
        if (cursor != null) {
            cursor.registerContentObserver(new SettingsObserver(this));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        Cursor row = (Cursor) getItem(position);
        view.setText(row.getString(row.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        return view;
    }
}
