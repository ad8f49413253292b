/*
 * Play Billing purchase-update listener; the class body declares no fields or methods of its own.
 */
package app.billing;

import com.android.billingclient.api.PurchasesUpdatedListener;

public final class PurchaseListener implements PurchasesUpdatedListener {}
