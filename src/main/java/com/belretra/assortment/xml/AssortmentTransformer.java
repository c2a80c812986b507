/*
 * Base for transformers over a DOM document. setDocument stores the document and creates a fresh
 * XPathFactory on every call, and findCell looks up a Cell element by its id attribute. The logger
 * is static, so all subclasses share it.
 */
package com.belretra.assortment.xml;

import java.util.logging.Logger;

import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class AssortmentTransformer {
	
	private static Logger logger = Logger.getLogger(AssortmentTransformer.class.getName());
	
	public Document document;
	
	public XPathFactory xpathFactory;
	
	public Document setDocument(Document aDocument) {
		this.document = aDocument;
		xpathFactory = XPathFactory.newInstance();
		return aDocument;
	}
	
	public final Element findCell(Element sheetElement, String cellId) {
		Element res;
		// getElementsByTagName returns every descendant Cell element in document order, so the
		// first matching id wins and null means none matched.
		NodeList cellElements = sheetElement.getElementsByTagName("Cell");
		for(int i=0; i<cellElements.getLength(); i++) {
			res = (Element)cellElements.item(i);
			if(res.getAttribute("id").equals(cellId)) {
				return res;
			}
		}
		return null;
	}
	
	//
	// public static
	//
	public static final Logger getLogger() {
		return logger;
	}
	
}
