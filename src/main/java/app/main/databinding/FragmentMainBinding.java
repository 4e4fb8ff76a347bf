/*
 * Inflates the main layout and caches its three FrameLayout containers as final fields; only the
 * static inflate creates instances.
 */
package app.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import app.ids.LayoutIds;
import app.ids.ViewIds;
import es.velvitro.sancayetano.R;

/** Binding of fragment_main: the main container, the secondary screens and the error overlay. */
public class FragmentMainBinding extends ViewDataBinding {
    public final FrameLayout mainContainer;
    public final FrameLayout secondaryContainer;
    public final FrameLayout overlayContainer;

    private FragmentMainBinding(View root) {
        // Null component and zero observed fields: this binding only caches views.
        super(null, root, 0);
        mainContainer = root.findViewById(ViewIds.primaryId);
        secondaryContainer = root.findViewById(ViewIds.secondaryId);
        overlayContainer = root.findViewById(R.id.overlay_container);
    }

    public static FragmentMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, LayoutInflater.inflate returns parent rather than the new
        // layout's root, so root and every lookup start from parent.
        return new FragmentMainBinding(inflater.inflate(LayoutIds.layoutMainId, parent, attachToParent));
    }
}
