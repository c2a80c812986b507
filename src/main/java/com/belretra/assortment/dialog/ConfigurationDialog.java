/*
 * Runs a modal settings dialog where the user picks the assortment currency from the currencies of
 * all ISO countries and sets two computation flags. The flags are saved through ApplicationConfig.
 * showDialog reuses one shared instance, reloads the current values into the widgets each time and
 * returns whether OK closed it. OK first validates the currency, then closeDialog wraps
 * applySettings in a StateEdit so the change can be undone. storeState snapshots the flags and
 * currency, and restoreState re-applies a snapshot through the same applySettings path, which also
 * switches the editability of "generatable" service table columns.
 */
package com.belretra.assortment.dialog;

import com.belretra.assortment.AssortmentManager;
import com.belretra.assortment.AssortmentManagerConstants;
import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Utilities;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.model.AssortmentTableColumn;
import com.belretra.util.ApplicationConfig;

import esign.BaseDialog;
import esign.EditUndoManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Currency;
import java.util.Hashtable;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumnModel;
import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;

public class ConfigurationDialog extends BaseDialog implements AssortmentManagerConstants,
		ActionListener,
		StateEditable{
	
	// member variables ////////////////////////////////////////////////

	private static ConfigurationDialog instance=null;

	/**
	 * Compared by identity in actionPerformed to tell which button fired.
	 */
	private JButton okButton,cancelButton;
	private JComboBox currencyComboBox;
	private JCheckBox computeParquetBox;
	private JCheckBox computePreparationBox;

	/**
	 * Result handed back by showDialog, rewritten by every closeDialog call so it reflects only
	 * the latest showing.
	 */
	private boolean accepted;


	
	// constructor /////////////////////////////////////////////////////
	
	public ConfigurationDialog(Frame parent){
		super(parent,true);
		setTitle(getString("ConfigurationDialog.title"));
		createComponents();
		
		// Reads values into the checkboxes and combo box, so it must run after the widgets are
		// built.
		loadSettings();

		pack();
		setLocationRelativeTo(parent);

		// Closing from the window frame goes through closeDialog(false), so it counts as a cancel
		// and only hides the dialog, keeping the cached instance reusable.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter(){
			@Override
			public final void windowClosing(WindowEvent e){ closeDialog(false); }
		});
	}



	// public methods //////////////////////////////////////////////////

	public static final boolean showDialog(Frame parent){
		// Created once; on later calls the parent argument is ignored and the first frame stays
		// the owner.
		if(instance==null) instance=new ConfigurationDialog(parent);
		// Reloads so the widgets show the stored values and drop any edits left from a cancelled
		// earlier showing; on the first call this repeats the constructor's load.
		instance.loadSettings();
		instance.getRootPane().setDefaultButton(instance.okButton);
		// The dialog is modal, so this blocks until closeDialog hides it, and accepted is final
		// when read below.
		instance.setVisible(true);
		
		DefaultAssortmentApp.instance.updateMenuState();
		
		return instance.accepted;
	}

	
	
	
	@Override
	public final JComponent createContent(){
		
		JPanel content=new JPanel(new GridBagLayout());
		content.setBorder(new EmptyBorder(10, 10, 10, 10));
		
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(15, 0, 0, 5);
	    c.gridwidth=1;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    
		// currency combo box ///////////////////////////////////////
	    SortedSet<String>currencies=new TreeSet<String>();
	    // Many countries share one currency, so the TreeSet removes duplicates and sorts the
	    // entries by code, giving entries like "EUR (€)", or just "CHF" when the symbol equals the
	    // code.
	    String countries[]=Locale.getISOCountries();
	    for (int i1=0;i1<countries.length;i1++) {
	      Locale locale=new Locale("",countries[i1]);
	      Currency currency = null;
	      // Currency.getInstance(Locale) throws for unsupported countries and returns null for
	      // countries without a currency, hence both the catch and the null check.
	      try{ currency=Currency.getInstance(locale); }catch(IllegalArgumentException e){} // no currency found for this country!
	      if(currency!=null){
		      String code=currency.getCurrencyCode();
		      String sign=currency.getSymbol();
		      if(sign.equals(code)) currencies.add(code); // only show the currency symbol if it differs from the currency code!
		      else currencies.add(code+" ("+sign+")");
	      }
	    }
		JLabel currencyLabel=new JLabel(getString("ConfigurationDialog.currency.label"));
	    String mnemonic=getString("ConfigurationDialog.currency.mnemonic");
	    // Only the first character of the localized mnemonic is used; a null or empty string
	    // leaves no mnemonic.
	    if(mnemonic!=null && mnemonic.length()>0) currencyLabel.setDisplayedMnemonic(mnemonic.charAt(0));
	    c.gridx=0;
		c.gridy=0;
		content.add(currencyLabel,c);
		currencyComboBox=new JComboBox(currencies.toArray());
		currencyLabel.setLabelFor(currencyComboBox);
		c.gridx++;
		// Lets the combo box take all extra width; reset to 0 so the later rows don't inherit it.
		c.weightx=1.0;
		content.add(currencyComboBox,c);
		c.weightx=0.0;
		
		// compute preparation ///////////////////////////////////////
	    ApplicationConfig config=((AssortmentManager)AssortmentManager.instance).config;
	    // Boolean.valueOf is true only for "true" in any case; a missing or other value hides both
	    // checkboxes.
	    boolean enablePreparation=Boolean.valueOf(config.getPropertyM("License.enable_pl"));
		c.gridx=0;
		c.gridy++;
	    c.gridwidth=2;
		// Created even when not shown, because loadSettings and closeDialog read both boxes
		// unconditionally.
		computePreparationBox=createCheckBox("computePreparation"); 
	    if(enablePreparation) content.add(computePreparationBox,c);
		
		    
		// compute parquet ///////////////////////////////////////////
		c.gridx=0;
		c.gridy++;
	    c.gridwidth=2;
		computeParquetBox=createCheckBox("computeParquet");
	    if(enablePreparation) content.add(computeParquetBox,c);
		
	    // Glue in an extra row and column soaks up spare space with its weights, keeping the
	    // controls at the top left.
	    c.gridx++;
	    c.gridy++;
	    c.weightx=1.0;
	    c.weighty=1.0;
		content.add(Box.createGlue(),c);
		
		return content;
	}
	

	public final void selectCurrency(String code){
		int index=-1;
		for (int i1=0; i1<currencyComboBox.getItemCount(); i1++) {
			String item=(String)currencyComboBox.getItemAt(i1);
			// Entries begin with the ISO code, so "USD" matches "USD ($)"; a null code or no match
			// leaves index at -1.
			if(code!=null && item.startsWith(code)){ // make sure to compare only the ISO code!!
				index=i1;
				break;
			}
		}
		// An index of -1 clears the selection, so getSelectedCurrency then returns null.
		currencyComboBox.setSelectedIndex(index);
	}


	public final String getSelectedCurrency(){
		String code=null;
		Object item=currencyComboBox.getSelectedItem();
		if(item!=null){
			code=(String)item;
			int index=code.indexOf(' ');
			// "EUR (€)" becomes "EUR"; an entry without a space, such as "CHF", is returned
			// unchanged.
			if(index!=-1) code=code.substring(0,index); // extract only the ISO code part!
		}
		return code;
	}
	
	
	
	private JCheckBox createCheckBox(String key){
		JCheckBox box=new JCheckBox(getString("ConfigurationDialog."+key+".label"));
	    String mnemonic=getString("ConfigurationDialog."+key+".mnemonic");
		if(mnemonic!=null && mnemonic.length()>0) box.setMnemonic(mnemonic.charAt(0));
		return box;
	}
	
	
	@Override
	public final void configureContent(JComponent content){
		content.setBorder(new EmptyBorder(10, 10, 10, 10));
	}
	
	
	
	@Override
	public final JComponent createFooter(){
		JPanel panel=new JPanel(new BorderLayout());
		JComponent buttonPanel=createButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0,10,10,10));
		panel.add(buttonPanel,BorderLayout.EAST);
		return panel;
	}

	
	@Override
	public final JComponent createButtonPanel(){
		// A one-row GridLayout gives both buttons the same width.
		JPanel panel=new JPanel(new GridLayout(1,2,5,5));

		okButton = new JButton(getString("OK"));
		okButton.addActionListener(this);
		panel.add(okButton);
		cancelButton = new JButton(getString("CANCEL"));
		cancelButton.addActionListener(this);
		panel.add(cancelButton);

		getRootPane().setDefaultButton(okButton);
		
		return panel;
	}



	
	public final void closeDialog(boolean accepted){
		if(accepted){
			this.accepted=accepted;

	  		// create an undoable edit
	  		EditUndoManager manager=DefaultAssortmentApp.instance.undoManager;
	  		manager.beginUpdate();
	  		
	  		// The StateEdit constructor calls storeState now, capturing the values before the
	  		// change; edit.end() stores the values after it, and undo and redo hand these tables
	  		// back to restoreState.
	  		StateEdit edit=new StateEdit(this);

	  		// The widgets are read after the snapshot is taken, so the snapshot still holds the
	  		// old values.
	  		boolean computePreparation=computePreparationBox.isSelected();
	  		boolean computeParquet=computeParquetBox.isSelected();
	  		String currencyCode=getSelectedCurrency();
	  		applySettings(computePreparation,computeParquet,currencyCode);

	  		// finish state edit
	  		edit.end();
	  		manager.postEdit(edit);
	  		manager.endUpdate(Utilities.localize("ConfigurationDialog.undo.text"));
		}
		else this.accepted=false;
		
		// Hidden rather than disposed, which ends the blocking setVisible in showDialog and keeps
		// the instance for reuse.
		setVisible(false);
	}



	// settings ////////////////////////////////////////////////////////
	
	
	public final void loadSettings(){
		
		// get and apply compute preparation id
		String value=ApplicationConfig.getProperty("Settings.ComputePreparation");
		computePreparationBox.setSelected(Boolean.valueOf(value));

		// get and apply compute parquet id
		String parquet=ApplicationConfig.getProperty("Settings.ComputeParquet");
		computeParquetBox.setSelected(Boolean.valueOf(parquet));
		
		// get and apply currency
		selectCurrency(DefaultAssortmentApp.instance.assortment.currency);

	}

	
	/**
	 * percentages carries the compute-preparation flag.
	 */
	public final void applySettings(boolean percentages,boolean parquet,String currencyCode){
	    DefaultAssortmentApp app=DefaultAssortmentApp.instance;
	    
		// save compute preparation id
		ApplicationConfig.setProperty("Settings.ComputePreparation",String.valueOf(percentages));
		AbstractAssortmentTable table=app.getTable("ServiceTable");
		TableColumnModel columnModel=table.getColumnModel();
		for (int i1=0; i1<columnModel.getColumnCount(); i1++) {
			AssortmentTableColumn tableColumn=(AssortmentTableColumn)columnModel.getColumn(i1);
			// While preparation is computed, generatable columns become read-only; turning it off
			// makes them editable again.
			if(tableColumn.isPropertyTrue("generatable")) tableColumn.editable=!percentages;
		}
		
		// save compute parquet
		ApplicationConfig.setProperty("Settings.ComputeParquet",String.valueOf(parquet));
		
	
		// apply currency
		if(currencyCode!=null){
			// A null code leaves the currency unchanged; restoreState clears it itself before
			// calling here.
			app.assortment.setCurrency(currencyCode);
		}
	}

	

	////////////////////////////////////////////////////////////////////
	// ActionListener implementation
	////////////////////////////////////////////////////////////////////

	public final void actionPerformed(ActionEvent event){
		Object source=event.getSource();
		if(source==okButton){
			// On a failed validation a warning has already been shown and the dialog stays open.
			if(validateCurrency()) closeDialog(true);
		}
		else if(source==cancelButton) closeDialog(false);
	}
	
	



	public final boolean validateCurrency(){
		DefaultAssortmentApp app=DefaultAssortmentApp.instance;
		String selected=getSelectedCurrency();
		// Treats a missing selection like an empty code, so both produce the same warning.
		String code=(selected==null) ? "" : selected.trim().toUpperCase();
		if(code.length()==0){
			JOptionPane.showMessageDialog(app.frame,getString("ConfigurationDialog.error.currencyIsEmpty"),getString("WARNING"),JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// Currency.getInstance(String) throws IllegalArgumentException for any code that isn't ISO
		// 4217.
		try{ Currency.getInstance(code); return true; }
		catch(IllegalArgumentException e){
			JOptionPane.showMessageDialog(app.frame,MessageFormat.format(getString("ConfigurationDialog.error.currencyNotISO4217"),code),getString("WARNING"),JOptionPane.WARNING_MESSAGE);
			return false;
		}
	}
	
	
	
	// implementations for StateEditable ////////////////////////////////
	
	public final void restoreState(Hashtable state){
		// StateEdit drops entries whose value is the same before and after, so a missing key means
		// the value did not change and the current config value is used.
		Boolean percentages=Boolean.valueOf(ApplicationConfig.getProperty("Settings.ComputePreparation"));
		if(state.containsKey("Settings.ComputePreparation")) percentages=(Boolean)state.get("Settings.ComputePreparation");
		
		Boolean parquet=Boolean.valueOf(ApplicationConfig.getProperty("Settings.ComputeParquet"));
		if(state.containsKey("Settings.ComputeParquet")) parquet=(Boolean)state.get("Settings.ComputeParquet");
		
		String currencyCode=DefaultAssortmentApp.instance.assortment.currency;
		if(state.containsKey("CURRENCY")) currencyCode=(String)state.get("CURRENCY");
		// "" stands for a missing currency, so the currency goes back to unset.
		if(currencyCode!=null && currencyCode.length()==0){
			// Done here because applySettings skips null codes and could not unset the currency.
			DefaultAssortmentApp.instance.assortment.setCurrency(null);
			currencyCode=null;
		}
		
		applySettings(percentages.booleanValue(),parquet.booleanValue(),currencyCode);
	}

	
	public final void storeState(Hashtable state){
		String boolValue=ApplicationConfig.getProperty("Settings.ComputePreparation");
		// Stored as Boolean objects, which restoreState casts back.
		state.put("Settings.ComputePreparation",Boolean.valueOf(boolValue));
		String parquetValue=ApplicationConfig.getProperty("Settings.ComputeParquet");
		state.put("Settings.ComputeParquet",Boolean.valueOf(parquetValue));
		
		String currencyCode=DefaultAssortmentApp.instance.assortment.currency;
		// Hashtable rejects null values, so an unset currency is stored as "".
		state.put("CURRENCY",(currencyCode==null) ? "" : currencyCode);
	}

}
