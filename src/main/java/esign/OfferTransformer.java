/*
 * Turns a document containing an Offer element into one floorstudio node. transform locates the
 * Offer, and collectPatterns sorts its ProductConfiguration elements into pattern, design, frieze
 * and service groups kept in the public fields. writeFloorstudio then writes a Quote, a pattern
 * model and the output of EroomLegacyFormatTransformer. Quote lines come from the service
 * configurations, or from accessory choices on pattern configurations when none are produced. They
 * are built as Quote, TreeNode3 and InvoiceLine objects before being written. The fields are
 * shared state, so collectPatterns must run before any writing method.
 */
package esign;

import com.belretra.eroom.xml.EroomLegacyFormatTransformer;
import com.belretra.xml.AbstractTransformer;
import com.belretra.xml.Document;
import com.belretra.xml.Element;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class OfferTransformer extends AbstractTransformer
{
	private static Logger LOG = Logger.getLogger("com.belretra.parkettstudio.xml.legacy.OfferTransformer");

	/**
	 * Every ProductConfiguration under the Offer; findElementByCid scans this list, so it must be
	 * filled before the FloorRegion pass.
	 */
	public Vector productConfigurations;

	/**
	 * Holds designs and friezes referenced by FloorRegions, then other configurations with a
	 * Verband type. A configuration referenced by several regions appears once per reference, and
	 * this order fixes the pattern index written into refs.
	 */
	public Vector patternElements;

	public Vector designElements;

	public Vector friezeElements;

	/**
	 * Holds one configuration; if several carry the preparation product id, the last one in
	 * document order is kept.
	 */
	public Element preparationServiceElement;

	public Vector parquetServiceElements;

	/**
	 * Maps the Verband type token found by findVerbandType to the integer code passed to
	 * PatternLibrary.resolveName; a type missing from it makes writePattern skip the
	 * configuration.
	 */
	public HashMap verbandCodes;

	public OfferTransformer()
	{
		verbandCodes = createVerbandCodes();
	}

	/*
	 * @override (@see com.belretra.xml.AbstractTransformer#transform(com.belretra.xml.Document, com.thoughtworks.xstream.io.HierarchicalStreamWriter))
	 */
	@Override
	public final void transform(Document document, HierarchicalStreamWriter stream)
	{
		super.transform(document, stream);

		Element elem;

		// search for offer

		if ((elem = findDescendant(document.getDocumentElement(), "Offer")) != null)
		{
			collectPatterns(elem);
			writeFloorstudio(elem);
		}
	}

	/*
	 * @override (@see com.belretra.xml.AbstractTransformer#writeElement(com.belretra.xml.Element))
	 */
	@Override
	public final void writeElement(Element elem)
	{

		String name;

		// Reaches writeFloorstudio without calling collectPatterns, so it relies on the fields
		// left by an earlier transform of an Offer.
		if ((name = elem.getTagName()).equalsIgnoreCase("Offer"))
			writeFloorstudio(elem);
	}

	/**
	 * This method collects all pattern elements in the XML.
	 */
	private void collectPatterns(Element elem)
	{
		productConfigurations = elem.getElementsByTagName("ProductConfiguration");
		patternElements = new Vector();
		designElements = new Vector();
		friezeElements = new Vector();

		parquetServiceElements = new Vector();
		preparationServiceElement = null;

		Vector cells = elem.getElementsByTagName("FloorRegion");

		for (int i = 0; i < cells.size(); i++)
		{
			Element region;
			Element design;
			Element frieze;

			region = (Element) cells.get(i);

			// The region's design and frieze attributes hold cids; each one that matches a
			// configuration is added both to patternElements and to its own group.
			if ((design = findElementByCid(region.getAttribute("design"))) != null)
			{
				patternElements.add(design);
				designElements.add(design);
			}

			if ((frieze = findElementByCid(region.getAttribute("frieze"))) != null)
			{
				patternElements.add(frieze);
				friezeElements.add(frieze);
			}
		}

		// search for parquet elements which are to be transferred as a pattern

		for (Iterator i = productConfigurations.iterator(); i.hasNext();)
		{
			Element cfg;
			String cid;
			String verb;

			cfg = (Element) i.next();

			// Configurations not already taken from a region also become patterns when they have a
			// non-empty cid and a Verbandart or VerbandartFries token.
			if (!patternElements.contains(cfg))
			{
				if ((cid = cfg.getAttribute("cid")) != null && cid.length() > 0)
				{
					if ((verb = findVerbandType(cfg)) != null)
					{
						patternElements.add(cfg);
					}
				}
			}
		}

		// search for parquet service elements which are to be translated

		for (Iterator i = productConfigurations.iterator(); i.hasNext();)
		{
			Element cfg;
			String product;

			cfg = (Element) i.next();

			// Only configurations not used as patterns are checked against the two fixed
			// guid_product values. The first value marks the preparation service and the second
			// adds a parquet service.
			if (!patternElements.contains(cfg))
			{
				product = cfg.getAttribute("guid_product");

				if ("dec33c30-79a9-b1ab-51ea-ca6369b05a04".equals(product))
				{
					preparationServiceElement = cfg;
				}

				else if ("dec33c30-090d-de92-0574-cc4f2b3bc453".equals(product))
				{
					parquetServiceElements.add(cfg);
				}
			}
		}
	}

	public final void writeFloorstudio(Element elem)
	{
		writer.startNode("floorstudio");
		writer.addAttribute("version", "4.0");

		writeQuote(elem);

		HashMap refs;

		refs = new HashMap();

		// writePatternModel fills refs with cid-to-path entries, so it must run before
		// setPatternReferences hands them to the legacy transformer. That transformer converts the
		// whole document inside this floorstudio node.
		writePatternModel(refs);

		EroomLegacyFormatTransformer trans;

		trans = new EroomLegacyFormatTransformer();
		trans.setPatternReferences(refs);
		trans.transform(document, writer);

		writer.endNode();
	}

	/**
	 * @return HashMap
	 */
	public final HashMap createVerbandCodes()
	{
		// Parquet and border types share one code space. For example, "13Verband" and
		// "13RueckVerband" both give 6, and "WilderVerband" and "WilderVerbandFries" both give 3,
		// while 0 to 2 occur only for the Fischgraet border types.
		HashMap r;

		r = new HashMap();

		// parquet
		r.put("WilderVerband", new Integer(3));
		r.put("11Verband", new Integer(4));
		r.put("12Verband", new Integer(5));
		r.put("13Verband", new Integer(6));
		r.put("13RueckVerband", new Integer(6));
		r.put("14Verband", new Integer(7));
		r.put("14RueckVerband", new Integer(7));
		r.put("WuerfelVerband", new Integer(8));
		r.put("LeiterVerband", new Integer(9));

		// borders
		r.put("Fischgraet", new Integer(0));
		r.put("DoppelFischgraet", new Integer(1));
		r.put("DreifachFischgraet", new Integer(2));
		r.put("WilderVerbandFries", new Integer(3));
		r.put("11VerbandFries", new Integer(4));
		r.put("12VerbandFries", new Integer(5));
		r.put("13VerbandFries", new Integer(6));
		r.put("14VerbandFries", new Integer(7));

		return r;
	}

	/****************************** <PatternModel> ******************************/

	public final void writePatternModel(HashMap refs)
	{
		writer.startNode("pattern-model");
		writer.startNode("patterns");

		// count grows only for patterns actually written, so the path index has no gaps. With
		// patternElements A, B, C and B rejected by writePattern, A maps to
		// "pattern-model/patterns/pattern" and C to "pattern-model/patterns/pattern[2]". A
		// configuration listed twice is written twice, and its cid keeps the later path.
		for (int i = 0, count = 0; i < patternElements.size(); i++)
		{
			Element pattern;
			String cid;

			pattern = (Element) patternElements.get(i);
			cid = pattern.getAttribute("cid");

			if (writePattern(pattern))
			{
				String path;

				path = "pattern-model/patterns/pattern";

				if (count > 0)
					path += "[" + (count + 1) + "]";

				refs.put(cid, path);
				count++;
			}
		}

		writer.endNode();
		writer.endNode();
	}

	/**
	 * Returns false and writes nothing when the Verband type, its code, the sortiment or the
	 * library key is missing. All checks run before the first startNode, so a rejected
	 * configuration leaves no partial node.
	 */
	public final boolean writePattern(Element cfg)
	{
		String type;

		if ((type = findVerbandType(cfg)) == null)
			return false;

		Integer code;

		if ((code = (Integer) verbandCodes.get(type)) == null)
			return false;

		String sort;

		if ((sort = findSortiment(cfg)) == null)
			return false;

		String key;
		ArrayList items;

		items = new ArrayList();

		if ((key = PatternLibrary.resolveName(code.intValue(), sort, items)) == null)
			return false;

		writer.startNode("pattern");
		writer.startNode("pattern-definition");
		writer.addAttribute("external", key);
		writer.endNode();

		writer.startNode("items");

		// Each entry yields exactly one child: an item node with an external attribute, or an
		// empty null node for a null or empty entry. The child count therefore always equals
		// items.size().
		for (int i = 0; i < items.size(); i++)
		{
			if ((key = (String) items.get(i)) != null && key.length() > 0)
			{
				writer.startNode("item");
				writer.addAttribute("external", key);
				writer.endNode();
			}

			else
			{
				writer.startNode("null");
				writer.endNode();
			}
		}

		writer.endNode();
		writer.endNode();

		return true;
	}

	/*
	 * @description finds the Verbandart (or VerbandartFries) of a configuration
	 * @param cfg com.belretra.xml.Element
	 * @return String
	 */
	public final String findVerbandType(Element cfg)
	{
		// Choices are checked in document order and, within one choice, Verbandart before
		// VerbandartFries. The result is the link's last token, so a link "P.Verbandart.14Verband"
		// gives "14Verband".
		Vector choices;

		choices = cfg.getElementsByTagName("FeatureChoice");

		for (int i = 0; i < choices.size(); i++)
		{
			Element cho;
			String type;

			cho = (Element) choices.get(i);

			// look for Verbandart

			if ((type = findLinkToken(cho, "Verbandart")) != null)
				return type;

			// look for VerbandartFries

			if ((type = findLinkToken(cho, "VerbandartFries")) != null)
				return type;
		}

		return null;
	}

	/*
	 * @description finds the SortimentAuswahl of a configuration
	 * @param cfg com.belretra.xml.Element
	 * @return String
	 */
	public final String findSortiment(Element cfg)
	{
		// Returns the last link token of the first FeatureChoice whose link contains a
		// SortimentAuswahl token, or null when none does.
		Vector choices;

		choices = cfg.getElementsByTagName("FeatureChoice");

		for (int i = 0; i < choices.size(); i++)
		{
			Element cho;
			String sort;

			cho = (Element) choices.get(i);

			// look for SortimentAuswahl

			if ((sort = findLinkToken(cho, "SortimentAuswahl")) != null)
				return sort;
		}

		return null;
	}

	private void writeQuote(Element offer)
	{
		Quote rec;
		TreeNode3 sec;
		String str;

		rec = new Quote();

		// add invoice section

		sec = new TreeNode3();
		sec.label = "";

		// addQuoteLines and addPriceLines append every line to rec.items.get(0), so this single
		// section must be added before they run.
		rec.addItem(sec);

		// add quote lines for all items

		if (addQuoteLines(rec) == 0)
		{
			// no items: add price list

			addPriceLines(rec, null, null);
		}

		// get offer date attribute

		if ((str = offer.getAttribute("date")).length() > 0)
		{
			SimpleDateFormat form;
			Date date;

			// The pattern matches the text produced by Date.toString in US locale; text that fails
			// to parse is logged and leaves creationDate unset.
			form = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);

			try
			{
				date = form.parse(str);
				rec.creationDate = date;
			}

			catch (ParseException e)
			{
				LOG.severe("Can't convert old date '" + str + "'");
			}
		}

		// get rebate and note hints

		Element hints;

		if ((hints = offer.getChildElement("Hints")) != null)
		{
			Hashtable atts;
			Enumeration e;
			String key;
			Object value;

			// Only the "note" hint is used, and it becomes the quote's reference; "rebate" and any
			// other key are ignored.
			e = (atts = hints.getAttributes()).keys();

			while (e.hasMoreElements())
			{
				key = (String) e.nextElement();
				value = hints.getAttribute(key);

				// rebates are ignored

				if (key.equals("rebate"))
				{
				}

				// add note

				else if (key.equals("note"))
				{
					rec.reference = (String) value;
				}
			}
		}

		rec.amount = rec.getTotal(1);
		// Setting discount to null makes writeTextNode omit the grandTotal node.
		rec.discount = null;

		writeQuoteBody(rec);
	}

	private void writeQuoteBody(Quote rec)
	{
		// Uses the same node names as QuoteConverter.marshal for these fields but writes the
		// sections directly; creationDate is written as milliseconds since the epoch.
		writer.startNode("Quote");

		if (rec.creationDate != null)
			writer.addAttribute("creationDate", Long.toString(rec.creationDate.getTime()));

		// invoice totals

		writeTextNode("subTotal", rec.amount);
		writeTextNode("grandTotal", rec.discount);
		writeTextNode("lastTextSection", rec.reference);

		// write line items

		writer.startNode("sections");

		for (Iterator t = rec.items.iterator(); t.hasNext();)
			writeSection((TreeNode3) t.next());

		writer.endNode();
		writer.endNode();
	}

	private void writeSection(TreeNode3 sec)
	{
		writer.startNode("Section");

		writeTextNode("name", sec.label);

		writer.startNode("quoteLines");

		for (Iterator t = sec.children.iterator(); t.hasNext();)
			writeQuoteLine((InvoiceLine) t.next());

		writer.endNode();
		writer.endNode();
	}

	private void writeQuoteLine(InvoiceLine line)
	{
		writer.startNode("QuoteLine");

		// createQuoteLine sets taxCode and tax to null, so those two nodes are left out for every
		// line built in this class.
		writeTextNode("itemKey", line.name);
		writeTextNode("name", line.itemName);
		writeTextNode("quantity", line.quantity);
		writeTextNode("unit", line.unit);
		writeTextNode("unitPrice", line.unitPrice);
		writeTextNode("currency", line.currency);
		writeTextNode("lineTotal", line.lineTotal);
		writeTextNode("taxCode", line.taxCode);
		writeTextNode("tax", line.tax);

		writer.endNode();
	}

	/**
	 * Writes a text node unless the value is null or an empty string.
	 */
	public final void writeTextNode(String type, Object value)
	{
		// Non-string values are written with toString, so a BigDecimal 12.50 becomes "12.50".
		String text = null;

		if (value instanceof String)
		{
			if ((text = (String) value) != null && text.length() == 0)
				text = null;
		}

		else if (value != null)
		{
			text = value.toString();
		}

		if (text != null)
		{
			writer.startNode(type);
			writer.setValue(text);
			writer.endNode();
		}
	}

	/**
	 * @return The number of items added to the quote
	 */
	public final int addQuoteLines(Quote rec)
	{
		int count = 0;

		// get product model

		ItemSource mod;

		// Products are looked up here by key. A key missing from the catalog is logged and
		// replaced by a DecimalField2 built from the key, so a line is still written.
		mod = CatalogManager.getInstance().productList;

		// transform service elements

		for (int i = 0; i < parquetServiceElements.size(); i++)
		{
			Element el;
			Vector textChoices;
			String itemKey = null;
			String itemName = null;

			el = (Element) parquetServiceElements.get(i);
			// Scanning from last to first means that when several keys end with ItemNumber or
			// ItemDescription, the first one in document order wins.
			textChoices = el.getElementsByTagName("TextFeatureChoice");

			// get itemKey and itemName

			for (int k = textChoices.size() - 1; k >= 0; k--)
			{
				Element textChoice;
				String choiceKey;
				String text;

				textChoice = (Element) textChoices.get(k);
				choiceKey = textChoice.getAttribute("key");
				text = textChoice.getAttribute("text");

				if (choiceKey.endsWith("ItemNumber"))
					itemKey = text;
				else if (choiceKey.endsWith("ItemDescription"))
					itemName = text;
			}

			Vector numChoices;
			String surface = null;
			String key;
			int k;

			// get parquet area

			numChoices = el.getElementsByTagName("NumericFeatureChoice");

			// Scans backwards and stops at the first hit, so the last FloorArea choice in document
			// order supplies surface.
			for (k = numChoices.size() - 1; k >= 0; k--)
			{
				Element numChoice;

				numChoice = (Element) numChoices.get(k);

				if ((key = numChoice.getAttribute("key")) != null)
				{
					if (key.endsWith("FloorArea"))
					{
						surface = numChoice.getAttribute("value");
						break;
					}
				}
			}

			String area = null;
			String price = null;

			// Choices without a ParquetServices.ServiceLeistung key supply ItemArea and ItemPrice,
			// with the last of each winning. Choices with such a key become lines whose quantity
			// is the floor area and whose unit price is the choice value. For example, link
			// "ParquetServices.ServiceLeistung.S1.x" with value "25" and FloorArea "40" yields
			// product S1, quantity 40, price 25.
			for (k = 0; k < numChoices.size(); k++)
			{
				Element numChoice;
				String moreKey;
				String value;

				numChoice = (Element) numChoices.get(k);

				if ((moreKey = findServiceKey(numChoice, false)) == null)
				{
					key = numChoice.getAttribute("key");
					value = numChoice.getAttribute("value");

					if (key.endsWith("ItemArea"))
						area = value;
					else if (key.endsWith("ItemPrice"))
						price = value;
				}

				// A NumberFormatException from createQuoteLine is logged and drops only this
				// choice's line.
				try
				{
					String string;

					// No line is made without a floor area or when the value text is exactly "0";
					// "0.0" is not equal to "0" and still produces a line.
					if (moreKey != null && surface != null && (string = numChoice.getAttribute("value")).equals("0") == false)
					{
						ProductItem item;

						if (moreKey != null)
						{
							// item //////////////////////////////////////

							if ((item = (ProductItem) mod.get(new Identifier(moreKey))) == null)
							{
								LOG.severe("product " + moreKey + " not found!");
								item = new DecimalField2(moreKey);
							}

							// add quote line

							InvoiceLine qline;

							qline = createQuoteLine(item, surface, null, string);
							((TreeNode3) rec.items.get(0)).addChild(qline);
							count++;
						}
					}
				}

				catch (NumberFormatException e)
				{
					String msg;

					msg = "Error converting line";
					LOG.log(Level.SEVERE, msg, e);
				}
			}

			if (itemKey != null)
			{
				ProductItem item;

				// The item line needs an ItemNumber and an ItemArea. With no ItemPrice choice the
				// price is null, and createQuoteLine falls back to the catalog price.
				if (itemKey != null && area != null)
				{
					// item //////////////////////////////////////////////

					if ((item = (ProductItem) mod.get(new Identifier(itemKey))) == null)
					{
						LOG.severe("product " + itemKey + " not found!");
						item = new DecimalField2(itemKey);
					}

					// add quote line

					InvoiceLine qline;

					// This call has no catch, so a non-numeric area or price ends addQuoteLines
					// with an exception.
					qline = createQuoteLine(item, area, itemName, price);
					((TreeNode3) rec.items.get(0)).addChild(qline);
					count++;
				}
			}
		}

		// transform preparation service elements into variable quote lines

		if (preparationServiceElement != null)
		{
			// Quantity and price choices are paired by the service key in their
			// PreparationServices.ServiceLeistung link. A key with a quantity but no price takes
			// the catalog price, and a key with only a price is skipped below.
			Vector numChoices;

			numChoices = preparationServiceElement.getElementsByTagName("NumericFeatureChoice");

			HashSet serviceKeys;
			HashMap serviceQuantities;
			HashMap servicePrices;

			serviceKeys = new HashSet();
			serviceQuantities = new HashMap();
			servicePrices = new HashMap();

			// locate all item quantities and prices

			for (int k = 0; k < numChoices.size(); k++)
			{
				Element choice;
				String serviceKey;
				String key;
				String value;

				choice = (Element) numChoices.get(k);

				if ((serviceKey = findServiceKey(choice, true)) != null)
				{
					key = choice.getAttribute("key");
					value = choice.getAttribute("value");

					if (key.endsWith("ServiceQuantity"))
					{
						serviceQuantities.put(serviceKey, value);
						serviceKeys.add(serviceKey);
					}

					else if (key.endsWith("ServicePrice"))
					{
						servicePrices.put(serviceKey, value);
						serviceKeys.add(serviceKey);
					}
				}
			}

			// add quote line for each item

			for (Iterator i = serviceKeys.iterator(); i.hasNext();)
			{
				String serviceKey;

				// serviceKeys is a HashSet, so the order of these lines is unspecified.
				serviceKey = (String) i.next();

				if (serviceQuantities.get(serviceKey) == null)
					continue;

				try
				{
					// get quote line item

					ProductItem item;

					if ((item = (ProductItem) mod.get(new Identifier(serviceKey))) == null)
					{
						LOG.severe("product " + serviceKey + " not found!");
						item = new DecimalField2(serviceKey);
					}

					// add quote line

					InvoiceLine qline;

					qline = createQuoteLine(item, (String) serviceQuantities.get(serviceKey), null, (String) servicePrices.get(serviceKey));
					((TreeNode3) rec.items.get(0)).addChild(qline);
					count++;
				}

				catch (NumberFormatException e)
				{
					String msg;

					msg = "Error converting line";
					LOG.log(Level.SEVERE, msg, e);
				}
			}
		}

		// Counts lines from both service kinds; writeQuote falls back to addPriceLines only when
		// this is zero.
		return count;
	}

	/**
	 * rec, col and lis are each optional, and a null one skips its branch; writeQuote passes only
	 * rec. Lines come from every NumericFeatureChoice of every pattern configuration whose link
	 * holds a Zubehoer token and whose value text is not "0". The product is the link's last token
	 * and the value is the quantity.
	 */
	public final void addPriceLines(Quote rec, PriceCollector col, CollectionContainer lis)
	{
		// get product model

		ItemSource mod;

		mod = CatalogManager.getInstance().productList;

		// transform pattern elements

		for (int i = 0; i < patternElements.size(); i++)
		{
			Element cfg;
			Vector choices;

			cfg = (Element) patternElements.get(i);
			choices = cfg.getElementsByTagName("NumericFeatureChoice");

			for (int k = 0; k < choices.size(); k++)
			{
				Element choice;
				String quantity;

				choice = (Element) choices.get(k);

				// select zubehoer items

				String name;

				name = findZubehoer(choice);

				try
				{
					if ((quantity = choice.getAttribute("value")).equals("0") == false && name != null)
					{
						ProductItem item;

						// get quote line item //////////////////////

						if ((item = (ProductItem) mod.get(new Identifier(name))) == null)
						{
							LOG.severe("product " + name + " not found!");
							item = new DecimalField2(name);
						}

						// add quote line

						if (rec != null)
						{
							InvoiceLine qline;

							// No text or price is passed, so the description and unit price come
							// from the catalog item.
							qline = createQuoteLine(item, quantity, null, null);
							((TreeNode3) rec.items.get(0)).addChild(qline);
						}

						// add price item

						if (col != null)
						{
							new BigDecimal(quantity);
						}

						if (lis != null)
						{
							LineItem litem;

							litem = new LineItem();
							litem.unitPrice = new BigDecimal(quantity);
							litem.quantity = item.getValue();
							litem.lineTotal = litem.computeTotal();
							litem.lineTotal.multiply(new BigDecimal("1.16"));

							lis.addItem(litem);
						}

					}
				}

				catch (NumberFormatException e)
				{
					String msg;

					msg = "Error converting line";
					LOG.log(Level.SEVERE, msg, e);
				}
			}
		}
	}

	private InvoiceLine createQuoteLine(ProductItem item, String quantity, String text, String price)
	{
		InvoiceLine qline;
		Object o;
		BigDecimal value = null;

		// The quantity and any explicit price are parsed with new BigDecimal, so non-numeric text
		// throws NumberFormatException to the caller.
		qline = new InvoiceLine();

		// item key

		qline.name = item.getKey().name;

		// item quantity

		qline.quantity = new BigDecimal(quantity);

		// item unit

		o = item.getProperty("unit");
		qline.unit = (o != null) ? o.toString() : null;

		// item description

		if (text == null)
			text = item.getDescription(0);

		// The description falls back from the text argument to item description 0 and then to the
		// key name.
		if (text == null || text.length() == 0)
			text = item.getKey().name;

		qline.itemName = text;

		// item price

		if (price != null)
			value = new BigDecimal(price);

		else
		{
			// Without an explicit price, the "price" property, parsed as a decimal string, is
			// tried first; getValue is used only when that property is absent.
			if ((o = item.getProperty("price")) != null)
				value = new BigDecimal((String) o);

			if (value == null)
				value = item.getValue();
		}

		qline.unitPrice = value;

		// item amount

		qline.lineTotal = qline.computeTotal();

		// item tax

		qline.taxCode = null;
		qline.tax = null;

		// ready

		return qline;
	}

	/*
	 * @param elem The <FeatureChoice>
	 * @param flag true for preparation services, false for parquet services
	 */
	public final String findServiceKey(Element elem, boolean flag)
	{
		Element link;
		String key = null;

		if ((link = elem.getChildElement("FeatureLink")) != null)
		{
			int index;
			String s1;

			s1 = link.getAttribute("link");

			String prefix;

			prefix = (flag) ? ("PreparationServices.ServiceLeistung.") : ("ParquetServices.ServiceLeistung.");

			// Returns the token between the prefix and the next dot, so
			// "PreparationServices.ServiceLeistung.S7.ServiceQuantity" with flag true gives "S7".
			// A different prefix, no dot after the key, or no FeatureLink child gives null.
			if (s1.startsWith(prefix) && (index = s1.indexOf('.', prefix.length())) != -1)
			{
				key = s1.substring(prefix.length(), index);
			}
		}

		return key;
	}

	/*
	 * Finds the last link token of a choice whose link contains "Zubehoer".
	 */
	public final String findZubehoer(Element elem)
	{
		return findLinkToken(elem, "Zubehoer");
	}

	/**
	 * Returns the last token of the choice's link if any token equals the key.
	 */
	public final String findLinkToken(Element elem, String key)
	{
		Element choice;
		String member = null;

		if ((choice = elem.getChildElement("FeatureLink")) != null)
		{
			String value;
			String name = null;
			boolean found = false;
			StringTokenizer tok;

			value = choice.getAttribute("link");

			// The key must equal a whole token, and the returned value is always the final token
			// wherever the match was. "A.Zubehoer.K9" with key "Zubehoer" gives "K9", and
			// "A.Zubehoer" gives "Zubehoer" itself; an empty link gives null.
			tok = new StringTokenizer(value, ".");

			for (int i = 0; tok.hasMoreElements(); i++)
			{
				name = tok.nextToken();

				if (name.equals(key))
					found = true;
			}

			if (found)
				member = name;
		}

		return member;
	}

	private Element findElementByCid(String cid)
	{
		Element e;

		// Linear scan returning the first configuration whose cid equals the argument, or null
		// when none does.
		for (int i = 0; i < productConfigurations.size(); i++)
		{
			e = (Element) productConfigurations.get(i);

			if (cid.equals(e.getAttribute("cid")))
				return e;
		}

		return null;
	}
}
