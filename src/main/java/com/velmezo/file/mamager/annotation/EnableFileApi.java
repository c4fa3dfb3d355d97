/*
 * Placed on a type, makes Spring run DefinedClassImportSelector, which imports App and with it the
 * file API beans.
 */
package com.velmezo.file.mamager.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Import(DefinedClassImportSelector.class)
public @interface EnableFileApi {
}
