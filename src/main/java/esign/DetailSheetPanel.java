/*
 * Shows a read-only sheet for the JList's current selection, rebuilding it whenever the selection
 * or the list's model changes. refresh copies the fields of a ModelRecord, Customer or
 * BuildingProject into a map keyed by small integers. buildDetailPanel then lays those entries out
 * with JGoodies Forms under a headline, switching the address, contact and memo sections on per
 * type. The integer keys tie the two methods together, so a key changed in one must change in the
 * other.
 */
package esign;

import com.belretra.util.AddressFormat;
import com.belretra.util.ApplicationConfig;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.MatteBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel showing the details of the record selected in a list.
 */
public final class DetailSheetPanel extends JPanel
    implements ListDataListener, ListSelectionListener {

	private JList list;

	/**
	 * Its lineBreak is set to a newline in the constructor so that formatted addresses break into
	 * lines in the text area.
	 */
	private AddressFormat addressFormat = new AddressFormat();

	/**
	 * Replaced on each refresh, and null when the selection is none of the three shown types.
	 */
	private JPanel detailPanel = new JPanel();

	private Color background = Color.WHITE;

	/**
	 * Constructs panel to display basic data from selected record of given list.
	 */
	public DetailSheetPanel(JList list) {
        super();
		this.setLayout(new BorderLayout());
		this.list = list;
		this.detailPanel.setBackground(this.background);
		// Both model edits and selection moves trigger refresh; only the model present now is
		// listened to, not one set on the list later.
		list.getModel().addListDataListener(this);
		list.addListSelectionListener(this);
		this.addressFormat.lineBreak = "\n"; //$NON-NLS-1$
		refresh();
	}

	/**
	 * Updates details for a new selection.
	 */
	public final void refresh() {
		Object selectedValue = this.list.getSelectedValue();
		HashMap map = new HashMap();
		// The panel stays hidden while its child is removed and replaced, and is shown again at
		// the end.
		setVisible(false);

		if (this.detailPanel != null) {
			this.remove(this.detailPanel);
		}

		// The instanceof order decides which fields apply: ModelRecord first, then Customer, then
		// BuildingProject; anything else, including null when nothing is selected, gives no sheet.
		if (!(selectedValue instanceof ModelRecord)) {
            if (!(selectedValue instanceof Customer)) {
                if (selectedValue instanceof BuildingProject) {
                    BuildingProject project = (BuildingProject) selectedValue;
                    // A project has no person, so key 1, the company part of the headline, holds
                    // its name, and keys 0 and 3 stay absent, which leaves the name part empty.
                    map.put(Integer.valueOf(1), project.name);
                    map.put(Integer.valueOf(5), project.street);
                    map.put(Integer.valueOf(6), project.postalCode);
                    map.put(Integer.valueOf(7), project.city);
                    map.put(Integer.valueOf(8), project.state);
                    map.put(Integer.valueOf(9), project.country);
                    map.put(Integer.valueOf(14), project.memo);
                    this.detailPanel = buildDetailPanel(map, true, false, true);
                } else {
                    this.detailPanel = null;
                }
            } else {
                Customer customer = (Customer) selectedValue;
                // Keys: 0 last name, 1 company, 3 first name, 5 to 9 address parts, 10 to 13
                // phone, fax, mobile and email, 14 memo, 15 title.
                map.put(Integer.valueOf(3), customer.firstName);
                map.put(Integer.valueOf(0), customer.lastName);
                map.put(Integer.valueOf(1), customer.company);
                map.put(Integer.valueOf(5), customer.street);
                map.put(Integer.valueOf(6), customer.postalCode);
                map.put(Integer.valueOf(7), customer.city);
                map.put(Integer.valueOf(8), customer.state);
                map.put(Integer.valueOf(9), customer.country);
                map.put(Integer.valueOf(10), customer.phone);
                map.put(Integer.valueOf(11), customer.fax);
                map.put(Integer.valueOf(12), customer.mobile);
                map.put(Integer.valueOf(13), customer.email);
                map.put(Integer.valueOf(14), customer.memo);
                map.put(Integer.valueOf(15), customer.title);
                this.detailPanel = buildDetailPanel(map, true, true, true);
            }
        } else {
            ModelRecord record = (ModelRecord) selectedValue;
            // A record reuses the person keys, with label as first name, source as last name and
            // target as company, so the headline reads label, source, target.
            map.put(Integer.valueOf(3), record.label);
            map.put(Integer.valueOf(0), record.source);
            map.put(Integer.valueOf(1), record.target);
            map.put(Integer.valueOf(14), record.note);
            this.detailPanel = buildDetailPanel(map, false, false, true);
        }

		if (this.detailPanel != null) {
			this.add(this.detailPanel, "Center"); //$NON-NLS-1$
		}

		setVisible(true);
	}

	private JPanel buildDetailPanel(HashMap map, boolean showAddress,
		boolean showContact, boolean showMemo) {
		ImageIcon topicIcon;
		final Image background = (topicIcon = new ImageIcon("media/quotemanager/headline_background.gif")) //$NON-NLS-1$
			.getImage();
		Font defaultFont5 = this.getFont();
		Font bold2 = new Font(defaultFont5.getName(), Font.BOLD, defaultFont5.getSize());
		new JPanel();
		JLabel headline = new JLabel();
		JTextArea addressArea = new JTextArea();
		JTextArea memo = new JTextArea(3, 0);
		JScrollPane memoScrollPane = new JScrollPane(memo);
		addressArea.setFont(defaultFont5);
		addressArea.setFocusable(false);
		memo.setFont(defaultFont5);
		// A null memo leaves the area empty, and that hides the memo section further down.
		memo.setText((String) map.get(Integer.valueOf(14)));
		memo.setLineWrap(true);
		memo.setWrapStyleWord(true);
		memo.setEditable(false);
		memo.setFocusable(false);
		// Wrapped text never needs a horizontal bar.
		memoScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		memoScrollPane.setBorder(BorderFactory.createEmptyBorder());
		ImageLabel addressTopic = new ImageLabel(ApplicationConfig.getLocalizedString("DetailDataSheet.separator.address"), //$NON-NLS-1$
			background, Color.WHITE, 15);
		ImageLabel contactTopic = new ImageLabel(ApplicationConfig.getLocalizedString("DetailDataSheet.separator.contact"), //$NON-NLS-1$
			background, Color.WHITE, 15);
		ImageLabel memoTopic = new ImageLabel(ApplicationConfig.getLocalizedString("DetailDataSheet.separator.memo"), //$NON-NLS-1$
			background, Color.WHITE, 15);
		addressTopic.setFont(bold2);
		contactTopic.setFont(bold2);
		memoTopic.setFont(bold2);

		String company = ""; //$NON-NLS-1$
		String name = ""; //$NON-NLS-1$
		String title = ""; //$NON-NLS-1$
		if (map.containsKey(Integer.valueOf(1))) {
			company = (String) map.get(Integer.valueOf(1));
		}
		// The name needs both keys; e.g. first "Ann" and last "Lee" give "Ann Lee", while an empty
		// first name gives just "Lee".
		if (map.containsKey(Integer.valueOf(0)) && map.containsKey(Integer.valueOf(3))) {
			if (((String) map.get(Integer.valueOf(3))).equalsIgnoreCase("")) { //$NON-NLS-1$
				name = (String) map.get(Integer.valueOf(0));
			} else {
				name = (String) map.get(Integer.valueOf(3)) + " " + (String) map.get(Integer.valueOf(0)); //$NON-NLS-1$
			}
		}
		// A non-empty title adds a " - " suffix, so company Acme and title Dr produce the headline
		// "Ann Lee Acme - Dr".
		if (map.containsKey(Integer.valueOf(15))
			&& !((String) map.get(Integer.valueOf(15))).equalsIgnoreCase("")) { //$NON-NLS-1$
			title = " - " + (String) map.get(Integer.valueOf(15)); //$NON-NLS-1$
		}
		headline.setText(name + " " + company + title); //$NON-NLS-1$
		headline.setForeground(Color.BLACK);
		headline.setBorder(new MatteBorder(0, 0, 2, 0, Color.BLACK));
		headline.setFont(new Font(defaultFont5.getName(), Font.BOLD, defaultFont5
			.getSize() + 3));
		// The first two arguments and the seventh are blank; street, postal code, city, state and
		// country come from keys 5 to 9, and a missing key passes null.
		addressArea.setText(this.addressFormat.formatAddress("", "", //$NON-NLS-1$ //$NON-NLS-2$
			(String) map.get(Integer.valueOf(5)), (String) map
				.get(Integer.valueOf(6)), (String) map.get(Integer.valueOf(7)),
			(String) map.get(Integer.valueOf(8)), "", //$NON-NLS-1$
			(String) map.get(Integer.valueOf(9))));
		addressArea.setEditable(false);
		JLabel phone = new JLabel((String) map.get(Integer.valueOf(10)));
		JLabel fax = new JLabel((String) map.get(Integer.valueOf(11)));
		JLabel mobile = new JLabel((String) map.get(Integer.valueOf(12)));
		JLabel email = new JLabel((String) map.get(Integer.valueOf(13)));

		// Eight columns and thirteen rows. Column 2 holds the address, and columns 5 and 7 hold
		// the contact labels and values. Rows 1, 3, 5 to 8, 10 and 12 take the headline, the
		// section titles, the detail lines, the memo title and the memo. Columns 1 and 4 are
		// grouped, so they keep equal widths.
		FormLayout layout;
		(layout = new FormLayout("20, 200, 50, 20, right:50, 20, 150, 20", //$NON-NLS-1$
			"p, 15, 20, 5, p, 15, 15, 15, 5, p, 5, p, 10")).setColumnGroups(new int[][]{{1, 4}}); //$NON-NLS-1$
		PanelBuilder builder;
		(builder = new PanelBuilder(layout)).setDefaultDialogBorder();
		CellConstraints constraints = new CellConstraints();
		builder.add(headline, constraints.xyw(1, 1, 8));
		if (showAddress) {
			builder.add(addressTopic, constraints.xyw(1, 3, 2));
			builder.add(addressArea, constraints.xywh(2, 5, 1, 4));
		}

		if (showContact) {
			builder.add(contactTopic, constraints.xyw(4, 3, 4));
			builder.addLabel(ApplicationConfig.getLocalizedString("DetailDataSheet.type.phone"), constraints.xy(5, 5));//$NON-NLS-1$
			builder.add(phone, constraints.xyw(7, 5, 1));
			builder.addLabel(ApplicationConfig.getLocalizedString("DetailDataSheet.type.fax"), constraints.xy(5, 6));//$NON-NLS-1$
			builder.add(fax, constraints.xyw(7, 6, 1));
			builder.addLabel(ApplicationConfig.getLocalizedString("DetailDataSheet.type.mobile"), constraints.xy(5, 7));//$NON-NLS-1$
			builder.add(mobile, constraints.xyw(7, 7, 1));
			builder.addLabel(ApplicationConfig.getLocalizedString("DetailDataSheet.type.email"), constraints.xy(5, 8));//$NON-NLS-1$
			builder.add(email, constraints.xyw(7, 8, 1));
		} else {
			// Without contact rows, a blank label still fills column 7 of row 5.
			builder.add(new JLabel(" "), constraints.xyw(7, 5, 1));//$NON-NLS-1$
		}

		// With no address section the memo moves up into rows 3 and 5, which the address would
		// use; otherwise it sits in rows 10 and 12 below the contact block.
		if (showMemo && memo.getText().length() != 0) {
			if (!showAddress) {
				builder.add(memoTopic, constraints.xyw(1, 3, 8));
				builder.add(memoScrollPane, constraints.xyw(2, 5, 6));
			} else {
				builder.add(memoTopic, constraints.xyw(1, 10, 8));
				builder.add(memoScrollPane, constraints.xyw(2, 12, 6));
			}
		}

		JPanel panel;
		(panel = builder.getPanel()).setBackground(this.background);
		return panel;

	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ListDataListener#intervalAdded(javax.swing.event.ListDataEvent)
	 */
	public final void intervalAdded(ListDataEvent e) {
		// Every model change, whatever its interval, rebuilds the whole sheet from the current
		// selection.
		refresh();
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ListDataListener#intervalRemoved(javax.swing.event.ListDataEvent)
	 */
	public final void intervalRemoved(ListDataEvent e) {
		refresh();
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ListDataListener#contentsChanged(javax.swing.event.ListDataEvent)
	 */
	public final void contentsChanged(ListDataEvent e) {
		refresh();
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public final void valueChanged(ListSelectionEvent e) {
		// getValueIsAdjusting is not checked, so a drag across the list rebuilds the sheet on each
		// intermediate event as well.
		refresh();
	}
}
