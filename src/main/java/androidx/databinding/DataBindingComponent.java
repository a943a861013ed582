package androidx.databinding;

/**
 * The component the data binding runtime passes to every binding; this app has no binding
 * adapters with instances, so it has nothing to give.
 */
public interface DataBindingComponent {
}
