package esign;

import java.io.File;
import java.io.FileFilter;

/**
 * Filter of a file tree ({@link FileTreeNode}): decides which files the tree lists and the name
 * each one is shown and found under.
 */
public interface DisplayFileFilter extends FileFilter
{
	/**
	 * @return the name the file is shown and found under in the tree
	 */
	public String getDisplayName(File file);
}
