/*
 * The panel's row of tasks: one round 24dp avatar a task, the task's bitmap when it has one, else
 * a plain round placeholder holding the first character of its title.
 */
package app.galtario;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A horizontal, vertically centred row that setTasks rebuilds whole on each call.
 */
public final class TaskListView extends LinearLayout {
    public TaskListView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setTasks(List<GaltaRioTask> tasks) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // 24dp in pixels, rounded half up: at density 2.75, 24 × 2.75 = 66, plus 0.5 gives 66.5,
        // truncated to 66.
        int size = (int) ((24.0f * density) + 0.5f);
        for (GaltaRioTask task : tasks) {
            // Each avatar gets its own oval drawable as background, and its outline is what the
            // avatar is clipped to.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xFF5C6BC0);
            View avatar;
            if (task.avatarBitmap != null) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageBitmap(task.avatarBitmap);
                avatar = image;
            } else {
                TextView placeholder = new TextView(getContext());
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setTextColor(0xFFFFFFFF);
                placeholder.setTextSize(11.0f);
                // offsetByCodePoints keeps a character made of two chars, such as a surrogate
                // pair, whole: for a title that starts with one, the end index is 2, not 1. An
                // empty title gives an empty placeholder.
                placeholder.setText(task.title.isEmpty() ? "" : task.title.substring(0, task.title.offsetByCodePoints(0, 1)));
                avatar = placeholder;
            }
            avatar.setBackground(circle);
            // Clips a bitmap avatar to the round outline of its oval background.
            avatar.setClipToOutline(true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Only avatars after the first get the 4dp start margin, so gaps fall between avatars
            // and not before the row.
            if (getChildCount() > 0) {
                lp.setMarginStart((int) ((4.0f * density) + 0.5f));
            }
            addView(avatar, lp);
        }
    }
}
