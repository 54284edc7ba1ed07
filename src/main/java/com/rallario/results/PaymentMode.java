/*
 * Describes one payment option by id, name, icon, description, gateway and display order; it
 * offers getters only, so its own methods never assign the fields, and DisplaySequence is kept as
 * text.
 */
package com.rallario.results;

public class PaymentMode {

	private int Id;
	
	private String Name;
	
	private String Icon;
	
	private String Description;
	
	private String Gateway;
	
	private String DisplaySequence;

	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getIcon() {
		return Icon;
	}

	public String getDescription() {
		return Description;
	}

	public String getGateway() {
		return Gateway;
	}

	public String getDisplaySequence() {
		return DisplaySequence;
	}
	
	
}
