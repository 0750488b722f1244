/*
 * Turns a database node's children into an LSG built from their string values. String children are
 * appended in order, and any other child is skipped with a debug log. The new LSG is stored and
 * passed to the ValueSetter, and then markReceived releases waiters. A node with no children
 * yields an LSG with an empty list.
 */
package com.norrara.sdk.firebase.listeners;

import com.norrara.sdk.firebase.ValueSetter;
import com.norrara.sdk.firebase.models.LSG;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class LSGEventListener extends AbstractEventListener<LSG> implements ValueEventListener {
    private static final String TAG = AppTag.getTag();

    public LSGEventListener(ValueSetter<LSG> setter) {
        super(setter);
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Iterable<DataSnapshot> snaps = dataSnapshot.getChildren();

        List<String> filters = new ArrayList<String>();

        // Children arrive in the order getChildren yields them; repeated strings are all kept.
        for (DataSnapshot snap : snaps) {
            Object obj = snap.getValue();
            if (obj instanceof String) {
                String filter = (String)obj;
                LogF.debug(TAG, filter);
                filters.add(filter);
            } else {
                LogF.debug(TAG, "SHOULD NOT HAPPEN");
            }

        }

        // setValue runs before markReceived, so the setter and woken waiters both see the finished
        // LSG.
        super.setValue(new LSG(filters));


        super.markReceived(dataSnapshot);


    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        super.setError(databaseError);

    }
}
