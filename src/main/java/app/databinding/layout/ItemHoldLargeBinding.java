package app.databinding.layout;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of the layout-large variant; it stands wherever ItemHoldBinding is expected. */
public class ItemHoldLargeBinding extends ItemHoldBinding {
    public ItemHoldLargeBinding(DataBindingComponent bindingComponent, View root) {
        // Forwards both arguments unchanged, so the base binding's setup also covers this variant.
        super(bindingComponent, root);
    }
}
