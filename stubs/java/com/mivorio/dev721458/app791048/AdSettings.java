package com.mivorio.dev721458.app791048;

/**
 * Stand-in for the ad network's settings, which are not rebuilt here: where a banner goes.
 */
public final class AdSettings
{
    public enum Placement
    {
        CONTENT
    }
}
