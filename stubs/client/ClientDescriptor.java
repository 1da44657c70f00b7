// Stand-in for the sign-in service's client descriptor; sign-in is not rebuilt.
package client;

public final class ClientDescriptor {
    public final int id;

    public ClientDescriptor(int id) {
        this.id = id;
    }
}
