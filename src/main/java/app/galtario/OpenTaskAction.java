/*
 * Opens MainActivity for the most relevant task held by FloatingChatService, with the service
 * taken from the superclass field receiver. The call goes through invoke(), and the extras identify the task,
 * its session, its title and the moment of the tap.
 */
package app.galtario;

import android.content.Intent;

import com.example.xiaoyi_v4.FloatingChatService;
import com.example.xiaoyi_v4.MainActivity;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class OpenTaskAction extends FunctionReferenceImpl implements Function0 {
    public OpenTaskAction(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }

    @Override
    public final Object invoke() {
        FloatingChatService galtaRioService = (FloatingChatService) this.receiver;
        Iterator<GaltaRioTask> it = galtaRioService.tasks.iterator();
        Object candidate;
        // The first task whose status is "running" wins; with none, the first task of the
        // whole list is taken.
        while (true) {
            if (!it.hasNext()) {
                candidate = null;
                break;
            }
            candidate = it.next();
            if (((GaltaRioTask) candidate).status.equals("running")) {
                break;
            }
        }
        GaltaRioTask task = (GaltaRioTask) candidate;
        if (task == null) {
            task = CollectionsKt.firstOrNull(galtaRioService.tasks);
        }
        // Nothing is launched when neither step yields a task.
        if (task != null) {
            Intent intent = new Intent(galtaRioService, MainActivity.class);
            intent.setAction("com.example.xiaoyi_v4.FLOATING_CHAT_TAP");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("floating_chat_task_id", task.taskId);
            intent.putExtra("floating_chat_session_type", task.sessionType);
            intent.putExtra("floating_chat_session_id", task.sessionId);
            intent.putExtra("floating_chat_title", task.title);
            intent.putExtra("floating_chat_tap_time", System.currentTimeMillis());
            galtaRioService.startActivity(intent);
        }
        return Unit.INSTANCE;
    }
}
