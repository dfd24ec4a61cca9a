/*
 * Static checks on the text form of an SSN and an EDIPI. Each returns true only when the value is
 * non-empty and has the exact expected length, and the SSN check also rejects any hyphen. Neither
 * check looks at which characters are used.
 */
package gov.va.vba.vadir.vta.util;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ServiceInputValidator {

	private static final Logger logger = Logger.getLogger(ServiceInputValidator.class);
	private static int SSN_LENGTH = 9;
	private static int EDIPI_LENGTH = 10;
	
    /**
     * These texts match those declared in VTAPersonInfoImpl.
     */
    public static String DATA_NOT_FOUND_EDIPI_MESSAGE = "No information found in VADIR for input EDIPI !!";
    public static String DUPLICATE_DATA_EDIPI_MESSAGE = "Duplicate Person Information found in VADIR for input EDIPI !!";
    public static String INVALID_INPUT_EDIPI_MESSAGE = "Please pass EDIPI in proper format. It should not be null and length should be 10 characters without any delimiters !!";

    public static String DATA_NOT_FOUND_SSN_MESSAGE = "No information found in VADIR for input SSN !!";
    public static String DUPLICATE_DATA_SSN_MESSAGE = "Duplicate Person Information found in VADIR for input SSN !!";
    public static String INVALID_INPUT_SSN_MESSAGE = "Please pass SSN in proper format. It should not be null and length should be 9 characters without any delimiters !!";
    
	public static boolean  validateSSN(String ssn) throws Exception{
		try{
			logger.debug("*** In validateSSN() : "+ssn);
			
			if(StringUtils.isEmpty(ssn))
			{
				return false;
			}
			else if(StringUtils.contains(ssn, '-'))
			{
				return false;
			}
			else if(ssn.length() == SSN_LENGTH)
			{
				return true;
			}
			else
			{
				return false;
			}
			
		}
		catch(Exception e)
		{
			logger.error("Exception in validateSSN() : "+e.getMessage());
			return false;
		}
	}	

	public static boolean  validateEDIPI(String ediPi) throws Exception{
		try{
			logger.debug("*** In validateEDIPI() : "+ediPi);

			if(StringUtils.isEmpty(ediPi))
			{
				return false;
			}
			else if(ediPi.length() == EDIPI_LENGTH)
			{
				return true;
			}
			else
			{
				return false;
			}
			
		}
		catch(Exception e)
		{
			// As in validateSSN, any exception is logged and turned into false.
			logger.error("Exception in validateEDIPI() : "+e.getMessage());
			return false;
		}
	}	

}
