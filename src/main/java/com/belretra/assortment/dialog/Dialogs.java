package com.belretra.assortment.dialog;

import esign.MessagePanel;
import esign.ProblemLog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Static helpers for message dialogs that the user can resize.
 */
public class Dialogs{
	
	
	// static methods /////////////////////////////////////////////////

	public static final void showTableDialog(Component parent,String topLabel,ProblemLog problemLog,String bottomLabel,String title,int messageType){
		
		// compose a panel
		JPanel panel=new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		// Components sit one per grid row in a single column, with 4 px above each.
		c.insets.top = 4;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.WEST;

		// add a message label
		if(topLabel!=null && topLabel.length()>0){
			JLabel message=new JLabel(topLabel);
			panel.add(message,c);
		}
		
		// problemLog must not be null. Its entries are copied into a new Vector for the panel.
		Vector<Object> v=new Vector<Object>(problemLog.entries);
		MessagePanel table=new MessagePanel(v);
		table.resizeColumns();
		
		JTable problemTable=table.view;
		JScrollPane sp=new JScrollPane(problemTable);
		Dimension tableSize=problemTable.getPreferredSize();
		tableSize.width+=20;
		tableSize.height+=10;
		// The viewport asks for the table's full preferred size plus 20 px width and 10 px height,
		// so a small log opens without scrolling.
		problemTable.setPreferredScrollableViewportSize(tableSize);
		// Matching the background makes the empty area below the last row look like part of the
		// table.
		sp.getViewport().setBackground(problemTable.getBackground());
		c.gridy++;
		c.weightx = 1.0;
		c.weighty = 1.0;
		// Only the table row takes weight, so extra space from resizing goes to the table.
		panel.add(sp,c);
		
		// add a confirm label
		c.gridy++;
		c.weightx = 0.0;
		c.weighty = 0.0;
		if(bottomLabel!=null && bottomLabel.length()>0){
			JLabel message=new JLabel(bottomLabel);
			panel.add(message,c);
		}
			
		showMessageDialog(parent,panel,title,messageType);
	}
	

	
	
	/**
	Brings up a resizable dialog with the specified message component 
	and the default option. The icon used is determined by the
	messageType parameter which is one of the following:
	<ul>
	<li>JOptionPane.ERROR_MESSAGE
	<li>JOptionPane.INFORMATION_MESSAGE
	<li>JOptionPane.WARNING_MESSAGE
	<li>JOptionPane.QUESTION_MESSAGE
	<li>JOptionPane.PLAIN_MESSAGE
	</ul>
		
	@param parentComponent determines the <code>Frame</code>
		in which the dialog is displayed; if <code>null</code>,
		or if the <code>parentComponent</code> has no
		<code>Frame</code>, a
		default <code>Frame</code> is used
	@param message   the <code>Object</code> to display
	@param title     the title string for the dialog
	@param messageType  the type of message to be displayed:
		<code>ERROR_MESSAGE</code>,
		<code>INFORMATION_MESSAGE</code>,
		<code>WARNING_MESSAGE</code>,
		<code>QUESTION_MESSAGE</code>,
		or <code>PLAIN_MESSAGE</code>
	@exception HeadlessException if
      <code>GraphicsEnvironment.isHeadless</code> returns
      <code>true</code>
	@see java.awt.GraphicsEnvironment#isHeadless
	*/
	public static final void showMessageDialog(Component parentComponent, Object message, String title, int messageType){
		// Builds the pane by hand instead of calling JOptionPane.showMessageDialog, so the dialog
		// can be made resizable.
		JOptionPane pane = new JOptionPane(message,messageType, JOptionPane.DEFAULT_OPTION, null, null, null);
		pane.setInitialValue(null);
		// Without a parent, the orientation comes from the shared root frame.
		pane.setComponentOrientation((parentComponent == null ? JOptionPane.getRootFrame() : parentComponent).getComponentOrientation());

		JDialog dialog = pane.createDialog(parentComponent, title);
		dialog.setResizable(true);
		
		// Called after createDialog so that focus goes to the default button.
		pane.selectInitialValue();

		dialog.setVisible(true);
		// setVisible blocks because the dialog is modal. Disposing afterwards frees the window,
		// since each call creates a new one.
		dialog.dispose();
	}


}
