// Stand-in for the androidx.databinding runtime, which no registry reached here serves: only the
// members that the app's bindings and mapper call.
package androidx.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

/** Base of every binding: holds the bound root view and the lifecycle owner it is bound for. */
public abstract class ViewDataBinding {
    private final View root;
    private LifecycleOwner lifecycleOwner;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Only stores the owner; the library also observes its lifecycle.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }
}

