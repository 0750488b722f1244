/*
 * Parses LSG settings from each snapshot into a new LSGSettings. It reads the geoip endpoint and
 * the sampling random_all_rules count when their sections are maps. A non-map snapshot or a
 * missing section leaves the matching field unset. The result becomes the listener's value and
 * goes to the ValueSetter if one was given, and then waiters are released. With the no-arg
 * constructor the settings are reachable only through getValue.
 */
package com.norrara.sdk.firebase.listeners;

import com.norrara.sdk.firebase.ValueSetter;
import com.norrara.sdk.firebase.models.LSGSettings;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

public class LSGSettingsSingleEventListener extends AbstractEventListener<LSGSettings> implements ValueEventListener {

    public LSGSettingsSingleEventListener(ValueSetter<LSGSettings> setter) {
        super(setter);
    }

    public LSGSettingsSingleEventListener() {
        super();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // A new object is built on every call, so a later snapshot replaces earlier settings
        // instead of merging into them.
        LSGSettings rules = new LSGSettings();

        Object v = dataSnapshot.getValue();

        if(v instanceof HashMap) {
            HashMap<String, Object> map = (HashMap<String, Object>)v;

            Object geoIpObj = map.get("geoip");
            if (geoIpObj instanceof HashMap) {
                HashMap<String, Object> geoIp = (HashMap<String, Object>) geoIpObj;
                // A geoip map without an endpoint key still calls setEndpoint, passing null.
                String endpoint = (String) geoIp.get("endpoint");
                rules.setEndpoint(endpoint);
            }


            Object samplingObj = map.get("sampling");
            if(samplingObj instanceof HashMap) {
                HashMap<String, Object> sampling = (HashMap<String, Object>) samplingObj;
                // Firebase delivers whole numbers as Long. intValue keeps only the low 32 bits, so
                // values beyond the int range wrap around. A missing key leaves it unset.
                Long randomAllRules = (Long)sampling.get("random_all_rules");
                if (randomAllRules != null) {
                    rules.setRandomAllRules(randomAllRules.intValue());
                }
            }



        }

       // Stored before markReceived, so a woken waiter reads the parsed settings.
       super.setValue(rules);


        super.markReceived(dataSnapshot);

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        super.setError(databaseError);

    }
}
