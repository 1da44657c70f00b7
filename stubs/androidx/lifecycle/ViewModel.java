// Stand-in for AndroidX's ViewModel.
package androidx.lifecycle;

public abstract class ViewModel {
    protected abstract void onCleared();
}
