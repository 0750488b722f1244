/*
 * Holds a list of rule strings and picks one uniformly at random, returning an absent Optional
 * when the list is null or empty. copyFrom takes over another instance's list, and getRules wraps
 * a possibly null list as an Optional for that purpose.
 */
package com.norrara.sdk.firebase.models;

import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.google.common.base.Optional;

import java.util.List;
import java.util.Random;

public class LSG {
    private static final String TAG = AppTag.getTag();
    
    private List<String> rules;
    private boolean isLoaded = false;

    public LSG() {
    }

    public LSG(List<String> rules) {
        this.rules = rules;
    }

    /**
     * A fresh Random is made on every call. With 3 rules, nextInt(3) yields 0, 1 or 2, so each
     * rule is equally likely.
     */
    public Optional<String> pickRandomRule() {

        Optional<String> chosenRule;

        if (rules == null) {
            LogF.warn(TAG, "Rules are null");
            chosenRule = Optional.absent();
        } else if (rules.size() <= 0) {
            LogF.debug(TAG, "Rule size is zero");
            chosenRule = Optional.absent();
        } else {
            Random r = new Random();
            int index = r.nextInt(rules.size());
            chosenRule = Optional.of(rules.get(index));
        }
        return chosenRule;
    }

    public void setLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    public void copyFrom(LSG lsg) {
        // This shares the same list object rather than copying it, and a source without rules sets
        // this list to null. A null lsg throws NullPointerException.
        this.rules = lsg.getRules().orNull();
    }

    private Optional<List<String>> getRules() {
        return rules == null ? Optional.<List<String>>absent() : Optional.of(rules);
    }
}
