/*
 * No-op sign-in callbacks that ignore the delivered AccountResponse.
 */
package signin.internal;

public class DefaultSignInCallbacks extends SignInCallbacksStub {
   @Override
   public void onResult(AccountResponse accountResponse) {
   }
}
