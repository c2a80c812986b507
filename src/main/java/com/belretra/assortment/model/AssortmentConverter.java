package com.belretra.assortment.model;

import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.xml.AssortmentFile;
import com.belretra.util.MessageResources;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

import esign.LogSink;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * XStream converter for Assortment. Header attributes go on the root node and each table model
 * becomes a child node.
 */
public class AssortmentConverter extends BaseConverter {

	private static Logger logger = Logger
	    .getLogger("com.belretra.assortment.model.AssortmentConverter");

	/** Loads the assortment template file. */
	public AssortmentFile assortmentFileLoader;
	
	/**
	 * Directory that is searched first for the template file.
	 */
	public String templateDirectory;

	/** The directory containing the default template. */
	public File defaultTemplateDirectory;

	/** The name of the default template file. */
	public String defaultTemplateName;

	/** Creates a new instance of AssortmentConverter. */
	public AssortmentConverter(LogSink settings,
			MessageResources messages, Mapper mapper) {
		super(settings, messages);
		this.mapper = mapper;
	}

	public final boolean canConvert(Class type) {
		return type.equals(Assortment.class);
	}

	public final void marshal(Object source, HierarchicalStreamWriter writer,
	    MarshallingContext context) {

		Assortment assortment = (Assortment) source;
		writer.addAttribute("length",String.valueOf(assortment.panels.length));
	    writer.addAttribute("id",assortment.assortmentId);
		writer.addAttribute("version",assortment.definitionVersion);
		// The template, texture flags, brand and currency are written only for released-only or
		// full exports.
		if (assortment.exportFilter.isReleasedOnly() || assortment.exportFilter.isFullExport()) {
		    // exported assortments use this
			String templatePath = assortment.getTemplatePath();
			if (templatePath != null) {
	        	writer.addAttribute("template",templatePath);
			}
		    writer.addAttribute("bindTextures", Boolean.toString(assortment.bindTextures));
		    writer.addAttribute("withTextures", Boolean.toString(assortment.withTextures));
		    String brand = assortment.brand;
		    if (brand != null && brand.length() > 0) {
		        writer.addAttribute("brand",brand);
		    }
		    writer.addAttribute("currency",assortment.currency);
		}
		// marshall all tables
		AbstractAssortmentTable[] allTables = assortment.getAllTables();
		for (int i = 0; i < allTables.length; i++) {
		    // Tables are written in panel order, as returned by getAllTables.
		    marshalNode(allTables[i].getAssortmentModel(), writer, context);
		}
	}

	public final Object unmarshal(HierarchicalStreamReader reader,
	    UnmarshallingContext context) {

		boolean matchingAssortment = false;
		Object obj = context.currentObject();
		Assortment assortment;
		if (obj != null && obj instanceof Assortment) {
			assortment = (Assortment) obj;
			// the brand may be different when loading an assortment,
			// but the ID and version should match. But there may be older versions
			// that have no version attribute. Treat them as version 1.0
			String assortmentID = reader.getAttribute("id");
			String versionID = reader.getAttribute("version");
			// A missing version is read as "1.0".
			if (versionID == null || versionID.length() == 0) {
				versionID = "1.0";
			}
			// An existing assortment must have an assortmentId here. A different id is logged, and
			// the assortment is returned without reading attributes or tables.
			if (!assortment.assortmentId.equals(assortmentID)) {
				String msg = "AssortmentParser.warning.invalidAssortmentID";
				// messages may not exist yet, so check
				if (settings != null) {
					settings.logInfo(reader.getNodeName() + ": "
					    + (messages != null ? messages.getMessage(msg, assortmentID) : msg));
				}
				logger.warning(msg);
			} else {
				// compareVersion returns only 0 or 1, so any mismatch takes the "too new" message.
				int c = assortment.compareVersion(versionID);
				if (c == 0) { // same version
					matchingAssortment = true;
				} else {
					String msg = (c == -1)
					    ? "AssortmentParser.warning.assortmentVersionTooOld"
					    : "AssortmentParser.warning.assortmentVersionTooNew";
				    // messages may not exist yet, so check
					if (settings != null) {
						settings.logInfo(reader.getNodeName() + ": "
						    + (messages != null ? messages.getMessage(msg, versionID) : msg));
					}
					logger.warning(msg);
				}
			}
			if (!matchingAssortment) {
				// An id or version mismatch returns here, before the template, attributes or
				// tables are read.
				return assortment;
			}
			// matching assortment, load the template
			if (assortmentFileLoader != null) {
				String templateName = reader.getAttribute("template");
				if (templateName == null) {
					// Without a template attribute the default template name is loaded.
					templateName = defaultTemplateName;
				}
				loadTemplate(reader, assortment, templateName);
			}
		} else {
		    // create and fill a new and empty assortment with an empty table
			assortment = new Assortment(0);
			matchingAssortment = false;
		}
	    String attribute = reader.getAttribute("bindTextures");
	    if (attribute != null) {
	        assortment.bindTextures = Boolean.parseBoolean(attribute);
	    }
	    attribute = reader.getAttribute("withTextures");
	    if (attribute != null) {
	        assortment.withTextures = Boolean.parseBoolean(attribute);
	    }
   		reader.getAttribute("version");
   		if ((attribute = reader.getAttribute("brand")) != null) {
   			assortment.brand = attribute;
   		}
	    if ((attribute = reader.getAttribute("currency")) != null) {
	    	// setCurrency also pushes the currency to every panel.
	    	assortment.setCurrency(attribute);
	    }
		// unmarshal panel by panel, but read matching tables if possible.
		pushStackItem(context, assortment);
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			String tableType = reader.getNodeName();
			AssortmentTableModel tableModel = null;
			AbstractAssortmentTable table = null;
		    Object result = readNode(reader, context, null);
		    // A result is accepted as a table model either by its type or by the node name
		    // "Table".
		    if (result instanceof AssortmentTableModel || tableType.equals("Table")) {
		        tableModel = (AssortmentTableModel) result;
		    }
		    if (tableModel != null) {
		    	String tableId = tableModel.id;
		    	table = assortment.findTable(tableId);
		    	if (table == null) {
		    		String msg = "Assortment.warning.TableNotFound";
		    		if (messages != null) {
		    			msg = messages.getMessage(msg, tableId, tableType);
		    		}
		    		if (settings != null) {
		    			settings.logInfo(tableType + ": " + msg);
		    		}
		    		logger.warning(msg);
		    	} else {
		    		AssortmentTableModel assortmentModel = table.getAssortmentModel();
		    		// The table model is replaced only when the one read is a different instance.
		    		if (tableModel != assortmentModel) {
		    			table.setTableModel(tableModel);
		    		}
		    	}
		    }
			reader.moveUp();
		}
		popStackItem(context);
		return assortment;
	}

	/**
	 * loads and parses the template defined as file. If the file is not found in "templateDirectory",
	 * it is assumed to lie in the same directory as the empty assortment template.
	 * @param reader
	 * @param assortment
	 * @param templateFileName
	 */
	public final void loadTemplate(HierarchicalStreamReader reader,
	    Assortment assortment, String templateFileName) {

		File templateFile = null;
		// Lookup order: first templateDirectory joined with the given name, then
		// defaultTemplateDirectory joined with the base name only. For example, "sub/t.xml" falls
		// back to defaultTemplateDirectory/t.xml.
		if (templateDirectory != null) { // try relative to parameter directory
			File parentDir = new File(templateDirectory);
			File tFile = new File(parentDir, templateFileName);
			if (tFile.exists()) {
				templateFile = tFile;
			}
		}
		if (templateFile == null) {
			File tFile = new File(templateFileName);
			templateFile = new File(
			    defaultTemplateDirectory,
			    tFile.getName());
		}
		// A missing file is only logged, and assortment.templateFile keeps its old value.
		if (!templateFile.exists() || !templateFile.isFile()) {
			String msg = "EmaParser.warning.assortmentTemplateFileNotFound";
			if (settings != null) {
				settings.logInfo(reader.getNodeName() + ": "
				    + messages.getMessage(msg, templateFile));
			}
			logger.warning(msg);
		} else {
			try {
				assortmentFileLoader.load(templateFile.toString());
				// templateFile is set only after the load succeeded.
				assortment.templateFile = templateFile;
			} catch (Exception e) {
				// Prefers the localized message and falls back to the plain one.
				String msg = e.getLocalizedMessage();
				if (msg == null)
					msg = e.getMessage();
				if (settings != null) {
					settings.logInfo(reader.getNodeName() + ": " + msg);
				}
				logger.log(Level.WARNING, "", e);
			}
		}
	}
}
