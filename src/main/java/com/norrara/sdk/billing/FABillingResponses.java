/*
 * Maps integer billing response codes to enum constants that carry a description for the log.
 * Lookup goes through findResponseById, and getName returns the constant's name, so a log line can
 * show both the name of a code and its meaning.
 */
package com.norrara.sdk.billing;

/**
 * Billing response codes with a readable name and description for the log.
 */
public class FABillingResponses {

    public enum Response {
        SERVICE_DISCONNECTED(-1, "The app is not connected to the billing service"),
        FEATURE_NOT_SUPPORTED(-2, "The requested feature is not supported on this device"),
        OK(0, "Success"),
        USER_CANCELED(1, "The user cancelled the flow"),
        SERVICE_UNAVAILABLE(2, "The network connection is down"),
        BILLING_UNAVAILABLE(3, "Billing is not available for the requested type"),
        ITEM_UNAVAILABLE(4, "The requested product is not available for purchase"),
        DEVELOPER_ERROR(5, "The API was used with invalid arguments"),
        ERROR(6, "A fatal error occurred during the API action"),
        ITEM_ALREADY_OWNED(7, "The item is already owned"),
        ITEM_NOT_OWNED(8, "The item is not owned");

        /**
         * Codes run from -2 to 8 and each appears once, so the lookup finds at most one match.
         */
        private final int id;
        private final String description;

        Response(int id, String description) {
            this.id = id;
            this.description = description;
        }

        public String getName() {
            return name();
        }

        public String getDescription() {
            return description;
        }

        /**
         * A code that no entry has is reported as ERROR.
         */
        public static Response findResponseById(int id) {
            // Linear scan over the eleven values; for example, 7 returns ITEM_ALREADY_OWNED.
            for (Response response : values()) {
                if (response.id == id) {
                    return response;
                }
            }
            // An unknown code such as 42 comes back as ERROR, the same as a real 6, so the
            // incoming code can't be recovered from the result.
            return ERROR;
        }
    }
}
