package prirono.streamsession;

/**
 * Skipped once the owner is closed; with no result yet it opens one, otherwise it feeds live data
 * to current or moves on to the next item.
 */
public class ProcessStateTask implements Runnable {
    final PlayProcess owner;

    ProcessStateTask(PlayProcess owner) {
        this.owner = owner;
    }

    public void run() {
        if(!this.owner.isClosed()) {
            if(this.owner.result.hasValue()) {
                PlayProcess.clearCurrent(this.owner);
                if(this.owner.current != null) {
                    if(this.owner.result.hasLiveData()) {
                        PlayProcess.setActive(this.owner, true);
                        this.owner.current.handle(this.owner.result.getLiveData());
                    }
                } else {
                    PlayProcess.openNext(this.owner);
                    PlayProcess.notifyChanged(this.owner);
                }
            } else {
                PlayProcess.openResult(this.owner, this.owner.result);
            }

        }
    }
}
