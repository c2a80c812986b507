package esign;

import com.belretra.xml.Document;
import com.belretra.xml.Element;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The UnitData element of a unit document (see com.belretra.repository.UnitDocument): it collects
 * the unit's component elements by their kind, the files it copies (with their target folders) and
 * the configuration entries it sets.
 */
public class UnitDataElement extends Element {

	public Vector costs = new Vector();
	public Vector rates = new Vector();
	public Vector taxes = new Vector();
	public Vector discounts = new Vector();
	public Vector fees = new Vector();
	public Vector credits = new Vector();
	public Vector adjustments = new Vector();
	public Vector extras = new Vector();

	/** file name to target folder, of the files copied from the unit and from the jar */
	public Hashtable options = new Hashtable();
	public Hashtable defaults = new Hashtable();

	/** the configuration entries: each target file, key and value */
	public Vector relations = new Vector();

	public UnitDataElement(Document document) {
		super("UnitData", document);
	}

	public void addCost(ComponentElement component) {
		costs.add(component);
	}

	public void addRate(ComponentElement component) {
		rates.add(component);
	}

	public void addTax(ComponentElement component) {
		taxes.add(component);
	}

	public void addDiscount(ComponentElement component) {
		discounts.add(component);
	}

	public void addFee(ComponentElement component) {
		fees.add(component);
	}

	public void addCredit(ComponentElement component) {
		credits.add(component);
	}

	public void addAdjustment(ComponentElement component) {
		adjustments.add(component);
	}

	public void addExtra(ComponentElement component) {
		extras.add(component);
	}

	/** A file of the unit to copy; a null folder copies it into the working directory. */
	public void putOption(String fileName, String targetDirectory) {
		options.put(fileName, targetDirectory != null ? targetDirectory : "");
	}

	/** A resource of the jar to copy; a null folder copies it into the working directory. */
	public void putDefault(String resourceName, String targetDirectory) {
		defaults.put(resourceName, targetDirectory != null ? targetDirectory : "");
	}

	public void addRelation(String targetFile, String key, String value) {
		relations.add(new String[] {targetFile, key, value});
	}
}
