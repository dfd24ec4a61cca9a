/*
 * Looks up one person by EDIPI or by SSN through an iBATIS SQL map that is built once from a
 * classpath config and shared by every bean instance through a static field. Each lookup puts its
 * key into a parameter map, runs a mapped statement, and reads the row list back from that same
 * map under result1. It returns the single row, null when there is none, or a fault when there are
 * several. SQL errors are sorted by vendor error code, and the data cache is flushed after each
 * call.
 */
package gov.va.vba.vadir.vta.ejb;

import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

import gov.va.vba.vadir.vta.exception.DuplicateDataException;
import gov.va.vba.vadir.vta.services.ServiceFault;
import gov.va.vba.vadir.vta.services.ServiceNotAvailableFault;
import gov.va.vba.vadir.vta.services.VTADemographicInfo;
import gov.va.vba.vadir.vta.services.VTASSNInfo;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import org.apache.log4j.Logger;

@Stateless
@TransactionAttribute(TransactionAttributeType.SUPPORTS)
public class VTAPersonInfoImpl implements IVTAPersonInfo{

	private static final String mapFile = "gov/va/vba/vadir/vta/ibatis/sqlMapConfig.xml";	
    /**
     * Null until initSqlMap builds it; being static, one client serves all pooled instances of
     * this stateless bean.
     */
    private static SqlMapClient sqlMap = null;
    private static final Logger logger = Logger.getLogger(VTAPersonInfoImpl.class);

    /**
     * The duplicate texts here become the second ServiceFault argument when a key matches more
     * than one row.
     */
    public static String DATA_NOT_FOUND_EDIPI_MESSAGE = "No information found in VADIR for input EDIPI !!";
    public static String DUPLICATE_DATA_EDIPI_MESSAGE = "Duplicate Person Information found in VADIR for input EDIPI !!";
    public static String INVALID_INPUT_EDIPI_MESSAGE = "Please pass EDIPI in proper format. It should not be null and length should be 10 characters without any delimiters !!";

    public static String DATA_NOT_FOUND_SSN_MESSAGE = "No information found in VADIR for input SSN !!";
    public static String DUPLICATE_DATA_SSN_MESSAGE = "Duplicate Person Information found in VADIR for input SSN !!";
    public static String INVALID_INPUT_SSN_MESSAGE = "Please pass SSN in proper format. It should not be null and length should be 9 characters without any delimiters !!";
    
    /* Initialize the SQL Map.
     */
    public void initSqlMap() throws ServiceFault
    {
    	// Only the first successful build counts; later calls return at once.
    	if (sqlMap != null)
    		return;

        Reader reader = null;
    	try {
    		reader = Resources.getResourceAsReader (mapFile);
    		// A missing resource leaves sqlMap null without an error; the lookups then fail at the
    		// query call and reach their generic catch as a ServiceFault.
    		if (reader != null)
    			sqlMap = SqlMapClientBuilder.buildSqlMapClient(reader);
    	} catch (IOException e) {
    		// The lookups call this inside their try and rethrow ServiceFault, so callers see this
    		// fault unchanged.
    		throw new ServiceFault(e.getMessage(), "Service not available.  Please contact VADIR System administrator!");
    	} finally {
    		// Runs whether or not the build succeeded; a failure to close is ignored.
    		if (reader != null)
    			try { reader.close(); } catch (IOException e) { }
    	}
    }
    
     
	@Override
	public VTASSNInfo getVTASSNInfo(long edipi) throws ServiceFault, ServiceNotAvailableFault{
		
	   	 VTASSNInfo person = null;
		  ArrayList results1 = null;
		  
		  try{
			  logger.debug("VTA Service getVTAPersonInfo() : "+edipi);

			  //	Pass EDIPI and obtain results
			  Map parameters = new HashMap();
			  parameters.put( "vaid", edipi );	
			  
			  initSqlMap();
			  
			  if(sqlMap == null) logger.debug("sqlMap failed");
			  else logger.debug("sqlMap Success");
		
			  //invoke getVTAPerson method; results come back in the parameter map
			  sqlMap.queryForObject("VTAPerson.getVTAPerson", parameters);	
			  
			  // A missing entry leaves results1 null, so the method falls through and returns
			  // null, as it does for an empty list.
			  results1 = (ArrayList) parameters.get("result1");
			  
			  //check results
			  if(results1!=null && results1.size()!=0){
				  
					// Two or more rows mean the EDIPI is not unique; this ServiceFault passes
					// through the ServiceFault catch below unchanged.
					if(results1.size()>1)
					{ 
						logger.debug("Exception Message "+DUPLICATE_DATA_EDIPI_MESSAGE);
						throw new ServiceFault("Service Exception " + DUPLICATE_DATA_EDIPI_MESSAGE, DUPLICATE_DATA_EDIPI_MESSAGE);
					}
					
					// Exactly one row remains; if it is not a VTASSNInfo, the ClassCastException
					// reaches the generic catch and becomes a ServiceFault.
					person = (VTASSNInfo)results1.get(0);	
							logger.debug("***** person ssn : " + person.getSsn());
							logger.debug("***** person edipi : " + person.getDodEdiPnId());	
						}
			  
		} catch (SQLException e) {
			// Code 20009 is only logged, so the caller gets null. Code 20010 (multiple records)
			// gives the duplicate fault, any other SQL error ServiceNotAvailableFault.
			if(e.getErrorCode() == 20009)
			{
				logger.error("Oracle Code "+Integer.toString(e.getErrorCode())+  " invalid argument");
			}
			else if(e.getErrorCode() == 20010)
			{
				logger.error("Oracle Code "+Integer.toString(e.getErrorCode())+  " Multiple Records for EDIPI : "+edipi);
				throw new ServiceFault("Service Exception " + DUPLICATE_DATA_EDIPI_MESSAGE, DUPLICATE_DATA_EDIPI_MESSAGE);
			}
			else
			{
				logger.error("Oracle code "+Integer.toString(e.getErrorCode()) + "\nService not available!!");
				logger.error("Exception Message "+e.getMessage());
				throw new ServiceNotAvailableFault("Oracle code "+Integer.toString(e.getErrorCode()), "Service not available/Database down!.  Please contact VADIR System administrator!");
			}
		} catch (ServiceFault e) {
			// The bean's own faults, the duplicate fault above included, reach the caller unchanged.
			throw e;
		} catch (Exception e) {
			// Any other failure, such as a runtime exception from the query, is logged and
			// replaced by a generic not-available ServiceFault; the original exception is not
			// attached.
			logger.error("Service not available.");
			logger.error("Exception Message "+e.getMessage());
			throw new ServiceFault("Service Exception", "Service not available.  Please contact VADIR System administrator!");
		}		
		finally{

			// Flushing after every call, success or failure, makes the next lookup read rows from
			// the database rather than from cached results.
			if ( sqlMap != null )
		         sqlMap.flushDataCache();
		}		  
		  // Null here means no row came back, or SQL error 20009 was logged.
		  return person;
	}

	public VTADemographicInfo getVTADemographicInfo(String ssn) throws ServiceFault, ServiceNotAvailableFault{
		
	   	 VTADemographicInfo person = null;
		  ArrayList results1 = null;
		  
		  try{	 
			  
				 // Only null and empty are rejected here; length and hyphens are not checked in
				 // this method.
				 if (ssn == null || ssn.length() <= 0) 
				 {           	 
					 logger.debug("In method getVTADemographicInfo() ==> SSN cannot be null !! ");
					 throw new ServiceFault("Service Exception => SSN is null", "SSN is null!");		 
				 }	 			  
				  
				  //	Pass SSN and obtain results
				  Map parameters = new HashMap();
				  parameters.put( "ssn", ssn );	
				  
				  initSqlMap();
				  
				  if(sqlMap == null) logger.debug("sqlMap failed");
				  else logger.debug("sqlMap Success");
			
				  //invoke getVTAPersonDetail method; results come back in the parameter map
				  sqlMap.queryForObject("VTAPerson.getVTAPersonDetail", parameters);	
				  
				  // As in the EDIPI lookup, a missing or empty list leads to a null return.
				  results1 = (ArrayList) parameters.get("result1");
				  
				  //check results
				  if(results1!=null && results1.size()!=0){
					  
							if(results1.size()>1)
							{ 
								// Unlike the EDIPI path, duplicates go through
								// DuplicateDataException, which the catch below turns into a
								// ServiceFault carrying this message.
								throw new DuplicateDataException(DUPLICATE_DATA_SSN_MESSAGE);
							}
					    	else
					    	{
								person = (VTADemographicInfo)results1.get(0);	
								logger.debug("***** person ssn : " + person.getSsn());
								logger.debug("***** person edipi : " + person.getDodEdiPnId());
					    	}
							
							
								
				 }
			  
		} catch (SQLException e) {
			// Same handling as getVTASSNInfo: 20009 is only logged, and null is returned; 20010
			// gives the duplicate-SSN fault.
			if(e.getErrorCode() == 20009)
			{
				logger.error("Oracle Code "+Integer.toString(e.getErrorCode())+  " invalid argument");
			}
			else if(e.getErrorCode() == 20010)
			{
				logger.error("Oracle Code "+Integer.toString(e.getErrorCode())+  " Multiple Records for SSN : "+ssn);
				throw new ServiceFault("Service Exception", DUPLICATE_DATA_SSN_MESSAGE);
			}
			else
			{
				logger.error("Oracle code "+Integer.toString(e.getErrorCode()) + "\nService not available!!");
				logger.error("Exception Message "+e.getMessage());
				throw new ServiceNotAvailableFault("Oracle code "+Integer.toString(e.getErrorCode()), "Service not available/Database down!.  Please contact VADIR System administrator!");
			}
		} catch (DuplicateDataException e) {
			// The exception text becomes the ServiceFault's second argument, so callers get the
			// duplicate-SSN message.
			logger.error("Exception Message "+e.getMessage());
			throw new ServiceFault("Service Exception", e.getMessage());
		} catch (ServiceFault e) {
			throw e;
		} catch (Exception e) {
			logger.error("Service not available.");
			logger.error("Exception Message "+e.getMessage());
			throw new ServiceFault("Service Exception", "Service not available.  Please contact VADIR System administrator!");
		}		
		finally{
			
			// Same flush as in the EDIPI lookup, so every SSN call also clears the shared cache.
			if ( sqlMap != null )
		         sqlMap.flushDataCache();
			
		}		  
		  return person;
	}

}
