package gov.va.vba.vadir.vta;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Properties;

/**
 * The tests' own rows in the VADIR stand-in, written through the connection settings of the SQL map.
 */
public class PersonRows {

	public static final String GENERIC_FAULT_INFO = "Service not available.  Please contact VADIR System administrator!";

	/**
	 * One person (1000000001, 100000001), two persons for SSN 100000002, two for EDIPI 1000000004.
	 */
	public static void reset() throws Exception {
		execute("DELETE FROM person WHERE dod_edi_pn_id BETWEEN 1000000000 AND 1000000009");
		execute("INSERT INTO person (dod_edi_pn_id, ssn) VALUES (1000000001, '100000001'), (1000000002, '100000002'),"
				+ " (1000000003, '100000002'), (1000000004, '100000004'), (1000000004, '100000005')");
	}

	public static void execute(String sql) throws Exception {
		Properties settings = new Properties();
		settings.load(PersonRows.class.getResourceAsStream("/gov/va/vba/vadir/vta/ibatis/database.properties"));
		try (Connection connection = DriverManager.getConnection(settings.getProperty("url"), settings.getProperty("username"), settings.getProperty("password"));
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.execute();
		}
	}
}
