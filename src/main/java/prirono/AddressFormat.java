package prirono;

/** Recognises IP address literals. */
public final class AddressFormat {
	private AddressFormat() {}

	/** True for a dotted IPv4 quad or an IPv6 literal, with or without brackets. */
	public static boolean isIpLiteral(String s) {
		if (s == null || s.length() == 0) return false;
		if (s.startsWith("[") && s.endsWith("]")) s = s.substring(1, s.length() - 1);
		// Any ':' makes it IPv6: it passes when every character is a hex digit, ':' or '.'.
		if (s.indexOf(':') >= 0) {
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (Character.digit(c, 16) < 0 && c != ':' && c != '.') return false;
			}
			return true;
		}
		// The -1 keeps trailing empty parts, so "1.2.3." gives four parts and fails on the empty
		// one.
		String[] parts = s.split("\\.", -1);
		if (parts.length != 4) return false;
		for (int i = 0; i < 4; i++) {
			if (parts[i].length() == 0 || parts[i].length() > 3) return false;
			for (int j = 0; j < parts[i].length(); j++)
				if (!Character.isDigit(parts[i].charAt(j))) return false;
			if (Integer.parseInt(parts[i]) > 255) return false;
		}
		return true;
	}
}
