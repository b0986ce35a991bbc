/*
 * Robolectric tests of the PlayList singleton's moves over a three-song list A, B, C: plain next
 * stops at the end, loop moves wrap both ways, and an empty list gives null. On an empty list each
 * move must also pass null to the front end.
 */
package com.prinobex.music;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayListTest {
	/**
	 * The list is the process-wide instance, so setup resets its front end and files before each
	 * test.
	 */
	private final PlayList list = PlayList.instance;

	@Before
	public void threeSongs() {
		list.frontEnd = null;
		list.files.clear();
		for (String title : new String[]{"A", "B", "C"}) {
			list.files.add(new AudioFile(title, "content://media/" + title, null));
		}
		list.setNextItem(0);
	}

	@Test
	public void nextFileStopsAtTheEnd() {
		list.setNextItem(2);
		assertEquals("C", list.nextFile().getTitle());
		assertNull(list.nextFile());
		assertNull(list.nextFile());
	}

	@Test
	public void loopMovesWrapBothWays() {
		list.setNextItem(2);
		assertEquals("C", list.nextLoopFile().getTitle());
		assertEquals("A", list.nextLoopFile().getTitle());
		assertEquals("C", list.prevLoopFile().getTitle());
		// An index past the end makes nextFile start again from A.
		list.setNextItem(7);
		assertEquals("A", list.nextFile().getTitle());
	}

	@Test
	public void emptyListGivesNullAndTellsFrontEnd() {
		final List<AudioFile> told = new ArrayList<AudioFile>();
		list.frontEnd = new MusicPlayerTabWidget() {
			@Override
			public void changeFile(AudioFile file) {
				told.add(file);
			}
		};
		list.files.clear();
		assertNull(list.nextFile());
		assertNull(list.prevFile());
		assertNull(list.nextLoopFile());
		assertNull(list.prevLoopFile());
		assertNull(list.randomFile());
		// Each of the five empty-list moves must call changeFile(null) exactly once, in order.
		assertEquals(Arrays.asList(null, null, null, null, null), told);
	}
}
