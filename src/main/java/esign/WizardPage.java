package esign;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A page of the room shape wizard: a header (title, description and icon) over the page's
 * content. The page builds its content and header texts when it is added to the wizard, and
 * keeps its choices in the wizard's settings.
 */
public abstract class WizardPage extends JPanel implements WizardStep
{
	/** The wizard that shows this page. */
	public WizardDialog wizard;

	private JLabel titleLabel = new JLabel();
	private JLabel descriptionLabel = new JLabel();
	private JLabel iconLabel = new JLabel();
	private String name;

	public WizardPage()
	{
		super(new BorderLayout());
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		JPanel header = new JPanel(new BorderLayout());
		header.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		header.add(titleLabel, BorderLayout.NORTH);
		header.add(descriptionLabel, BorderLayout.CENTER);
		header.add(iconLabel, BorderLayout.EAST);
		add(header, BorderLayout.NORTH);
	}

	/**
	 * Takes the wizard, then builds the content and the header texts.
	 */
	public void setModel(WizardDialog wizard)
	{
		this.wizard = wizard;
		name = wizard.nextPanelName();
		add(createComponent(), BorderLayout.CENTER);
		refreshTexts();
	}

	/**
	 * Sets the header.
	 *
	 * @param title the page's title
	 * @param description the text below the title
	 * @param icon the icon on the right, or null
	 * @param height the header's height in pixels
	 */
	public final void setHeader(String title, String description, ImageIcon icon, int height)
	{
		titleLabel.setText(title);
		descriptionLabel.setText(description);
		iconLabel.setIcon(icon);
		JComponent header = (JComponent) titleLabel.getParent();
		header.setPreferredSize(new Dimension(header.getPreferredSize().width, height));
	}

	/**
	 * @return the name under which the wizard shows this page
	 */
	@Override
	public String getName()
	{
		return name;
	}

	/**
	 * Called when the page is shown.
	 */
	public void onShow()
	{
	}

	/**
	 * Called when the page is left.
	 */
	public void onHide()
	{
	}

	/**
	 * Sets the header's texts.
	 */
	public abstract void refreshTexts();

	/**
	 * @return the page's content
	 */
	public abstract JComponent createComponent();
}
