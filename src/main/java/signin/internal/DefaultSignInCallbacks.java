package signin.internal;

public class DefaultSignInCallbacks extends SignInCallbacksStub {
}
