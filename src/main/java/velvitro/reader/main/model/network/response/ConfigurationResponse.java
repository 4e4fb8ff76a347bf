/*
 * Read-only model of the library's app configuration: eight boolean flags, a name, an intro-page
 * setting and a tutors list. With no constructor or setters, each field stays false or null unless
 * set by reflection, as a JSON mapper does, so callers must null-check the nested objects and the
 * list.
 */
package velvitro.reader.main.model.network.response;

import java.util.List;
import java.util.Objects;

import velvitro.reader.picture.model.network.response.PatronsTutor;

/** The library's configuration of the app: its feature flags and the intro page. */
public class ConfigurationResponse {
    private boolean slugUrlEnabled;
    private boolean sessionEnabled;
    private boolean activatedLibrary;
    private boolean loanFeature;
    private boolean secondaryFeatureEnabled;
    private boolean additionalFeatureEnabled;
    private boolean optionalFeatureEnabled;
    private boolean extraFeatureEnabled;
    private String learningExperiencesName;
    private AppIntroPageConf appIntroPageConf;
    private TutorsConfig tutorsConfig;

    public boolean isSlugUrlEnabled() {
        return slugUrlEnabled;
    }

    public boolean isSessionEnabled() {
        return sessionEnabled;
    }

    public boolean hasActivatedLibrary() {
        return activatedLibrary;
    }

    public boolean hasLoanFeature() {
        return loanFeature;
    }

    public boolean isSecondaryFeatureEnabled() {
        return secondaryFeatureEnabled;
    }

    public boolean isAdditionalFeatureEnabled() {
        return additionalFeatureEnabled;
    }

    public boolean isOptionalFeatureEnabled() {
        return optionalFeatureEnabled;
    }

    public boolean isExtraFeatureEnabled() {
        return extraFeatureEnabled;
    }

    public String getLearningExperiencesName() {
        return learningExperiencesName;
    }

    public AppIntroPageConf getAppIntroPageConf() {
        // Null when never filled; isSameAs treats a null argument as different.
        return appIntroPageConf;
    }

    public TutorsConfig getTutorsConfig() {
        return tutorsConfig;
    }

    public static class AppIntroPageConf {
        private String url;
        private boolean alwaysShown;
        private boolean shownFirstTime;

        public boolean isAlwaysShown() {
            return alwaysShown;
        }

        public boolean isShownFirstTime() {
            return shownFirstTime;
        }

        /**
         * Field-by-field comparison: a null other gives false, and Objects.equals lets two null
         * urls match, e.g. two settings with null url, alwaysShown true and shownFirstTime false
         * count as the same.
         */
        public boolean isSameAs(AppIntroPageConf other) {
            return other != null && Objects.equals(url, other.url) && alwaysShown == other.alwaysShown
                    && shownFirstTime == other.shownFirstTime;
        }
    }

    public static class TutorsConfig {
        private List<PatronsTutor> tutors;

        public List<PatronsTutor> getTutors() {
            // Can be null rather than empty when no list was filled in.
            return tutors;
        }
    }

    /** The interest categories the user picked in settings. */
    public static class UserInterestsConfig {
    }
}
