/*
 * Data holder for one identity-proof record: its id, file, status and approval date, all as
 * strings.
 */
package com.aldevex.app;

public class IDProof {

    public String verify_id;

    public String verify_file;

    public String verify_status;

    public String verify_approved_date;

}
