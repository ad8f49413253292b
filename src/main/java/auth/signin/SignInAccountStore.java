/*
 * Keeps a single shared store over a private SharedPreferences file and reads the default sign-in
 * account from it. getInstance creates the store on its first call, using the application context.
 * getDefaultAccount makes two lookups. The first reads the stored default account id, and the
 * second reads the JSON saved under a key built from that id, which is then turned into an
 * account.
 */
package auth.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

import internal.Checks;

public final class SignInAccountStore {
   @GuardedBy("sLk")
   private static SignInAccountStore instance;
   private static final ReentrantLock instanceLock = new ReentrantLock();
   private final ReentrantLock lock = new ReentrantLock();
   @GuardedBy("mLk")
   private final SharedPreferences preferences;

   SignInAccountStore(Context context) {
      this.preferences = context.getSharedPreferences("com.google.android.gms.signin", 0);
   }

   /**
    * The first caller's application context is kept, and contexts passed on later calls are
    * ignored. instanceLock makes concurrent first calls create only one store.
    */
   public static SignInAccountStore getInstance(Context context) {
      Checks.checkNotNull(context);
      ReentrantLock lock = instanceLock;
      lock.lock();

      try {
         if(instance == null) {
            instance = new SignInAccountStore(context.getApplicationContext());
         }

         return instance;
      } finally {
         lock.unlock();
      }
   }

   public final GoogleSignInAccount getDefaultAccount() {
      SharedPreferences preferences = this.preferences;
      String defaultKey = "defaultGoogleSignInAccount";
      ReentrantLock lock = this.lock;
      lock.lock();

      String accountId;
      try {
         // Returns null when no default id has been saved.
         accountId = preferences.getString(defaultKey, (String)null);
      } finally {
         lock.unlock();
      }

      // A null or empty id means there is no default account, so null is returned.
      if(!TextUtils.isEmpty(accountId)) {
         String prefix = "googleSignInAccount";
         int idLength = String.valueOf(accountId).length();
         int prefixLength = prefix.length();
         StringBuilder keyBuilder = new StringBuilder(prefixLength + 1 + idLength);
         // For id "123" the key is "googleSignInAccount:123", and the builder capacity is 19 + 1 +
         // 3 = 23 characters.
         String accountKey = keyBuilder.append(prefix).append(":").append(accountId).toString();
         lock.lock();

         String accountJson;
         try {
            accountJson = preferences.getString(accountKey, (String)null);
         } finally {
            lock.unlock();
         }

         if(accountJson != null) {
            try {
               // If GoogleSignInAccount.e throws JSONException, null is returned, just as for a
               // missing entry.
               return GoogleSignInAccount.e(accountJson);
            } catch (JSONException e) {
               return null;
            }
         }
      }

      return null;
   }
}
