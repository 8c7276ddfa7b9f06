/*
 * Playback states, which the broadcasts carry as their name() strings.
 */
package com.mivorio.dev721458.app791048;

/**
 * Audio playback as its broadcasts report it.
 */
public final class AudioPlayback
{
    public enum State
    {
        Playing, Paused, Stopped
    }
}
