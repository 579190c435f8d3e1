/*
 * Runtime method annotation holding one string value, which falls back to "rxbus_default_tag" when
 * not given.
 */
package com.hwangjr.rxbus.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Subscribe id Annotation - @Tag
 *  
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Tag {
	
	String value() default "rxbus_default_tag";
	
}
