/*
 * Runs a command by starting a shell process, writing the command to its stdin and closing it,
 * then collecting stdout, stderr and the exit code into an immutable CommandResult. SH is an
 * inner, non-static class, so its instances belong to a ShellCommand, such as the su field.
 */
package com.seltevan.xRecoveryInstaller;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;

public class ShellCommand {
	public final SH su = new SH("su");

	public class SH {
		private String shell;
		public SH(String shell) {
			this.shell = shell;
		}

		// runs the command in the shell, waits for it and returns what it printed
		public CommandResult runWaitFor(String command) throws IOException, InterruptedException
		{
			Process proc = Runtime.getRuntime().exec(shell);
			OutputStream os = proc.getOutputStream();
			os.write((command + "\n").getBytes());
			// Closing stdin ends the shell's input, so it exits after the command and the reads
			// below reach end of stream.
			os.close();
			String stdout = readAll(proc.getInputStream());
			String stderr = readAll(proc.getErrorStream());
			return new CommandResult(proc.waitFor(), stdout, stderr);
		}

		private String readAll(InputStream is)
		{
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// stream; an empty stream makes hasNext false and yields "".
			Scanner sc = new Scanner(is).useDelimiter("\\A");
			String text = sc.hasNext() ? sc.next() : "";
			sc.close();
			return text;
		}
	}

	public static class CommandResult {
		public final int exitValue;
		public final String stdout;
		public final String stderr;
		public CommandResult(int exitValue, String stdout, String stderr) {
			this.exitValue = exitValue;
			this.stdout = stdout;
			this.stderr = stderr;
		}
	}
}
