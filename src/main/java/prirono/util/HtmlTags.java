/*
 * Classifies an HTML element name into fixed groups through three independent static predicates,
 * each a chain of comparisons against string literals that answers false for any name not listed,
 * including null. The groups overlap: img, br, input and param count as both inline and void,
 * while hr, area, link, col, base and meta are void but neither inline nor block.
 */
package prirono.util;

/**
 * <p>
 * A collection of utilities to work with HTML tags.
 * </p>
 */
public final class HtmlTags {

    public static boolean isInlineTag(final String name) {
        // Text-level elements such as em, span, a and button; the second group below adds img, br,
        // input and param, which isVoidTag also accepts.
        if ((name == "tt") || (name == "i") || (name == "b") || (name == "big")
                || (name == "small") || (name == "em") || (name == "strong")
                || (name == "dfn") || (name == "code") || (name == "samp")
                || (name == "kbd") || (name == "var") || (name == "cite")
                || (name == "abbr") || (name == "acronym") || (name == "q")
                || (name == "sub") || (name == "sup") || (name == "span")
                || (name == "bdo") || (name == "a") || (name == "object")
                || (name == "script") || (name == "map") || (name == "textarea")
                || (name == "label") || (name == "button")) return true;

        else if ((name == "img") || (name == "br") || (name == "input")
                || (name == "param")) return true;

        return false;
    }

    public static boolean isVoidTag(final String name) {
        // Elements written with no closing tag; of these, only hr, area, link, col, base and meta
        // fall outside isInlineTag.
        if ((name == "img") || (name == "br") || (name == "hr")
                || (name == "input") || (name == "param") || (name == "area")
                || (name == "link") || (name == "col") || (name == "base")
                || (name == "meta")) return true;
        return false;
    }

    public static boolean isBlockTag(final String name) {
        // Only paragraph, preformatted, heading and form-grouping names are listed; names such as
        // div, ul or table fall through to false.
        if ((name == "p") || (name == "pre") || (name == "h1")
                || (name == "h2") || (name == "h3") || (name == "h4")
                || (name == "h5") || (name == "h6") || (name == "address")
                || (name == "legend") || (name == "fieldset")) return true;
        return false;
    }

}
