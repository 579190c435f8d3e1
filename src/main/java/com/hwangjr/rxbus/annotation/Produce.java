/*
 * Marks a method, retained at runtime, as a producer with optional tags and an EventThread that
 * defaults to MAIN_THREAD.
 */
package com.hwangjr.rxbus.annotation;

import com.hwangjr.rxbus.thread.EventThread;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  Producer io Annotation
 *  
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Produce {
	
	Tag[] tags() default {};
	
	EventThread thread() default EventThread.MAIN_THREAD;

}
