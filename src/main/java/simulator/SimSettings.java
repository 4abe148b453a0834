/*
 * Plain mutable holder for one simulation configuration, shared between SimTab, SettingsPanel and
 * SimManager. The no-arg constructor leaves every field null or zero.
 */
package simulator;

import simulator.simenums.SimInitMethod;
import simulator.simenums.SimMethod;

import util.SchedPolicy;

public class SimSettings {
	public int simSpeed;
	public SchedPolicy policy;
	public SimInitMethod initMethod;
	public SimMethod method;
	
	public SimSettings() {
	}
	
	public SimSettings(SchedPolicy p, SimInitMethod init, SimMethod m, int speed) {
		policy = p;
		method = m;
		simSpeed = speed;
		initMethod = init;
	}
}
