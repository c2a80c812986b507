/*
 * Shows modal error dialogs over the client's main frame for file load and save failures, document
 * version mismatches, HTTP failures and lists of load problems. Each method looks up a message key
 * through B3DClient.localize and fills its placeholders with MessageFormat before handing the text
 * to JOptionPane. The two HTTP methods first split the request URL into host and last path segment
 * so both can appear in the message. showMessageTable places an optional header, a scrollable
 * table of ProblemLog entries and an optional footer in one panel, then shows it through
 * showOptionDialog so the dialog can be resized.
 */
package esign;

import com.belretra.generic_client.B3DClient;
import com.belretra.xml.DocumentVersionException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.StatusLine;

public final class ErrorDialogs
{
	/**
	 * Every dialog in this class uses the client's main frame as its owner, so the dialog is
	 * centred on it and blocks input to it while open.
	 */
	public static final Frame getParentFrame() {
		return B3DClient.instance.getMainFrame();
	}

	public static final String translate(final String s) {
		return B3DClient.localize(s);
	}

	public static final void showLoadError(final File file, final Exception ex) {
		// A null exception gives an empty detail text, so the message still formats with the file
		// name as {0} and an empty {1}.
		final String s = (ex == null) ? "" : ex.getLocalizedMessage();
		final String format = MessageFormat.format(
				B3DClient.localize("ParkettstudioClient.error.loading"),
				new Object[] { file.getName(), s });
		JOptionPane.showMessageDialog(getParentFrame(), format,
				translate("ERROR"), JOptionPane.ERROR_MESSAGE);
	}

	public static final void showLoadMessages(final File file,
			final ProblemLog problemLog) {
		// The file name fills the header text; the problem entries become the table rows, and no
		// footer is passed.
		showMessageTable(
				getParentFrame(),
				MessageFormat
						.format(B3DClient
								.localize("ParkettstudioClient.error.loading.messages"),
								new Object[] { file.getName() }),
				problemLog, null, translate("ERROR"), JOptionPane.ERROR_MESSAGE);
	}

	public static final void showSaveError(final File file, final Exception ex) {
		// Same null handling and placeholder order as showLoadError, using the saving key.
		final String s = (ex == null) ? "" : ex.getLocalizedMessage();
		final String format = MessageFormat.format(
				B3DClient.localize("ParkettstudioClient.error.saving"),
				new Object[] { file.getName(), s });
		JOptionPane.showMessageDialog(getParentFrame(), format,
				translate("ERROR"), JOptionPane.ERROR_MESSAGE);
	}

	public static final void showVersionError(final File file,
			final DocumentVersionException ex) {
		// Picks the key by the exception's own verdict: too old, then too new, and the
		// unsupported-type key when neither holds; {0} is the file name and {1} the version the
		// exception carries.
		final String format = MessageFormat.format(
				ex.isTooOld() ? B3DClient
						.localize("ParkettstudioClient.error.formatTooOld")
						: (ex.isTooNew() ? B3DClient
								.localize("ParkettstudioClient.error.formatTooNew")
								: B3DClient
										.localize("ParkettstudioClient.error.unsupported_xml_type")),
				new Object[] { file.getName(), ex.version });
		JOptionPane.showMessageDialog(getParentFrame(), format,
				translate("ERROR"), JOptionPane.ERROR_MESSAGE);
	}

	public static final void showUnsupportedXml(final File file) {
		// Only the file name is supplied, so the message has a single placeholder.
		final String format = MessageFormat.format(
				B3DClient
						.localize("ParkettstudioClient.error.unsupported_xml_type"),
				new Object[] { file.getName() });
		JOptionPane.showMessageDialog(getParentFrame(), format,
				translate("ERROR"), JOptionPane.ERROR_MESSAGE);
	}

	public static final void showMissingOptiAufmassXml(final File file) {
		final String format = MessageFormat.format(B3DClient
				.localize("ParkettstudioClient.error.no_OptiAufmass_xml_type"),
				new Object[] { file.getName() });
		JOptionPane.showMessageDialog(getParentFrame(), format,
				translate("ERROR"), JOptionPane.ERROR_MESSAGE);
	}

	public static final void showHttpStatusError(final String spec,
			final StatusLine statusLine) {
		// fileName starts empty so it stays empty when the spec cannot be parsed as a URL.
		String fileName = "";
		String message;
		URL url = null;
		try {
			final int lastSlash;
			// Keeps only the text after the last separator in the URL path; when the separator is
			// absent the whole path is used.
			if ((lastSlash = (fileName = (url = new URL(spec)).getPath()).lastIndexOf(47)) != -1) {
				fileName = fileName.substring(lastSlash + 1);
			}
		} catch (MalformedURLException ex) {}
		final String host = (url != null) ? url.getHost() : "";
		// A null status line is mapped to -1, which always falls to the default branch.
		switch ((statusLine != null) ? statusLine.getStatusCode() : -1) {
		case HttpStatus.SC_NOT_FOUND: {
			// Both branches pass the same four arguments: host, file name, status code as text
			// ("-1" without a status line) and reason phrase; only the message key differs.
			message = MessageFormat.format(translate("HTTP.status.404"),
					new Object[] {
							host,
							fileName,
							(statusLine != null) ? Integer.toString(statusLine
									.getStatusCode()) : "-1",
							(statusLine != null) ? statusLine
									.getReasonPhrase() : "" });
			break;
		}
		default: {
			message = MessageFormat.format(translate("HTTP.status.other"),
					new Object[] {
							host,
							fileName,
							(statusLine != null) ? Integer.toString(statusLine
									.getStatusCode()) : "-1",
							(statusLine != null) ? statusLine
									.getReasonPhrase() : "" });
			break;
		}
		}
		JOptionPane.showMessageDialog(getParentFrame(), message,
				translate("ERROR"), JOptionPane.ERROR_MESSAGE);
	}

	public static final void showHttpError(final String spec,
			final IOException ex) {
		String fileName = "";
		String message;
		URL url = null;
		try {
			final int lastSlash;
			if ((lastSlash = (fileName = (url = new URL(spec)).getPath()).lastIndexOf(47)) != -1) {
				fileName = fileName.substring(lastSlash + 1);
			}
		} catch (MalformedURLException ex2) {}
		final String host = (url != null) ? url.getHost() : "";
		// Failures to resolve or reach the host are grouped under one connection message, checked
		// before the broader SocketException and HttpException cases.
		if (ex instanceof UnknownHostException || ex instanceof ConnectException
				|| ex instanceof ConnectTimeoutException) {
			message = MessageFormat.format(
					translate("HTTP.connect_exceptions"), new Object[] {
							host, fileName,
							ex.getLocalizedMessage() });
		} else if (ex instanceof SocketException
				&& ex.getMessage() != null
				&& (ex.getMessage().contains("Socket closed") || ex
						.getMessage().contains("Connection reset"))) {
			// Reached only for a SocketException whose raw message contains one of these two
			// phrases; the test reads getMessage, while the dialog shows getLocalizedMessage.
			message = MessageFormat.format(
					translate("HTTP.socket_exception"), new Object[] {
							host, fileName,
							ex.getLocalizedMessage() });
		} else if (ex instanceof HttpException) {
			message = MessageFormat.format(
					translate("HTTP.general_http_exception"), new Object[] {
							host, fileName,
							ex.getLocalizedMessage() });
		} else {
			// Any other IOException, including a SocketException with other text, gets the general
			// I/O message.
			message = MessageFormat.format(
					translate("HTTP.general_io_exception"), new Object[] {
							host, fileName,
							ex.getLocalizedMessage() });
		}
		JOptionPane.showMessageDialog(getParentFrame(), message,
				translate("ERROR"), JOptionPane.ERROR_MESSAGE);
	}

	public static final void showMessageTable(final Component parentComponent,
			final String header, final ProblemLog problemLog, final String footer,
			final String title, final int messageType) {
		final JPanel panel = new JPanel(new GridBagLayout());
		// A null or empty header adds no label, leaving row 0 empty.
		if (header != null && header.length() > 0) {
			// The header sits in row 0, the table in row 1
			// and the footer in row 2.
			panel.add(new JLabel(header), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4, 0, 0, 0), 0, 0));
		}
		final MessagePanel messagePanel;
		(messagePanel = new MessagePanel(new Vector(problemLog.entries)))
				.resizeColumns();
		final JTable view = messagePanel.view;
		final Dimension dimension;
		(dimension = view.getPreferredSize()).width += 20;
		final Dimension dimension2 = dimension;
		dimension2.height += 10;
		view.setPreferredScrollableViewportSize(dimension);
		final JScrollPane scrollPane;
		(scrollPane = new JScrollPane(view)).getViewport().setBackground(
				view.getBackground());
		// Only the table row has weights of 1.0, so it takes all extra space when the dialog is
		// resized.
		panel.add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(4, 0, 0, 0), 0, 0));
		if (footer != null && footer.length() > 0) {
			panel.add(new JLabel(footer), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4, 0, 0, 0), 0, 0));
		}
		showOptionDialog(parentComponent, panel, title, messageType);
	}

	/**
	 * Builds the dialog by hand instead of using showMessageDialog so it can be resizable.
	 */
	public static final void showOptionDialog(final Component component,
			final Object message, final String title, final int messageType) {
		final JOptionPane theOptionPane;
		(theOptionPane = new JOptionPane(message, messageType, JOptionPane.DEFAULT_OPTION, null, null, null))
				.setInitialValue(null);
		// Without a component the orientation comes from JOptionPane's shared root frame.
		theOptionPane.setComponentOrientation(((component == null) ? JOptionPane
				.getRootFrame() : component).getComponentOrientation());
		final JDialog dialog;
		(dialog = theOptionPane.createDialog(component, title))
				.setResizable(true);
		theOptionPane.selectInitialValue();
		dialog.setVisible(true);
		dialog.dispose();
	}
}
