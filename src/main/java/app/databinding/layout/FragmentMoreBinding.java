/*
 * Binding for fragment_more. Its constructor looks up the user header views and each menu entry by
 * id once and keeps them in final fields. inflate goes through DataBindingUtil, which creates the
 * binding through the registered mappers. The result may therefore be the layout-large subclass,
 * which calls this constructor and so performs the same lookups.
 */
package app.databinding.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import es.velvitro.sancayetano.R;
import velvitro.reader.picture.view.CircleUserLogo;

/** Binding of fragment_more: the user header and the menu entries. */
public class FragmentMoreBinding extends ViewDataBinding {
    /**
     * Any field is null when the inflated layout variant lacks that id, because findViewById
     * returns null rather than throwing.
     */
    public final CircleUserLogo circleUserLogo;
    public final TextView userName;
    public final ImageView clientLogo;
    /**
     * This is the badge that StartMoreScreen waits on until it becomes visible before printing its
     * text.
     */
    public final TextView navNotificationCount;
    /**
     * StartMoreScreen finds the menu container through this view's parent.
     */
    public final TextView settings;
    public final TextView account;
    public final TextView navHistory;
    public final TextView navVisualization;
    public final TextView navBookclub;
    public final TextView navStatistics;
    public final TextView navHelp;
    public final TextView navPurchaseSuggestion;
    public final TextView navRecommended;
    public final TextView navIntroduction;
    public final TextView navHold;
    public final TextView navOnBoarding;
    public final TextView navChallenges;
    public final TextView navGamification;
    public final TextView navSupport;
    public final TextView navReminder;
    public final TextView navLists;
    public final TextView navInfo;
    public final TextView navRecommend;

    public FragmentMoreBinding(DataBindingComponent bindingComponent, View root) {
        // Zero local fields means the binding observes no variables for changes.
        super(bindingComponent, root, 0);
        // findViewById searches the whole tree under root, so these views need not be direct
        // children.
        circleUserLogo = root.findViewById(R.id.circle_user_logo);
        userName = root.findViewById(R.id.user_name);
        clientLogo = root.findViewById(R.id.client_logo);
        navNotificationCount = root.findViewById(R.id.nav_notification_count);
        settings = root.findViewById(R.id.settings);
        account = root.findViewById(R.id.account);
        navHistory = root.findViewById(R.id.nav_history);
        navVisualization = root.findViewById(R.id.nav_visualization);
        navBookclub = root.findViewById(R.id.nav_bookclub);
        navStatistics = root.findViewById(R.id.nav_statistics);
        navHelp = root.findViewById(R.id.nav_help);
        navPurchaseSuggestion = root.findViewById(R.id.nav_purchase_suggestion);
        navRecommended = root.findViewById(R.id.nav_recommended);
        navIntroduction = root.findViewById(R.id.nav_introduction);
        navHold = root.findViewById(R.id.nav_hold);
        navOnBoarding = root.findViewById(R.id.nav_on_boarding);
        navChallenges = root.findViewById(R.id.nav_challenges);
        navGamification = root.findViewById(R.id.nav_gamification);
        navSupport = root.findViewById(R.id.nav_support);
        navReminder = root.findViewById(R.id.nav_reminder);
        navLists = root.findViewById(R.id.nav_lists);
        navInfo = root.findViewById(R.id.nav_info);
        navRecommend = root.findViewById(R.id.nav_recommend);
    }

    /** Picks FragmentMoreBinding or FragmentMoreLargeBinding by the inflated root's tag. */
    public static FragmentMoreBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent true adds the root to parent, and the final null passes no
        // DataBindingComponent.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_more, parent, attachToParent, null);
    }
}
