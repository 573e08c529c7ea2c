/*
 * A deprecated interface that only extends CurrentMarkerApi and adds no members of its own.
 */
package app.legacy;

import app.annotation.CurrentMarkerApi;

@Deprecated
public interface LegacyMarkerApi extends CurrentMarkerApi {
}
