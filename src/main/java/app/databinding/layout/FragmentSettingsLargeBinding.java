package app.databinding.layout;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of the layout-large variant; it stands wherever FragmentSettingsBinding is expected. */
public class FragmentSettingsLargeBinding extends FragmentSettingsBinding {
    public FragmentSettingsLargeBinding(DataBindingComponent bindingComponent, View root) {
        // Adds nothing of its own; the base constructor does all the setup, with 0 observables.
        super(bindingComponent, root);
    }
}
