/*
 * Drives TellStory by clicking its buttons and moving it through lifecycle changes, then checks
 * the shown paragraph and annotation, the narration player and the video URI. open() builds a
 * fresh activity for every test and keeps its controller, so tests can pause or recreate the same
 * instance. The tests show how the buttons behave: imageButton1 steps paragraphs back,
 * imageButton2 steps them forward, imageButton3 toggles the narration, and imageButton4 and
 * imageButton5 step through the videos forward and back.
 */
package com.fenrovo;

import static com.fenrovo.LaunchTest.background;
import static com.fenrovo.LaunchTest.shown;
import static com.fenrovo.LaunchTest.uri;
import static com.fenrovo.LaunchTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.widget.MediaController;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TellStoryTest {
	/**
	 * Kept so that pause, stop and recreate act on the activity the test is clicking.
	 */
	private ActivityController<TellStory> controller;
	private TellStory story;

	@Before
	public void open() {
		// A device decodes the clips; Robolectric's player needs media info to prepare them.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		controller = Robolectric.buildActivity(TellStory.class).setup();
		story = controller.get();
	}

	/**
	 * Clicks the view the given number of times; a count of zero does nothing.
	 */
	private void click(int id, int times) {
		for (int i = 0; i < times; i++) story.findViewById(id).performClick();
	}

	private String paragraph() {
		return shown(story, R.id.textSwitcher1).getText().toString();
	}

	/**
	 * Read again on every call because the activity replaces its player whenever the paragraph
	 * changes.
	 */
	private MediaPlayer audio() {
		return ReflectionHelpers.getField(story, "audio");
	}

	@Test
	public void forwardAndBackChangeParagraphAnnotationAndNarration() {
		MediaPlayer first = audio();
		click(R.id.imageButton2, 1);
		// Stepping forward releases the old player, so it reaches END.
		assertEquals(State.END, shadowOf(first).getState());
		assertEquals("Paragraph 2", paragraph());
		assertEquals("Annotation 2", shown(story, R.id.textSwitcher2).getText().toString());
		assertEquals(R.raw.audio2, shadowOf(audio()).getSourceResId());
		// The new narration stays idle while sound is off; after sound is turned on, the next step
		// forward loads audio3 and plays it.
		assertFalse(audio().isPlaying());
		click(R.id.imageButton3, 1);
		click(R.id.imageButton2, 1);
		assertEquals(R.raw.audio3, shadowOf(audio()).getSourceResId());
		assertTrue(audio().isPlaying());
		click(R.id.imageButton1, 2);
		assertEquals("Paragraph 1", paragraph());
		assertEquals("Annotation 1\nAnnotation 1.5", shown(story, R.id.textSwitcher2).getText().toString());
		assertEquals(R.raw.audio1, shadowOf(audio()).getSourceResId());
	}

	@Test
	public void paragraphsStopAtTheFirstAndTheLast() {
		// Back on paragraph 1 stays there, and 40 steps forward stop at paragraph 33, the last
		// one.
		click(R.id.imageButton1, 1);
		assertEquals("Paragraph 1", paragraph());
		click(R.id.imageButton2, 40);
		assertEquals("Paragraph 33", paragraph());
		assertEquals("Annotation 33", shown(story, R.id.textSwitcher2).getText().toString());
		assertEquals(R.raw.audio33, shadowOf(audio()).getSourceResId());
	}

	@Test
	public void mappedParagraphsMoveTheVideoAndOthersKeepIt() {
		click(R.id.imageButton4, 5);
		click(R.id.imageButton2, 1); // paragraph 2 (counter 1) maps to video 0
		assertEquals(uri(R.raw.take25out), video(story));
		click(R.id.imageButton4, 5);
		click(R.id.imageButton2, 1); // counter 2 is not mapped
		assertEquals(uri(R.raw.take7out), video(story));
		// Each pair is a paragraph counter (paragraph number minus one) and the video it selects.
		// Starting from counter 2, 11 clicks reach 13 and show take18out, and one more click to 14
		// keeps take18out.
		int[][] mapped = {{13, R.raw.take18out}, {15, R.raw.take9out}, {20, R.raw.take15point5out},
				{29, R.raw.take5out}, {32, R.raw.take19out}};
		int counter = 2;
		for (int[] m : mapped) {
			click(R.id.imageButton2, m[0] - counter);
			counter = m[0];
			assertEquals(uri(m[1]), video(story));
			// Counter 32 is the last paragraph, so there is no further forward step to check.
			if (counter < 32) {
				click(R.id.imageButton2, 1);
				counter++;
				assertEquals(uri(m[1]), video(story));
			}
		}
	}

	@Test
	public void videoButtonsStepThroughTheVideosAndStopAtBothEnds() {
		// The video order is take25out first, then take3out, with take24out next to last and
		// take2out last. Back at the first video and 30 clicks forward both stop at the ends.
		click(R.id.imageButton5, 1);
		assertEquals(uri(R.raw.take25out), video(story));
		click(R.id.imageButton4, 1);
		assertEquals(uri(R.raw.take3out), video(story));
		click(R.id.imageButton4, 30);
		assertEquals(uri(R.raw.take2out), video(story));
		click(R.id.imageButton5, 1);
		assertEquals(uri(R.raw.take24out), video(story));
	}

	@Test
	public void soundButtonStartsAndPausesTheNarration() {
		click(R.id.imageButton3, 1);
		assertEquals(State.STARTED, shadowOf(audio()).getState());
		// The button image follows the state: pausebuttonsmall while STARTED and playbuttonsmall
		// while PAUSED.
		assertEquals(R.drawable.pausebuttonsmall, background(story.findViewById(R.id.imageButton3)));
		click(R.id.imageButton3, 1);
		assertEquals(State.PAUSED, shadowOf(audio()).getState());
		assertEquals(R.drawable.playbuttonsmall, background(story.findViewById(R.id.imageButton3)));
		click(R.id.imageButton3, 1);
		shadowOf(audio()).setInvalidStateBehavior(InvalidStateBehavior.EMULATE); // as a device does
		// After leaving and coming back, the narration is not playing. Two presses of the sound
		// button bring it to STARTED, and stepping forward still loads audio2.
		controller.pause().stop().saveInstanceState(new Bundle()).start().resume(); // Home, then back
		assertFalse(audio().isPlaying());
		click(R.id.imageButton3, 2);
		assertEquals(State.STARTED, shadowOf(audio()).getState());
		click(R.id.imageButton2, 1);
		assertEquals(R.raw.audio2, shadowOf(audio()).getSourceResId());
	}

	@Test
	public void largeScreenGetsSizeTwentyAndTheFullSizeImages() {
		// "+large" is added to the current configuration, and the activity must be rebuilt for its
		// resources to apply.
		RuntimeEnvironment.setQualifiers("+large");
		story = Robolectric.buildActivity(TellStory.class).setup().get();
		assertEquals(20f, shown(story, R.id.textSwitcher1).getTextSize(), 0);
		assertEquals(20f, shown(story, R.id.textSwitcher2).getTextSize(), 0);
		click(R.id.imageButton3, 1);
		assertEquals(R.drawable.pausebutton, background(story.findViewById(R.id.imageButton3)));
		click(R.id.imageButton3, 1);
		assertEquals(R.drawable.playbutton, background(story.findViewById(R.id.imageButton3)));
	}

	@Test
	public void tapOnTheMessagePlaysTheVideo() {
		VideoView vv = story.findViewById(R.id.videoView1);
		// The activity's controller is read by reflection so the test can check whether it is
		// showing.
		MediaController mc = ReflectionHelpers.getField(story, "mediaController");
		mc.setMediaPlayer(vv); // what VideoView does on a device once its surface exists
		TextView msg = story.findViewById(R.id.vidmessage);
		msg.performClick();
		// Tapping the message clears its text, shows the controller and starts the video.
		assertEquals("", msg.getText().toString());
		assertTrue(mc.isShowing());
		assertTrue(vv.isPlaying());
	}

	@Test
	public void turningTheDeviceKeepsParagraphVideoAndSound() {
		click(R.id.imageButton2, 2);
		click(R.id.imageButton4, 5);
		click(R.id.imageButton3, 1);
		MediaPlayer old = audio();
		// recreate destroys the activity and builds a new one from its saved state. With the
		// clicks above, that state is paragraph 3, take7out and sound on, and the old player ends.
		story = controller.recreate().get();
		assertEquals(State.END, shadowOf(old).getState());
		assertEquals("Paragraph 3", paragraph());
		assertEquals(uri(R.raw.take7out), video(story));
		assertEquals(R.raw.audio3, shadowOf(audio()).getSourceResId());
		assertTrue(audio().isPlaying());
		assertEquals(R.drawable.pausebuttonsmall, background(story.findViewById(R.id.imageButton3)));
	}

	@Test
	public void turningTheDeviceWithSoundOffLoadsTheShownParagraphsNarration() {
		// With sound off, the rebuilt activity loads the narration of the paragraph it shows but
		// does not play it, and one press then plays that same source.
		click(R.id.imageButton2, 2);
		story = controller.recreate().get();
		assertEquals("Paragraph 3", paragraph());
		assertEquals(R.raw.audio3, shadowOf(audio()).getSourceResId());
		assertFalse(audio().isPlaying());
		click(R.id.imageButton3, 1);
		assertEquals(R.raw.audio3, shadowOf(audio()).getSourceResId());
		assertTrue(audio().isPlaying());
	}

	@Test
	public void backStopsAndReleasesTheNarration() {
		MediaPlayer audio = audio();
		click(R.id.imageButton3, 1);
		story.onBackPressed();
		assertEquals(State.END, shadowOf(audio).getState());
		assertTrue(story.isFinishing());
	}

	@Test
	public void optionsMenuHasSettings() {
		// The PopupMenu only supplies an empty Menu for the activity to fill.
		Menu menu = new PopupMenu(story, story.findViewById(R.id.vidmessage)).getMenu();
		assertTrue(story.onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.findItem(R.id.menu_settings).getTitle().toString());
	}
}
