/*
 * Holds a language's code, ISO code and name, wrapping the name in an inner LanguageName tied to
 * this instance; only the two codes are readable through getters.
 */
package com.syvivik.iw.common.lang;

public class Language {
	
	private String code;
	
	private String isoCode;
	
	private LanguageName name;

	public Language(String code, String isoCode, String name) {
		this.code = code;
		this.isoCode = isoCode;
		this.name = new LanguageName(name);
	}
	
	public String getCode() {
		return code;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public class LanguageName {
		private String name;
		private Language location;

		public LanguageName() {
			
		}
		
		public LanguageName(String name) {
			this.name = name;
		}
		
	}
}
