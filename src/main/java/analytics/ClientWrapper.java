/*
 * Adapts an AppService to the Tracker interface. The constructor checks the service and caches its
 * event API. Most calls are forwarded to that API, and nextId draws from the service's ID source.
 * begin and end pass the name to the service's timing object together with the clock's current
 * elapsed time.
 */
package analytics;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

import tracking.AppService;
import tracking.EventApi;

import common.Preconditions;

public final class ClientWrapper extends BaseClient
{
   public final AppService service;
   public final EventApi api;

   public ClientWrapper(AppService service)
   {
      super(null);

      Preconditions.checkNotNull(service);
      this.service = service;
      this.api = service.getEventApi();
   }

   @Override
   public final int getLimit(String str)
   {
      // Called for its effect on the name; once it returns, the limit is 25 for every name.
      api.checkName(str);
      return 25;
   }

   @Override
   public final long nextId()
   {
      return service.getIdSource().next();
   }

   @Override
   public final List getItems(String str, String str1)
   {
      return api.getItems(str, str1);
   }

   @Override
   public final Map getValues(String str, String str1, boolean z)
   {
      return api.getValues(str, str1, z);
   }

   @Override
   public final void setValues(Bundle bundle)
   {
      api.setValues(bundle);
   }

   @Override
   public final String getPrimaryName()
   {
      return api.getPrimaryName();
   }

   @Override
   public final String getSecondaryName()
   {
      return api.getSecondaryName();
   }

   @Override
   public final String getSourceName()
   {
      return api.getSourceName();
   }

   @Override
   public final void submit(String str, String str1, Bundle bundle)
   {
      api.submit(str, str1, bundle);
   }

   @Override
   public final void begin(String str)
   {
      // begin and end both read the same service clock, so the two timestamps given to the timing
      // object share one time base.
      service.getTiming().begin(str, service.getClock().elapsedTime());
   }

   @Override
   public final void record(String str, String str1, Bundle bundle)
   {
      service.getEventApi().record(str, str1, bundle);
   }

   @Override
   public final void end(String str)
   {
      service.getTiming().end(str, service.getClock().elapsedTime());
   }

   @Override
   public final String getIdentifier()
   {
      return api.getIdentifier();
   }
}
