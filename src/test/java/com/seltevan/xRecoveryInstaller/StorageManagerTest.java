/*
 * Checks that StorageManager.copyFile reports the storage state through IOException messages:
 * first with Robolectric's default external storage state, then after the state is set to mounted
 * read-only.
 */
package com.seltevan.xRecoveryInstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class StorageManagerTest {
	/**
	 * Returns the message of the IOException that copyFile must throw; a successful copy makes
	 * fail() throw an AssertionError, so null is never returned.
	 */
	private String copyError(StorageManager SM)
	{
		try{
			SM.copyFile(R.raw.busybox, new File(Environment.getExternalStorageDirectory(), "busybox"));
			fail();
		}catch(IOException e) {
			return e.getMessage();
		}
		return null;
	}

	@Test
	public void copyFileRefusesUnmountedAndReadOnlyStorage()
	{
		StorageManager SM = new StorageManager(Robolectric.buildActivity(xRecoveryInstaller.class).setup().get());
		assertEquals("Storage Not Ready", copyError(SM));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertEquals("Storage Not Writable", copyError(SM));
	}
}
