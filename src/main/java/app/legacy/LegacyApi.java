/*
 * A deprecated interface that only extends CurrentApi and adds no members of its own.
 */
package app.legacy;

import app.annotation.CurrentApi;

@Deprecated
public interface LegacyApi extends CurrentApi {
}
