package services;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import main.Util;

/**
 * Reads a started process's error stream on its own thread while its output is read, so a long
 * trace cannot fill the pipe and block the process. At most 1000 bytes are kept for the log.
 */
class ErrorDrain extends Thread {

	private final InputStream err;
	private final ByteArrayOutputStream kept = new ByteArrayOutputStream();

	ErrorDrain(Process p) {
		err = p.getErrorStream();
		setDaemon(true);
		start();
	}

	@Override
	public void run() {
		byte[] buff = new byte[1000];
		int read;
		try {
			while ((read = err.read(buff)) != -1) {
				kept.write(buff, 0, Math.min(read, 1000 - kept.size()));
			}
		} catch (IOException e) {
			Util.log(e);
		}
	}

	/** Waits for the end of the error stream and returns the bytes kept, as text. */
	String trace() {
		try {
			join();
		} catch (InterruptedException e) {
			Util.log(e);
		}
		return kept.toString();
	}
}
