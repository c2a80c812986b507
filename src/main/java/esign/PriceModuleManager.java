package esign;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds the price modules by name, with a default module.
 */
public final class PriceModuleManager {

	private static Logger logger = Logger.getLogger(
			"com.belretra.parkettstudio.quote.PriceModuleManager");
	
	private Map modules = new HashMap();
	
	/**
	 * Creates the manager with a module named "default".
	 */
	public PriceModuleManager() {
		CalcRuleSet defaultRuleSet = 
			new CalcRuleSet("default");
		// getModule relies on "default" always being present. addModule can replace it but nothing
		// removes it.
		modules.put("default", defaultRuleSet);
	}
	
	/**
	 * Adds a module under its name. 
	 * If a module with the specified name exists, it will be overwritten. 
	 */
	public final void addModule(CalcRuleSet set) {
		// note that the default module can be replaced as well
		modules.put(set.name, set);
		// Replacing the default changes the fallback for every unknown name, so it is logged.
		if ("default".equals(set.name) && logger.isLoggable(Level.INFO)) {
			logger.info("NOTE: Default price module changed to: " + set.toString());
		}
	}

	/**
	 * Returns the module installed under the given name. 
	 * If no such module has been registered, the default module is returned.
	 */
	public final CalcRuleSet getModule(String name) {
		if (modules.containsKey(name)) {
			return (CalcRuleSet) modules.get(name);
		} else {
			// Unknown names, including null unless null was registered, fall back to the default
			// module.
			return (CalcRuleSet) modules.get("default");
		}
	}
}
