/*
 * Exposes a shared default sign-in descriptor. Its static initializer also builds a second
 * descriptor and the profile and email scopes without keeping them.
 */
package auth.signin;

import client.ClientDescriptor;

import com.google.android.gms.common.api.Scope;

public abstract class SignInScopes {
    public static final ClientDescriptor DEFAULT_SIGN_IN = new ClientDescriptor(2);
    static {
        new ClientDescriptor(3);
        new Scope("profile", 1);
        new Scope("email", 1);
    }
}
