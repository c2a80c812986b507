/*
 * Wizard step panel with empty show and hide hooks; its name comes from the dialog's
 * nextPanelName, so setModel must run before getName.
 */
package esign;

import javax.swing.JPanel;

public abstract class NamedPanel extends JPanel implements WizardStep {

	public WizardDialog model;

	public NamedPanel()
	{
	}

	public final void setModel(WizardDialog m)
	{
		model = m;
	}

	public void onShow()
	{
	}

	public void onHide()
	{
	}

	public final String getName()
	{
		return model.nextPanelName();
	}
}
