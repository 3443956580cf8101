package com.telnotix.component.favourable;

import com.telnotix.hamster.model.CustomerInfo;

/**
 * Holds the customer whose detail screen is opened next.
 */
public class CustomerModel {

	private static CustomerModel instance;

	public CustomerInfo customerInfo;

	public static CustomerModel getInstance() {
		if (instance == null) {
			instance = new CustomerModel();
		}
		return instance;
	}
}
