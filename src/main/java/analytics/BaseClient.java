/*
 * Abstract base for Tracker implementations, constructed from a ClientConfig.
 */
package analytics;

import tracking.Tracker;

public abstract class BaseClient implements Tracker
{
   public BaseClient(ClientConfig config)
   {
   }
}
