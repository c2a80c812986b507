/*
 * Modal dialog with a message, a progress bar, a detail line and a cancel button, serving as the
 * PropertySink that a background job reports to. run starts a BackgroundTask that calls the
 * selection listener with this dialog, then shows the dialog, blocking the caller until onComplete
 * resets the bar and closes it. The setters that touch components re-post themselves to the event
 * dispatch thread when called from elsewhere. Cancelling only sets a volatile flag that the job
 * must poll through isReady.
 */
package esign;

import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * A progress dialog with support for terminating the progress.
 */
public final class ProgressMonitorDialog extends JDialog implements PropertySink {
	/**
	 * Loaded once per class; shown whenever the message is null or empty.
	 */
	private static String messageText = ApplicationConfig.getLocalizedString("ProgressMonitorDialog.message");

	public ProgressMeter progressBar;
	public JLabel messageLabel;
	public JLabel detailLabel;
	public JButton cancelButton;
	/**
	 * Enable state held until the cancel button exists; false by default, so cancel starts
	 * disabled.
	 */
	public boolean pendingCancelEnabled;
	private String message;
	private String detail = "";
	/**
	 * Written on the event thread by the cancel button and read by the worker through isReady,
	 * hence volatile.
	 */
	public volatile boolean cancelled;

	public ProgressMonitorDialog(Frame owner) {
		super(owner, true);
		initLayout();
	}

	public ProgressMonitorDialog(Dialog owner) {
		super(owner, true);
		initLayout();
	}

	public final void initLayout() {
		// Components must exist before pack sizes the dialog and it is centred on its owner.
		configureDialog();
		layoutContent();
		pack();
		setLocationRelativeTo(getOwner());
	}

	public final String localize(String resourceId) {
		return ApplicationConfig.getLocalizedString(resourceId);
	}

	public final void close() {
		setVisible(false);
		dispose();
	}

	public final void configureDialog() {
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Closing the window clicks cancel, so it acts as a cancel; while the button is disabled
		// the click does nothing and the dialog stays open.
		addWindowListener(new WindowAdapter() {
			@Override
			public final void windowClosing(WindowEvent e) {
				cancelButton.doClick();
			}
		});
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		setResizable(false);
		setTitle(localize("ProgressMonitorDialog.title"));
	}

	public final void layoutContent() {
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		JComponent progressPanel = createProgressPanel();
		progressPanel.setBorder(new EmptyBorder(20, 20, 10, 20));
		JComponent southPanel = createSouthPanel();
		contentPane.add(progressPanel, BorderLayout.CENTER);
		contentPane.add(southPanel, BorderLayout.SOUTH);
	}

	public final JComponent createProgressPanel() {
		// Row 0 holds the icon and message, row 1 the bar across both columns, row 2 the detail
		// line, and row 3 glue taking the spare width.
		JComponent inner = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.gridx = 0;
		c.gridy = 0;
		c.insets.bottom = 5;
		c.insets.right = 5;
		inner.add(new JLabel(UIManager.getIcon("OptionPane.informationIcon")), c);
		messageLabel = new JLabel();
		messageLabel.setText(messageText);
		c.gridx++;
		inner.add(this.messageLabel, c);
		this.progressBar = new ProgressMeter();

		Dimension d = this.progressBar.getPreferredSize();
		// Fixes the width at 300 while keeping the bar's preferred height.
		d.width = 300;
		this.progressBar.setPreferredSize(d);
		// Gridwidth 2 also carries over to the detail label and glue below.
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy++;
		inner.add(this.progressBar, c);
		detailLabel = new JLabel("");
		c.gridy++;
		inner.add(detailLabel, c);
		c.gridx = 0;
		c.gridy++;
		c.weightx = 1;
		inner.add(Box.createHorizontalGlue(), c);
		JComponent southPanel = new JPanel(new BorderLayout());
		// In the NORTH of a BorderLayout the grid keeps its preferred height at the top.
		southPanel.add(inner, BorderLayout.NORTH);
		return southPanel;
	}

	public final JComponent createSouthPanel() {
		JComponent cancelPanel = createCancelPanel();
		cancelPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JComponent outerCancelPanel = new JPanel(new BorderLayout());
		outerCancelPanel.add(cancelPanel, BorderLayout.EAST);
		return outerCancelPanel;
	}

	/** Create a default panel */
	public final JComponent createCancelPanel() {
		JComponent result;
		JPanel cancelPanel = new JPanel(new GridLayout(1, 1, 5, 5));
		this.cancelButton = new JButton(localize("CANCEL"));
		// Default cursor, so the button does not show the dialog's wait cursor.
		this.cancelButton.setCursor(Cursor.getDefaultCursor());
		cancelPanel.add(this.cancelButton);
		this.cancelButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				// Disabling stops repeated cancels; the work itself goes on until it reads the
				// flag.
				ProgressMonitorDialog.this.cancelButton.setEnabled(false);
				ProgressMonitorDialog.this.cancelled = true;
			}
		});
		this.updateCancelEnabled(this.pendingCancelEnabled);
		result = cancelPanel;
		return result;
	}

	// functional behavior
	/**
	 * Cancel is enabled only after this method has been requested.
	 */
	public final void setCancelEnabled(boolean cancelEnabled) {
		if (this.cancelButton == null) {
			// be tolerant if this method is called before a cancel button has
			// been created
			this.pendingCancelEnabled = cancelEnabled;
		}
		else {
			// Applied later on the event thread, so the button changes after this returns.
			scheduleCancelEnabled(cancelEnabled);
		}
	}

	private void updateCancelEnabled(boolean cancelEnabled) {
		this.cancelButton.setEnabled(cancelEnabled);
	}

	private void scheduleCancelEnabled(final boolean cancelEnabled) {
		SwingUtilities.invokeLater(new Runnable() {
			public final void run() {
				applyCancelEnabled(ProgressMonitorDialog.this, cancelEnabled);
			}
		});
	}

	public static final void applyCancelEnabled(ProgressMonitorDialog this2, boolean value) {
		this2.updateCancelEnabled(value);
	}

	public final void run(final SelectionListener2 selection) {
		BackgroundTask task = new BackgroundTask() {
			@Override
			public final Object compute() {
				selection.onSelection(ProgressMonitorDialog.this);
				return null;
			}

			@Override
			public final void onComplete() {
				ProgressMonitorDialog.this.reset();
				ProgressMonitorDialog.this.close();
			}
		};
		// The task starts before setVisible, because setVisible on a modal dialog blocks until the
		// dialog closes.
		this.pack();
		task.start();
		setVisible(true);
	}

	// ProgressTracking Support
	/** change the label text */
	public final void setEntry(final String message, int totalSteps) {
		// Off the event thread the call is re-posted and returns at once.
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(new Runnable() {
				public final void run() {
					setEntry(message, totalSteps);
				}
			});
			return;
		}
		this.message = (message == null) ? "" : message;
		String fixedMessage = this.message.length() > 0 ? this.message : ProgressMonitorDialog.messageText;
		this.messageLabel.setText(fixedMessage);
		// -1 means the total is unknown.
		if (totalSteps == -1) {
			this.progressBar.startIndeterminate();
		}
		else {
			this.progressBar.startDeterminate(totalSteps);
		}
	}

	public final void reset() {
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(new Runnable() {
				public final void run() {
					reset();
				}
			});
			return;
		}
		// Fills the bar to its total, then clears it.
		this.progressBar.advanceToTotal();
		this.progressBar.resetProgress();
	}

	public final void setAmount(final double amount) {
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(new Runnable() {
				public final void run() {
					setAmount(amount);
				}
			});
			return;
		}
		// A relative step, not a position.
		this.progressBar.advanceBy(amount);
	}

	/**
	 * True after a cancel, telling the worker to stop.
	 */
	public final boolean isReady() {
		return this.cancelled;
	}

	public final void setCancelled(boolean b) {
		// Can clear the flag again, but the cancel button stays disabled.
		this.cancelled = b;
	}

	public final void setLabel(final String message) {
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(new Runnable() {
				public final void run() {
					setLabel(message);
				}
			});
			return;
		}
		// Same message rule as setEntry, leaving the progress bar untouched.
		this.message = (message == null) ? "" : message;
		String fixedMessage = this.message.length() > 0 ? this.message : ProgressMonitorDialog.messageText;
		this.messageLabel.setText(fixedMessage);
	}

	public final void setTitle2(final String text) {
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(new Runnable() {
				public final void run() {
					setTitle2(text);
				}
			});
			return;
		}
		// Sets the detail line under the bar, not the window title; null clears it.
		this.detail = (text == null) ? "" : text;
		this.detailLabel.setText(this.detail);
	}

	public final void setCount(int count) {
		// Each call adds count: setCount(1000) then setCount(500) advances the bar by 1500 in all.
		setAmount(count);
	}
}
