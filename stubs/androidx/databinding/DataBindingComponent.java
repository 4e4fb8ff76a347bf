// Stand-in for the androidx.databinding runtime, which no registry reached here serves: only the
// members that the app's bindings and mapper call.
package androidx.databinding;

/** Hands binding adapters to bindings; the app declares none. */
public interface DataBindingComponent {
}
