/*
 * Opens MainActivity for the most relevant task held by FloatingChatService, with the service
 * taken from the superclass field g. The call goes through a(), and the extras identify the task,
 * its session, its title and the moment of the tap.
 */
package app.galtario;

import android.content.Intent;

import com.example.xiaoyi_v4.FloatingChatService;
import com.example.xiaoyi_v4.MainActivity;

import java.util.Iterator;
import java.util.List;

import k1.a_2;

public final class OpenTaskAction extends l1.g_2 implements a_2 {
    public OpenTaskAction(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }

    @Override
    public final Object a() {
        FloatingChatService galtaRioService = (FloatingChatService) this.g;
        Iterator<Object> it = ((Iterable) galtaRioService.tasks).iterator();
        Object candidate;
        // The first task whose status is "running" wins; with none, a1.e_2.W is applied to the
        // whole list.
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
            task = (GaltaRioTask) a1.e_2.W((List) galtaRioService.tasks);
        }
        // Nothing is launched when neither step yields a task.
        if (task != null) {
            Intent intent = new Intent(galtaRioService, (Class<?>) MainActivity.class);
            intent.setAction("com.example.xiaoyi_v4.FLOATING_CHAT_TAP");
            intent.setFlags(805306368);
            intent.putExtra("floating_chat_task_id", task.taskId);
            intent.putExtra("floating_chat_session_type", task.sessionType);
            intent.putExtra("floating_chat_session_id", task.sessionId);
            intent.putExtra("floating_chat_title", task.title);
            intent.putExtra("floating_chat_tap_time", System.currentTimeMillis());
            galtaRioService.startActivity(intent);
        }
        return Z0.i_2.a;
    }
}
