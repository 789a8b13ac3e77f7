/*
 * Deferred task that, when run, logs a notice and then passes the player validation method and
 * secret to the owning stream's context.
 */
package prirono.streamsession;

public class ValidationSetter implements Runnable {

    final Stream owner;

    private final String method;

    private final String secret;

    ValidationSetter(Stream owner, String method, String secret) {
        this.owner = owner;
        this.method = method;
        this.secret = secret;
    }
    public void run() {
        owner.context.log("Setting player validation method and secret. ",15,"stmplw");
        owner.context.setValidation(method,secret);
    }

}
