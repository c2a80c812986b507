/*
 * Modal dialog that asks for a username and a password. The constructor builds, centres and shows
 * it. Because the dialog is modal, show blocks until OK or Cancel disposes it. Afterwards the
 * getters return the typed text, or null if Cancel was pressed.
 */
package esign;

import com.belretra.util.ApplicationConfig;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public final class UserPasswordDialog extends JDialog implements ActionListener
{
	public UserPasswordDialog( Frame owner )
	{
		super( owner, true);
		
		setTitle( localize("UserPasswordDialog.title") );
		// Closing the window does nothing; only the two buttons can dismiss the dialog, so
		// cancelled is set only by Cancel.
		setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
		
		layoutComponents();
		
		pack();
		ImageLoader.centerWindow( this, owner );
		// Blocks here until actionPerformed calls dispose, so the caller can read the getters as
		// soon as construction returns.
		show();	
	}
	
	
	private String localize( String id )
	{
		return ApplicationConfig.getLocalizedString( id );
	}
	

	public final String getPassword()
	{
		if (!cancelled) {
			// JPasswordField.getText returns the password as an ordinary String.
			return passwordField.getText();
		}	
		return null;
	}

	public final String getUsername()
	{
		if (!cancelled) {
			return usernameField.getText();
		}	
		return null;
	}


	private void layoutComponents()
	{
		GridBagLayout      layout      = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel             panel       = new JPanel();
		
		// The grid starts at column 1 and row 1. Labels go in column 1 and fields in column 2,
		// each row moving gridy by one.
		constraints.gridx               = 1;
		constraints.gridy               = 1;
		constraints.insets.bottom       = 5;
		constraints.insets.right        = 10;
		constraints.anchor              = GridBagConstraints.WEST;

		panel.setLayout( layout );
		panel.setBorder( new EmptyBorder( 15, 15, 15, 15 ) );
		setContentPane( panel );
		
		JLabel label;
		label = new JLabel( localize( "UserPasswordDialog.text" ) );
		
		// The heading spans both columns. gridwidth is reset to 1 right after, so the later rows
		// use single cells.
		constraints.gridwidth           = 2;		
		panel.add( label, constraints );
		
		constraints.gridwidth           = 1;

		constraints.gridy              += 1;
		constraints.gridx               = 1;
		label = new JLabel( localize( "UserPasswordDialog.username.label" ) );

		panel.add( label, constraints );
		
		constraints.gridx              += 1;
		usernameField = new JTextField( 15 );
		panel.add( usernameField, constraints );
		
		constraints.gridy              += 1;
		constraints.gridx               = 1;
		label = new JLabel( localize( "UserPasswordDialog.password.label" ) );
		panel.add( label, constraints );
		
		constraints.gridx              += 1;
		passwordField = new JPasswordField( 15 );
		panel.add( passwordField, constraints );

		// gridx is still 2, so the button panel sits in row 4 under the input fields.
		constraints.gridy              += 1;
		
		JPanel buttonPanel = new JPanel();
		
		okButton = new JButton( localize( "OK" ) );
		okButton.addActionListener( this );
		buttonPanel.add( okButton );
		// Enter in either field triggers OK.
		getRootPane().setDefaultButton( okButton );

		cancelButton = new JButton( localize( "CANCEL" ) );
		cancelButton.addActionListener( this );
		buttonPanel.add( cancelButton );
		
		panel.add( buttonPanel, constraints );		
	}

	
	public final void actionPerformed( ActionEvent e )
	{
		Object source = e.getSource();
		
		// OK leaves cancelled false, so the getters return the typed values.
		if (source == okButton) {
			dispose();
		}	
		
		if (source == cancelButton) {
			cancelled = true;
			dispose();
		}	
	}
	
	
	/*
	 * FIELDS
	 */
	private JTextField  usernameField;
	private JPasswordField passwordField;
	private JButton     okButton;
	private JButton     cancelButton;
	private boolean     cancelled;

}
