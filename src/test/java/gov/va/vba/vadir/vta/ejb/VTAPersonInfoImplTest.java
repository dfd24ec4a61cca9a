/*
 * Calls the person bean directly, built with new rather than through a container, against the rows
 * PersonRows.reset writes. A person unique under both keys comes back by EDIPI and by SSN, while
 * duplicate rows or a null SSN end in a ServiceFault carrying the bean's own message, which
 * VTAService.toFault passes on unchanged.
 */
package gov.va.vba.vadir.vta.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import gov.va.vba.vadir.vta.PersonRows;
import gov.va.vba.vadir.vta.services.ServiceFault;
import gov.va.vba.vadir.vta.services.VTADemographicInfo;
import gov.va.vba.vadir.vta.services.VTASSNInfo;

import org.junit.BeforeClass;
import org.junit.Test;

public class VTAPersonInfoImplTest {

	private VTAPersonInfoImpl personInfo = new VTAPersonInfoImpl();

	@BeforeClass
	public static void insertRows() throws Exception {
		PersonRows.reset();
	}

	@Test
	public void findsOnePersonByEdipiAndBySsn() throws Exception {
		VTASSNInfo ssnInfo = personInfo.getVTASSNInfo(1000000001L);
		assertEquals("100000001", ssnInfo.getSsn());
		// dodEdiPnId comes back as the text of the numeric EDIPI passed in.
		assertEquals("1000000001", ssnInfo.getDodEdiPnId());
		VTADemographicInfo demographicInfo = personInfo.getVTADemographicInfo("100000001");
		assertEquals("100000001", demographicInfo.getSsn());
		assertEquals("1000000001", demographicInfo.getDodEdiPnId());
	}

	@Test
	public void theBeansFaultsKeepTheirMessages() throws Exception {
		try {
			// SSN 100000002 belongs to persons 1000000002 and 1000000003, so the lookup finds two
			// rows.
			personInfo.getVTADemographicInfo("100000002");
			fail("two persons for one SSN");
		} catch (ServiceFault e) {
			assertEquals(VTAPersonInfoImpl.DUPLICATE_DATA_SSN_MESSAGE, e.getFaultInfo());
		}
		try {
			// EDIPI 1000000004 has rows for SSNs 100000004 and 100000005.
			personInfo.getVTASSNInfo(1000000004L);
			fail("two persons for one EDIPI");
		} catch (ServiceFault e) {
			assertEquals(VTAPersonInfoImpl.DUPLICATE_DATA_EDIPI_MESSAGE, e.getFaultInfo());
		}
		try {
			personInfo.getVTADemographicInfo(null);
			fail("no SSN");
		} catch (ServiceFault e) {
			assertEquals("SSN is null!", e.getFaultInfo());
		}
	}
}
