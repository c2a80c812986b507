package esign;

import com.belretra.util.MessageResources;

public final class ReportRunner {

	/**
	 * Builds the surcharge sheet first, then registers modules, both from the same manager and
	 * resources.
	 */
	public final void run(PriceModuleManager manager, MessageResources msgRes) {
		SurchargeSheetBuilder builder = new SurchargeSheetBuilder();
		builder.build(manager, msgRes);
		ModuleRegistry registry = new ModuleRegistry();
		registry.register(manager, msgRes);
	}

}
