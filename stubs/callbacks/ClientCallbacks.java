// Stand-in for the sign-in service's callbacks type; sign-in is not rebuilt.
package callbacks;

public interface ClientCallbacks {
}
