/*
 * Maps a rule name to its verifier; each verifier is built with the given repository.
 */
package rules.country;

import item.store.ItemRepository;

public class RuleVerifierFactory {

    /**
     * Names are case-sensitive. Any name other than inCountry or outCountry throws
     * IllegalArgumentException, and a null name throws NullPointerException from the switch.
     */
    public static RuleVerifier createRule(ItemRepository itemRepository, String name) {
        return switch (name) {
            case "inCountry" -> new InCountryRule(itemRepository);
            case "outCountry" -> new OutCountryRule(itemRepository);
            default -> throw new IllegalArgumentException(name + " is not declared in RuleFactory");
        };
    }
}
