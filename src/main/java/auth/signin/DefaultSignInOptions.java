/*
 * Client options that define no state of their own. Any two instances compare equal through the
 * instanceof check and constant arguments, and all of them share one hash code.
 */
package auth.signin;

import api.ClientOptions;

import common.Equality;

import java.util.Arrays;

public final class DefaultSignInOptions implements ClientOptions {
    public static final DefaultSignInOptions DEFAULT = new DefaultSignInOptions();

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DefaultSignInOptions)) {
            return false;
        }
        ((DefaultSignInOptions) obj).getClass();
        // The result does not depend on either instance's state, because only constant null
        // arguments are compared.
        return Equality.equal(null, null) && Equality.equal(null, null) && Equality.equal(null, null) && Equality.equal(null, null) && Equality.equal(null, null);
    }

    @Override
    public final int hashCode() {
        Boolean bool = Boolean.FALSE;
        // The array is a fixed list of constants, so every instance gets the same hash and stays
        // consistent with equals.
        return Arrays.hashCode(new Object[]{bool, bool, null, bool, bool, null, null, null, null});
    }
}
