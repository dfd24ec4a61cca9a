/*
 * Checked exception carrying an optional message; the no-argument form leaves it null.
 */
package gov.va.vba.vadir.vta.exception;

public class InvalidServiceInputException extends Exception{

	public InvalidServiceInputException(){
		
	}
	public InvalidServiceInputException(String msg){
		super(msg);
	}
}
