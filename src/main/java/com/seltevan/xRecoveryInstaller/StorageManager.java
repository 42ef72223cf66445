/*
 * Copies packaged raw resources out to storage and reports whether external storage can be read or
 * written. The public flags are shared state: isStorageReady refreshes both from the current media
 * state, and isStorageWritable, copyFile and callers read them afterwards. copyFile checks storage
 * before writing a resource to any target file, while unpackResources treats the xrecovery
 * resource as a zip and extracts its entries into the app's private files.
 */
package com.seltevan.xRecoveryInstaller;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class StorageManager {
	/**
	 * Both flags stay false until isStorageReady runs, and they only reflect the state at that
	 * last call.
	 */
	public boolean mExternalStorageAvailable = false;
    public boolean mExternalStorageWriteable = false;
    
    private Activity callingActivity; 
    public StorageManager(Activity calling) {
		this.callingActivity = calling;
	}
    
    // returns true if external storage is available
    public boolean isStorageReady() {
        String state = Environment.getExternalStorageState();
        // Mounted gives both flags true, read-only gives available only, and any other state
        // clears both.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageWriteable = true;
            mExternalStorageAvailable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
        	mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            mExternalStorageWriteable = false;
            mExternalStorageAvailable = false;
        }
        return mExternalStorageAvailable;
    }    
    
    // returns true if external storage is writable
    public boolean isStorageWritable() {
    	// make sure storage is available and it is in correct state
    	isStorageReady();
        // The flag was just refreshed by the call above, so it reflects the current state.
        return mExternalStorageWriteable;
    }
    
    /**
     * Each zip entry name is used directly as a private file name, and entries are read until
     * getNextEntry returns null.
     */
    void unpackResources() throws FileNotFoundException,IOException
    {
        Context mContext = callingActivity.getApplicationContext();
         InputStream fis = mContext.getResources().openRawResource(R.raw.xrecovery);
         
         if(fis != null)
         {
         	ZipEntry entry;
         	
         	ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fis,8192));
         	while ((entry = zin.getNextEntry()) != null) 
         	{
               FileOutputStream fos = mContext.openFileOutput(entry.getName(), Context.MODE_PRIVATE);
               BufferedOutputStream dest = new BufferedOutputStream(fos,8192);
               
               int count;
            	byte data[] = new byte[8192];            
                 // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                 // copies exactly one entry.
                 while ((count = zin.read(data, 0, 8192)) != -1) 
                 {
                    dest.write(data, 0, count);
                 }
                 dest.flush();
                 // Each output file is closed before the next entry opens a new one.
                 dest.close();
             }
             zin.close();
         }
    }
    
    public void copyFile(int sourceId,File dest) throws IOException
    {
    	// Both checks are needed because writing to storage that is only mounted read-only would
    	// fail.
    	if(!isStorageReady())
    		throw new IOException("Storage Not Ready");
    	if(!isStorageWritable())
    		throw new IOException("Storage Not Writable");
    	// FileOutputStream below would create the file anyway and replaces any existing content.
    	if(!dest.exists())
    		dest.createNewFile();

        InputStream is = callingActivity.getResources().openRawResource(sourceId);
        
        OutputStream os = null;
        try {
        	os = new FileOutputStream(dest);

        	byte[] data = new byte[8192];
        	int count;
        	// Copies in chunks of up to 8192 bytes; a 20000 byte resource is written as 8192, 8192
        	// and 3616 bytes.
        	while ((count = is.read(data)) != -1)
        		os.write(data, 0, count);
        } finally {
        	is.close();
        	// os is still null if the FileOutputStream constructor threw, so only the input is
        	// closed then.
        	if(os != null)
        		os.close();
        }
    }
    
}
