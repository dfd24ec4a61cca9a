/*
 * Checked exception carrying an optional message; the no-argument form leaves it null.
 */
package gov.va.vba.vadir.vta.exception;

public class DataNotFoundException extends Exception {

	public DataNotFoundException(){
		
	}
	public DataNotFoundException(String msg){
		super(msg);
	}
}
