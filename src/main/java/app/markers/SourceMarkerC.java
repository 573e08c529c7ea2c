/*
 * Source-only marker annotation carrying MetaAnnotation; the compiler drops it from class files.
 */
package app.markers;

import app.meta.MetaAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@MetaAnnotation
public @interface SourceMarkerC { }
