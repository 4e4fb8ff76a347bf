package app.databinding.layout;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of the layout-large variant; it stands wherever FragmentSettingsAddReminderBinding is expected. */
public class FragmentSettingsAddReminderLargeBinding extends FragmentSettingsAddReminderBinding {
    public FragmentSettingsAddReminderLargeBinding(DataBindingComponent bindingComponent, View root) {
        // Adds nothing of its own; the base constructor does all the setup, with 0 observables.
        super(bindingComponent, root);
    }
}
