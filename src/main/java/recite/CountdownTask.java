/*
 * Timer task whose every tick posts an AppRunnable with code 16 to the main thread, through the
 * owning update task's fragment.
 */
package recite;

import java.util.TimerTask;

public final class CountdownTask extends TimerTask {

    public final DialogUpdateTask outer;

    public CountdownTask(DialogUpdateTask outer) {
        super();
        this.outer = outer;
    }

    @Override
    public final void run() {
        RecordCallback callback = this.outer.callback;
        callback.fragment.runOnMainThread(new app.task.AppRunnable(16, this));
    }
}
