/*
 * Stores named rules mapped to Double values in a HashMap and picks one entry at random, wrapping
 * its key and value in an LSGRule. putRule replaces the value of an existing key. copyFrom shares
 * the other instance's map rather than copying it, so later puts on either instance show up in
 * both.
 */
package com.norrara.sdk.firebase.models;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class LSGRules {

    private Map<String, Double> rules;
    private boolean isLoaded = false;

    /**
     * This is a non-static inner class, so each instance is bound to an enclosing LSGRules. Only
     * the key has a getter.
     */
    public class LSGRule {
        private String key;
        private Double value;

        public LSGRule(String key, Double value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }
    }

    public LSGRules() {
        rules = new HashMap<String, Double>();
    }

    public void putRule(String key, Double value) {
        rules.put(key, value);
    }

    public Map<String, Double> getRules() {
        return rules;
    }

    /**
     * At least one rule is required, because nextInt(0) throws IllegalArgumentException on an
     * empty map. The loop walks entries in HashMap iteration order until it reaches index. For
     * example, with 4 rules and index 2 it returns the third entry iterated. Since index is below
     * the size, a non-empty map always yields a rule.
     */
    public LSGRule pickRandomRule() {
        LSGRule chosenRule = null;

        Random r = new Random();
        int index = r.nextInt(rules.size());

        int count = 0;
        for (Map.Entry<String, Double> rule : rules.entrySet()) {
            if (count == index) {
                chosenRule = new LSGRule(rule.getKey(), rule.getValue());
                break;
            }
            count++;
        }

        return chosenRule;
    }

    public void setLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    public void copyFrom(LSGRules lsgRules) {
        // Shares the map object itself; afterwards both instances read and write the same entries.
        this.rules = lsgRules.getRules();
    }
}
