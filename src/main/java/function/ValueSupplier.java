/*
 * Yields a value on demand; Lambdas uses it for the latest location.
 */
package function;

public interface ValueSupplier {
    Object get();
}
