/*
 * A list adapter over the rows of a cursor. dataValid tells whether the cursor's rows can be read;
 * with autoRequery, the cursor is re-queried when its content changes.
 */
package adapter;

import android.database.Cursor;
import android.widget.BaseAdapter;

public abstract class CursorListAdapter extends BaseAdapter {
    public boolean autoRequery;
    public Cursor cursor;
    public boolean dataValid;

    public CursorListAdapter(Cursor cursor, boolean autoRequery) {
        this.cursor = cursor;
        this.autoRequery = autoRequery;
        this.dataValid = cursor != null;
    }

    @Override
    public int getCount() {
        return dataValid ? cursor.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (!dataValid) {
            return null;
        }
        cursor.moveToPosition(position);
        return cursor;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
