/*
 * One stored message row, matching the three columns SRMDBManager reads and writes.
 */
package com.cyletia.jqdcleancar.common.db;

public class MessageBean {
	public String title ;
	public String  date ;
	public String content  ;
}
