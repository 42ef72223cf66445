/*
 * Test helpers that start the main activity with external storage marked mounted at the host
 * directory named by EXTERNAL_STORAGE. They also print the text of every TextView beneath a view,
 * and the start test applies that to the launched window's whole view tree.
 */
package com.seltevan.xRecoveryInstaller;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Paths;

// The host's part: mounts the SD card at $EXTERNAL_STORAGE, launches the app and prints its screen.
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static xRecoveryInstaller launch()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getenv("EXTERNAL_STORAGE")));
		return Robolectric.buildActivity(xRecoveryInstaller.class).setup().get();
	}

	/**
	 * Depth-first in child order, so the printed text follows the layout's nesting from top to
	 * bottom.
	 */
	public static void print(View v)
	{
		if(v instanceof TextView)
			System.out.println(((TextView)v).getText());
		if(v instanceof ViewGroup)
			for(int i=0;i<((ViewGroup)v).getChildCount();i++)
				print(((ViewGroup)v).getChildAt(i));
	}

	@Test
	public void start()
	{
		print(launch().getWindow().getDecorView());
	}
}
