/*
 * Collects the inputs for a transformation of EDA files: a source file, a list of additional
 * files, a choice of transformation, an item-mapping file and a target file. Each path can be
 * typed or picked through a browse button, and the add and remove buttons edit the list model
 * behind the additional-files list. Callers preset values through the setters, show the dialog,
 * then read the public confirmed flag and the getters. OK sets confirmed to true, while Cancel and
 * the window close button set it to false.
 */
package com.belretra.assortment.dialog;

import com.belretra.util.FileExtensionFilter;

import esign.BaseDialog;
import esign.ExtensionFileChooser;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class EdaTransformerDialog extends BaseDialog implements ActionListener {

	private JTextField sourceField;
	private JButton browseSourceButton;
	/**
	 * Shows the strings held in additionalFileListModel, which are path strings rather than File
	 * objects; getAdditionalFiles turns each one back into a File.
	 */
	private JList additionalFileList;
	private DefaultListModel additionalFileListModel;
	private JButton addButton;
	private JButton removeButton;
	/**
	 * Index 0 is the merge entry and index 1 is the replace-textures entry, because that is the
	 * order createContent adds them in.
	 */
	private JComboBox transformationComboBox;
	private JTextField itemMappingField;
	private JButton browseItemMappingButton;
	private JTextField targetField;
	private JButton browseTargetButton;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Stays false until OK is pressed; Cancel and closing the window both reset it to false, so
	 * callers can read it after the dialog closes.
	 */
	public boolean confirmed;
	
	public EdaTransformerDialog(JFrame parent) {
		super(parent, true);
		this.setTitle(getString("EdaTransformerDialog.title"));
		createComponents();
		this.pack();
		// Called after pack, so the dialog always opens at 550 by 600 whatever size the packed
		// content prefers.
		this.setSize(new Dimension(550, 600));
		this.setLocationRelativeTo(parent);
		// Closing the window does nothing by default, so the listener below can record the
		// cancellation before calling close.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				confirmed = false;
				close();
			}
		});
	}

	@Override
	public JComponent createContent() {
		// A single constraints object is changed and reused between adds, so each component
		// inherits every setting not reset before its add. Changing one setting can shift the
		// components that follow it.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.insets.right = 5;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		
		JLabel label = new JLabel(getString("EdaTransformerDialog.source"));
		// gridy is incremented before the first add, so row 0 stays empty and the source label
		// lands on row 1.
		constraints.gridy++;
		constraints.gridwidth = 1;
		constraints.insets.bottom = 0;
		panel.add(label, constraints);
		
		// A column count of 1 keeps the field's preferred width small, so its width comes from
		// weightx and the dialog size rather than from its text.
		sourceField = new JTextField(1);
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.insets.bottom = 5;
		panel.add(sourceField, constraints);
		
		browseSourceButton = new JButton(getString("EdaTransformerDialog.source.browse.text"));
		browseSourceButton.addActionListener(browseSourceAction);
		// gridy is left unchanged, so the button shares the field's row; column 5 is the
		// right-hand column, and the unused columns between take no width.
		constraints.gridx = 5;
		constraints.insets.left = 10;
		constraints.weightx = 0;
		panel.add(browseSourceButton, constraints);
		
		label = new JLabel(getString("EdaTransformerDialog.additionalFiles"));
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.insets.left = 0;
		constraints.insets.bottom = 0;
		panel.add(label, constraints);
		
		additionalFileListModel = new DefaultListModel();
		additionalFileList = new JList(additionalFileListModel);
		// One visible row and a 1x1 preferred size stop the list from claiming height of its own;
		// it grows only through fill BOTH and the weighted glue row beside it.
		additionalFileList.setVisibleRowCount(1);
		// Lets the user select a contiguous range of rows, which removeAction deletes in one pass.
		additionalFileList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		JScrollPane listScrollPane = new JScrollPane(additionalFileList);
		listScrollPane.setPreferredSize(new Dimension(1, 1));
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 2;
		// The list spans three rows starting at the side panel's row; the glue goes on the second
		// of them.
		constraints.gridheight = 3;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets.bottom = 10;
		panel.add(listScrollPane, constraints);
		
		JPanel sidePanel = new JPanel(new GridBagLayout());
		constraints.gridx = 5;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets.left = 10;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(sidePanel, constraints);
		
		GridBagConstraints subConstraints = new GridBagConstraints();
		subConstraints.gridx = 0;
		subConstraints.gridy = 0;
		subConstraints.fill = GridBagConstraints.HORIZONTAL;
		subConstraints.insets = new Insets(0, 0, 2, 0);
		addButton = new JButton(getString("EdaTransformerDialog.add.text"));
		addButton.setIcon(getIcon(getString("EdaTransformerDialog.add.icon")));
		addButton.setRolloverIcon(getIcon(getString("EdaTransformerDialog.add.rollovericon")));
		addButton.setHorizontalAlignment(SwingConstants.LEFT);
		addButton.addActionListener(addAction);
		sidePanel.add(addButton, subConstraints);
		removeButton = new JButton(getString("EdaTransformerDialog.remove.text"));
		removeButton.setIcon(getIcon(getString("EdaTransformerDialog.remove.icon")));
		removeButton.setRolloverIcon(getIcon(getString("EdaTransformerDialog.remove.rollovericon")));
		removeButton.setHorizontalAlignment(SwingConstants.LEFT);
		removeButton.addActionListener(removeAction);
		subConstraints.gridy++;
		sidePanel.add(removeButton, subConstraints);
		
		constraints.gridy++;
		// This weight is the only weighty in the panel, so extra height goes to the rows the list
		// spans.
		constraints.weighty = 1;
		panel.add(Box.createVerticalGlue(), constraints);
		
		label = new JLabel(getString("EdaTransformerDialog.transformation"));
		constraints.gridx = 0;
		// The list occupies rows g, g+1 and g+2 while gridy is at g+1 here; adding 2 puts the
		// label at g+3, directly under the list.
		constraints.gridy += 2;
		constraints.gridwidth = 1;
		constraints.weighty = 0;
		constraints.insets.left = 0;
		constraints.insets.right = 5;
		constraints.insets.bottom = 3;
		panel.add(label, constraints);
		
		// The order of these entries defines the indices returned by getTransformationIndex.
		Vector<String> selection = new Vector<String>();
		selection.add(getString("EdaTransformerDialog.transformation.merge"));
		selection.add(getString("EdaTransformerDialog.transformation.replaceTextures"));
		transformationComboBox = new JComboBox(selection);
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.insets.bottom = 7;
		panel.add(transformationComboBox, constraints);
		
		label = new JLabel(getString("EdaTransformerDialog.itemMapping"));
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.insets.left = 0;
		constraints.insets.bottom = 0;
		panel.add(label, constraints);
		
		itemMappingField = new JTextField(1);
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.insets.bottom = 5;
		panel.add(itemMappingField, constraints);
		
		browseItemMappingButton = new JButton(getString("EdaTransformerDialog.itemMapping.browse.text"));
		browseItemMappingButton.addActionListener(browseItemMappingAction);
		constraints.gridx = 5;
		constraints.insets.left = 10;
		constraints.weightx = 0;
		panel.add(browseItemMappingButton, constraints);
		
		label = new JLabel(getString("EdaTransformerDialog.target"));
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.insets.left = 0;
		constraints.insets.bottom = 0;
		panel.add(label, constraints);
		
		targetField = new JTextField(1);
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.insets.bottom = 5;
		panel.add(targetField, constraints);
		
		browseTargetButton = new JButton(getString("EdaTransformerDialog.target.browse.text"));
		browseTargetButton.addActionListener(browseTargetAction);
		constraints.gridx = 5;
		constraints.insets.left = 10;
		constraints.weightx = 0;
		panel.add(browseTargetButton, constraints);
		
		return panel;
	}
	
	@Override
	public JComponent createButtonPanel() {
		JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 5));
		okButton = new JButton(getString("OK"));
		okButton.addActionListener(this);
		buttonPanel.add(okButton);
		cancelButton = new JButton(getString("CANCEL"));
		cancelButton.addActionListener(this);
		buttonPanel.add(cancelButton);
		// Makes Enter act as the OK button.
		getRootPane().setDefaultButton(okButton);
		return buttonPanel;
	}
	
	/**
	 * Builds a new filter on each call; it is shared by the source, target and add choosers.
	 */
	public FileExtensionFilter getEdaFileFilter() {
		return new FileExtensionFilter("eda", getString("ExportDialog.edaFiles"));
	}
	
	/**
	 * Returns null for empty text; the text is not trimmed, so whitespace-only text still yields a
	 * File.
	 */
	public File getSourceFile() {
		String path = sourceField.getText();
		File file = null;
		if (path != null && path.length() > 0)
			file = new File(path);
		return file;
	}

	/**
	 * A null argument leaves the current text unchanged rather than clearing it.
	 */
	public void setSourceFile(File sourceFile) {
		if (sourceFile != null) {
			sourceField.setText(sourceFile.toString());
		}
	}
	
	public File[] getAdditionalFiles() {
		File[] additionalFiles = new File[additionalFileListModel.getSize()];
		for (int i = 0; i < additionalFileListModel.getSize(); i++) {
			additionalFiles[i] = new File(additionalFileListModel.getElementAt(i).toString());
		}
		return additionalFiles;
	}

	/**
	 * Always clears the list first, so passing null leaves it empty; each entry is stored as the
	 * element's toString form.
	 */
	public void setAdditionalFiles(File[] additionalFiles) {
		additionalFileListModel.clear();
		if (additionalFiles != null) {
			for (int i = 0; i < additionalFiles.length; i++) {
				additionalFileListModel.addElement(additionalFiles[i].toString());
			}
		}
	}
	
	public File getItemMappingFile() {
		String path = itemMappingField.getText();
		File file = null;
		if (path != null && path.length() > 0)
			file = new File(path);
		return file;
	}

	public void setItemMappingFile(File itemMappingFile) {
		if (itemMappingFile != null) {
			itemMappingField.setText(itemMappingFile.toString());
		}
	}
	
	public File getTargetFile() {
		String path = targetField.getText();
		File file = null;
		if (path != null && path.length() > 0)
			file = new File(path);
		return file;
	}

	public void setTargetFile(File targetFile) {
		if (targetFile != null) {
			targetField.setText(targetFile.toString());
		}
	}
	
	/**
	 * Returns -1 when nothing is selected; otherwise the value is an index into the order set in
	 * createContent.
	 */
	public int getTransformationIndex() {
		return transformationComboBox.getSelectedIndex();
	}
	
	/**
	 * JComboBox accepts -1 to clear the selection and rejects any index beyond the last entry.
	 */
	public void setTransformationIndex(int index) {
		transformationComboBox.setSelectedIndex(index);
	}
	
	/**
	 * Handles only OK and Cancel; the browse, add and remove buttons have their own listeners, so
	 * other sources fall through.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == this.okButton) {
			confirmed = true;
			this.close();
		} else if (source == this.cancelButton) {
			confirmed = false;
			this.close();
		}
	}

	// ------------------- Button actions -------------------------------------
	
	private ActionListener browseSourceAction = new ActionListener() {
		// The chooser opens at the current text, or at the working directory when the field is
		// empty; the field changes only when the user approves.
		public void actionPerformed(ActionEvent e) {
			String path = sourceField.getText();
			if (path == null || path.length() <= 0) {
				path = ".";
			}
			JFileChooser fileChooser = new JFileChooser(path);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.addChoosableFileFilter(getEdaFileFilter());
			int returnVal = fileChooser.showOpenDialog(EdaTransformerDialog.this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fileChooser.getSelectedFile();
				sourceField.setText(file.getAbsolutePath());
			}
		}
	};
	
	private ActionListener browseItemMappingAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			String path = itemMappingField.getText();
			if (path == null || path.length() <= 0) {
				path = ".";
			}
			JFileChooser fileChooser = new JFileChooser(path);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.addChoosableFileFilter(new FileExtensionFilter("properties"));
			int returnVal = fileChooser.showOpenDialog(EdaTransformerDialog.this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fileChooser.getSelectedFile();
				itemMappingField.setText(file.getAbsolutePath());
			}
		}
	};
	
	/**
	 * Uses a save dialog, so the chosen target does not have to exist yet.
	 */
	private ActionListener browseTargetAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			String path = targetField.getText();
			if (path == null || path.length() <= 0) {
				path = ".";
			}
			// Must stay an ExtensionFileChooser, because the approve branch casts it to call
			// getSelectedFileWithExtension.
			JFileChooser fileChooser = new ExtensionFileChooser(path);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.addChoosableFileFilter(getEdaFileFilter());
			int returnVal = fileChooser.showSaveDialog(EdaTransformerDialog.this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = ((ExtensionFileChooser)fileChooser).getSelectedFileWithExtension();
				targetField.setText(file.getAbsolutePath());
			}
		}
	};
	
	private ActionListener addAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Always starts in the working directory and allows several files at once. Each
			// approved file is appended as an absolute path, with no check for entries already in
			// the list.
			JFileChooser fileChooser = new JFileChooser(".");
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.setMultiSelectionEnabled(true);
			fileChooser.addChoosableFileFilter(getEdaFileFilter());
			int returnVal = fileChooser.showOpenDialog(EdaTransformerDialog.this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File[] files = fileChooser.getSelectedFiles();
				for (int i = 0; i < files.length; i++) {
					String filename = files[i].getAbsolutePath();
					additionalFileListModel.addElement(filename);
				}
			}
		}
	};
	
	private ActionListener removeAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// The indices come back in ascending order and are removed from last to first, so each
			// removal leaves the remaining indices valid. With rows 2, 3 and 4 selected, removing
			// forward would delete row 2 and then the item that moved up into row 3.
			int[] selectedIxs = additionalFileList.getSelectedIndices();
			for (int i = selectedIxs.length - 1; i >= 0; i--) {
				additionalFileListModel.remove(selectedIxs[i]);
			}
		}
	};
	
}
