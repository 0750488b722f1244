/*
 * Loads default app settings from one database read into the AppSettings passed to the
 * constructor. onDataChange merges a map snapshot into that object in place and leaves it
 * untouched for any other value. It then calls markReceived. A cancelled read releases waiters
 * with the settings unchanged.
 */
package com.norrara.sdk.firebase.listeners;

import com.norrara.sdk.firebase.models.AppSettings;
import com.norrara.sdk.utils.AppTag;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

public class DefaultSettingsSingleEventListener extends AbstractEventListener<AppSettings> implements ValueEventListener {
    private static final String TAG = AppTag.getTag();

    public DefaultSettingsSingleEventListener(AppSettings settings) {
        super(settings);
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        AppSettings settings = super.getValue();

        Object v = dataSnapshot.getValue();

        if(v instanceof HashMap) {
            HashMap<String, Object> map = (HashMap<String, Object>)v;
            AppSettings.applyMap(settings, map);
        }

        // Called after the merge, so a thread woken by the latch sees the fully applied map.
        super.markReceived(dataSnapshot);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        super.setError(databaseError);

    }
}
