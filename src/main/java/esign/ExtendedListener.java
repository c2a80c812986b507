/*
 * Declares no members of its own and only extends CustomTheme.
 */
package esign;

public interface ExtendedListener extends CustomTheme { 	
}
