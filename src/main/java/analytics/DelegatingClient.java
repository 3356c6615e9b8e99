/*
 * Wraps another Tracker and forwards each overridden call to it unchanged, passing arguments
 * through and returning the delegate's results as they are, with no state or behavior of its own
 * beyond the stored delegate.
 */
package analytics;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

import tracking.Tracker;

import common.Preconditions;

public final class DelegatingClient extends BaseClient
{
   /**
    * Receives every forwarded call; it is set once in the constructor after
    * Preconditions.checkNotNull and never replaced.
    */
   public final Tracker delegate;

   public DelegatingClient(Tracker delegate)
   {
      // BaseClient is built with a null config here, as in ClientWrapper; the delegate alone
      // supplies the behavior.
      super(null);
      Preconditions.checkNotNull(delegate);
      this.delegate = delegate;
   }

   @Override
   public final int getLimit(String str)
   {
      // The limit comes from the delegate, so it can differ from ClientWrapper's fixed 25.
      return delegate.getLimit(str);
   }

   @Override
   public final long nextId()
   {
      return delegate.nextId();
   }

   @Override
   public final List getItems(String str, String str1)
   {
      return delegate.getItems(str, str1);
   }

   @Override
   public final Map getValues(String str, String str1, boolean z)
   {
      return delegate.getValues(str, str1, z);
   }

   @Override
   public final void setValues(Bundle bundle)
   {
      delegate.setValues(bundle);
   }

   @Override
   public final String getPrimaryName()
   {
      return delegate.getPrimaryName();
   }

   @Override
   public final String getSecondaryName()
   {
      return delegate.getSecondaryName();
   }

   @Override
   public final String getSourceName()
   {
      return delegate.getSourceName();
   }

   @Override
   public final void submit(String str, String str1, Bundle bundle)
   {
      delegate.submit(str, str1, bundle);
   }

   @Override
   public final void begin(String str)
   {
      delegate.begin(str);
   }

   @Override
   public final void record(String str, String str1, Bundle bundle)
   {
      delegate.record(str, str1, bundle);
   }

   @Override
   public final void end(String str)
   {
      delegate.end(str);
   }

   @Override
   public final String getIdentifier()
   {
      return delegate.getIdentifier();
   }
}
