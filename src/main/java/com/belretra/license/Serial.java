package com.belretra.license;

import java.io.Serializable;

/**
 * Customer data of a licence request: filled in the additional data dialog,
 * sent to the licence servlet, the mail request and the fax form.
 */
public final class Serial implements Serializable {

	public String customerNumber = "";
	public String agent = "";
	public String company = "";
	public String firstName = "";
	public String lastName = "";
	public String street = "";
	public String zipCode = "";
	public String city = "";
	public String state = "";
	public String country = "";
	public String email = "";
	public String telephone = "";
	public String fax = "";
}
