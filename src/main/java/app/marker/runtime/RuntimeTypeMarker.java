/*
 * Declares an empty annotation for type declarations that carries TypeMetaAnnotation; RUNTIME
 * retention lets reflection such as isAnnotationPresent see it.
 */
package app.marker.runtime;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@app.typemeta.TypeMetaAnnotation
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimeTypeMarker {
}
