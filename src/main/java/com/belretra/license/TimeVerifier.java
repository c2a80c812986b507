package com.belretra.license;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The trial check. It reads the time stamp of the trial (see {@link TimeVerifier$TimeStamp})
 * from its file in the start directory. The stamp's digest can be confirmed only with the key of
 * the licence that grants the trial; this program holds no such key, so no stamp passes the check:
 * a missing or unreadable stamp, a stamp dated after the present time and any other stamp are
 * refused. When asked to request a licence, the refusal is shown in the time dialog.
 */
public class TimeVerifier extends AbstractVerifier {

	/** The file of the trial's time stamp. */
	public File stampFile = new File("timestamp.dat");

	/** The stamp read by the last check. */
	public TimeVerifier$TimeStamp stamp;

	/** The localization key of the reason of the last refusal. */
	public String refusal;

	/**
	 * Reads the stamp and refuses it.
	 *
	 * @return 0, the trial is not granted
	 */
	public final int checkLicense(boolean requestLicense) throws LicenseException {
		stamp = new TimeVerifier$TimeStamp(this);
		TimeVerifier$TimeStamp.setFile(stamp, stampFile);
		if (!TimeVerifier$TimeStamp.loadStamp(stamp)) {
			refusal = "TimeVerifier.timeStampDeleted.message";
		} else if (TimeVerifier$TimeStamp.getTime(stamp) > System.currentTimeMillis()) {
			refusal = "TimeVerifier.referenceTimeError.message";
		} else {
			refusal = "TimeVerifier.unconfirmed.message";
		}
		Log.severe("TimeVerifier: " + refusal);
		if (requestLicense) {
			new _TimeDialog(ApplicationConfig.getLocalizedString(refusal)).setVisible(true);
		}
		return 0;
	}

	/**
	 * The modal dialog that tells why the trial is refused. OK closes it, Cancel closes it and
	 * ends the program through the licence manager.
	 */
	public static final class _TimeDialog extends JDialog {

		/** True once Cancel was chosen. */
		public boolean canceled;

		/**
		 * @param message the reason of the refusal
		 */
		public _TimeDialog(String message) {
			super(LicenseManager.getInstance().parentFrame, ApplicationConfig.getLocalizedString("TimeVerifier.title"), true);
			JPanel panel = new JPanel(new BorderLayout(0, 15));
			panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
			panel.add(new JLabel(message), BorderLayout.CENTER);
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			JButton ok = new JButton(ApplicationConfig.getLocalizedString("OK"));
			ok.addActionListener(new TimeVerifier$TimeDialog$3(this));
			buttons.add(ok);
			JButton cancel = new JButton(ApplicationConfig.getLocalizedString("CANCEL"));
			cancel.addActionListener(new TimeVerifier$TimeDialog$2(this));
			buttons.add(cancel);
			panel.add(buttons, BorderLayout.SOUTH);
			setContentPane(panel);
			getRootPane().setDefaultButton(ok);
			pack();
			setLocationRelativeTo(getOwner());
		}

		/**
		 * Closes the dialog and ends the program.
		 */
		public final void performCancel() {
			canceled = true;
			dispose();
			LicenseManager.getInstance().shutdown();
		}

		/**
		 * Closes the dialog.
		 */
		public static final void performOk(_TimeDialog dialog) {
			dialog.dispose();
		}
	}
}
