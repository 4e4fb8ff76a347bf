package app.more.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.layout.FragmentMoreBinding
import app.view.base.MainContainerFragment
import es.velvitro.sancayetano.R
import velvitro.reader.domain.ClientConfiguration
import velvitro.reader.domain.MenuItemsVisibility
import velvitro.reader.main.view.MainViewListener
import velvitro.reader.main.view.navigation.MenuNavigator
import velvitro.reader.utils.glide.GlideHelper
import velvitro.reader_kotlin.ui.more.viewmodels.MoreViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class MoreFragment : MainContainerFragment(), View.OnClickListener {

    private val viewModel: MoreViewModel by viewModel()

    private lateinit var binding: FragmentMoreBinding

    private var title = ""

    private var rootView: View? = null

    private var callbacks: MainViewListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.circleUserLogo.bringToFront()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun createContentView(): View {
        return rootView!!
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callbacks = context as MainViewListener
    }

    override fun onClick(view: View?) {
        handleMenuItem(view?.id)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMoreBinding.inflate(inflater, container, false)
        rootView = binding.root
        title = getString(R.string.SETTINGS)
        setTitle(title)
        viewModel.loadView()
        viewModel.getConfiguration()
        viewModel.getClientLibrary()
        bindClickListeners()
        observeViewModel()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            callbacks?.onMoreSectionShown()
            viewModel.getCountUnreadNotifications()
        } else {
            callbacks?.onMoreSectionHidden()
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(): MoreFragment {
            return MoreFragment()
        }
    }

    private fun applyConfiguration(config: ClientConfiguration?) {
        if (config != null) {
            setHeaderText(config.learningExperiencesName)
        }
    }

    private fun syncUserName() {
        if (binding.userName.text != null) {
            if (!binding.userName.text.toString()
                    .equals(getPreferences().userName, ignoreCase = true)
            ) {
                binding.userName.setText(getPreferences().userName)
            }
        }
    }

    private fun refreshHeader() {
        binding.circleUserLogo.refresh()
    }

    private fun setHeaderText(s: String) {
        binding.navBookclub.setText(if (s.isEmpty()) getString(R.string.REUSABLE_KEY_LEARNING_EXPERIENCES) else s)
        syncUserName()
        refreshHeader()
    }

    private fun navigateTo(navId: Int) {
        MenuNavigator(requireActivity(), navId).navigate()
    }

    // Items that need a connection show an error while offline.
    private fun handleMenuItem(itemId: Int?) {
        if (!viewModel.isConnectionAvailable() && (itemId == R.id.nav_hold
                    || itemId == R.id.nav_statistics
                    || itemId == R.id.nav_info
                    || itemId == R.id.nav_history
                    || itemId == R.id.nav_visualization
                    || itemId == R.id.nav_challenges
                    || itemId == R.id.nav_gamification
                    || itemId == R.id.nav_on_boarding
                    || itemId == R.id.nav_support
                    || itemId == R.id.nav_purchase_suggestion
                    || itemId == R.id.circle_user_logo
                    || itemId == R.id.user_name
                    || itemId == R.id.nav_recommend
                    || itemId == R.id.nav_help
                    || itemId == R.id.account
                    || itemId == R.id.nav_notification)
        ) {
            showErrorMessage(R.string.ERROR_NO_INTERNET_CONNECTION)
        } else if ((itemId == R.id.nav_hold
                    || itemId == R.id.nav_purchase_suggestion
                    || itemId == R.id.nav_history
                    || itemId == R.id.nav_lists
                    || itemId == R.id.nav_visualization
                    || itemId == R.id.nav_recommended
                    || itemId == R.id.nav_statistics
                    || itemId == R.id.nav_bookclub
                    || itemId == R.id.nav_introduction
                    || itemId == R.id.nav_on_boarding
                    || itemId == R.id.nav_reminder
                    || itemId == R.id.nav_recommend
                    || itemId == R.id.nav_notification
                    || itemId == R.id.nav_challenges
                    || itemId == R.id.nav_gamification
                    || itemId == R.id.settings
                    || itemId == R.id.account
                    || itemId == R.id.nav_help
                    || itemId == R.id.nav_support
                    || itemId == R.id.nav_info)
        ) {
            navigateTo(itemId!!)
        } else if (itemId == R.id.user_name || itemId == R.id.circle_user_logo) {
            callbacks?.openUserProfile()
        }
    }

    fun collapseMenu() {
        binding.circleUserLogo.reload()
    }

    fun reloadConfiguration() {
        viewModel.getConfiguration()
    }

    private fun bindClickListeners() {
        binding.apply {
            circleUserLogo.setOnClickListener(this@MoreFragment)
            userName.setOnClickListener(this@MoreFragment)
            navHistory.setOnClickListener(this@MoreFragment)
            navVisualization.setOnClickListener(this@MoreFragment)
            navBookclub.setOnClickListener(this@MoreFragment)
            navStatistics.setOnClickListener(this@MoreFragment)
            navHelp.setOnClickListener(this@MoreFragment)
            settings.setOnClickListener(this@MoreFragment)
            navPurchaseSuggestion.setOnClickListener(this@MoreFragment)
            navRecommended.setOnClickListener(this@MoreFragment)
            navIntroduction.setOnClickListener(this@MoreFragment)
            navHold.setOnClickListener(this@MoreFragment)
            navOnBoarding.setOnClickListener(this@MoreFragment)
            navChallenges.setOnClickListener(this@MoreFragment)
            navGamification.setOnClickListener(this@MoreFragment)
            navSupport.setOnClickListener(this@MoreFragment)
            navReminder.setOnClickListener(this@MoreFragment)
            navLists.setOnClickListener(this@MoreFragment)
            account.setOnClickListener(this@MoreFragment)
            navInfo.setOnClickListener(this@MoreFragment)
            navRecommend.setOnClickListener(this@MoreFragment)
        }
    }

    private fun observeViewModel() {
        viewModel.apply {
            unRead.observe(viewLifecycleOwner) { updateUnreadBadge(it) }
            configuration.observe(viewLifecycleOwner) { updateConfiguration(it) }
            logo.observe(viewLifecycleOwner) { updateLogo(it) }
            itemsShow.observe(viewLifecycleOwner) { updateItems(it) }
        }
    }

    private fun updateUnreadBadge(count: Int?) {
        if (count != 0) {
            binding.navNotificationCount.visibility = View.VISIBLE
            binding.navNotificationCount.text = count.toString()
        } else {
            binding.navNotificationCount.visibility = View.GONE
        }
    }

    private fun updateConfiguration(config: ClientConfiguration?) {
        applyConfiguration(config)
    }

    private fun updateLogo(s: String?) {
        GlideHelper.getInstance().loadImage(s, binding.clientLogo, R.drawable.ic_open_publicactions_app_logo_v2)
        binding.clientLogo.contentDescription = "${getString(R.string.app_name_branding)} ${
            getString(R.string.STRING_IMAGE_LOGO)
        }"
    }

    private fun updateItems(items: MenuItemsVisibility) {
        applyItemVisibility(items)
    }

    private fun applyItemVisibility(items: MenuItemsVisibility) {
        binding.apply {
            navHistory.visibility = items.historyVisibility
            navVisualization.visibility = items.visualizationVisibility
            navBookclub.visibility = items.bookclubVisibility
            navStatistics.visibility = items.statisticsVisibility
            navHelp.visibility = items.helpVisibility
            settings.visibility = items.settingsVisibility
            navPurchaseSuggestion.visibility = items.purchaseSuggestionVisibility
            navIntroduction.visibility = items.introductionVisibility
            navHold.visibility = items.holdVisibility
            navOnBoarding.visibility = items.onBoardingVisibility
            navChallenges.visibility = items.challengesVisibility
            navGamification.setText(if (items.gamificationVisibility == 0) R.string.GAMIFICATION_SECTION_TITLE else R.string.GAMIFICATION_RANKINGS_SECTION_TITLE)
            navGamification.visibility = items.gamificationVisibility
            navSupport.visibility = items.supportVisibility
            // The recommended entry is always hidden on this screen.
            navRecommended.visibility = View.GONE
            navRecommend.visibility = items.recommendVisibility
        }
    }
}
