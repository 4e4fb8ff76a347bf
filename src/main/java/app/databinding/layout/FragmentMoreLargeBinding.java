package app.databinding.layout;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of the layout-large variant; it stands wherever FragmentMoreBinding is expected. */
public class FragmentMoreLargeBinding extends FragmentMoreBinding {
    public FragmentMoreLargeBinding(DataBindingComponent bindingComponent, View root) {
        // The base constructor finds every view field on this root, so the large layout needs the
        // same ids.
        super(bindingComponent, root);
    }
}
