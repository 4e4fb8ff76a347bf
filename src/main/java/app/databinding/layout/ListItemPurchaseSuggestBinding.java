/*
 * Data binding that only carries its root view; the 0 tells ViewDataBinding to track no fields.
 */
package app.databinding.layout;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ListItemPurchaseSuggestBinding extends ViewDataBinding {
    public ListItemPurchaseSuggestBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
