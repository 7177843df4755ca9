// Stand-in for the ad network's settings, which this project does not have: the banner sizes.
package com.mivorio.dev685316.app792268;

public final class AdConfig {
    public enum AdSizes {
        CONTENT
    }
}
