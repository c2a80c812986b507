package esign;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.FileExtensionFilter;

import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * A JFileChooser that should always use a FileExtensionFilter.
 * It shows a warning, if the file already exists in a save dialog, and it appends the
 * extension to the file name, if the FileExtensionFilter contains exactly one extension
 * and the selected file name doesn't end with it.
 */
public final class ExtensionFileChooser extends JFileChooser
{
	public ExtensionFileChooser(String currentDirectoryPath)
	{
		super(currentDirectoryPath);
	}


	/**
	 * Method getSelectedFileWithExtension appends the extension of the filter, if the file the user
	 * specified doesn't end with it.
	 * @see JFileChooser.getSelectedFile()
	 */
	public final File getSelectedFileWithExtension() {
		File file = getSelectedFile();
		FileFilter ext = getFileFilter();
		if (ext instanceof FileExtensionFilter) {
			FileExtensionFilter fileFilter = (FileExtensionFilter) ext;
			String[] goodExtensions = fileFilter.extensions;
			if (goodExtensions.length == 1) {
				String absolutePath = file.getAbsolutePath();
				if (!absolutePath.toLowerCase().endsWith(goodExtensions[0].toLowerCase())) {
					absolutePath += goodExtensions[0].toLowerCase();
					file = new File(absolutePath);
				}
			}
		}
		return file;
	}

	/**
	 * overwritten JFileChooser method -> shows a warning if a File with the same name already exists
	 * allows the user to still use the file or to cancel
	 */
	public final void approveSelection() {
		File existingFile = getSelectedFileWithExtension();

		if (getDialogType() == SAVE_DIALOG && existingFile.exists()) {
			//file already exists -> show warning
			Object[] options = { localize("YES"), localize("NO") };
			Object[] arguments = { existingFile.getName() };
			int answer = JOptionPane.showOptionDialog(this,
					MessageFormat.format(localize("EFileChooser.overwrite.text"),arguments),
					localize("WARNING"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE,
					null,
					options,
					localize("YES"));
			if (answer != JOptionPane.YES_OPTION) {//user has chosen not to overwrite
				return;
			}
		}
		super.approveSelection();
	}

	/**
	 * localizes a String
	 * @param key the key to look up
	 * @return the localized string
	 */
	private String localize(String key) {
		return ApplicationConfig.getLocalizedString(key);
	}
}
