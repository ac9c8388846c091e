/*
 * Exercises the dua popup in three states. With no audio file, its button asks DownloadManager for
 * the file after a connectivity check and becomes a play button once the completion broadcast
 * arrives. With an audio file present, it plays, pauses, seeks by the slider and repeats on a
 * ten-second clip. The share panel builds a send intent from the ticked parts only. open always
 * uses id 9, so audioFile must create the file before open when a test wants the playable state,
 * because the button's tag is already set once setup returns.
 */
package com.drasania.ixvavio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.drasania.android.ixvavio.donation.R;
import com.drasania.ixvavio.FILES;
import com.gc.materialdesign.views.Slider;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DuaDisplayPopupActivityTest {

	final Application app = RuntimeEnvironment.getApplication();
	DuaDisplayPopupActivity popup;

	void open() {
		Intent i = new Intent(app, DuaDisplayPopupActivity.class);
		i.putExtra("id", 9);
		i.putExtra("title", "Entering the masjid");
		i.putExtra("arabic", "AR");
		i.putExtra("transliteration", "TL");
		i.putExtra("translation", "TR");
		i.putExtra("reference", "Sahih Muslim 713");
		// setup runs create, start and resume, so the button's tag is in place by the time open
		// returns.
		popup = Robolectric.buildActivity(DuaDisplayPopupActivity.class, i).setup().get();
	}

	void click(int id) {
		popup.findViewById(id).performClick();
	}

	static void idle(long ms) {
		// Moves the main looper's clock forward, running every post that falls due in that time,
		// including those that move the slider.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Under Robolectric the storage root and the app's external files folder are different
	 * temporary folders (on a device they meet), so the audio goes where the popup looks. */
	File audioFile() throws Exception {
		// The id 9 is appended to the directory string as it is, matching the id extra that open
		// puts in the intent.
		File f = new File(FILES.getDuaBaseDirectory(app) + 9);
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}

	@Test
	public void withoutAudioTheButtonRequestsTheDownload() throws Exception {
		open();
		View button = popup.findViewById(R.id.downloadbutton);
		assertEquals("downloadable", button.getTag());
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

		// With no active network, the click only shows the toast and enqueues nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		button.performClick();
		assertEquals(0, shadowOf(dm).getRequestCount());
		assertEquals("Internet not available", ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		button.performClick();
		assertEquals(1, shadowOf(dm).getRequestCount());
		// lastDownload is read by reflection to get the id DownloadManager returned for this
		// popup's request.
		DownloadManager.Request request = shadowOf(dm).getRequest(ReflectionHelpers.<Long>getField(popup, "lastDownload"));
		assertEquals("http://dua-audio.example/audio/9.mp3", shadowOf(request).getUri().toString());
		// The file goes under the app's external files folder, in duas, named by the id alone.
		assertEquals(new File(app.getExternalFilesDir(null), "duas/9").getPath(),
				shadowOf(request).getDestination().getPath());
		assertEquals("Entering the masjid", shadowOf(request).getTitle());

		// The finished download turns the button into the audio button.
		audioFile();
		// The request must report success, and the file must already exist, before the broadcast
		// for the button to turn playable.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		// idle(0) runs the receiver work already queued on the main looper without moving the
		// clock.
		idle(0);
		assertEquals("playable", button.getTag());
		assertEquals("Download complete!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadBroadcastsForNoDownloadOfThisPopupChangeNothing() {
		open();
		// This broadcast carries no id of a download from this popup, so the button must keep its
		// downloadable tag.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		idle(0);
		assertEquals("downloadable", popup.findViewById(R.id.downloadbutton).getTag());
		app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
		idle(0);
		assertEquals("Download not found!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withAudioItPlaysPausesFollowsTheSliderAndRepeats() throws Exception {
		File audio = audioFile();
		// ShadowMediaPlayer treats this path as a 10000 ms clip with no preparation delay, and it
		// must be registered before open so that the popup's player finds it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
		open();
		Slider slider = popup.findViewById(R.id.songProgressBar);
		assertEquals("playable", popup.findViewById(R.id.downloadbutton).getTag());
		click(R.id.downloadbutton);
		idle(1000);
		assertEquals(View.VISIBLE, popup.findViewById(R.id.AudioLayout).getVisibility());
		assertEquals(View.GONE, popup.findViewById(R.id.app_header_name).getVisibility());
		assertTrue(popup.mp.isPlaying());
		idle(4000);
		// The slider counts in tenths of a second, with a tolerance of one step: a position of
		// 4000 ms shows as 40.
		assertEquals(popup.mp.getCurrentPosition() / 100, slider.getValue(), 1);
		// After about 1000 + 4000 ms of idling, at least 3500 ms must have played.
		assertTrue(slider.getValue() >= 35);

		click(R.id.playButton);
		assertFalse(popup.mp.isPlaying());
		int paused = slider.getValue();
		idle(2000);
		assertEquals(paused, slider.getValue());

		// Play resumes where the slider was left.
		slider.setValue(80);
		// A slider value of 80 times 100 gives the 8000 ms expected below.
		click(R.id.playButton);
		idle(0);
		assertTrue(popup.mp.isPlaying());
		assertEquals(8000, popup.mp.getCurrentPosition(), 100);

		// While held, the slider moves the playback.
		slider.setPressed(true);
		slider.setValue(20);
		// Holding the slider and waiting 300 ms lets the seek apply: 20 maps to 2000 ms.
		idle(300);
		assertEquals(2000, popup.mp.getCurrentPosition(), 100);
		slider.setPressed(false);
		idle(500);
		assertEquals(popup.mp.getCurrentPosition() / 100, slider.getValue(), 1);

		// With repeat on the end starts the dua again; with it off playback stops at the end.
		click(R.id.repeatButton);
		// From about 2500 ms, another 9000 ms runs past the 10000 ms end. With repeat on, playback
		// restarts and lands near 1500 ms, which is below 2000.
		idle(9000);
		assertTrue(popup.mp.isPlaying());
		assertTrue(popup.mp.getCurrentPosition() < 2000);
		click(R.id.repeatButton);
		// 11000 ms outlasts the whole clip from any start, so with repeat off, playback must have
		// stopped.
		idle(11000);
		assertFalse(popup.mp.isPlaying());
	}

	@Test
	public void shareSendsTheTitleAndOnlyTheTickedParts() {
		open();
		click(R.id.sharebutton);
		idle(1000);
		assertEquals(View.VISIBLE, popup.findViewById(R.id.ShareLayout).getVisibility());
		assertEquals(View.VISIBLE, popup.findViewById(R.id.sharebutton2).getVisibility());
		// Both boxes start ticked; these clicks untick transliteration and reference, so only "AR"
		// and "TR" reach the text.
		click(R.id.chktransliteration);
		click(R.id.chkreference);
		click(R.id.sharebutton2);
		Intent chooser = shadowOf(popup).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Muslim Zone : Entering the masjid", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The title is upper-cased between dashes, and each part is separated from the next by a
		// blank line.
		assertEquals(" -- ENTERING THE MASJID -- \n\nAR\n\nTR\n\n -- Sent Using Muslim Zone -- ",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
