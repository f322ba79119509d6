package com.ca.im.util;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Standard Annotation to add at the top of a class to put the default Copyright.
 * 
 * <pre>
 * 	&#064;Copyright()
 * 	public class TestCopyright {
 * 		public TestCopyright() {
 * 			System.out.println(&quot;HELLO&quot;);
 * 		}
 * 	}
 * </pre>
 * 
 * A custom text may be passed as the annotation value instead of the default.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Copyright {
	/**
	 * Interface fields are implicitly public static final, so this year is a compile-time constant
	 * and can feed the annotation default below.
	 */
	int FIRST_COPYRIGHT_YEAR = 2012;
	/**
	 * Must stay a constant expression, because annotation defaults only accept compile-time
	 * constants.
	 */
	static String defaultCopyright = "Copyright: (c) " + FIRST_COPYRIGHT_YEAR + " Example Corp. All rights reserved";

	/**
	 * Default copyright text.
	 */
	String value() default defaultCopyright;
}
