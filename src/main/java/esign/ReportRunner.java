/*
 * Fills the given price module manager by running the design surcharge builder and then the module
 * installer, each with the same message resources.
 */
package esign;

import com.belretra.util.MessageResources;

public final class ReportRunner {

	public final void run(PriceModuleManager manager, MessageResources msgRes) {
		DesignSurchargeBuilder builder = new DesignSurchargeBuilder();
		builder.addSurchargeSheets(manager, msgRes);
		NaturoKorkModuleInstaller registry = new NaturoKorkModuleInstaller();
		registry.populateNaturoKork(manager, msgRes);
	}

}
