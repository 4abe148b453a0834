package synthesis.model;

/** 
 *  This class models the synthesis settings
**/
public class Settings {

	/**
	 * Copy constructor
	 * @param copy -- to be copied
	 */
	public Settings(Settings copy){
	}
	
	/**
	 * Both constructors leave the object empty, so a copy carries no state.
	 */
	public Settings(){
		
	}

}
