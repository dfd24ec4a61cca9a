-- Stand-in for the VADIR database: in production the person lookups are Oracle stored procedures
-- with an OUT REF CURSOR, which can't be had here. PostgreSQL plays them with a table of persons
-- and two PL/pgSQL functions that open a cursor on the rows matching an EDIPI or an SSN.
CREATE TABLE IF NOT EXISTS person (
	dod_edi_pn_id bigint,
	ssn varchar(9)
);

CREATE OR REPLACE FUNCTION get_vta_person(p_edipi IN bigint, p_result OUT refcursor) AS $$
BEGIN
	OPEN p_result FOR SELECT ssn, dod_edi_pn_id FROM person WHERE dod_edi_pn_id = p_edipi;
END;
$$ LANGUAGE plpgsql;

CREATE OR REPLACE FUNCTION get_vta_person_detail(p_ssn IN varchar, p_result OUT refcursor) AS $$
BEGIN
	OPEN p_result FOR SELECT ssn, dod_edi_pn_id FROM person WHERE ssn = p_ssn;
END;
$$ LANGUAGE plpgsql;
