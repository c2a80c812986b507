package com.belretra.assortment.xml;

import com.belretra.assortment.model.Assortment;
import com.belretra.assortment.model.AssortmentConverter;
import com.belretra.assortment.model.AssortmentTableModel;
import com.belretra.assortment.model.AssortmentTableModelConverter;
import com.belretra.assortment.model.TableRow;
import com.belretra.assortment.model.TableRowConverter;
import com.belretra.jdbc.AssignmentCondition;
import com.belretra.jdbc.AssignmentConditionConverter;
import com.belretra.jdbc.ColumnMapping;
import com.belretra.jdbc.ColumnMappingConverter;
import com.belretra.jdbc.GeneralQuery;
import com.belretra.jdbc.ImporterConverter;
import com.belretra.jdbc.QueryConverter;
import com.belretra.jdbc.SimpleQuery;
import com.belretra.jdbc.ValueAssignment;
import com.belretra.jdbc.ValueAssignmentConverter;
import com.belretra.jdbc.ValueTransformation;
import com.belretra.jdbc.ValueTransformationConverter;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.DefaultMessageResources;
import com.belretra.util.MessageResources;
import com.belretra.xml.MappingConverter;
import com.belretra.xml.XMLUtilities;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XppDriver;

import esign.PriceScale;
import esign.PriceScaleConverter;
import esign.ProblemLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * An assortment file: the assortment's tables and rows as XML ("Assortment", "Table",
 * "TableRow"), written and read through the assortment converters. Loading fills the tables of
 * the given assortment.
 */
public class AssortmentFile {

    /** The assortment written, or filled on load. */
    public Assortment assortment;

    /** Collects the messages of the converters. */
    public ProblemLog problemLog = new ProblemLog();

    /** Localized texts the converters look up. */
    public MessageResources settings = new DefaultMessageResources(ApplicationConfig.instance);

    public AssortmentFile(Assortment assortment) {
        this.assortment = assortment;
    }

    /**
     * @return a new XStream with this file's aliases and converters
     */
    public final XStream createXStream() {
        XStream xstream = XMLUtilities.createXStream();
        configureXStream(xstream);
        return xstream;
    }

    /**
     * Registers the aliases and the converters of the assortment, its tables, rows and price
     * scales; configureConverters may adjust the converters first.
     */
    public void configureXStream(XStream xstream) {
        xstream.alias("Assortment", Assortment.class);
        xstream.alias("Table", AssortmentTableModel.class);
        xstream.alias("TableRow", TableRow.class);
        xstream.alias("PriceScale", PriceScale.class);
        AssortmentConverter assortmentConverter = new AssortmentConverter(problemLog, settings, xstream.getMapper());
        AssortmentTableModelConverter modelConverter = new AssortmentTableModelConverter(problemLog, settings);
        TableRowConverter rowConverter = new TableRowConverter(problemLog, settings, xstream.getMapper());
        configureConverters(assortmentConverter, modelConverter, rowConverter);
        xstream.registerConverter(assortmentConverter);
        xstream.registerConverter(modelConverter);
        xstream.registerConverter(rowConverter);
        xstream.registerConverter(new PriceScaleConverter(problemLog, settings, xstream.getMapper()));
        configureImporters(xstream);
    }

    /**
     * Sets the converters' options; the plain file keeps their defaults.
     */
    public void configureConverters(AssortmentConverter assortmentConverter,
            AssortmentTableModelConverter modelConverter, TableRowConverter rowConverter) {
    }

    /**
     * @param compressed true to gzip the XML
     * @return the assortment as UTF-8 XML
     */
    public final byte[] serialize(boolean compressed) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutputStream out = compressed ? new GZIPOutputStream(bytes) : (OutputStream) bytes;
        Writer writer = new OutputStreamWriter(out, "UTF-8");
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        createXStream().marshal(assortment, XMLUtilities.createWriter(writer));
        writer.close();
        return bytes.toByteArray();
    }

    /**
     * Loads a file written by serialize; a ".gz" name is read as gzip.
     *
     * @param url path of the file
     */
    public final void load(String url) throws Exception {
        InputStream in = new FileInputStream(url);
        try {
            if (url.toLowerCase().endsWith(".gz")) {
                in = new GZIPInputStream(in, 65536);
            }
            load(in);
        } finally {
            in.close();
        }
    }

    /**
     * Reads the assortment XML into this file's assortment; the stream stays open.
     */
    public final void load(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        createXStream().unmarshal(new XppDriver().createReader(reader), assortment);
    }

    /**
     * Registers the converters of the importers a table keeps: their column mappings, value
     * assignments with their conditions, value transformations and queries (a simple query as
     * its select and from parts, any other as its SQL text).
     */
    public final void configureImporters(XStream xstream) {
        xstream.alias("ColumnMapping", ColumnMapping.class);
        xstream.alias("ValueAssignment", ValueAssignment.class);
        xstream.alias("AssignmentCondition", AssignmentCondition.class);
        xstream.alias("ValueTransformation", ValueTransformation.class);
        xstream.alias("Query", GeneralQuery.class);
        xstream.alias("SimpleQuery", SimpleQuery.class);
        MappingConverter[] converters = {new ImporterConverter(), new ColumnMappingConverter(), new ValueAssignmentConverter()};
        for (int i = 0; i < converters.length; i++) {
            converters[i].mapper = xstream.getMapper();
            xstream.registerConverter(converters[i]);
        }
        xstream.registerConverter(new AssignmentConditionConverter());
        xstream.registerConverter(new ValueTransformationConverter());
        // the later converter is asked first: a simple query keeps its parts
        xstream.registerConverter(new QueryConverter.General());
        xstream.registerConverter(new QueryConverter.Simple());
    }
}
