package prirono;

import prirono.util.ContextException;

/** Takes control over the processing of a single pragma. */
public interface PragmaHandler {

	/** @throws ContextException If the pragma was not understood. */
	void handle(String key, String value) throws ContextException;
}
