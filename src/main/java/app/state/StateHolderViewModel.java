package app.state;

import androidx.fragment.app.n0_2;
import androidx.lifecycle.l0_2;

import java.util.Objects;

import collection.IndexedArray;

public final class StateHolderViewModel extends l0_2 {
    public static final n0_2 FACTORY = new n0_2(1);
    public final IndexedArray store = new IndexedArray();

    @Override
    public final void a() {
        IndexedArray array = this.store;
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
