/*
 * Holds one chat task for the floating views: ids for the task and its session, display text, a
 * status string and an optional avatar. The panel reads status as "running", "error" or
 * "cancelled", and counts any other value as completed. All fields are final, set once by the
 * constructor.
 */
package app.galtario;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

public final class GaltaRioTask {
    public final Bitmap avatarBitmap;
    public final String sessionType;
    public final String status;
    public final String subtitle;
    public final String taskId;
    public final int sessionId;
    public final String title;

    public GaltaRioTask(String taskId, String sessionType, int sessionId, String title, String subtitle, String status, Bitmap avatarBitmap) {
        this.taskId = taskId;
        this.sessionType = sessionType;
        this.sessionId = sessionId;
        this.title = title;
        this.subtitle = subtitle;
        this.status = status;
        this.avatarBitmap = avatarBitmap;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GaltaRioTask)) {
            return false;
        }
        GaltaRioTask galtaRioTask = (GaltaRioTask) obj;
        // Every field takes part, the bitmap included, so two snapshots that differ only in status
        // are unequal.
        return Intrinsics.areEqual(this.taskId, galtaRioTask.taskId) && Intrinsics.areEqual(this.sessionType, galtaRioTask.sessionType) && this.sessionId == galtaRioTask.sessionId && Intrinsics.areEqual(this.title, galtaRioTask.title) && Intrinsics.areEqual(this.subtitle, galtaRioTask.subtitle) && Intrinsics.areEqual(this.status, galtaRioTask.status) && Intrinsics.areEqual(this.avatarBitmap, galtaRioTask.avatarBitmap);
    }

    @Override
    public final int hashCode() {
        // Each step adds the next field's hash and then multiplies by 31. Only subtitle and
        // avatarBitmap are null-checked, so a null taskId, sessionType, title or status makes
        // hashCode throw.
        int result = this.taskId.hashCode() * 31;
        result = (this.sessionType.hashCode() + result) * 31;
        result = (Integer.hashCode(this.sessionId) + result) * 31;
        result = (this.title.hashCode() + result) * 31;
        String str = this.subtitle;
        result = (result + (str == null ? 0 : str.hashCode())) * 31;
        result = (this.status.hashCode() + result) * 31;
        Bitmap bitmap = this.avatarBitmap;
        return result + (bitmap != null ? bitmap.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "GaltaRioTask(id=" + this.taskId + ", sessionType=" + this.sessionType + ", sessionId=" + this.sessionId + ", title=" + this.title + ", subtitle=" + this.subtitle + ", status=" + this.status + ", avatarBitmap=" + this.avatarBitmap + ")";
    }
}
