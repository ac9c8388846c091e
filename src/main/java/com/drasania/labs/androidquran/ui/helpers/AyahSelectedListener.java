/*
 * Contract for receiving single taps, long presses and double taps on an ayah, and for declaring
 * which of these events are wanted.
 */
package com.drasania.labs.androidquran.ui.helpers;

import com.drasania.labs.androidquran.data.SuraAyah;

public interface AyahSelectedListener {
  enum EventType { SINGLE_TAP, LONG_PRESS, DOUBLE_TAP }
  boolean onAyahSelected(
      EventType event, SuraAyah suraAyah, AyahTracker ayah);
  boolean isListeningForAyahSelection(EventType event);
  boolean onClick(EventType click);
}
