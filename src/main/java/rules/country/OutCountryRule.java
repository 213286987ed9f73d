/*
 * Inverse of InCountryRule: matches when the country looked up from the phone's item 724 is absent
 * from the rule's target list.
 */
package rules.country;

import app.inspection.InspectionRule;
import app.util.MccCountryLookup;
import item.store.ItemRepository;

import com.galdavik.txflexapp.logging.Log;

import java.util.List;

public class OutCountryRule implements RuleVerifier {
    public final ItemRepository phoneInfo;

    public OutCountryRule(ItemRepository itemRepository) {
        phoneInfo = itemRepository;
    }

    /**
     * @return the current country
     */
    private String getCurrentCountry() {
        // get ITEM id 724 (MMC) from phone
        String mmcCode = phoneInfo.getItemLabel(724L, 0);
        String country = MccCountryLookup.lookupCountryCode(mmcCode);
        Log.d("RuleOutCountry", "getCurrentCountry() MMC code : " + mmcCode + ", Country = " + country);
        return country;
    }

    /**
     * A null rule, or a missing or empty target list, gives false here too, so an empty list does
     * not make every country count as outside it.
     */
    @Override
    public boolean matches(InspectionRule rule) {
        if (rule == null) {
            return false;
        }

        List<String> countries = rule.getTargets();
        if (countries == null || countries.isEmpty()) {
            return false;
        }

        String country = getCurrentCountry();

        // Matches for any looked-up value that is not in the list.
        return !countries.contains(country);
    }
}
