/*
 * Launches every activity this app lists for the launcher and checks the first screen each one
 * shows. opensEachLauncherEntry asks the package manager for ACTION_MAIN/CATEGORY_LAUNCHER entries
 * in this package and builds each activity with Robolectric. It sends TellStory instances to
 * checkStory and every other entry to checkVideoList. The static helpers shown, video, uri and
 * background are also imported by TellStoryTest and VideoPageTest, so changing one changes what
 * those tests compare.
 */
package com.fenrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.VideoView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: opens each launcher entry of the manifest, resolved as a launcher resolves it, and
 * checks its first screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void opensEachLauncherEntry() throws Exception {
		// Robolectric's player cannot prepare a data source it has no media info for, so an empty
		// MediaInfo is supplied for every source before any activity is set up.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		// setPackage limits the query to this app, so only its own manifest entries are counted.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0);
		// Exactly two entries are expected; adding or losing a launcher activity fails here.
		assertEquals(2, entries.size());
		for (ResolveInfo entry : entries) {
			ActivityInfo info = entry.activityInfo;
			// The intent keeps the launcher action and category and names the resolved component,
			// so the activity starts as it would from a launcher.
			Activity a = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class),
					new Intent(launcher).setClassName(info.packageName, info.name)).setup().get();
			System.out.println("Started " + info.name + " (" + a.getTitle() + ")");
			if (a instanceof TellStory) checkStory(a);
			else checkVideoList(a);
		}
	}

	/**
	 * Returns the child the switcher currently shows, which is the text the user sees.
	 */
	static TextView shown(Activity a, int switcher) {
		return (TextView) ((TextSwitcher) a.findViewById(switcher)).getCurrentView();
	}

	static String video(Activity a) {
		return shadowOf((VideoView) a.findViewById(R.id.videoView1)).getVideoURIString();
	}

	static String uri(int raw) {
		return "android.resource://com.fenrovo/" + raw;
	}

	static int background(View v) {
		// Compares backgrounds by the resource id they were created from.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private void checkStory(Activity a) {
		assertEquals("Paragraph 1", shown(a, R.id.textSwitcher1).getText().toString());
		assertEquals("Annotation 1\nAnnotation 1.5", shown(a, R.id.textSwitcher2).getText().toString());
		assertEquals(10f, shown(a, R.id.textSwitcher1).getTextSize(), 0);
		assertEquals(10f, shown(a, R.id.textSwitcher2).getTextSize(), 0);
		assertEquals(uri(R.raw.take25out), video(a));
		// The story screen starts idle: the video waits for a tap and the narration is loaded but
		// not playing.
		assertFalse(((VideoView) a.findViewById(R.id.videoView1)).isPlaying());
		assertEquals("Click to play", ((TextView) a.findViewById(R.id.vidmessage)).getText().toString());
		// The player is read from the field "audio" by reflection, so renaming that field breaks
		// this check.
		MediaPlayer audio = ReflectionHelpers.getField(a, "audio");
		assertEquals(R.raw.audio1, shadowOf(audio).getSourceResId());
		assertFalse(audio.isPlaying());
		System.out.println("  " + shown(a, R.id.textSwitcher1).getText() + " | "
				+ shown(a, R.id.textSwitcher2).getText().toString().replace('\n', ' ') + " | video " + video(a));
	}

	private void checkVideoList(Activity a) {
		TableLayout table = a.findViewById(R.id.tableLayout1);
		// Expects 25 rows labelled "Vid 0" to "Vid 24", with only row 0 given the highlighted
		// background.
		assertEquals(25, table.getChildCount());
		for (int i = 0; i < 25; i++) {
			TextView label = (TextView) ((TableRow) table.getChildAt(i)).getChildAt(0);
			assertEquals("Vid " + i, label.getText().toString());
			assertEquals(10f, label.getTextSize(), 0);
			assertEquals(i == 0 ? R.drawable.rowsholder2 : R.drawable.rowholder, background(table.getChildAt(i)));
		}
		assertEquals(uri(R.raw.take2out), video(a));
		// Unlike the story screen, the video list starts playing its first clip at once.
		assertTrue(((VideoView) a.findViewById(R.id.videoView1)).isPlaying());
		TextView interview = a.findViewById(R.id.textView1);
		assertEquals("Interview 1", interview.getText().toString());
		assertEquals(10f, interview.getTextSize(), 0);
		System.out.println("  " + table.getChildCount() + " rows, first highlighted | " + interview.getText()
				+ " | video " + video(a));
	}
}
