package com.ca.nfa.odata.util;

import java.util.Arrays;
import java.util.List;

/**
 * Holds one shared list for the whole JVM. Each populateList call replaces it for every caller.
 */
public class ListValidator {
	
	private static List<String> listOfValues;
	
	private ListValidator(){
		
	}
	
	/**
	 * Populate comma separated list to List<String>
	 * @param suppliedListOfValues
	 */
	public static void populateList(String suppliedListOfValues){
		// Entries are trimmed, so "a, b" yields "b". The list is fixed-size.
		String[] listValues = suppliedListOfValues.trim().split("\\s*,\\s*");
		listOfValues = Arrays.asList(listValues);
	}
	
	/**
	 * Checks whether the given value is contained in the populated list.
	 * @param fieldValue
	 * @return list validation
	 */
	public static boolean validateList(String fieldValue){
		// Calling this before populateList throws NullPointerException. The match is exact and
		// case-sensitive.
		return listOfValues.contains(fieldValue);
	}

}
