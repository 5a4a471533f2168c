package com.selrelix.token.otp.entities.suite;

/**
 * Time step of an OCRA suite: value and unit, written as -T{value}{S|M|H} in the reference.
 */
public class OCRATimestamp {

	private final OCRATimestampType type;

	private final int value;

	public OCRATimestamp(final OCRATimestampType type, final int value) {
		this.type = type;
		this.value = value;
	}

	public OCRATimestampType getType() {
		return type;
	}

	public int getValue() {
		return value;
	}
}
