// Stand-in for the sign-in service's remote client type; sign-in is not rebuilt.
package api;

public interface RemoteClient {
}
