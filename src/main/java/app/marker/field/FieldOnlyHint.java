/*
 * Declares an empty annotation marked with MetaAnnotation and kept in source only; the compiler
 * rejects it anywhere except on a field.
 */
package app.marker.field;

import app.meta.MetaAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@MetaAnnotation
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD})
public @interface FieldOnlyHint {
}
