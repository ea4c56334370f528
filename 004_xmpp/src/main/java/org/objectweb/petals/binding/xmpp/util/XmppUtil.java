/*
 * Helpers that turn JBI message content into files and strings: they write a normalized message's
 * attachments into a directory, strip or add an enclosing root element around a message body,
 * URL-encode and decode text in a named charset, and check whether a string parses as XML. All
 * public methods live on one instance that getInstance creates lazily; it holds no per-call state.
 * Attachment and charset failures surface as JBIException.
 */
package org.objectweb.petals.binding.xmpp.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import javax.activation.DataHandler;
import javax.jbi.JBIException;
import javax.jbi.messaging.NormalizedMessage;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.objectweb.petals.component.framework.util.StringHelper;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmppUtil {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static XmppUtil INSTANCE;
	
	/**
	 * @return the instance
	 */
	public static XmppUtil getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new XmppUtil();
		}
		return INSTANCE;
	}
	
	
	/**
	 * Writes each attachment to a file in destDir named after the attachment, and returns the
	 * files written. The first failure stops the loop as a JBIException, and files already written
	 * stay on disk.
	 */
	public Set<File> writeMessageAttachments(NormalizedMessage message, String destDir) throws JBIException {
		Set attachIds = message.getAttachmentNames();
		Set<File> files = new HashSet<File>() ;
		for(Object name:attachIds) { 
			DataHandler handlers = message.getAttachment((String) name);
			FileOutputStream fos = null;
			try { 
				File f = new File(destDir);
				if(!f.exists()) { 
					f.mkdirs();
				} else if(!f.isDirectory()) { 
					f.delete();
				}
				// The absolute directory is the base for the containment check below.
				File dir = new File(f.getAbsolutePath());
				File o  =new File(dir, (String) name); 	
				// Rejects names that resolve outside the directory: with destDir "/tmp/out", the
				// name "../etc/p" resolves to "/tmp/etc/p", which does not start with "/tmp/out/".
				if(!isInsideDirectory(dir, o)) { 
					throw new IOException("attachment name is outside of " + destDir);
				}
				fos = new FileOutputStream(new File( o.getAbsoluteFile() + ""));
				handlers.writeTo(fos);
				fos.flush();
				files.add(o);
			} catch(Exception e) { 
				throw new JBIException("Error: writing attachment " + handlers.getName() + "  " + e.getMessage());
			} finally { 
				try { 
					fos.close();
				} catch(Exception e) { 
					
				}
			}
		}
		return files;
	}
	
	
	/**
	 * A null or empty body is returned unchanged.
	 */
	public String deleteRootTag(String body) { 
		String result = body;
		if(!StringHelper.isNullOrEmpty(body)) { 
			int closeTagStart = result.lastIndexOf("</");
			// An XML declaration is skipped: the root's start tag ends at the first '>' after it.
			int openTagEnd = result.indexOf(">", result.startsWith("<?") ? result.indexOf("?>") + 2 : 0);
			// Keeps the text between the root's first '>' and the last "</", whatever the tag names:
			// "<a x='1'>hi</a>" gives "hi". Text without such tags is kept whole.
			if(openTagEnd != -1 && closeTagStart > openTagEnd) { 
				result = body.substring(openTagEnd + 1, closeTagStart);
			}
		}
		
		return result;
	}
	
	/**
	 * Strips the root only when the first tag's text equals the last closing tag's text, ignoring
	 * case: "<a>hi</a>" gives "hi", but "<a x='1'>hi</a>" is returned whole because "a x='1'"
	 * differs from "a".
	 */
	public String deleteRootTagIfExists(String body, String tag) { 
		int closeTagStart = body.lastIndexOf("</");
		int lastTagEnd = body.lastIndexOf(">");
		int openTagStart = body.indexOf("<");
		int openTagEnd = body.indexOf(">");
		
		if(closeTagStart > openTagEnd && openTagStart != -1 && closeTagStart != -1 && openTagEnd != -1 && lastTagEnd != -1) {
			String firstTagText = body.substring(openTagStart + 1, openTagEnd);
			String lastTagText = body.substring(closeTagStart + 2, lastTagEnd);
			if(!StringHelper.isNullOrEmpty(firstTagText) && !StringHelper.isNullOrEmpty(lastTagText)) { 
				if(firstTagText.equalsIgnoreCase(lastTagText)) { 
					tag=firstTagText;
					return body.substring(openTagEnd + 1, closeTagStart);
				}
			}
		}
		tag="";
		return body;
	}
	
	/**
	 * Uses form encoding, so a space becomes "+". An unknown charset name in format raises
	 * JBIException.
	 */
	public String encode(String content, String format) throws JBIException { 
		String result =  "";
		try {
			result = URLEncoder.encode(content, format);
		} catch (UnsupportedEncodingException e) {
			throw new JBIException("Error: unsupported encoding format ");
		}
		return result;
	}
	
	/**
	 * Reverses encode: "+" becomes a space and %XX sequences are read as bytes in the format
	 * charset.
	 */
	public String decode(String content, String format) throws JBIException { 
		String result =  "";
		try {
			result = URLDecoder.decode(content, format);
		} catch (UnsupportedEncodingException e) {
			throw new JBIException("Error: unsupported encoding format ");
		}
		return result;
	}
	
	/**
	 * Neither tag nor body is escaped, so the result is well formed only if both already are.
	 */
	public String addRootTag(String body, String tag) { 
		String result = "<" + tag + ">" + body + "</"+ tag + ">";
		return result;
	}
	
	/**
	 * Returns false for parse or parser configuration errors, and throws only on I/O errors.
	 * External entities and external DTD loading are switched off where the parser supports them,
	 * so a check reads nothing beyond the string.
	 */
	public boolean isXmlWellFormed(String xml) throws JBIException { 
		try {
			DocumentBuilderFactory parserFactory=DocumentBuilderFactory.newInstance();
			setFeatureIfSupported(parserFactory, "http://xml.org/sax/features/external-general-entities", false);
			setFeatureIfSupported(parserFactory, "http://xml.org/sax/features/external-parameter-entities", false);
			setFeatureIfSupported(parserFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

		    parserFactory.newDocumentBuilder();
		    DocumentBuilder parser=parserFactory.newDocumentBuilder();
		    InputSource is=new InputSource(new StringReader(xml));
		    parser.parse(is);
			
			return true;
		} catch (ParserConfigurationException e) {
			return false;
		} catch (SAXException e) {
			return false;
		} catch (IOException e) {
			String msg="Error while analyzing XML String";
			e.printStackTrace();
			throw new JBIException(msg, e);
		}
		
	}
	
	/**
	 * The trailing separator keeps "/tmp/out" from matching "/tmp/outside/f". Canonical paths
	 * resolve ".." and links before comparing.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if(!base.endsWith(File.separator)) { 
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * Unsupported features are ignored, so parsers that lack one still run the check.
	 */
	private static void setFeatureIfSupported(DocumentBuilderFactory factory, String feature, boolean value) {
		try {
			factory.setFeature(feature, value);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser implementation
		}
	}
	
}
