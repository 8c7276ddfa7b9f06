/*
 * Mutable static limits that decodePhoto reads on every call, so a change applies only to later
 * decodes.
 */
package com.mivorio.dev721458.app791048;

/**
 * The largest bitmap that the hardware canvas draws, as MaxTextureSizeLinearLayout samples it.
 * Until then, 2048 pixels, which every GPU takes.
 */
public final class TextureSizeLimits
{
    public static int maxWidth = 2048;
    public static int maxHeight = 2048;
}
