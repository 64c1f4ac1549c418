// Stand-in for the data-binding runtime's ObservableField (androidx.databinding:
// databinding-runtime, not served by Maven Central).
package androidx.databinding;

public class ObservableField<T> extends BaseObservable {
    private T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
