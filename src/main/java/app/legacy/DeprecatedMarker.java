/*
 * Declares an empty deprecated annotation that is kept in source only and discarded by the
 * compiler.
 */
package app.legacy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Deprecated
@Retention(RetentionPolicy.SOURCE)
public @interface DeprecatedMarker {
}
