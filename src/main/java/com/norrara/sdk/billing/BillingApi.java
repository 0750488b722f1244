package com.norrara.sdk.billing;

/**
 * What NorraraGameServices.getBillingApi hands to the game.
 */
public interface BillingApi {
}
