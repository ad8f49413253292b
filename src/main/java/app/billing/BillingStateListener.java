/*
 * Receives Play Billing client connection-state callbacks as a BillingClientStateListener. The
 * constructor passes config and utilsProvider, each with its name as a string, to k_2.e. It then
 * keeps utilsProvider as the only field. The billingClient argument is not stored.
 */
package app.billing;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.yandex.metrica.impl.ob.i_2;
import com.yandex.metrica.impl.ob.j_2;

import java.util.LinkedHashSet;

import reflection.fallback.k_2;

public final class BillingStateListener implements BillingClientStateListener {

   private final j_2 utilsProvider;

   public BillingStateListener(i_2 config, BillingClient billingClient, BillingUtilities utilsProvider) {
      k_2.e("config", config);
      k_2.e("utilsProvider", utilsProvider);
      new Handler(Looper.getMainLooper());
      new LinkedHashSet();
      this.utilsProvider = utilsProvider;
   }
}
