// Stand-in for the sign-in service's client options type; sign-in is not rebuilt.
package api;

public interface ClientOptions {
}
