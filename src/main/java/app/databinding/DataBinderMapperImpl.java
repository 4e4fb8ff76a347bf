/*
 * Turns a layout resource ID plus an inflated root view into the matching ViewDataBinding object.
 * A static SparseIntArray maps each of 30 R.layout IDs to an index from 1 to 30. The single-view
 * getDataBinder switches on that index, then compares the root view's tag string against one or
 * more resource-folder variants (layout, layout-large, layout-sw600dp, layout-sw720dp) to pick the
 * binding class to construct. Unlisted layouts yield null, while listed layouts with a missing or
 * unrecognised tag throw. collectDependencies supplies the base-adapters library mapper, and the
 * View[] overload only validates a tag before returning null.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import es.velvitro.sancayetano.R;

import app.databinding.layout.FragmentSettingsBinding;
import app.databinding.layout.ItemHoldLargeBinding;
import app.databinding.layout.ActivityIntroductionLayoutBinding;
import app.databinding.layout.FragmentSettingsLargeBinding;
import app.databinding.layout.FragmentSettingsSw600dpBinding;
import app.databinding.layout.ItemVisualizationBinding;
import app.databinding.layout.ActivityIntroductionLayoutLargeBinding;
import app.databinding.layout.FragmentSettingsSw720dpBinding;
import app.databinding.layout.LayoutCustomProgressDialogBinding;
import app.databinding.layout.ActivitySettingsLanguageBinding;
import app.databinding.layout.FragmentSettingsBookshelvesBinding;
import app.databinding.layout.LayoutSettingsReminderRowBinding;
import app.databinding.layout.DialogFilterSuggestPurchaseBinding;
import app.databinding.layout.FragmentSettingsHoldsBinding;
import app.databinding.layout.ListItemPurchaseSuggestBinding;
import app.databinding.layout.FragmentHoldsBinding;
import app.databinding.layout.FragmentSettingsModeBinding;
import app.databinding.layout.NotificationListItemLayoutBinding;
import app.databinding.layout.FragmentMainItemBinding;
import app.databinding.layout.FragmentSettingsRecommendationsBinding;
import app.databinding.layout.ViewNoReminderBinding;
import app.databinding.layout.FragmentMoreBinding;
import app.databinding.layout.FragmentSettingsReminderBinding;
import app.databinding.layout.FragmentMoreLargeBinding;
import app.databinding.layout.FragmentSettingsReminderLargeBinding;
import app.databinding.layout.FragmentNotificationBinding;
import app.databinding.layout.ViewSleepingBindingBinding;
import app.databinding.layout.FragmentSettingsScreenBinding;
import app.databinding.layout.ViewSleepingBinding;
import app.databinding.layout.FragmentNotificationInfoBinding;
import app.databinding.layout.FragmentVisualizationBinding;
import app.databinding.layout.FragmentOtkWebViewBinding;
import app.databinding.layout.HistoryFragmentBinding;
import app.databinding.layout.FragmentPurchaseSuggestBinding;
import app.databinding.layout.ItemHistoryBinding;
import app.databinding.layout.FragmentSettingsAddReminderBinding;
import app.databinding.layout.ItemHistoryLargeBinding;
import app.databinding.layout.FragmentSettingsAddReminderLargeBinding;
import app.databinding.layout.ItemHoldBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state; every instance reads the same static table, so any number of instances
 * behave identically.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Key is an R.layout ID, value an internal index. Indices start at 1 because
     * SparseIntArray.get returns 0 for an absent key, so 0 is left to mean that this mapper knows
     * no binding for the layout. The capacity of 30 matches the number of entries put below, so
     * the array does not need to grow.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(30);

    static {
        // Each index must equal a case label in getDataBinder(DataBindingComponent, View, int).
        // For example, R.layout.fragment_more maps to 6, and case 6 builds FragmentMoreBinding or
        // FragmentMoreLargeBinding. A new layout needs both a put here and a case there; a put
        // without a matching case falls through the switch to return null.
        layoutIds.put(R.layout.activity_introduction_layout, 1);
        layoutIds.put(R.layout.activity_settings_language, 2);
        layoutIds.put(R.layout.dialog_filter_suggest_purchase, 3);
        layoutIds.put(R.layout.fragment_holds, 4);
        layoutIds.put(R.layout.fragment_main_item, 5);
        layoutIds.put(R.layout.fragment_more, 6);
        layoutIds.put(R.layout.fragment_notification, 7);
        layoutIds.put(R.layout.fragment_notification_info, 8);
        layoutIds.put(R.layout.fragment_otk_web_view, 9);
        layoutIds.put(R.layout.fragment_purchase_suggest, 10);
        layoutIds.put(R.layout.fragment_settings, 11);
        layoutIds.put(R.layout.fragment_settings_add_reminder, 12);
        layoutIds.put(R.layout.fragment_settings_bookshelves, 13);
        layoutIds.put(R.layout.fragment_settings_holds, 14);
        layoutIds.put(R.layout.fragment_settings_mode, 15);
        layoutIds.put(R.layout.fragment_settings_recommendations, 16);
        layoutIds.put(R.layout.fragment_settings_reminder, 17);
        layoutIds.put(R.layout.fragment_settings_screen, 18);
        layoutIds.put(R.layout.fragment_visualization, 19);
        layoutIds.put(R.layout.history_fragment, 20);
        layoutIds.put(R.layout.item_history, 21);
        layoutIds.put(R.layout.item_hold, 22);
        layoutIds.put(R.layout.item_visualization, 23);
        layoutIds.put(R.layout.layout_custom_progress_dialog, 24);
        layoutIds.put(R.layout.layout_settings_reminder_row, 25);
        layoutIds.put(R.layout.list_item_purchase_suggest, 26);
        layoutIds.put(R.layout.notification_list_item_layout, 27);
        layoutIds.put(R.layout.view_no_reminder, 28);
        layoutIds.put(R.layout.view_sleeping, 29);
        // Index 30 is the last entry and equals the initial capacity given above.
        layoutIds.put(R.layout.view_sleeping_binding, 30);
    }

    /**
     * Declares one dependency, the mapper from the androidx base-adapters library.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> mappers = new ArrayList<>(1);
        // Fully qualified because that class has the same simple name as this one.
        mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        // A fresh list is built on every call, so a caller may modify it without affecting later
        // calls.
        return mappers;
    }

    /**
     * Resolves a binding in two steps: the layout ID selects a case through layoutIds, then the
     * root view's tag selects the resource-folder variant within that case. Every case either
     * returns a new binding or throws, so reaching the final return means the layout ID was not in
     * the table.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Yields 0 for any layout ID not put in the static block.
        int localizedLayoutId = layoutIds.get(layoutId);
        // Only listed layouts get a tag check; all others skip straight to returning null.
        if (localizedLayoutId > 0) {
            // Only the root view's tag is read. The expected values are strings of the form
            // "<folder>/<layout name>_0", as the comparisons below show.
            Object tag = view.getTag();
            // For any listed layout, a null tag fails here, before any case runs. It raises a
            // RuntimeException rather than the IllegalArgumentException used for a tag that is
            // present but unmatched.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // No default is needed: the table only stores indices 1 to 30, and each of them has a
            // case.
            switch (localizedLayoutId) {
                // Tags are matched with String.equals on the literal, so a non-String tag, or a
                // tag from another layout, matches nothing and ends in the throw at the end of the
                // case. Because matches are exact, the order of the checks within a case does not
                // change which binding is chosen.
                case 1:
                    if ("layout-large/activity_introduction_layout_0".equals(tag)) {
                        return new ActivityIntroductionLayoutLargeBinding(component, view);
                    }
                    if ("layout/activity_introduction_layout_0".equals(tag)) {
                        return new ActivityIntroductionLayoutBinding(component, view);
                    }
                    // Reached when a tag is present but names no known variant of this layout; the
                    // message includes the received tag.
                    throw new IllegalArgumentException("The tag for activity_introduction_layout is invalid. Received: " + tag);
                case 2:
                    if ("layout/activity_settings_language_0".equals(tag)) {
                        return new ActivitySettingsLanguageBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_settings_language is invalid. Received: " + tag);
                case 3:
                    if ("layout/dialog_filter_suggest_purchase_0".equals(tag)) {
                        return new DialogFilterSuggestPurchaseBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_filter_suggest_purchase is invalid. Received: " + tag);
                case 4:
                    if ("layout/fragment_holds_0".equals(tag)) {
                        return new FragmentHoldsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_holds is invalid. Received: " + tag);
                case 5:
                    if ("layout/fragment_main_item_0".equals(tag)) {
                        return new FragmentMainItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_main_item is invalid. Received: " + tag);
                // Here the default-folder check comes before the large one, the reverse of case 1;
                // exact matching makes the result the same either way.
                case 6:
                    if ("layout/fragment_more_0".equals(tag)) {
                        return new FragmentMoreBinding(component, view);
                    }
                    if ("layout-large/fragment_more_0".equals(tag)) {
                        return new FragmentMoreLargeBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_more is invalid. Received: " + tag);
                case 7:
                    if ("layout/fragment_notification_0".equals(tag)) {
                        return new FragmentNotificationBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_notification is invalid. Received: " + tag);
                case 8:
                    if ("layout/fragment_notification_info_0".equals(tag)) {
                        return new FragmentNotificationInfoBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_notification_info is invalid. Received: " + tag);
                case 9:
                    if ("layout/fragment_otk_web_view_0".equals(tag)) {
                        return new FragmentOtkWebViewBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_otk_web_view is invalid. Received: " + tag);
                case 10:
                    if ("layout/fragment_purchase_suggest_0".equals(tag)) {
                        return new FragmentPurchaseSuggestBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_purchase_suggest is invalid. Received: " + tag);
                // fragment_settings has four variants. A root view tagged
                // "layout-sw720dp/fragment_settings_0" fails the first two checks and yields
                // FragmentSettingsSw720dpBinding. A tag of "layout/fragment_settings_0" only
                // matches the last check and yields FragmentSettingsBinding.
                case 11:
                    if ("layout-sw600dp/fragment_settings_0".equals(tag)) {
                        return new FragmentSettingsSw600dpBinding(component, view);
                    }
                    if ("layout-large/fragment_settings_0".equals(tag)) {
                        return new FragmentSettingsLargeBinding(component, view);
                    }
                    if ("layout-sw720dp/fragment_settings_0".equals(tag)) {
                        return new FragmentSettingsSw720dpBinding(component, view);
                    }
                    if ("layout/fragment_settings_0".equals(tag)) {
                        return new FragmentSettingsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
                case 12:
                    if ("layout/fragment_settings_add_reminder_0".equals(tag)) {
                        return new FragmentSettingsAddReminderBinding(component, view);
                    }
                    if ("layout-large/fragment_settings_add_reminder_0".equals(tag)) {
                        return new FragmentSettingsAddReminderLargeBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_settings_add_reminder is invalid. Received: " + tag);
                case 13:
                    if ("layout/fragment_settings_bookshelves_0".equals(tag)) {
                        return new FragmentSettingsBookshelvesBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_settings_bookshelves is invalid. Received: " + tag);
                case 14:
                    if ("layout/fragment_settings_holds_0".equals(tag)) {
                        return new FragmentSettingsHoldsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_settings_holds is invalid. Received: " + tag);
                case 15:
                    if ("layout/fragment_settings_mode_0".equals(tag)) {
                        return new FragmentSettingsModeBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_settings_mode is invalid. Received: " + tag);
                case 16:
                    if ("layout/fragment_settings_recommendations_0".equals(tag)) {
                        return new FragmentSettingsRecommendationsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_settings_recommendations is invalid. Received: " + tag);
                case 17:
                    if ("layout-large/fragment_settings_reminder_0".equals(tag)) {
                        return new FragmentSettingsReminderLargeBinding(component, view);
                    }
                    if ("layout/fragment_settings_reminder_0".equals(tag)) {
                        return new FragmentSettingsReminderBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_settings_reminder is invalid. Received: " + tag);
                case 18:
                    if ("layout/fragment_settings_screen_0".equals(tag)) {
                        return new FragmentSettingsScreenBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_settings_screen is invalid. Received: " + tag);
                case 19:
                    if ("layout/fragment_visualization_0".equals(tag)) {
                        return new FragmentVisualizationBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_visualization is invalid. Received: " + tag);
                case 20:
                    if ("layout/history_fragment_0".equals(tag)) {
                        return new HistoryFragmentBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for history_fragment is invalid. Received: " + tag);
                case 21:
                    if ("layout-large/item_history_0".equals(tag)) {
                        return new ItemHistoryLargeBinding(component, view);
                    }
                    if ("layout/item_history_0".equals(tag)) {
                        return new ItemHistoryBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_history is invalid. Received: " + tag);
                case 22:
                    if ("layout-large/item_hold_0".equals(tag)) {
                        return new ItemHoldLargeBinding(component, view);
                    }
                    if ("layout/item_hold_0".equals(tag)) {
                        return new ItemHoldBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_hold is invalid. Received: " + tag);
                case 23:
                    if ("layout/item_visualization_0".equals(tag)) {
                        return new ItemVisualizationBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_visualization is invalid. Received: " + tag);
                case 24:
                    if ("layout/layout_custom_progress_dialog_0".equals(tag)) {
                        return new LayoutCustomProgressDialogBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_custom_progress_dialog is invalid. Received: " + tag);
                case 25:
                    if ("layout/layout_settings_reminder_row_0".equals(tag)) {
                        return new LayoutSettingsReminderRowBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_settings_reminder_row is invalid. Received: " + tag);
                case 26:
                    if ("layout/list_item_purchase_suggest_0".equals(tag)) {
                        return new ListItemPurchaseSuggestBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for list_item_purchase_suggest is invalid. Received: " + tag);
                case 27:
                    if ("layout/notification_list_item_layout_0".equals(tag)) {
                        return new NotificationListItemLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for notification_list_item_layout is invalid. Received: " + tag);
                case 28:
                    if ("layout/view_no_reminder_0".equals(tag)) {
                        return new ViewNoReminderBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_no_reminder is invalid. Received: " + tag);
                case 29:
                    if ("layout/view_sleeping_0".equals(tag)) {
                        return new ViewSleepingBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_sleeping is invalid. Received: " + tag);
                // view_sleeping_binding maps to ViewSleepingBindingBinding, a different class from
                // ViewSleepingBinding in case 29, so the two are easy to swap by mistake when
                // editing.
                case 30:
                    if ("layout/view_sleeping_binding_0".equals(tag)) {
                        return new ViewSleepingBindingBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_sleeping_binding is invalid. Received: " + tag);
            }
        }
        // Reached only for layout IDs absent from layoutIds; no tag is read for them.
        return null;
    }

    /**
     * Overload for a layout inflated into several root views. It never builds a binding: for a
     * listed layout it checks the first view's tag, throws if that tag is missing, and otherwise
     * returns null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
        // The conditions short-circuit left to right, so a null or empty array never reaches
        // view[0], and unlisted layouts skip the tag read.
        if (view != null && view.length != 0 && layoutIds.get(layoutId) > 0 && view[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        // No case here builds a binding from several views, so even a correctly tagged array
        // yields null.
        return null;
    }
}
