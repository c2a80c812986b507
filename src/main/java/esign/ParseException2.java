/*
 * Parser exception that either carries a plain message or describes a syntax error. The error form
 * holds the token where parsing stopped, the sequences of token kinds that were expected, and the
 * display image of each kind. For that form getMessage assembles the text on demand: what was
 * encountered, its line and column, and the expected alternatives. escapeString makes the
 * encountered token text printable.
 */
package esign;

public final class ParseException2 extends Exception {
    public boolean hasExpectedTokens;
    public TreeNode2 currentToken;
    public int[][] expectedTokenSequences;
    public String[] tokenImage;
    /**
     * Uses the platform line separator, falling back to a newline when the property is absent.
     */
    public String lineSeparator = System.getProperty("line.separator", "\n");

    public ParseException2(TreeNode2 currentToken, int[][] expectedTokenSequences, String[] tokenImage) {
        // The empty message is never shown for this form, because getMessage builds its own text
        // whenever hasExpectedTokens is true.
        super("");
        hasExpectedTokens = true;
        this. currentToken = currentToken;
        this.expectedTokenSequences = expectedTokenSequences;
        this.tokenImage = tokenImage;
    }

    /**
     * Leaves the exception message null, so getMessage returns null for this form.
     */
    public ParseException2() { 
        hasExpectedTokens = false;
    }
	
    public ParseException2(String message) {
        super(message);
        hasExpectedTokens = false; 
    }

    @Override
    public final String getMessage() {        
        if (!hasExpectedTokens) {
            return super.getMessage(); 
        } else {
            String expected = ""; 
            int maxLength = 0;
            // Each expected sequence becomes one indented line of token images; maxLength records
            // the longest sequence so the encountered text shows at most that many tokens, e.g.
            // sequences {4, 7} and {2} give maxLength 2.
            for (int i = 0; i < expectedTokenSequences.length; i++) {                
                if (maxLength < expectedTokenSequences[i].length) {
                    maxLength = expectedTokenSequences[i].length;
                }
                for (int j = 0; j < expectedTokenSequences[i].length; j++) {                    
                    expected += tokenImage[expectedTokenSequences[i][j]] + " ";
                }                
                // A sequence whose last kind is not 0 gets a trailing ... after its images.
                if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0)
                    expected += "...";
                expected += lineSeparator + "    ";
            }
            String encountered = "Encountered \"";            
            // Encountered tokens are read by following parent links from currentToken.parent, one
            // per step, stopping early at a token whose startIndex is 0, which is shown as
            // tokenImage[0].
            TreeNode2 token = currentToken.parent;
            for (int i = 0; i < maxLength; i++) {                    
                if (i != 0)
                    encountered += " ";
                if (token.startIndex == 0) { 
                    encountered += tokenImage[0]; 
                    break; 
                }                    
                encountered += escapeString(token.label); 
                token = token.parent;
            }
            
            // Line and column come from the endIndex and depth fields of currentToken.parent.
            String position = encountered + "\" at line " + currentToken.parent.endIndex + ", column " + currentToken.parent.depth;
            String withDot = position + "." + lineSeparator; 
            String withExpect; 
            // A single expected sequence uses the singular heading; two or more use one of.
            if (expectedTokenSequences.length == 1)                 
                withExpect = withDot + "Was expecting:" + lineSeparator + "    "; 
            else 
                withExpect = withDot + "Was expecting one of:" + lineSeparator + "    "; 
            String result; 
            result = withExpect + expected; 
            return result;
        }
    }

	
    public final String escapeString(String value) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            switch (value.charAt(i)) 
            {                       
                // Null characters are dropped entirely rather than escaped.
                case '\0':
                    continue;

                case '\b': 
                    buffer.append("\\b");
                    continue; 

                case '\t':  
                    buffer.append("\\t");
                    continue;
             
                case '\n':             
                    buffer.append("\\n");
                    continue; 

                case '\f':
                    buffer.append("\\f");
                    continue;

                case '\r':
                    buffer.append("\\r");
                    continue;
				
                case '"':
                    buffer.append("\\\"");
                    continue;

                case '\'': 
                    buffer.append("\\'");
                    continue;
				
                case '\\':
                    buffer.append("\\\\");
                    continue;
				
            default:  
                char charAt;
                // Anything below space or above tilde becomes a backslash-u escape with four hex
                // digits: é is e9, padded to 0000e9 and cut to its last four digits, 00e9.
                if ((charAt = value.charAt(i)) < ' ' || charAt > '~')       
                {
                    String hex = "0000" + Integer.toString(charAt, 16);
                    buffer.append("\\u" + hex.substring(hex.length() - 4, hex.length()));
                }
                else                
                    buffer.append(charAt);
                
                continue;
            }
        }
        return buffer.toString();
    }
}
