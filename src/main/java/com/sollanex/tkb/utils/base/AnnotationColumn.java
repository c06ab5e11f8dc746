/*
 * Runtime-retained field annotation holding one optional string, empty by default, which
 * reflection can read while the app runs.
 */
package com.sollanex.tkb.utils.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface AnnotationColumn {

	String value() default "";
}
