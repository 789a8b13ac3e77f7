/*
 * Holds one string for a play session; both mutators report whether anything changed.
 */
package prirono.streamsession;

public final class ValueHolder {

   String value;
   final PlaySession owner;
   
   public ValueHolder(PlaySession host) {
      this.owner = host;
   }

	boolean setValue(String value) {
		// Null and a repeat of the current value are rejected with false, so setting "a" twice
		// yields true and then false.
		if (value == null || value.equals(this.value)) return false;
		this.value = value;
		return true;
	}
	
	boolean clearValue() {
		if (value == null) return false;
		this.value = null;
		return true;
	}
   
}
