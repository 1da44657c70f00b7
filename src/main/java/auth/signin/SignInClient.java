/*
 * Contract for a sign-in remote client: disconnect it, or deliver a result to callbacks.
 */
package auth.signin;

import api.RemoteClient;

import callbacks.ClientCallbacks;

public interface SignInClient extends RemoteClient {
    void disconnect();

    void onResult(ClientCallbacks callbacks);
}
