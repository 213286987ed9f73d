/*
 * Rule check that matches when the country looked up from the phone's item 724 appears in the
 * rule's target list.
 */
package rules.country;

import app.inspection.InspectionRule;
import app.util.MccCountryLookup;
import item.store.ItemRepository;

import com.galdavik.txflexapp.logging.Log;

import java.util.List;

public class InCountryRule implements RuleVerifier {
    public final ItemRepository phoneInfo;

    public InCountryRule(ItemRepository itemRepository) {
        phoneInfo = itemRepository;
    }

    /**
     * A null rule, or a missing or empty target list, gives false, so an unconfigured rule matches
     * no country.
     */
    @Override
    public boolean matches(InspectionRule rule) {
        if (rule == null) {
            return false;
        }

        List<String> targets = rule.getTargets();

        if (targets == null || targets.isEmpty()) {
            return false;
        }

        String country = getCurrentCountry();

        return targets.contains(country);
    }


    /**
     * @return String country
     */
    public final String getCurrentCountry() {
        // get ITEM id 724 (MMC) from phone
        String mmcCode = phoneInfo.getItemLabel(724L, 0);
        // Converts the code read from item 724, slot 0, into the country string that is compared
        // with the rule targets.
        String country = MccCountryLookup.lookupCountryCode(mmcCode);
        Log.d("RuleInCountry", "getCurrentCountry() MMC code : " + mmcCode + ", Country = " + country);
        return country;
    }
}
