package app.databinding.layout;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of the layout-sw720dp variant; it stands wherever FragmentSettingsBinding is expected. */
public class FragmentSettingsSw720dpBinding extends FragmentSettingsBinding {
    public FragmentSettingsSw720dpBinding(DataBindingComponent bindingComponent, View root) {
        // Forwards both arguments unchanged, so the base binding's setup also covers this variant.
        super(bindingComponent, root);
    }
}
