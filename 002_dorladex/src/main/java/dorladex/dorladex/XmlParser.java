/*
 * Bridges the JDK's SAX parser to XmlHandler: parse builds an InputSource and a parser without
 * namespaces and feeds it an Adapter, which buffers character data, turns attribute lists into
 * attribute() calls ahead of startElement(), and wraps handler exceptions in SAXException so they
 * can leave the SAX callbacks. parse unwraps them again, so the caller sees what the handler
 * threw. The handler must be set before parse is called.
 */
package dorladex.dorladex;

import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.Attributes2;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Reads an XML document with the JDK's SAX parser and reports it to an XmlHandler.
 */
public class XmlParser
{
	private XmlHandler handler;

	public void setHandler(XmlHandler handler)
	{
		this.handler = handler;
	}

	/**
	 * Parses the document at systemId (any URL the JDK opens). publicId and encoding may be null.
	 */
	public void parse(String systemId, String publicId, String encoding) throws Exception
	{
		InputSource src = new InputSource(systemId);
		src.setPublicId(publicId);
		if (encoding != null)
			src.setEncoding(encoding);
		SAXParserFactory f = SAXParserFactory.newInstance();
		// With namespaces off, qName carries the full name, prefix included, and is what the
		// handler receives.
		f.setNamespaceAware(false);
		SAXParser p = f.newSAXParser();
		Adapter a = new Adapter(systemId);
		// Registering the Adapter as lexical handler makes startDTD, and so doctypeDecl, get
		// called; comments and CDATA bounds go to DefaultHandler2's empty methods, so the text on
		// both sides of them joins one run.
		p.setProperty("http://xml.org/sax/properties/lexical-handler", a);
		handler.startExternalEntity(systemId);
		try
		{
			p.parse(src, a);
		}
		catch (SAXException e)
		{
			Exception inner = e.getException();
			// A handler exception comes back wrapped by Adapter.wrap and is thrown as itself; a
			// parse error is thrown as the SAXParseException it is.
			if (inner != null && !(e instanceof SAXParseException))
				throw inner;
			throw e;
		}
		// Reached only when parse returned normally.
		handler.endExternalEntity(systemId);
	}

	private class Adapter extends DefaultHandler2
	{
		private String systemId;
		private StringBuffer text = new StringBuffer();

		Adapter(String systemId)
		{
			this.systemId = systemId;
		}

		/** Hands the text gathered since the last markup to the handler as one run. */
		private void flush() throws Exception
		{
			if (text.length() == 0)
				return;
			// The run is copied out and the buffer cleared before the call, so the handler owns
			// its array.
			char[] ch = text.toString().toCharArray();
			text.setLength(0);
			handler.charData(ch, 0, ch.length);
		}

		private SAXException wrap(Exception e)
		{
			// A SAXException passes through as is; anything else is wrapped so that getException
			// hands it back to parse.
			return (e instanceof SAXException) ? (SAXException) e : new SAXException(e);
		}

		public InputSource resolveEntity(String name, String publicId, String baseURI, String sysId) throws SAXException
		{
			Object o;
			try
			{
				o = handler.resolveEntity(publicId, sysId);
			}
			catch (Exception e)
			{
				throw wrap(e);
			}
			if (o instanceof String)
				return new InputSource((String) o);
			if (o instanceof InputStream)
				return new InputSource((InputStream) o);
			if (o instanceof Reader)
				return new InputSource((Reader) o);
			// Null lets the parser resolve the entity itself.
			return null;
		}

		public void startDocument() throws SAXException
		{
			try { handler.startDocument(); } catch (Exception e) { throw wrap(e); }
		}

		public void endDocument() throws SAXException
		{
			try { flush(); handler.endDocument(); } catch (Exception e) { throw wrap(e); }
		}

		public void startDTD(String name, String publicId, String sysId) throws SAXException
		{
			try { handler.doctypeDecl(name, publicId, sysId); } catch (Exception e) { throw wrap(e); }
		}

		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
		{
			try
			{
				flush();
				for (int i = 0; i < atts.getLength(); i++)
				{
					// Without Attributes2 every attribute counts as specified; otherwise one
					// filled in from a DTD default reports false.
					boolean specified = !(atts instanceof Attributes2) || ((Attributes2) atts).isSpecified(i);
					handler.attribute(atts.getQName(i), atts.getValue(i), specified);
				}
				handler.startElement(qName);
			}
			catch (Exception e)
			{
				throw wrap(e);
			}
		}

		public void endElement(String uri, String localName, String qName) throws SAXException
		{
			try { flush(); handler.endElement(qName); } catch (Exception e) { throw wrap(e); }
		}

		/**
		 * Only buffers; the handler sees the text at the next element boundary, processing
		 * instruction or document end.
		 */
		public void characters(char[] ch, int start, int length)
		{
			text.append(ch, start, length);
		}

		public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
		{
			try { handler.ignorableWhitespace(ch, start, length); } catch (Exception e) { throw wrap(e); }
		}

		public void processingInstruction(String target, String data) throws SAXException
		{
			try { flush(); handler.processingInstruction(target, data); } catch (Exception e) { throw wrap(e); }
		}

		public void fatalError(SAXParseException e) throws SAXException
		{
			// Falls back to the document's own id when the error carries none.
			String id = e.getSystemId() != null ? e.getSystemId() : systemId;
			try { handler.error(e.getMessage(), id, e.getLineNumber(), e.getColumnNumber()); } catch (Exception x) { throw wrap(x); }
			// Rethrowing stops the parse, and parse passes this exception on unchanged after the
			// handler has been told.
			throw e;
		}
	}
}
