/*
 * XStream converter that writes customers, building projects and model records as one numeric
 * "external" attribute and reads them back. When reading without a DaoFactory it builds a bare
 * object holding just that number; with one it looks the record up through the matching DAO and
 * logs a localized warning when nothing is found. messages and resources are therefore needed
 * whenever dataAccess is set and a lookup misses.
 */
package esign;

import com.belretra.util.MessageResources;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public final class ExternalRefConverter implements Converter {
	public DaoFactory dataAccess;

	public LogSink messages;

	public MessageResources resources;

	/**
	 * With no DaoFactory, unmarshal builds bare objects instead of querying, and never touches
	 * messages or resources.
	 */
	public ExternalRefConverter() {
		this(null, null, null);
	}

	public ExternalRefConverter(DaoFactory daoFactory, LogSink logSink, MessageResources messageResources) {
		dataAccess = daoFactory;
		messages = logSink;
		resources = messageResources;
	}

	public final boolean canConvert(Class type) {
		if (Customer.class.isAssignableFrom(type) || BuildingProject.class.isAssignableFrom(type) ||
				ModelRecord.class.isAssignableFrom(type))
			return true;
		return false;
	}

	public final void marshal(Object obj, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		if (obj instanceof Customer) {
			Customer customer = (Customer) obj;
			writer.addAttribute("external",
					Integer.toString(customer.id));
		} else if (obj instanceof BuildingProject) {
			BuildingProject buildingproject = (BuildingProject) obj;
			writer.addAttribute("external",
					Integer.toString(buildingproject.id));
		} else if (obj instanceof ModelRecord) {
			ModelRecord modelrecord = (ModelRecord) obj;
			// Model records write their kind field, not an id.
			writer.addAttribute("external", Integer
					.toString(modelrecord.kind));
		}
	}

	public final Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		// A missing attribute leaves -1, which is then set on the new object or passed to the
		// lookup; a non-numeric value throws NumberFormatException.
		int i = -1;
		String attribute;
		if ((attribute = reader.getAttribute("external")) != null)
			i = Integer.parseInt(attribute);
		Object obj;
		// The branch follows the type XStream expects, not anything in the attribute.
		if (Customer.class.isAssignableFrom(context.getRequiredType())) {
			if (dataAccess == null) {
				Customer customer;
				(customer = new Customer()).id = i;
				obj = customer;
			} else if ((obj = dataAccess.getCustomerDao().findById(i)) == null) {
				String s = resources.getMessage(
						"ParkettstudioClient.missing.customer",
						Integer.valueOf(i));
				messages.logWarning(s);
			}
		} else if (BuildingProject.class.isAssignableFrom(context
				.getRequiredType())) {
			if (dataAccess == null) {
				BuildingProject buildingproject;
				(buildingproject = new BuildingProject()).id = i;
				obj = buildingproject;
			} else if ((obj = dataAccess.getBuildingProjectDao().findById(i)) == null) {
				String s = resources
						.getMessage("ParkettstudioClient.missing.buildingProject",
								Integer.valueOf(i));
				messages.logWarning(s);
			}
		} else if (ModelRecord.class.isAssignableFrom(context
				.getRequiredType())) {
			if (dataAccess == null) {
				ModelRecord modelrecord;
				(modelrecord = new ModelRecord()).kind = i;
				obj = modelrecord;
			} else if ((obj = dataAccess.getSalesRepresentativeDao().findById(i)) == null) {
				String s = resources.getMessage(
						"ParkettstudioClient.missing.salesRepresentative",
						Integer.valueOf(i));
				messages.logWarning(s);
			}
		} else {
			// Any other required type yields null.
			obj = null;
		}
		return obj;
	}
}
