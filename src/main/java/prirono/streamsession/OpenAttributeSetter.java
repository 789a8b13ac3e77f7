/*
 * Deferred task that, when run, logs the attribute name and value, then stores them as a session
 * parameter on the owning stream's context.
 */
package prirono.streamsession;

public class OpenAttributeSetter implements Runnable {

    final Stream owner;

    private final String attrName;

    private final String attrValue;

    OpenAttributeSetter(Stream owner, String attrName, String attrValue) {
        this.owner = owner;
        this.attrName = attrName;
        this.attrValue = attrValue;
    }
    public void run() {
        owner.context.log("Setting open attribute "+attrName+" to "+attrValue,15,"stmplw");
        owner.context.putSessionParam(attrName,attrValue);
    }

}
