/*
 * Bridges two system headset broadcasts to one OnHardwareListener. The owner calls setListener,
 * then register, and later unregister; the registered flag makes repeated register or unregister
 * calls do nothing. Events that arrive while no listener is set are dropped.
 */
package com.dranetro.tubi.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.core.content.ContextCompat;

/**
 * Listens for the headset: unplugged (ACTION_AUDIO_BECOMING_NOISY) reports onHardwareAction,
 * plugged in (ACTION_HEADSET_PLUG with state 1) reports onHardwareReady.
 */
public class HardwareReceiver {

    public interface OnHardwareListener {
        void onHardwareAction();

        void onHardwareReady();
    }

    public Context context;
    public OnHardwareListener listener;
    /**
     * Tracks whether receiver is currently registered with context.
     */
    public boolean registered = false;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Events that arrive before setListener, or after it is given null, are ignored.
            if (listener == null) {
                return;
            }
            String action = intent.getAction();
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                listener.onHardwareAction();
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)
                    // HEADSET_PLUG is sticky: the current state arriving on register is no plug-in.
                    && !isInitialStickyBroadcast()
                    && intent.getIntExtra("state", 0) == 1) {
                listener.onHardwareReady();
            }
        }
    };

    public HardwareReceiver(Context context) {
        this.context = context;
    }

    public void setListener(OnHardwareListener listener) {
        this.listener = listener;
    }

    /**
     * Exported: both actions are sent by the system.
     */
    public void register() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // Registered on the context given to the constructor, which must be the same context
        // unregister uses.
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
        registered = true;
    }

    /**
     * Safe to call more than once, or without register.
     */
    public void unregister() {
        if (!registered) {
            return;
        }
        // Cleared before the call, so the flag is false even if unregistering throws.
        registered = false;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // Thrown when the context holds no such registration; it is logged rather than passed
            // on.
            e.printStackTrace();
        }
    }
}
