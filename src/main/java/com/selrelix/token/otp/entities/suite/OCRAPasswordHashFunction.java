package com.selrelix.token.otp.entities.suite;

public enum OCRAPasswordHashFunction {
		
		/**
		 * Specifies the SHA-1 algorithm.
		 */
		SHA1("SHA1"),
		
		/**
		 * Specifies the SHA-256 algorithm.
		 */
		SHA256("SHA256"),
		
		/**
		 * Specifies the SHA-512 algorithm.
		 */
		SHA512("SHA512");
				

		/**
		 * Written after '-P' in the data input reference, e.g. SHA256 gives -PSHA256.
		 */
		private final String value;
		
		OCRAPasswordHashFunction(final String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
}
