/*
 * Registers two CalcRuleSet modules with the PriceModuleManager and fills each with an identical
 * list of PriceAdjustment terms built by addSurchargeRows. Every term gets exactly one
 * PatternRule, and the terms enter the set in the order of the calls below.
 */
package esign;

import com.belretra.util.MessageResources;

public final class DesignSurchargeBuilder {

    public final void addSurchargeSheets(final PriceModuleManager manager, final MessageResources resources) {

        final CalcRuleSet objectFlor = new CalcRuleSet("objectflor");
        manager.addModule(objectFlor);

        addSurchargeRows(objectFlor, resources);

        final CalcRuleSet karndean = new CalcRuleSet("Karndean");
        manager.addModule(karndean);

        addSurchargeRows(karndean, resources);
    }

    private void addSurchargeRows(final CalcRuleSet calcSet, final MessageResources resources) {
        // The first two terms use zero values and match the bare prefixes a_ and b_ rather than a
        // numbered code.
        PriceAdjustment sheet = new PriceAdjustment(0, 0.00D);
        calcSet.addTerm(sheet);
        sheet.configure(2, false);
        PatternRule rule = new PatternRule();
        sheet.addRule(rule);
        rule.setPattern("a_", 1);
        sheet = new PriceAdjustment(0, 0.00D);
        calcSet.addTerm(sheet);
        sheet.configure(2, false);
        rule = new PatternRule();
        sheet.addRule(rule);
        rule.setPattern("b_", 1);
        // One counter serves all three loops, each of which sets it afresh.
        int a;
        // design surcharges by design code range
        for (a = 38; a <= 40; a++) {
            // Codes 38 to 40 give three terms at 4.31, each matching c_ followed by the number,
            // for example c_38.
            sheet = new PriceAdjustment(4, 4.31D);
            calcSet.addTerm(sheet);
            sheet.configure(1, false);
            sheet.description = resources.resolveMessage("Calculation.title.designsurcharge");
            rule = new PatternRule();
            sheet.addRule(rule);
            rule.setPattern("c_" + a, 1);
        }
        // Codes 41 to 48 add eight terms at 6.47; a = 41 yields the pattern c_41.
        for (a = 41; a <= 48; a++) {
            sheet = new PriceAdjustment(4, 6.47D);
            calcSet.addTerm(sheet);
            sheet.configure(1, false);
            sheet.description = resources.resolveMessage("Calculation.title.designsurcharge");
            rule = new PatternRule();
            sheet.addRule(rule);
            rule.setPattern("c_" + a, 1);
        }
        // Codes 49 to 58 add ten terms at 16.81, so the three loops cover c_38 through c_58 with
        // 21 terms.
        for (a = 49; a <= 58; a++) {
            sheet = new PriceAdjustment(4, 16.81D);
            calcSet.addTerm(sheet);
            sheet.configure(1, false);
            sheet.description = resources.resolveMessage("Calculation.title.designsurcharge");
            rule = new PatternRule();
            sheet.addRule(rule);
            rule.setPattern("c_" + a, 1);
        }
        // Tozzetto
        sheet = new PriceAdjustment(1, 0.78);
        // The last two terms are not configured and share the bare c_ prefix; only the designID
        // attribute on their rule tells them apart.
        calcSet.addTerm(sheet);
        rule = new PatternRule();
        sheet.addRule(rule);
        rule.setPattern("c_", 1);
        rule.putAttribute("designID", "Tozzetto");
        // Schluesselstein
        sheet = new PriceAdjustment(1, 0.0);
        calcSet.addTerm(sheet);
        rule = new PatternRule();
        sheet.addRule(rule);
        rule.setPattern("c_", 1);
        rule.putAttribute("designID", "Schluesselstein");
    }

}
