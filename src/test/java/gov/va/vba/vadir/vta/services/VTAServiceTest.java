/*
 * Starts one embedded container, captures each auditLogging event into a shared list, and posts
 * hand-built SOAP envelopes to the endpoint. Tests check the raw response text and the newest
 * audit lines. Rows and list are shared by every test and never cleared, so each assertion reads
 * the list from its end right after its own calls.
 */
package gov.va.vba.vadir.vta.services;

import static org.junit.Assert.assertTrue;

import gov.va.vba.vadir.vta.PersonRows;
import gov.va.vba.vadir.vta.util.ServiceInputValidator;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.ejb.embeddable.EJBContainer;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SOAP over HTTP to the endpoint in an embedded container, with the audit lines it leaves.
 */
public class VTAServiceTest {

	private static EJBContainer container;
	private static final List<String> auditLines = new ArrayList<String>();

	@BeforeClass
	public static void start() throws Exception {
		PersonRows.reset();
		Properties properties = new Properties();
		// Serves the deployed endpoint over HTTP, which call reaches on port 4204.
		properties.put("openejb.embedded.remotable", "true");
		properties.put("openejb.webservice.old-deployment", "true");
		properties.put(EJBContainer.MODULES, new File("target/classes"));
		container = EJBContainer.createEJBContainer(properties);
		// Registered after the container starts; requiresLayout returns false because only the
		// rendered message is kept.
		Logger.getLogger("auditLogging").addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				auditLines.add(event.getRenderedMessage());
			}
			public void close() {
			}
			public boolean requiresLayout() {
				return false;
			}
		});
	}

	@AfterClass
	public static void stop() {
		container.close();
	}

	/**
	 * Wraps value, unescaped, in a parameter element inside the operation element of the service
	 * namespace, and returns the response body as text.
	 */
	private static String call(String operation, String parameter, String value) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:4204/VTAService").openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		String envelope = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>\n  "
				+ "<vta:" + operation + " xmlns:vta=\"http://services.vta.vadir.vba.va.gov/\"><" + parameter + ">" + value + "</" + parameter + ">"
				+ "</vta:" + operation + "></soap:Body></soap:Envelope>";
		try (OutputStream out = connection.getOutputStream()) {
			out.write(envelope.getBytes(StandardCharsets.UTF_8));
		}
		// Faults come back with a non-200 status, whose body only the error stream gives;
		// getInputStream would throw instead.
		InputStream in = connection.getResponseCode() == 200 ? connection.getInputStream() : connection.getErrorStream();
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * Checks only the newest line, so it must follow the call it audits; a failed check prints
	 * that line.
	 */
	private static void assertAudited(String... parts) {
		String line = auditLines.get(auditLines.size() - 1);
		for (String part : parts)
			assertTrue(line, line.contains(part));
	}

	@Test
	public void findsAPersonAndAuditsTheExchange() throws Exception {
		String answer = call("getVTASSNInfo", "edipi", "1000000001");
		assertTrue(answer, answer.contains("<ssn>100000001</ssn>"));
		assertTrue(answer, answer.contains("<dodEdiPnId>1000000001</dodEdiPnId>"));
		assertAudited("URL: http://services.vta.vadir.vba.va.gov/", "Service Operation: getVTASSNInfo", "Calling Params: 1000000001", "Return Code : 200 |");
		answer = call("getVTADemographicInfo", "ssn", "100000001");
		assertTrue(answer, answer.contains("<dodEdiPnId>1000000001</dodEdiPnId>"));
	}

	@Test
	public void faultsCarryTheirMessagesAndAreAudited() throws Exception {
		// Nine digits fail EDIPI validation; the audit then records fault code and faultstring in
		// place of a status.
		String answer = call("getVTASSNInfo", "edipi", "100000000");
		assertTrue(answer, answer.contains(ServiceInputValidator.INVALID_INPUT_EDIPI_MESSAGE + "</ns2:ServiceFault>"));
		assertAudited("Calling Params: 100000000", "Return Code : soap:Server, Service Exception |");
		// Valid but absent, since reset deletes 1000000000 to 1000000009 and inserts only
		// 1000000001 to 1000000004.
		answer = call("getVTASSNInfo", "edipi", "1000000009");
		assertTrue(answer, answer.contains(ServiceInputValidator.DATA_NOT_FOUND_EDIPI_MESSAGE + "</ns2:ServiceFault>"));
		// Expects the generic text toFault gives any exception other than the bean's faults,
		// invalid input and no data.
		answer = call("getVTASSNInfo", "edipi", "100000000A");
		assertTrue(answer, answer.contains(PersonRows.GENERIC_FAULT_INFO + "</ns2:ServiceFault>"));
		answer = call("getVTADemographicInfo", "ssn", "100-00-01");
		assertTrue(answer, answer.contains(ServiceInputValidator.INVALID_INPUT_SSN_MESSAGE + "</ns2:ServiceFault>"));
		answer = call("getVTADemographicInfo", "ssn", "100000009");
		assertTrue(answer, answer.contains(ServiceInputValidator.DATA_NOT_FOUND_SSN_MESSAGE + "</ns2:ServiceFault>"));
		// Two persons share this SSN, so the bean's duplicate fault passes through toFault
		// unchanged.
		answer = call("getVTADemographicInfo", "ssn", "100000002");
		assertTrue(answer, answer.contains(ServiceInputValidator.DUPLICATE_DATA_SSN_MESSAGE + "</ns2:ServiceFault>"));
	}

	@Test
	public void overlappingExchangesAreAuditedApart() throws Exception {
		ExecutorService threads = Executors.newFixedThreadPool(3);
		// LOCK TABLE takes PostgreSQL's ACCESS EXCLUSIVE lock, blocking reads of person for the
		// four seconds of pg_sleep, so the found call sent a second later is still held when the
		// not-found call goes out.
		Future<?> lock = threads.submit(() -> { PersonRows.execute("DO $$ BEGIN LOCK TABLE person; PERFORM pg_sleep(4); END $$"); return null; });
		Thread.sleep(1000);
		Future<String> found = threads.submit(() -> call("getVTASSNInfo", "edipi", "1000000001"));
		Thread.sleep(1000);
		threads.submit(() -> call("getVTASSNInfo", "edipi", "1000000009")).get();
		found.get();
		lock.get();
		threads.shutdown();
		// The last two lines come from the two calls in either order, so each must pair its own
		// parameter with its own result.
		String lines = auditLines.subList(auditLines.size() - 2, auditLines.size()).toString();
		assertTrue(lines, lines.contains("Calling Params: 1000000001 | Return Code : 200 |"));
		assertTrue(lines, lines.contains("Calling Params: 1000000009 | Return Code : soap:Server"));
	}

	@Test
	public void aDatabaseErrorGivesServiceNotAvailableFault() throws Exception {
		// With the function renamed, the EDIPI lookup fails in the database and must surface as
		// ServiceNotAvailableFault; finally restores the name for tests that run later.
		PersonRows.execute("ALTER FUNCTION get_vta_person(bigint) RENAME TO get_vta_person_gone");
		try {
			String answer = call("getVTASSNInfo", "edipi", "1000000001");
			assertTrue(answer, answer.contains("</ns2:ServiceNotAvailableFault>"));
		} finally {
			PersonRows.execute("ALTER FUNCTION get_vta_person_gone(bigint) RENAME TO get_vta_person");
		}
	}
}
