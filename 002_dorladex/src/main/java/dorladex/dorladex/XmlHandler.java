/*
 * Callback interface for XmlParser; every method may throw, and XmlParser wraps the exception so
 * that a non-SAX exception reaches the caller of parse as itself.
 */
package dorladex.dorladex;

/**
 * The callbacks XmlParser makes while it reads a document. All attribute() calls of an element
 * come before its startElement(); charData() gets one call per run of text.
 */
public interface XmlHandler
{
	/**
	 * XmlParser takes a String result as a system id, or an InputStream or a Reader; any other
	 * result, null included, leaves the entity to the JDK's parser.
	 */
	public Object resolveEntity(String publicId, String systemId) throws Exception;
	public void startExternalEntity(String systemId) throws Exception;
	public void endExternalEntity(String systemId) throws Exception;
	public void startDocument() throws Exception;
	public void endDocument() throws Exception;
	public void doctypeDecl(String name, String publicId, String systemId) throws Exception;
	public void attribute(String name, String value, boolean isSpecified) throws Exception;
	public void startElement(String name) throws Exception;
	public void endElement(String name) throws Exception;
	public void charData(char[] ch, int start, int length) throws Exception;
	public void ignorableWhitespace(char[] ch, int start, int length) throws Exception;
	public void processingInstruction(String target, String data) throws Exception;
	public void error(String message, String systemId, int line, int column) throws Exception;
}
