/*
 * A FileFilter subtype that declares no members of its own.
 */
package esign;

import java.io.FileFilter;

public interface FileTreeFilter extends FileFilter {
}
