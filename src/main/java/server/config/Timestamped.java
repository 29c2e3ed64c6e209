/*
 * Declares a single accessor for objects that report a Date timestamp.
 */
package server.config;

import java.util.Date;

public interface Timestamped {
    Date getTimestamp();
}
