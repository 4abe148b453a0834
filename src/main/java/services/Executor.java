package services;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Executor {
	
	Process p;
	
	/** runs the input command, e.g. {"java", "-jar", "program.jar"} */
	public RunResult run(String[] cmd) {
		
		RunResult res = new RunResult(cmd);
		ProcessBuilder pb = new ProcessBuilder(cmd);
		ErrorDrain err = null;
		
		try {
			
			// Time is taken in milliseconds; dividing by 1000 with a double numerator gives
			// seconds, e.g. 1500 ms gives 1.5.
			double start_time = now();
			
			p = pb.start();
			err = new ErrorDrain(p);
			
			BufferedReader r = getReader(p);
			
			String line = "";
			// stderr is drained by err while stdout is read.
			while((line = r.readLine()) != null) {
				res.addLine(line);
			}
			
			double duration = (now() - start_time)/1000;
			res.setRunTime(duration);
			
			// The exit value is recorded but never changes the success flag; callers must check
			// exitValue().
			p.waitFor();
			res.setExitValue(p.exitValue());
			if (p.exitValue() != 0) {
				res.setLog(errLog(err));
			}
			
		} catch (Exception e) {
			
			// err is null here if start failed, and errLog returns "" for null.
			res.setLog(errLog(err));
			p = null;
			res.succeed(false);
			res.setException(e);
		}
		
		p = null;
		return res;
	}
	
	private static BufferedReader getReader(Process p) {
		
		InputStream is = p.getInputStream();
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader r = new BufferedReader(isr);
		
		return r;
	}

	private static String errLog(ErrorDrain err) {
		
		if (err == null) {
			return "";
		}
		
		// At most 1000 bytes of stderr are kept.
		String msg = "Executed program trace: " + "\r\n" + err.trace();
		return msg;
	}

	private long now() {
		return System.currentTimeMillis();
	}


}
