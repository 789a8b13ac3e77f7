/*
 * When run, opens the system core with the stored launcher; the task only carries these two
 * references to that call.
 */
package prirono.streamsession;

import prirono.osa2.listeners.PrironoLauncher;

public class LauncherTask implements Runnable {
    final PrironoSystem system;
    private final PrironoLauncher launcher;

    LauncherTask(PrironoSystem system, PrironoLauncher launcher) {
        this.system = system;
        this.launcher = launcher;
    }

    public void run() {
        this.system.core.open(this.launcher);
    }
}
