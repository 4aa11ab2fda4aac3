package com.calbedor.ivideo.listener;

/**
 * Same single-method shape as the platform AudioManager focus listener. A platform focus callback
 * can pass its focusChange straight through. The value is one of the AudioManager focus constants
 * listed below.
 */
public interface OnAudioFocusChangeListener {
    /**
     * Called on the listener to notify it the audio focus for this listener has been changed.
     * The focusChange value indicates whether the focus was gained, whether the focus was lost,
     * and whether that loss is transient, or whether the new focus holder will hold it for an
     * unknown amount of time.
     * When losing focus, listeners can use the focus change information to decide what
     * behavior to adopt when losing focus. A music player could for instance elect to lower
     * the volume of its music stream (duck) for transient focus losses, and pause otherwise.
     *
     * @param focusChange the type of focus change, one of {@link AudioManager#AUDIOFOCUS_GAIN},
     *                    {@link AudioManager#AUDIOFOCUS_LOSS},
     *                    {@link AudioManager#AUDIOFOCUS_LOSS_TRANSIENT},
     *                    {@link AudioManager#AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK}
     *                    and {@link AudioManager#AUDIOFOCUS_REQUEST_FAILED}.
     */
    void onAudioFocusChange(int focusChange);
}
