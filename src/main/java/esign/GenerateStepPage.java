/*
 * Shows a wizard page with one checkbox that keeps a boolean under the "Generate" key of the
 * wizard's shared settings map. createComponent builds the panel and registers the page as the
 * checkbox's listener. onShow copies the stored value into the checkbox, first storing true when
 * the key is absent, and each click writes the new state back through actionPerformed. onShow also
 * calls setVisible(false) on the wizard and onHide calls setVisible(true); refreshTexts sets the
 * header from localized strings.
 */
package esign;

import com.belretra.generic_client.B3DClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public final class GenerateStepPage extends WizardPage implements ActionListener
{
	/**
	 * Stays null until createComponent runs, and onShow dereferences it, so the component must be
	 * created before the page is shown.
	 */
	public JCheckBox generateCheckBox;

	/*
	 * @override (@see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent))
	 */
	public final void actionPerformed(ActionEvent e)
	{
		Object obj;

		if ((obj = e.getSource()) == generateCheckBox)
		{
			obj = new Boolean(generateCheckBox.isSelected());
			wizard.settings.put("Generate", obj);
		}
	}

	/*
	 * @override (@see WizardPage#onShow())
	 */
	@Override
	public final void onShow()
	{
		Boolean gen;

		if ((gen = (Boolean) wizard.settings.get("Generate")) == null)
		{
			gen = new Boolean(true);
			wizard.settings.put("Generate", gen);
		}

		generateCheckBox.setSelected(gen.booleanValue());
		wizard.setVisible(false);
	}

	/*
	 * @override (@see WizardPage#onHide())
	 */
	@Override
	public final void onHide()
	{
		wizard.setVisible(true);
	}

	/*
	 * @override (@see WizardPage#refreshTexts())
	 */
	@Override
	public final void refreshTexts()
	{
		String name;
		ImageIcon img;

		name = B3DClient.localize("Wizard.generate.header");
		String description = B3DClient.localize("Wizard.generate.description");
		img = (ImageIcon) B3DClient.instance.loadIcon(B3DClient.localize("Wizard.size.icon"));

		setHeader(name, description, img, 80);
	}

	/*
	 * @override (@see WizardPage#createComponent())
	 */
	@Override
	public final JComponent createComponent()
	{
		JPanel page;
		JCheckBox check;

		page = new JPanel();

		// Checkbox: Wizard.generate

		check = new JCheckBox(B3DClient.localize("Wizard.generate.generate"));
		check.addActionListener(this);
		page.add(check);
		generateCheckBox = check;

		// ready

		return page;
	}
}
