package com.norrara.sdk.firebase.listeners;

import com.norrara.sdk.firebase.models.AppSettings;
import com.norrara.sdk.utils.AppTag;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

/**
 * Stores the snapshot on arrival and parses it later, when applySnapshot is called.
 */
public class AppSettingsSingleEventListener extends AbstractEventListener<AppSettings> implements ValueEventListener {
    private static final String TAG = AppTag.getTag();

    public AppSettingsSingleEventListener(AppSettings defaultSettings) {
        super(defaultSettings);
    }

    private DataSnapshot snapshot;

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        this.snapshot = dataSnapshot;
        super.markReceived(dataSnapshot);
    }

    /**
     * Call only after await or awaitWithTimeout has returned true. The map is merged into the
     * default settings in place; a non-map value, or no snapshot after a cancelled read, leaves
     * them unchanged.
     */
    public void applySnapshot() {
        DataSnapshot dataSnapshot = this.snapshot;
        AppSettings settings = super.getValue();

        Object v = dataSnapshot == null ? null : dataSnapshot.getValue();

        if(v instanceof HashMap) {
            HashMap<String, Object> map = (HashMap<String, Object>)v;
            AppSettings.applyMap(settings, map);
        }

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        super.setError(databaseError);

    }
}
