/*
 * Looks up attributes by name: expand throws ContextException, expandWithDefault falls back to the
 * given value, and attributeRef returns a Described handle.
 */
package prirono.util.xml;

import prirono.util.ContextException;
import prirono.util.Described;


public interface XmlLookup {

	
    String expand(final String name) throws ContextException;
    
    String expandWithDefault(final String name, final String defaultValue);
    
    boolean hasAttribute(final String name);
    
	Described attributeRef(final String name);
	
}
