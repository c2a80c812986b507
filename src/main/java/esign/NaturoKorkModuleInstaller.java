/*
 * Builds the price module named "NaturoKork" and fills it with one price term per product pattern.
 * populateNaturoKork creates the rule set, registers it with the PriceModuleManager, and then
 * passes it to addProducts, which appends 32 terms. Every term is made the same way: a
 * PriceAdjustment is built with 2 and a price, added to the set, configured with (0, false), and
 * given a single PatternRule whose pattern is set with 1. The locals term and rule are reassigned
 * for each product, so no two terms share a rule object.
 */
package esign;

import com.belretra.util.MessageResources;

/**
 * Installs the NaturoKork price module.
 */
public final class NaturoKorkModuleInstaller {

	/**
	 * Creates the NaturoKork module, registers it with the manager and adds its terms.
	 */
	public final void populateNaturoKork(
			PriceModuleManager manager, MessageResources resources) {
		
		// The name is the key under which PriceModuleManager.addModule stores the set, so callers
		// fetch it with getModule("NaturoKork"). A name that was never registered falls back to
		// the "default" module.
		CalcRuleSet naturoKork = new CalcRuleSet("NaturoKork");
		// Registering before any terms are added still works: the manager's map holds a reference
		// to this same object, so terms added afterwards are seen through getModule. Calling this
		// method again replaces the earlier NaturoKork set, because addModule overwrites by name.
		manager.addModule(naturoKork);

		addProducts(naturoKork, resources);
	}
	
	/**
	 * Adds one price term per product pattern.
	 */
	private void addProducts(CalcRuleSet default0, MessageResources resources) {
		// Prices are kept in locals, and changing a local changes every term that reads it. d0 and
		// d4 are both 7.0 but feed separate terms: standard_600_150 and fischgrat_naturokork.
		double d0 = 7.0;
	
		// d1, d2, d3, d5 and d6 all hold 6.0, one for each standard format, so each of those
		// prices can be changed on its own.
		double d1 = 6.0;
		double d2 = 6.0;
		double d3 = 6.0;
		// d00a is read by two terms, salmiak and newcastle, so editing it changes both prices at
		// once (26.0 each).
		double d00a = 26.0;
		double d4 = 7.0;
		double d5 = 6.0;
		double d6 = 6.0;

		// Within each mosaik series the price rises from the _600 pattern to the _300 pattern:
		// mosaik1 is 15, 18, 25; mosaik2 is 19, 25, 40; mosaik4 is 28, 39, 69.
		double d7a = 15.0;
		double d7b = 18.0;
		double d7c = 25.0;
	
		double d8a = 19.0;
		double d8b = 25.0;
		double d8c = 40.0;
		
		double d9a = 28.0;
		double d9b = 39.0;
		double d9c = 69.0;

		// d10 and d11, both 9.0, price the renaissance and empire patterns.
		double d10 = 9.0;
		double d11 = 9.0;
		
		// Both locals are overwritten for each product; each assignment points them at a new
		// object, so terms already added keep their own rule.
		PriceAdjustment term; 
		PatternRule rule;

		{
			// Each term is added to the set before configure and addRule are called on it, and
			// every block below repeats this order. A new product needs the same four steps with
			// its own price and pattern string.
			term = new PriceAdjustment(2, d0); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				// Each term holds exactly one PatternRule, and the pattern string is the only
				// thing that differs between rules; every rule is set with 1.
				rule.setPattern("standard_600_150", 1);				
			}	
			
			term = new PriceAdjustment(2, d1); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("standard_600_600", 1);				
			}

			term = new PriceAdjustment(2, d2); 					
			default0.addTerm(term);		
			term.configure(0, false);					
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("standard_450_450", 1);									
			}

			term= new PriceAdjustment(2, d3); 					
			default0.addTerm(term);
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("standard_300_300", 1);									
			}
			
			term = new PriceAdjustment(2, d00a); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("salmiak", 1);				
			}	
			
			term = new PriceAdjustment(2, d4); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("fischgrat_naturokork", 1);				
			}	
			
			term = new PriceAdjustment(2, d5); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("standard_600_450", 1);				
			}	
			
			term = new PriceAdjustment(2, d6); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("standard_450_300", 1);				
			}	
			
			term = new PriceAdjustment(2, d7a); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("mosaik1_600", 1);				
			}	
			
			term = new PriceAdjustment(2, d7b); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("mosaik1_450", 1);				
			}	
			
			term = new PriceAdjustment(2, d7c); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("mosaik1_300", 1);				
			}	
			
			term = new PriceAdjustment(2, d8a); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("mosaik2_600", 1);				
			}	
			
			term = new PriceAdjustment(2, d8b); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("mosaik2_450", 1);				
			}	
			
			term = new PriceAdjustment(2, d8c); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("mosaik2_300", 1);				
			}	
			
			term = new PriceAdjustment(2, d9a); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("mosaik4_600", 1);				
			}	
			
			term = new PriceAdjustment(2, d9b); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("mosaik4_450", 1);				
			}	
			
			term = new PriceAdjustment(2, d9c); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("mosaik4_300", 1);				
			}	
			
			term = new PriceAdjustment(2, d10); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("renaissance_naturokork", 1);				
			}	
			
			term = new PriceAdjustment(2, d11); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("empire_naturokork", 1);				
			}	
			
			// Reuses d00a, so newcastle gets the same price as salmiak, 26.0.
			term = new PriceAdjustment(2, d00a); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("newcastle", 1);				
			}	

			// From here on the prices are literals rather than locals. Vision is 24, 38, 75;
			// nuance is 11, 17, 32; variance is 10, 16, 25. Each of these rises from _600 to _300,
			// and wabe rises from _1 to _3 (26, 37, 43).
			term = new PriceAdjustment(2, 24.0); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("vision_600", 1);				
			}	
			
			term = new PriceAdjustment(2, 38.0); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("vision_450", 1);				
			}	

			term = new PriceAdjustment(2, 75.0); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("vision_300", 1);				
			}	
			
			term = new PriceAdjustment(2, 11.0); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("nuance_600", 1);				
			}	

			term = new PriceAdjustment(2, 17.0); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("nuance_450", 1);				
			}	

			term = new PriceAdjustment(2, 32.0); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("nuance_300", 1);				
			}	

			term = new PriceAdjustment(2, 10.0); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("variance_600", 1);				
			}	

			term = new PriceAdjustment(2, 16.0); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("variance_450", 1);				
			}	

			term = new PriceAdjustment(2, 25.0); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("variance_300", 1);				
			}	

			// The wabe_1 price of 26.0 is a literal, so it does not change with d00a even though
			// the two values are equal.
			term = new PriceAdjustment(2, 26.0); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("wabe_1", 1);				
			}	

			term = new PriceAdjustment(2, 37.0); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("wabe_2", 1);				
			}	

			term = new PriceAdjustment(2, 43.0); 					
			default0.addTerm(term);		
			term.configure(0, false);
			{
				rule = new PatternRule();
				term.addRule(rule);					
				rule.setPattern("wabe_3", 1);				
			}	
		}
	}

}
