package gov.va.vba.vadir.vta.util;

import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.xml.namespace.QName;
import javax.xml.soap.Node;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMException;

/**
 * Audits each SOAP exchange. The inbound request fills auditMap, the outbound response or fault
 * adds the return code, and close writes one line to the auditLogging logger.
 */
public class SOAPAuditHandler implements SOAPHandler<SOAPMessageContext>{
	
	private static final Logger logger = Logger.getLogger(SOAPAuditHandler.class);
    private static final Logger auditLogger = Logger.getLogger("auditLogging");
    private static final String USER_ID_KEY = "UserID"; 
    private static final String SYSTEM_KEY  = "System"; 
    private static final String URI_KEY  = "URI";
    private static final String SERVICE_NAME_KEY = "Operation";
    private static final String CALLING_PARAM_KEY = "Param";
    private static final String RETURN_CODE_KEY = "ReturnCode";
    private static final String FAILURE_MSG_KEY = "Failure";
    private static final String CRITERIA = "criteria";
    /**
     * Key of each exchange's own audit map in its message context, so one instance can handle
     * overlapping exchanges. The first of the inbound request, the fault or close creates it.
     */
    private static final String AUDIT_MAP_KEY = SOAPAuditHandler.class.getName() + ".auditMap";

    public SOAPAuditHandler() throws Exception{
	}
    
    @PostConstruct
    public void init(){
    }
       
    @PreDestroy
    public void destroy(){
	}
    
	public void close(MessageContext context) {
        HashMap<String,String> auditMap = auditMap(context);
        // Keys that were never set print as "null". The Failure value is not part of this line.
        String auditMessage = " | UserID: "+auditMap.get(USER_ID_KEY)+" | "+"URL: "+auditMap.get(URI_KEY);
        auditMessage+=" | Service Operation: "+auditMap.get(SERVICE_NAME_KEY)+" | "+"Calling Params: "+auditMap.get(CALLING_PARAM_KEY);
        auditMessage+=" | Return Code : "+auditMap.get(RETURN_CODE_KEY)+" | ";
        auditLogger.info(auditMessage);
	}

    public boolean handleFault(SOAPMessageContext context) {

	   Boolean outboundProperty = (Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
	 
	   // Only outbound faults are audited. The return code becomes "faultCode, faultString", e.g.
	   // "soap:Server, Service Exception".
	   if(outboundProperty){
		   HashMap<String,String> auditMap = auditMap(context);
		   // A SOAPException while reading the fault is ignored, and the return code keeps its
		   // earlier value.
		   try {
			SOAPBody body = context.getMessage().getSOAPBody();
	        String faultCode;
			String faultString;

			if(body != null){
			  SOAPFault fault = body.getFault();
			  if(fault != null && fault.hasChildNodes()){
				faultCode = fault.getFaultCode();
				faultString = fault.getFaultString();
	            if(faultCode != null)
	              logger.error("Outbound SOAP Fault  - Fault Code "+faultCode);
	            if(faultString != null)
	              logger.error("Outbound SOAP Fault  - Fault String "+faultString);
	            
	            auditMap.put(RETURN_CODE_KEY, faultCode+", "+faultString);
	            auditMap.put(FAILURE_MSG_KEY, faultString);
			  }
			}
		   } catch (SOAPException e) {
			}
		     
	   		   
	   }
	   // Returning true lets the remaining handlers process the fault.
	   return true;
	}

    public boolean handleMessage(SOAPMessageContext context) {

        logger.info("Inside the SOAPAuditHandler class - handleMessage method");
 	    Boolean outboundProperty = (Boolean) context
 	        .get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
 	    HashMap<String,String> auditMap = auditMap(context);
 	 
 	    if(outboundProperty.booleanValue() == false){
 	    	//outbound properties false means that it will be an Inbound request
 	    	try {
 	    		
 	    		logger.info("*************************************");
 	    		logger.info("Inbound SOAP Request");
 	    		
 	    		context.getMessage().getSOAPHeader();

 	    		SOAPBody sb = context.getMessage().getSOAPBody();
 	    		
 	    		if(sb != null){
 	    			extractServiceInfoBody(context);
 	    			
 	    		}
 	    		
 	    		} catch (SOAPException e) {
 	    		// The random ID goes into both the log and the client message, so a reported error
 	    		// can be matched to its log entry without showing the cause to the client.
 	    		UUID uuid = UUID.randomUUID();
 	    		logger.error(e.getMessage() + uuid);
 	    		throw new WebServiceException("An internal server exception has occurred (ID #"+uuid+").");
 	        }
 	 
 	      } else {
 	    	  
 	    	  //outbound properties true means that it will be an Outbound response
 	      try {
 	          context.getMessage().getSOAPHeader();
 	          
	  		  context.getMessage().getSOAPBody();
			  logger.info("Outbound SOAP response success !!");
			  // Fault messages go to handleFault instead, which records the fault code in place of
			  // this 200.
			  auditMap.put(RETURN_CODE_KEY, "200");
 
 	        } catch (SOAPException e) {
	     		UUID uuid = UUID.randomUUID();
	     		logger.error(e.getMessage() + uuid);
	     		throw new WebServiceException("An internal server exception has occurred (ID #"+uuid+").");
 	        }
 	      }
 	 
 	    // Returning true continues processing along the handler chain.
 	    return true;
	}
    
    /*
     * Method to extract namespace URI, "Operation" and "Param" values from the SOAP message. It also adds the same to a hashMap with 
     * appropriate keys.
     */
    private void extractServiceInfoBody(SOAPMessageContext smc) throws DOMException, SOAPException{
        
        SOAPBody body = smc.getMessage().getSOAPBody();
        HashMap<String,String> auditMap = auditMap(smc);
         
        // The operation name and namespace come from the WSDL operation in the context, not from
        // the body element.
        QName wsdlOperation  = (QName)smc.get(MessageContext.WSDL_OPERATION);
        Node firstChild = (Node) body.getFirstChild();
        // Skip the whitespace of an indented body, so the operation element is read.
        while(firstChild != null && firstChild.getNodeType() != Node.ELEMENT_NODE)
        	firstChild = (Node) firstChild.getNextSibling();
        String operationSpecification = wsdlOperation.getLocalPart();
        String namespaceURI = wsdlOperation.getNamespaceURI();
        
        String params = null;
        
        // A body with no element records null as the calling params.
        if(firstChild == null){
        	params = null;
        }
        else{
        	// This is the text of the first body element, nested elements included, with newlines
        	// and spaces removed. "<ssn> 123456789 </ssn>" is audited as "123456789". Tabs and
        	// carriage returns stay.
        	params = firstChild.getTextContent();
        	//Remove unwanted white spaces and new lines
        	params = params.replaceAll("\\n", "");
        	params = params.replaceAll(" ", "");
        }
    	    	
        auditMap.put(URI_KEY, namespaceURI);
        auditMap.put(SERVICE_NAME_KEY, operationSpecification);
        auditMap.put(CALLING_PARAM_KEY, params);

    }

    @SuppressWarnings("unchecked")
    private HashMap<String,String> auditMap(MessageContext context) {
        HashMap<String,String> auditMap = (HashMap<String,String>) context.get(AUDIT_MAP_KEY);
        if(auditMap == null){
        	auditMap = new HashMap<String,String>();
        	context.put(AUDIT_MAP_KEY, auditMap);
        }
        return auditMap;
    }

	public Set<QName> getHeaders () {
		// Declares no headers as understood by this handler.
		return null;
	}

}
