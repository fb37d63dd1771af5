// Stand-in for Chromium's Profile: a host class that is not rebuilt here. The one browsing profile.
package org.chromium.chrome.browser.profiles;

public class Profile {
    private static final Profile sLastUsedProfile = new Profile();

    public static Profile getLastUsedProfile() {
        return sLastUsedProfile;
    }
}
