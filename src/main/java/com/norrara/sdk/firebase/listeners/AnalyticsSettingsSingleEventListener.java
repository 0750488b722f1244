/*
 * Reads analytics settings once from a database snapshot into the AnalyticsSettings given to the
 * constructor. onDataChange merges a map value into that object in place and ignores any other
 * value. It then releases waiters through markReceived. onCancelled records the error and releases
 * them with the defaults unchanged.
 */
package com.norrara.sdk.firebase.listeners;

import com.norrara.sdk.firebase.models.AnalyticsSettings;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

public class AnalyticsSettingsSingleEventListener extends AbstractEventListener<AnalyticsSettings> implements ValueEventListener {

    public AnalyticsSettingsSingleEventListener(AnalyticsSettings defaultSettings) {
        super(defaultSettings);
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        AnalyticsSettings settings = super.getValue();

        Object v = dataSnapshot.getValue();

        if(v instanceof HashMap) {
            HashMap<String, Object> map = (HashMap<String, Object>)v;
            // applyMap changes the object held as the listener's value, so getValue after await
            // returns the updated defaults.
            AnalyticsSettings.applyMap(settings, map);
        }



        super.markReceived(dataSnapshot);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        super.setError(databaseError);

    }
}
