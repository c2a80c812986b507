package com.belretra.jdbc;

import java.util.Objects;

import com.belretra.util.ApplicationConfig;

/**
 * Represents some condition on some source column.
 * Example: Apply expression .*CN=.* to the user distinguished name (column) 
 * 
 *
 */
public class AssignmentCondition {

	/**
	 * The column name on which this condition should be applied.
	 */
    public String sourceColumn;
    
    /**
     * A condition which may contain regular expressions, depending on the flag {@link #regularExpression}.
     */
    public String expression;
    
    /**
     * Whether the comparison between the {@link #expression} and a value shall be case sensitive.
     */
    public boolean caseSensitive = false;
    
    /**
     * Whether the {@link #expression} shall be interpreted as regular expression.
     */
    public boolean regularExpression = false;
    
    /**
     * Inverts the expression, i.e., the expression applies if it does not match.
     */
    public boolean invertExpression = false;
    
    /**
     * Column and expression start as empty strings, not null, so equals and toString can run on
     * objects built here; the converter relies on these defaults when attributes are missing.
     */
    public AssignmentCondition(){
    	this("","");
    }


    public AssignmentCondition(String sourceColumn, String expression){
        this.sourceColumn = sourceColumn;
        this.expression = expression;
    }

    public final boolean equals(Object o){
        if (o == this)
            return true;
        else if (!(o instanceof AssignmentCondition))
            return false;
        
        AssignmentCondition ac = (AssignmentCondition)o;
        if (!sourceColumn.equals(ac.sourceColumn) || !expression.equals(ac.expression) 
        	|| caseSensitive != ac.caseSensitive || regularExpression != ac.regularExpression
        	|| invertExpression != ac.invertExpression)
            return false;
        return true;
    }

    public final int hashCode(){
        return Objects.hash(sourceColumn, expression, caseSensitive, regularExpression, invertExpression);
    }
    
    /**
     * Renders as column[expression], with the localized "not" word and a space inserted when
     * inverted. For example, column "dn" and expression ".*CN=.*" give "dn[.*CN=.*]".
     */
    public final String toString(){
    	String s = sourceColumn + "[";
    	if(invertExpression)
    		s += ApplicationConfig.getLocalizedString("ValueAssignment.description.not") + " ";
    	s += expression + "]";
    	return s;
    }
}
