/*
 * Builds an LSGRules map from a node's children, keyed by child key with a Double per child. Each
 * child is converted and added through putRule. The rules are then stored, handed to the
 * ValueSetter, and waiters are released. A node with no children gives an empty LSGRules.
 */
package com.norrara.sdk.firebase.listeners;

import com.norrara.sdk.firebase.ValueSetter;
import com.norrara.sdk.firebase.models.LSGRules;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class LSGRuleEventListener extends AbstractEventListener<LSGRules>implements ValueEventListener {

    private static final String TAG = AppTag.getTag();

    public LSGRuleEventListener(ValueSetter<LSGRules> setter) {
        super(setter);
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Iterable<DataSnapshot> snaps = dataSnapshot.getChildren();

        LSGRules lsgRules = new LSGRules();

        for (DataSnapshot snap : snaps) {
            Object obj = snap.getValue();
            Double evaluation;
            // A Long child such as 3 is widened to 3.0; any other value is cast to Double as it
            // stands, so 0.25 passes through unchanged.
            if (obj instanceof Long) {
                evaluation = ((Long) obj).doubleValue();

            } else {
                evaluation = (Double) obj;
            }
            LogF.debug(TAG, "key/value: " + snap.getKey() + " " + evaluation);

            lsgRules.putRule(snap.getKey(), evaluation);
        }
        // The rules are stored before markReceived, so waiters woken by the latch read the
        // complete map.
        super.setValue(lsgRules);
        super.markReceived(dataSnapshot);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        super.setError(databaseError);
    }
}
