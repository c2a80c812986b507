package esign;

/**
 * Names of the different node kinds.
 */
public interface AstNodeKinds {

	  /**
	   * A node kind is its index in this array, so entries must not be reordered.
	   */
	  public static final String[] kindNames = new String[] {
		"Start",
		"void",
		"FunNode",
		"VarNode",
		"Constant"		
	  };
}
