package prirono.streamsession;

/**
 * Stores the option in the player's pull parameters, which each new PullClientSession receives in
 * attachClient.
 */
public class OctolinkOptionSetter implements Runnable {
   final Stream owner;
   private final String name;
   private final String value;

   OctolinkOptionSetter(Stream stream, String name, String value) {
      this.owner = stream;
      this.name = name;
      this.value = value;
   }

   public void run() {
      this.owner.context.log("Setting octolink option " + this.name + " to " + this.value, 15, "stmplw");
      this.owner.context.putPullParam(this.name, this.value);
   }
}
