/*
 * A SAXException subtype with no members of its own, so it can be caught separately.
 */
package unnamed;

import org.xml.sax.SAXException;

public final class XmlParseException extends SAXException {
}
