package com.drasania.ixvavio.dua;

/** Converts between the player's milliseconds and the slider's 0..100 percent. */
public class Utilities {

	/** Percent of the audio played; 0 while the duration is not known (0 or less). */
	public double getProgressPercentage(long currentDuration, long totalDuration) {
		if (totalDuration <= 0)
			return 0;
		return (double) currentDuration * 100 / totalDuration;
	}

	/** Milliseconds at the given percent of the duration. */
	public int progressToTimer(int progress, int totalDuration) {
		return (int) ((long) progress * totalDuration / 100);
	}
}
