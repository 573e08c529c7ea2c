/*
 * Marker annotation carrying MetaAnnotation, retained only in source code.
 */
package app.annotation;

import app.meta.MetaAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@MetaAnnotation
@Retention(RetentionPolicy.SOURCE)
public @interface SourceMarker {
}
