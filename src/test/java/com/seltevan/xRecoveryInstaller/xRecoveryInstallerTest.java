/*
 * Robolectric tests of the xRecoveryInstaller activity that run its real install commands against
 * host directories named by EXTERNAL_STORAGE and ANDROID_ROOT. Before each test both trees are
 * wiped and recreated with an empty system bin, so files from one test never carry into the next.
 * Helpers read the drawable resource id behind an indicator ImageButton and the text of the Output
 * view. Tests drive the UI by clicks and menu selection, then inspect files, indicators, the
 * output log and toasts.
 */
package com.seltevan.xRecoveryInstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.Menu;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class xRecoveryInstallerTest {
	/**
	 * Both environment variables must be set; new File(null) throws NullPointerException when the
	 * test class is constructed.
	 */
	private final File sdcard = new File(System.getenv("EXTERNAL_STORAGE"));
	private final File system = new File(System.getenv("ANDROID_ROOT"));

	/**
	 * Children go first because File.delete fails on a non-empty directory; listFiles returns null
	 * for plain files and missing paths, which ends the recursion, and failed deletes are ignored.
	 */
	private static void delete(File f)
	{
		File[] children = f.listFiles();
		if(children != null)
			for(File c:children)
				delete(c);
		f.delete();
	}

	@Before
	public void clean()
	{
		delete(sdcard);
		delete(system);
		sdcard.mkdirs();
		new File(system, "bin").mkdirs();
	}

	private int image(xRecoveryInstaller activity, int indicator)
	{
		// getCreatedFromResId gives the resource the drawable was loaded from, so it can be
		// compared with R.drawable.tick_16 or block_16.
		return shadowOf(((ImageButton)activity.findViewById(indicator)).getDrawable()).getCreatedFromResId();
	}

	private String output(xRecoveryInstaller activity)
	{
		return ((TextView)activity.findViewById(R.id.Output)).getText().toString();
	}

	@Test
	public void screenShowsTheThreeCommandRows()
	{
		xRecoveryInstaller activity = Start.launch();
		LinearLayout rows = (LinearLayout)activity.findViewById(R.id.LLallComms);
		assertEquals(3, rows.getChildCount());
		assertEquals(activity.getString(R.string.cpChargemon), ((TextView)activity.findViewById(R.id.TextView05)).getText().toString());
		assertEquals(activity.getString(R.string.cpBusyBox), ((TextView)activity.findViewById(R.id.TextView04)).getText().toString());
		assertEquals(activity.getString(R.string.cpXRecovery), ((TextView)activity.findViewById(R.id.TextView02)).getText().toString());
	}

	@Test
	public void menuHoldsBothItemsAndAboutShowsCredits()
	{
		xRecoveryInstaller activity = Start.launch();
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(2, menu.size());
		assertEquals("Save Log File", menu.findItem(R.id.ISaveLogFile).getTitle());
		activity.onOptionsItemSelected(menu.findItem(R.id.IAbout));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("sample_author"));
	}

	@Test
	public void runScriptInstallsThePayloadsAndTicksEachRow() throws Exception
	{
		xRecoveryInstaller activity = Start.launch();
		activity.findViewById(R.id.BrunScript).performClick();
		// Equal contents show busybox landed in the SD card's xRecovery folder and in system/bin.
		assertEquals(Files.readString(new File(sdcard, "xRecovery/busybox").toPath()), Files.readString(new File(system, "bin/busybox").toPath()));
		assertTrue(new File(system, "bin/chargemon").canExecute());
		assertTrue(new File(system, "recovery/README.xrecovery").exists());
		for(int indicator:new int[]{R.id.ImageButton01, R.id.ImageButton02, R.id.ImageButton03})
			assertEquals(R.drawable.tick_16, image(activity, indicator));
		// Each command is echoed into Output after a "# " prefix.
		assertTrue(output(activity).contains("# "+activity.getString(R.string.cpXRecovery)+"\n"));
	}

	@Test
	public void failingRowIsBlockedAndItsIndicatorShowsStderr()
	{
		xRecoveryInstaller activity = Start.launch();
		// Before any run, clicking an indicator shows no toast.
		activity.findViewById(R.id.ImageButton01).performClick();
		assertNull(ShadowToast.getLatestToast());
		((TextView)activity.findViewById(R.id.TextView02)).setText("echo broken >&2; false");
		activity.findViewById(R.id.BrunScript).performClick();
		assertEquals(R.drawable.block_16, image(activity, R.id.ImageButton01));
		assertTrue(output(activity).contains("# echo broken >&2; false\nbroken\n"));
		activity.findViewById(R.id.ImageButton01).performClick();
		assertEquals("broken\n", ShadowToast.getTextOfLatestToast());
		// The second row succeeded with empty stderr, so its toast text is "".
		activity.findViewById(R.id.ImageButton02).performClick();
		assertEquals("", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commandThatThrowsBlocksItsRow()
	{
		xRecoveryInstaller activity = Start.launch();
		// the shell exits before it has read the whole command, so writing the rest fails
		((TextView)activity.findViewById(R.id.TextView05)).setText("exit\n"+"#".repeat(1<<20));
		activity.findViewById(R.id.BrunScript).performClick();
		assertEquals(R.drawable.block_16, image(activity, R.id.ImageButton03));
		assertTrue(output(activity).contains("IOException"));
	}

	@Test
	public void noSdCardShowsToastAndCopiesNothing()
	{
		// Built without Start.launch, so external storage keeps Robolectric's default state and
		// the copy step fails before anything reaches system or Output.
		xRecoveryInstaller activity = Robolectric.buildActivity(xRecoveryInstaller.class).setup().get();
		activity.findViewById(R.id.BrunScript).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to copy needed files to SD Card"));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "xRecovery/busybox").exists());
		assertFalse(new File(system, "bin/busybox").exists());
		assertEquals("", output(activity));
	}

	@Test
	public void saveLogFileAppendsTheDateAndEachLine() throws Exception
	{
		xRecoveryInstaller activity = Start.launch();
		((TextView)activity.findViewById(R.id.Output)).setText("# it's done\nsecond line");
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(R.id.ISaveLogFile));
		List<String> lines = Files.readAllLines(new File(sdcard, "xRecoveryLog.txt").toPath());
		assertEquals(3, lines.size());
		// The first line is a timestamp such as [yyyy/MM/dd HH:mm:ss]; each Output line then
		// follows unchanged, apostrophe included.
		assertTrue(lines.get(0).matches("\\[\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\\]"));
		assertEquals("# it's done", lines.get(1));
		assertEquals("second line", lines.get(2));
	}
}
