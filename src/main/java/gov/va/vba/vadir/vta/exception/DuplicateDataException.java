/*
 * Checked exception VTAPersonInfoImpl throws internally when one SSN matches several rows.
 */
package gov.va.vba.vadir.vta.exception;

public class DuplicateDataException extends Exception {
	
	public DuplicateDataException(){
		
	}
	
	public DuplicateDataException(String msg){
		super(msg);
	}

}
