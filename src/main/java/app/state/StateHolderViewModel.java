/*
 * A ViewModel that owns a SparseArrayCompat store and publishes a shared factory for creating it.
 * onCleared works directly on the store's size and values fields.
 */
package app.state;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.n0_2;
import androidx.lifecycle.ViewModel;

import java.util.Objects;

public final class StateHolderViewModel extends ViewModel {
    public static final n0_2 FACTORY = new n0_2(1);
    public final SparseArrayCompat store = new SparseArrayCompat();

    @Override
    public final void onCleared() {
        SparseArrayCompat array = this.store;
        int count = array.size;
        if (count > 0) {
            Objects.requireNonNull(array.values[0]);
            throw null;
        }
        Object[] values = array.values;
        for (int index = 0; index < count; index++) {
            values[index] = null;
        }
        array.size = 0;
    }
}
