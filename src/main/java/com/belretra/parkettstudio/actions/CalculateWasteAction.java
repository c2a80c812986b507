/*
 * Builds a wastage table for the floor regions selected in the client and shows it in a modal
 * dialog. Each selected region becomes one WastageRow, filled from the region itself and from the
 * summed statistics of its installed items. The rows go into a Glazed Lists event list wrapped in
 * a SortedList, which an EventTableModel feeds to a JTable whose headers sort one column at a
 * time. Per-column renderers add units and percent formatting. If no region is selected, only a
 * message is shown.
 */
package com.belretra.parkettstudio.actions;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.gui.AdvancedTableFormat;
import ca.odell.glazedlists.swing.EventTableModel;
import ca.odell.glazedlists.swing.TableComparatorChooser;

import com.belretra.eroom.FloorRegion;
import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;

import esign.BaseDialog;
import esign.ItemStatistics;
import esign.StripedCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.text.NumberFormat;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Shows the wastage of the installed floor for each selected floor region.
 */
public class CalculateWasteAction extends BaseAction
{
	/**
	 * Creates a new instance of this class
	 */
	public CalculateWasteAction()
{
	super("BlendAction");
}
	/** @see BaseAction#performAction */
	@Override
	public final void performAction()
{
	final ParkettstudioClient client = (ParkettstudioClient) B3DClient.instance;
	String stmp = null;
	// get selected FloorRegions
	java.util.List regions = client.getSelectedFloorRegions();
	// With an empty selection, a plain message is shown and no table or dialog is built.
	if (regions.isEmpty())
	{
		stmp = B3DClient.localize("ParkettstudioClient.blend.canceled.message");
		JOptionPane.showMessageDialog(client.getMainFrame(),
				stmp, B3DClient.localize("MESSAGE"), JOptionPane.PLAIN_MESSAGE);
		return;
	}
	// nf formats the perimeter and areas in the default locale, and pf formats the wastage ratio,
	// so 0.25 shows as 25%.
	final NumberFormat nf = NumberFormat.getInstance();
	final NumberFormat pf = NumberFormat.getPercentInstance();
	// collect data
	final String byStatus = B3DClient.localize("Unit.qm");
	final String meStatus = B3DClient.localize("WastageDialog.unit.meter");
	final BasicEventList data = new BasicEventList();
	// one row of the wastage table
	class WastageRow
	{
		public String name;
		public double perimeter;
		public double installableArea;
		public double areaOfParquet;
		
		public double installedArea;
		public double wastagePercent;
	}
	FloorRegion floor;
	List installedItems;
	for (Iterator it = regions.iterator(); it.hasNext();)
	{
		floor = (FloorRegion)it.next();
		final WastageRow o = new WastageRow();
		o.name = floor.toString();
		o.perimeter = floor.getAdmeasurement();
		o.areaOfParquet = floor.getAreaOfParquet();
		// The absolute value keeps the divisor below positive, whatever sign getArea returns.
		o.installableArea = Math.abs(floor.getArea());
		// add installed items
		installedItems = floor.getInstalledItems();
		ItemStatistics itemStatistics;
		for (Iterator k=installedItems.iterator(); k.hasNext();)
		{
			itemStatistics = (ItemStatistics)k.next();
			// installedArea starts at 0 from the field default and adds elapsedTime plus idleTime
			// for each installed item, so a region with no items keeps 0.
			o.installedArea += itemStatistics.elapsedTime;
			o.installedArea += itemStatistics.idleTime;
		}
		// Wastage is installed over installable minus one: for example, 110 over 100 gives 0.10. A
		// smaller installed area would go negative and is clamped to 0. A zero installable area
		// gives Infinity, or NaN when nothing is installed, and neither is clamped.
		o.wastagePercent = o.installedArea/o.installableArea - 1;
		if (o.wastagePercent < 0)
			o.wastagePercent = 0;
		data.add(o);
	}
	// create table
	final SortedList sortedList = new SortedList(data, null);
	final AdvancedTableFormat atf = new AdvancedTableFormat()
	{
		public final int getColumnCount()
		{
			return 5;
		}
		public final String getColumnName(final int i)
		{
			String s = null;
			switch (i)
			{
				case 0:
					s = B3DClient.localize("WastageDialog.region");
					break;
				case 1:
					s = B3DClient.localize("WastageDialog.perimeter");
					break;
				case 2:
					s = B3DClient.localize("WastageDialog.installableArea");
					break;
				case 3:
					s = B3DClient.localize("WastageDialog.installedArea");
					break;
				case 4:
					s = B3DClient.localize("WastageDialog.wastagePercent");
					break;
				default:
					break;
			}
			return s;
		}
		public final Object columnValue(final WastageRow object, final int i)
		{
			final WastageRow o = object;
			Object value = null;
			switch (i)
			{
				case 0:
					value = o.name;
					break;
				case 1:
					value = new Double(o.perimeter);
					break;
				case 2:
					value = new Double(o.installableArea);
					break;
				case 3:
					value = new Double(o.installedArea);
					break;
				case 4:
					value = new Double(o.wastagePercent);
					break;
				default:
					break;
			}
			return value;
		}
		public final Comparator getColumnComparator(final int column)
		{
			// Natural ordering works for every column because each one holds only Strings or
			// Doubles.
			return GlazedLists.comparableComparator();
		}
		public final Class getColumnClass(int i)
		{
			switch (i)
			{
				case 0:
					return String.class;
				default:
					return Double.class;
			}
		}
		// Bridges the untyped interface call to the typed columnValue.
		public final Object getColumnValue(final Object object, final int i)
		{
			return columnValue((WastageRow) object, i);
		}
	};
	final EventTableModel tableModel = new EventTableModel(sortedList, atf);
	final JTable table = new JTable(tableModel)
	{
		@Override
		public final boolean getScrollableTracksViewportHeight()
		{
			// Returns true only when the enclosing viewport is taller than the table's preferred
			// height, so the table fills the visible area instead of leaving a gap below the last
			// row.
			final Component c = getParent();
			if (c instanceof JViewport)
			{
				if (c.getHeight() > getPreferredSize().height)
					return true;
			}
			return false;
		}
	};
	table.setShowGrid(false);
	// Links header clicks to sortedList; SINGLE_COLUMN sorts by one column at a time.
	final TableComparatorChooser tcChooser = new TableComparatorChooser(table, sortedList, TableComparatorChooser.SINGLE_COLUMN);
	// set cell renderers
	final Color bg = new Color(0xdd, 0xee, 0xff);
	final TableColumnModel tcModel = table.getColumnModel();
	// region
	tcModel.getColumn(0).setCellRenderer(new StripedCellRenderer(bg, null, new DefaultTableCellRenderer()));
	// perimeter
	DefaultTableCellRenderer tcr = new DefaultTableCellRenderer() {
		@Override
		public final void setValue(final Object o) {
			// Receives the Double from columnValue, formats it with nf and appends the localized
			// length unit.
			super.setValue(nf.format(o) + " " + meStatus);
		}
	};
	tcr.setHorizontalAlignment(SwingConstants.RIGHT);
	tcModel.getColumn(1).setCellRenderer(new StripedCellRenderer(bg, null, tcr));
	// installable area
	tcr = new DefaultTableCellRenderer() {
		@Override
		public final void setValue(final Object o) {
			super.setValue(nf.format(o) + " " + byStatus);
		}
	};
	tcr.setHorizontalAlignment(SwingConstants.RIGHT);
	tcModel.getColumn(2).setCellRenderer(new StripedCellRenderer(bg, null, tcr));
	// installed area
	tcModel.getColumn(3).setCellRenderer(tcModel.getColumn(2).getCellRenderer());
	// wastage percent
	tcr = new DefaultTableCellRenderer() {
		@Override
		public final void setValue(final Object o) {
			// The ratio from columnValue is rendered as a percentage, for example 0.10 as 10%.
			super.setValue(pf.format(o));
		}
	};
	tcr.setHorizontalAlignment(SwingConstants.RIGHT);
	tcModel.getColumn(4).setCellRenderer(new StripedCellRenderer(bg, null, tcr));
	// The anonymous modal dialog keeps the table in contentTable and shows it in a scroll pane.
	// Its height is fixed at 200 while the width comes from the base size. A null cancel button
	// leaves only the Close button.
	BaseDialog dialog = new BaseDialog(client.getMainFrame(), true) {
		public JTable contentTable;
		{this.contentTable = table;setTitle(getString("WastageDialog.title"));}
		@Override
		public final Dimension getInitialSize() {Dimension d = super.getInitialSize();d.height = 200;return d;}
		@Override
		public final JComponent createContent() {JPanel p = new JPanel(new BorderLayout());p.add(new JScrollPane(contentTable));return p;}
		@Override
		public final JButton createOKButton() {return new JButton(getString("CLOSE"));}
		@Override
		public final JButton createCancelButton() {return null;}
	};
	dialog.open();
}
}
