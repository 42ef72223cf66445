/*
 * Runs a list of shell commands through a root shell and shows their results in the main layout.
 * The View-taking runCommand first copies three raw resources onto external storage. It then reads
 * each command row from the LLallComms container, runs its text, marks the row's indicator with a
 * tick or block icon, and appends output to the Output view. Results are kept by indicator view
 * id, so showResult can replay them later. The options menu can also append the Output text to a
 * log file on external storage.
 */
package com.seltevan.xRecoveryInstaller;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevan.xRecoveryInstaller.ShellCommand.CommandResult;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class xRecoveryInstaller extends Activity {

	/**
	 * Maps an indicator button's view id to the result of its last run; filled by runCommand(View)
	 * and read by showResult, with each run overwriting earlier entries.
	 */
	private HashMap <Integer,CommandResult> cmdRets;
	private final String tag = "xRecovery Installer->";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		cmdRets = new HashMap<Integer,CommandResult>();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.mainmenu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled menu items return true, and any other item is passed to the superclass.
		boolean res = true;

		switch(item.getItemId())
		{
		case R.id.ISaveLogFile:
			saveLogFile();
			break;

		case R.id.IAbout:
			String out = "This has been developed based on efforts by sample_dev @ http://forum.example/showthread.php?t=100000\n" +
			"By xda-developers member sample_author";
			Toast.makeText(getApplicationContext(),out,Toast.LENGTH_SHORT).show();
			break;
		default:
			res = super.onOptionsItemSelected(item);
		}
		return res;
	}

	private boolean copyResources()
	{
		File externalDir = Environment.getExternalStorageDirectory();
		// The appDataDir string is appended as-is, so it has to carry its own leading separator.
		File appDir = new File(externalDir.getAbsolutePath().concat(getResources().getString(R.string.appDataDir)));
		//makedirs returns false if dir already exists
		appDir.mkdirs();
		StorageManager SM = new StorageManager(this);
		boolean result = true;
		// The first failed copy skips the remaining ones; if chargemon fails, xrecovery.tar is not
		// copied and false is returned.
		try{
			SM.copyFile(R.raw.busybox, new File(appDir.getAbsolutePath().concat("/busybox")));
			SM.copyFile(R.raw.chargemon, new File(appDir.getAbsolutePath().concat("/chargemon")));
			SM.copyFile(R.raw.xrecovery, new File(appDir.getAbsolutePath().concat("/xrecovery.tar")));
		}catch (IOException e) {
			e.printStackTrace();
			Log.e(tag,e.getMessage(),e.getCause());
			result = false;
		}
		return result;
	}

	private void saveLogFile()
	{
		 TextView Output = (TextView)findViewById(R.id.Output);
         // Each line is appended by its own shell command.
         String [] lines = Output.getText().toString().split("\n");
	     File externalDir = Environment.getExternalStorageDirectory();
	     // A timestamp header comes first, and >> appends, so repeated saves accumulate in one
	     // file.
	     runCommand("echo '["+getDateTime()+"]' >> "+externalDir.getAbsolutePath()+"/xRecoveryLog.txt");
	     for(String s:lines)
	     {
	    	 // A failure on one line is logged and the remaining lines are still written.
	    	 try{
	    		 // escape single quotes so the line stays inside the quoted shell argument
	    		 runCommand("echo '"+s.replace("'", "'\\''")+"' >> "+externalDir.getAbsolutePath()+"/xRecoveryLog.txt");
	    	 }catch(Exception e)
	    	 {
	    		 e.printStackTrace();
	    		 Log.e(tag, e.getMessage(),e.getCause());
	    	 }
	     }
	}

	private String getDateTime()
	{
		// HH gives a 24-hour clock, formatted in the default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date();
		return dateFormat.format(date);
	}

	/**
	 * Takes a View so it can act as a click handler; if copying the resources fails, no command is
	 * run.
	 */
	public void runCommand(View v)
	{
		if(!copyResources())
			Toast.makeText(getApplicationContext(),"Failed to copy needed files to SD Card, please make sure SD card is inserted and as enough free space",Toast.LENGTH_SHORT).show();
		else
		{
		    LinearLayout LLAllComm = (LinearLayout)findViewById(R.id.LLallComms);
		    TextView Output = (TextView)findViewById(R.id.Output);
		    Output.setText("");

		    Resources res = getResources();
			// Each child must be a LinearLayout with the ImageButton at index 0 and the command
			// TextView at index 1, or the casts throw.
			for(int i=0;i<LLAllComm.getChildCount();i++){
				LinearLayout commandContainer = (LinearLayout)LLAllComm.getChildAt(i);
				TextView commandString = (TextView)commandContainer.getChildAt(1);
				ImageButton commandIndicator = (ImageButton)commandContainer.getChildAt(0);
				String cms = commandString.getText().toString();

				CommandResult CR = runCommand(cms);
				cmdRets.put(commandIndicator.getId(),CR);
				Output.append("# "+cms+"\n");
				// Exit value 0 shows a tick and stdout, and anything else shows a block and
				// stderr; a null stream adds nothing.
				if(CR.exitValue == 0){
					commandIndicator.setImageDrawable(res.getDrawable(R.drawable.tick_16));
					if(CR.stdout != null) {
						Output.append(CR.stdout+"\n");
						Log.v(tag, CR.stdout);
					}
				}
				else{
					commandIndicator.setImageDrawable(res.getDrawable(R.drawable.block_16));
					if(CR.stderr != null) {
						Output.append(CR.stderr+"\n");
						Log.e(tag, CR.stderr);
					}
				}
			}
		}
	}

	/**
	 * Each call starts a new ShellCommand and waits through its su shell for the command to
	 * finish. An exception becomes a result with exit value -1, null stdout and the exception text
	 * as stderr.
	 */
	public CommandResult runCommand(String commString)
	{
		ShellCommand comm = new ShellCommand();
		CommandResult CR = null;
		try{
			CR = comm.su.runWaitFor(commString);
		}catch(Exception e) {
			e.printStackTrace();
			Log.e(tag, e.getMessage(),e.getCause());
			CR = new CommandResult(-1, null, e.toString());
		}
		return CR;
	}

	public void showResult(View v)
	{
		CommandResult CR = cmdRets.get(v.getId());
		// No entry exists until that button's command has run, and then nothing is shown.
		if(CR != null)
		{
			String out;
			if(CR.exitValue == 0)
				out = CR.stdout;
			else
				out = CR.stderr;
			Toast.makeText(getApplicationContext(),out,Toast.LENGTH_SHORT).show();
		}
	}
}
