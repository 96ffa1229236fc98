/*
 * Clicks rows of VideoPage's table and checks the highlight, the video that plays and the
 * interview label it shows. open() builds a fresh activity for every test, and row(i) returns the
 * i-th TableRow of tableLayout1. Other tests check text sizes under larger screen qualifiers and
 * the options menu.
 */
package com.fenrovo;

import static com.fenrovo.LaunchTest.background;
import static com.fenrovo.LaunchTest.uri;
import static com.fenrovo.LaunchTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.VideoView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoPageTest {
	private VideoPage page;

	@Before
	public void open() {
		page = Robolectric.buildActivity(VideoPage.class).setup().get();
	}

	private TableRow row(int i) {
		return (TableRow) ((TableLayout) page.findViewById(R.id.tableLayout1)).getChildAt(i);
	}

	private String interview() {
		return ((TextView) page.findViewById(R.id.textView1)).getText().toString();
	}

	@Test
	public void pickingARowMovesTheHighlightAndPlaysItsVideo() {
		// Clicking row 13 moves the highlight off row 0, plays take15point5out and shows
		// "Interview 3". Clicking row 14 then clears row 13.
		row(13).performClick();
		assertEquals(R.drawable.rowholder, background(row(0)));
		assertEquals(R.drawable.rowsholder2, background(row(13)));
		assertEquals(uri(R.raw.take15point5out), video(page));
		assertTrue(((VideoView) page.findViewById(R.id.videoView1)).isPlaying());
		assertEquals("Interview 3", interview());
		row(14).performClick();
		assertEquals(R.drawable.rowholder, background(row(13)));
		assertEquals(R.drawable.rowsholder2, background(row(14)));
	}

	@Test
	public void eachRowShowsTheInterviewOfItsRange() {
		// Rows 0–4 give interview 1, rows 5–8 give 2, rows 9–13 give 3, rows 14–16 give 4, rows
		// 17–22 give 5, and row 23 gives 6. Each pair sits on one side of a border, so a range
		// shifted by one row fails.
		int[][] borders = {{4, 1}, {5, 2}, {8, 2}, {9, 3}, {13, 3}, {14, 4}, {16, 4}, {17, 5}, {22, 5}, {23, 6}};
		for (int[] b : borders) {
			row(b[0]).performClick();
			assertEquals("row " + b[0], "Interview " + b[1], interview());
		}
	}

	@Test
	public void textSizeIsFifteenOnLargeAndTwentyOnXlarge() {
		// The qualifiers change on every pass, so the page is rebuilt inside the loop. Both the
		// label and the row text must be 15 on large screens and 20 on xlarge screens.
		for (String[] q : new String[][] {{"+large", "15"}, {"+xlarge", "20"}}) {
			RuntimeEnvironment.setQualifiers(q[0]);
			page = Robolectric.buildActivity(VideoPage.class).setup().get();
			float size = Float.parseFloat(q[1]);
			assertEquals(q[0], size, ((TextView) page.findViewById(R.id.textView1)).getTextSize(), 0);
			assertEquals(q[0], size, ((TextView) row(0).getChildAt(0)).getTextSize(), 0);
		}
	}

	@Test
	public void optionsMenuHasSettings() {
		Menu menu = new PopupMenu(page, page.findViewById(R.id.textView1)).getMenu();
		assertTrue(page.onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.findItem(R.id.menu_settings).getTitle().toString());
	}
}
