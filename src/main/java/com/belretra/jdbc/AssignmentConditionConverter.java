/*
 * Converts AssignmentCondition objects to and from XStream elements, writing each of its five
 * fields as an attribute of one element and the three flags as the text "true" or "false". Reading
 * starts from a default condition and overwrites only the fields whose attribute is present.
 */
package com.belretra.jdbc;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Converter for XStream that is able to serialize {@link AssignmentCondition} objects.
 * 
 */
public class AssignmentConditionConverter implements Converter {
    
    /**
     * Compares the exact class, so a subclass of AssignmentCondition is not handled here.
     */
    public final boolean canConvert(Class type){
    	return type.equals(AssignmentCondition.class);
    }

    public final void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        AssignmentCondition ac = (AssignmentCondition)source;
        writer.addAttribute("sourceColumn",ac.sourceColumn);
        writer.addAttribute("expression",ac.expression);
        writer.addAttribute("caseSensitive",ac.caseSensitive+"");
        writer.addAttribute("regularExpression",ac.regularExpression+"");
        writer.addAttribute("invertExpression",ac.invertExpression+"");
    }

    public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        AssignmentCondition ac = new AssignmentCondition();
        
        String s;
        // A missing attribute keeps the constructor default: empty column and expression, false
        // flags. Boolean.parseBoolean yields true only for "true" in any letter case, so "yes"
        // reads as false.
        if((s = reader.getAttribute("sourceColumn")) != null)
			ac.sourceColumn = s;
		if((s = reader.getAttribute("expression")) != null)
			ac.expression = s;
		if((s = reader.getAttribute("caseSensitive")) != null)
			ac.caseSensitive = Boolean.parseBoolean(s);
		if((s = reader.getAttribute("regularExpression")) != null)
			ac.regularExpression = Boolean.parseBoolean(s);
		if((s = reader.getAttribute("invertExpression")) != null)
			ac.invertExpression = Boolean.parseBoolean(s);
        
        return ac;
    }
}
